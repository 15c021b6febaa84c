// Stand-in for the host platform's ExpressionDocumentation.
package com.torneno.type.cdt.value;

import java.util.List;

/**
 * Documentation shown to a designer for something written in an expression.
 */
public class ExpressionDocumentation {
  private String name;
  private String description;
  private String type;
  private List<ExpressionDocumentationParameter> parameters;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public List<ExpressionDocumentationParameter> getParameters() {
    return parameters;
  }

  public void setParameters(List<ExpressionDocumentationParameter> parameters) {
    this.parameters = parameters;
  }
}
