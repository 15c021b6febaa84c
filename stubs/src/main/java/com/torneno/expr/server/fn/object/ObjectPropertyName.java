// Stand-in for the host platform's ObjectPropertyName.
package com.torneno.expr.server.fn.object;

/**
 * Properties that can be requested about design objects. Each has the name used in the returned
 * dictionary and, when it is read from storage, the name of the stored column.
 */
public enum ObjectPropertyName {
  ID("id", "id"),
  UUID("uuid", "uuid"),
  NAME("name", "name"),
  DESCRIPTION("description", "description"),
  CONTROL_PANEL("controlPanel.id", "controlPanel"),
  TYPE(null, "type"),
  ICON(null, "icon"),
  EDIT_LINK(null, "editLink"),
  USER_ROLE(null, "userRole"),
  NUMBER_OF_VERSIONS(null, "numberOfVersions");

  private final String backendPropertyName;
  private final String parameterName;

  ObjectPropertyName(String backendPropertyName, String parameterName) {
    this.backendPropertyName = backendPropertyName;
    this.parameterName = parameterName;
  }

  /** Stored column name, or null when the property is computed. */
  public String getBackendPropertyName() {
    return backendPropertyName;
  }

  /** Key of the property in the returned dictionary. */
  public String getParameterName() {
    return parameterName;
  }
}
