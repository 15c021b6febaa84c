// Stand-in for the host platform's ExpressionDocumentation.
package com.torneno.type.cdt.value;

import java.util.List;

/**
 * Documentation shown to a designer for something written in an expression.
 */
public class ExpressionDocumentation extends AbstractExpressionDocumentation {
  private List<ExpressionDocumentationParameter> parameters;

  public List<ExpressionDocumentationParameter> getParameters() {
    return parameters;
  }

  public void setParameters(List<ExpressionDocumentationParameter> parameters) {
    this.parameters = parameters;
  }
}
