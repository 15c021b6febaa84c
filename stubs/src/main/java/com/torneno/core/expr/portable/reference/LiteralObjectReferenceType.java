// Stand-in for the host platform's LiteralObjectReferenceType.
package com.torneno.core.expr.portable.reference;

import com.torneno.core.data.LiteralObjectReferencePropertyEncoder;
import com.torneno.core.data.LiteralObjectReferencePropertyEncoder.DecodedObjectProperty;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.portable.PortableLiteralObjectReferenceFactory;
import com.torneno.core.expr.tree.LiteralObjectReference;

/**
 * The kinds of literal object reference, told apart by stored-form prefix or by id form. A kind
 * with a property name refers to a property of an object: its id form has three segments
 * "{objectUuid}name.property.{propertyUuid}name", and its stored form holds both uuids.
 */
public enum LiteralObjectReferenceType {
  CONTROL_PANEL_REFERENCE(Domain.CONTROL_PANEL_REFERENCE, LiteralObjectReference.CONTROL_PANEL_PREFIX, null),
  CONTROL_PANEL_INTERFACE_TYPE_REFERENCE(Domain.CONTROL_PANEL_REFERENCE, LiteralObjectReference.CONTROL_PANEL_INTERFACE_TYPE_PREFIX, "interfaceTypes"),
  /** Anything not recognised as one of the kinds above. */
  UNKNOWN(null, null, null);

  private final Domain domain;
  private final String storedFormPrefix;
  private final String propertyName;

  LiteralObjectReferenceType(Domain domain, String storedFormPrefix, String propertyName) {
    this.domain = domain;
    this.storedFormPrefix = storedFormPrefix;
    this.propertyName = propertyName;
  }

  public static LiteralObjectReferenceType fromStoredForm(String storedForm) {
    for (LiteralObjectReferenceType type : values()) {
      if (type.storedFormPrefix != null && storedForm.startsWith(type.storedFormPrefix)
          && (type.propertyName == null || type.getDecodedObjectPropertyFromStoredForm(storedForm) != null)) {
        return type;
      }
    }
    return UNKNOWN;
  }

  public static LiteralObjectReferenceType fromId(Id id) {
    String[] segments = PortableLiteralObjectReferenceFactory.parseLiteralObjectReferenceIntoSegments(id.getOriginalKey(), false);
    for (LiteralObjectReferenceType type : values()) {
      if (type.domain == id.getDomain()
          && (type.propertyName == null ? segments.length == 1 : segments.length == 3 && type.propertyName.equals(segments[1]))) {
        return type;
      }
    }
    return UNKNOWN;
  }

  /** The object and property uuids of a stored form of this kind, or null for other input. */
  public DecodedObjectProperty getDecodedObjectPropertyFromStoredForm(String storedForm) {
    if (propertyName == null || !storedForm.startsWith(storedFormPrefix)) {
      return null;
    }
    return LiteralObjectReferencePropertyEncoder.decode(storedForm.substring(storedFormPrefix.length()));
  }
}
