/*
 * Holds where a control panel keeps its design objects: an application reference, a rule folder
 * reference and a translation set reference. Each getter casts the stored field straight to its
 * reference type, and each setter stores the reference under the same field name.
 */
package com.torneno.type.cdt.value;

import com.torneno.core.expr.portable.Value;
import com.torneno.type.refs.ApplicationRef;
import com.torneno.type.refs.RuleFolderRef;
import com.torneno.type.refs.TranslationSetRef;
import javax.xml.namespace.QName;

public class ControlPanelObjectStorageCfg extends GeneratedCdt {
  public static final QName QNAME = new QName("urn:com:torneno:types", "ControlPanelObjectStorageCfg");

  public ControlPanelObjectStorageCfg() {
  }

  public ControlPanelObjectStorageCfg(Value value) {
    super(value);
  }

  @Override
  public QName getQName() {
    return QNAME;
  }

  public ApplicationRef getApplication() {
    // This is an unchecked downcast. An unset field returns null, and a stored object of any other
    // class throws ClassCastException.
    return (ApplicationRef) get("application");
  }

  public void setApplication(ApplicationRef application) {
    set("application", application);
  }

  public RuleFolderRef getRuleFolder() {
    return (RuleFolderRef) get("ruleFolder");
  }

  public void setRuleFolder(RuleFolderRef ruleFolder) {
    set("ruleFolder", ruleFolder);
  }

  public TranslationSetRef getTranslationSet() {
    return (TranslationSetRef) get("translationSet");
  }

  public void setTranslationSet(TranslationSetRef translationSet) {
    set("translationSet", translationSet);
  }
}
