/*
 * Wraps a control panel's hierarchy config: the unique-join and selection-designator record
 * fields, singular and plural display names for collection and non-collection items, a maximum
 * collection depth and a record type reference. The two field setters accept either a stored Value
 * or a RecordField, and convert a RecordField through Type.RECORD_FIELD so that the matching
 * getters can cast what they read to Value.
 */
package com.torneno.type.cdt.value;

import com.torneno.core.data.RecordField;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.type.refs.RecordTypeIdRef;
import javax.xml.namespace.QName;

public class ControlPanelHierarchyCfg extends GeneratedCdt {
  public static final QName QNAME = new QName("urn:com:torneno:types", "ControlPanelHierarchyCfg");

  public ControlPanelHierarchyCfg() {
  }

  public ControlPanelHierarchyCfg(Value value) {
    super(value);
  }

  @Override
  public QName getQName() {
    return QNAME;
  }

  public Value getUniqueJoinField() {
    // Setting a RecordField f stores Type.RECORD_FIELD.valueOf(f), which this getter then returns;
    // passing the setter any other object that is not a Value throws ClassCastException there,
    // while null is stored as null.
    return (Value) get("uniqueJoinField");
  }

  /**
   * Takes the field's Value, or a RecordField that is stored as its RECORD_FIELD value. The
   * Object parameter is paired with the Value getter in the BeanInfo.
   */
  public void setUniqueJoinField(Object uniqueJoinField) {
    set("uniqueJoinField", uniqueJoinField instanceof RecordField field ? Type.RECORD_FIELD.valueOf(field) : (Value) uniqueJoinField);
  }

  public Value getSelectionDesignatorField() {
    // Like getUniqueJoinField, this returns the RECORD_FIELD Value form of any RecordField that
    // was set.
    return (Value) get("selectionDesignatorField");
  }

  /**
   * Takes the field's Value, or a RecordField that is stored as its RECORD_FIELD value. The
   * Object parameter is paired with the Value getter in the BeanInfo.
   */
  public void setSelectionDesignatorField(Object selectionDesignatorField) {
    set("selectionDesignatorField", selectionDesignatorField instanceof RecordField field ? Type.RECORD_FIELD.valueOf(field) : (Value) selectionDesignatorField);
  }

  public Value getCollectionDisplayName() {
    return getVariant("collectionDisplayName");
  }

  public void setCollectionDisplayName(Value collectionDisplayName) {
    set("collectionDisplayName", collectionDisplayName);
  }

  public Value getCollectionDisplayNamePlural() {
    return getVariant("collectionDisplayNamePlural");
  }

  public void setCollectionDisplayNamePlural(Value collectionDisplayNamePlural) {
    set("collectionDisplayNamePlural", collectionDisplayNamePlural);
  }

  public Value getNonCollectionDisplayName() {
    return getVariant("nonCollectionDisplayName");
  }

  public void setNonCollectionDisplayName(Value nonCollectionDisplayName) {
    set("nonCollectionDisplayName", nonCollectionDisplayName);
  }

  public Value getNonCollectionDisplayNamePlural() {
    return getVariant("nonCollectionDisplayNamePlural");
  }

  public void setNonCollectionDisplayNamePlural(Value nonCollectionDisplayNamePlural) {
    set("nonCollectionDisplayNamePlural", nonCollectionDisplayNamePlural);
  }

  public Integer getMaxCollectionDepth() {
    // The stored value is cast to Integer, so an unset depth stays null rather than becoming zero.
    return (Integer) get("maxCollectionDepth");
  }

  public void setMaxCollectionDepth(Integer maxCollectionDepth) {
    set("maxCollectionDepth", maxCollectionDepth);
  }

  public RecordTypeIdRef getCptiRecordType() {
    // The stored value is cast to RecordTypeIdRef, so an unset reference stays null.
    return (RecordTypeIdRef) get("cptiRecordType");
  }

  public void setCptiRecordType(RecordTypeIdRef cptiRecordType) {
    set("cptiRecordType", cptiRecordType);
  }
}
