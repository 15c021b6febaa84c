/*
 * Configures the primary record of a control panel: singular and plural display names held as
 * untyped Values, the record type reference, a URL stub and the name of the data key. The record
 * type is cast back from the stored field, and the other values go through the inherited string
 * and variant accessors.
 */
package com.torneno.type.cdt.value;

import com.torneno.core.expr.portable.Value;
import com.torneno.type.refs.RecordTypeIdRef;
import javax.xml.namespace.QName;

public class ControlPanelPrimaryRecordCfg extends GeneratedCdt {
  public static final QName QNAME = new QName("urn:com:torneno:types", "ControlPanelPrimaryRecordCfg");

  public ControlPanelPrimaryRecordCfg() {
  }

  public ControlPanelPrimaryRecordCfg(Value value) {
    super(value);
  }

  @Override
  public QName getQName() {
    return QNAME;
  }

  public Value getDisplayName() {
    return getVariant("displayName");
  }

  public void setDisplayName(Value displayName) {
    set("displayName", displayName);
  }

  public Value getDisplayNamePlural() {
    return getVariant("displayNamePlural");
  }

  public void setDisplayNamePlural(Value displayNamePlural) {
    set("displayNamePlural", displayNamePlural);
  }

  public RecordTypeIdRef getRecordType() {
    // Casts the stored field to RecordTypeIdRef, so it returns null when the field is unset and
    // throws ClassCastException if an object of another class was stored.
    return (RecordTypeIdRef) get("recordType");
  }

  public void setRecordType(RecordTypeIdRef recordType) {
    set("recordType", recordType);
  }

  public String getUrlStub() {
    return getString("urlStub");
  }

  public void setUrlStub(String urlStub) {
    set("urlStub", urlStub);
  }

  public String getDataKeyName() {
    return getString("dataKeyName");
  }

  public void setDataKeyName(String dataKeyName) {
    set("dataKeyName", dataKeyName);
  }
}
