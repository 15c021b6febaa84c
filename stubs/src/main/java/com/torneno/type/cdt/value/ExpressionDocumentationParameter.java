// Stand-in for the host platform's ExpressionDocumentationParameter.
package com.torneno.type.cdt.value;

/**
 * One parameter line of expression documentation.
 */
public class ExpressionDocumentationParameter extends AbstractExpressionDocumentation {
  private boolean isSystem;

  public boolean getIsSystem() {
    return isSystem;
  }

  public void setIsSystem(boolean isSystem) {
    this.isSystem = isSystem;
  }
}
