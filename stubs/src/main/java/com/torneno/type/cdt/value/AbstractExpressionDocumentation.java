// Stand-in for the part the host platform's ExpressionDocumentation and ExpressionDocumentationParameter share.
package com.torneno.type.cdt.value;

/** Name, description and type of a documented expression item. */
abstract class AbstractExpressionDocumentation {
  private String name;
  private String description;
  private String type;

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
}
