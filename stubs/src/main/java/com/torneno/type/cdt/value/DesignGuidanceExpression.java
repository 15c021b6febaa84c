// Stand-in for the host platform's DesignGuidanceExpression.
package com.torneno.type.cdt.value;

/**
 * One design guidance recommendation about an expression: message key, severity, the flagged
 * text and its line.
 */
public class DesignGuidanceExpression {
  private String key;
  private String severity;
  private String expressionText;
  private int line;

  public String getKey() {
    return key;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public String getSeverity() {
    return severity;
  }

  public void setSeverity(String severity) {
    this.severity = severity;
  }

  public String getExpressionText() {
    return expressionText;
  }

  public void setExpressionText(String expressionText) {
    this.expressionText = expressionText;
  }

  public int getLine() {
    return line;
  }

  public void setLine(int line) {
    this.line = line;
  }
}
