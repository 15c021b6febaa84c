// Stand-in for the host platform's ExpressionDocumentationParameter.
package com.torneno.type.cdt.value;

/**
 * One parameter line of expression documentation.
 */
public class ExpressionDocumentationParameter {
  private String name;
  private String description;
  private String type;
  private boolean isSystem;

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

  public boolean getIsSystem() {
    return isSystem;
  }

  public void setIsSystem(boolean isSystem) {
    this.isSystem = isSystem;
  }
}
