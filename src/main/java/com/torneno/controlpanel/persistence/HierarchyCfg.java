/*
 * Holds a control panel's hierarchy settings: two record fields used for joining and selection,
 * singular and plural display names for collection and non-collection items, a maximum collection
 * depth and a record type ref. It converts from the ControlPanelHierarchyCfg CDT while filling
 * defaults, and back through the reflective toCdt. Bean-style getters expose the display names and
 * refs for foreign-key binding and render the two record fields as evaluable expression strings,
 * with setters that discard writes.
 */
package com.torneno.controlpanel.persistence;

import com.torneno.core.data.DefaultSession;
import com.torneno.core.data.RecordField;
import com.torneno.core.expr.Expression;
import com.torneno.core.expr.portable.ConvertToAppianExpression;
import com.torneno.core.expr.portable.Type;
import com.torneno.ix.binding.BreadcrumbText;
import com.torneno.ix.refs.ComplexForeignKey;
import com.torneno.ix.refs.CustomBinderType;
import com.torneno.ix.refs.ForeignKeyCustomBinder;
import com.torneno.ix.refs.HasForeignKeys;
import com.torneno.type.cdt.value.ControlPanelHierarchyCfg;
import com.torneno.type.refs.RecordTypeIdRef;

import java.util.Objects;

public record HierarchyCfg(
    RecordField uniqueJoinField,
    RecordField selectionDesignatorField,
    LiteralOrTranslationString collectionDisplayName,
    LiteralOrTranslationString collectionDisplayNamePlural,
    LiteralOrTranslationString nonCollectionDisplayName,
    LiteralOrTranslationString nonCollectionDisplayNamePlural,
    Integer maxCollectionDepth,
    RecordTypeIdRef cptiRecordType
) implements ConvertToValueCdt<ControlPanelHierarchyCfg> {
  /**
   * Missing display names become empty literals and a missing depth becomes 1, so a CDT with no
   * depth set yields maxCollectionDepth 1. The two record fields and the record type ref stay null
   * when absent.
   */
  public HierarchyCfg {
    collectionDisplayName = Objects.requireNonNullElse(collectionDisplayName, LiteralOrTranslationString.empty());
    collectionDisplayNamePlural = Objects.requireNonNullElse(collectionDisplayNamePlural, LiteralOrTranslationString.empty());
    nonCollectionDisplayName = Objects.requireNonNullElse(nonCollectionDisplayName, LiteralOrTranslationString.empty());
    nonCollectionDisplayNamePlural = Objects.requireNonNullElse(nonCollectionDisplayNamePlural, LiteralOrTranslationString.empty());
    maxCollectionDepth = Objects.requireNonNullElse(maxCollectionDepth, 1);
  }

  /**
   * Stored fields are cast to record fields with the default session before the canonical
   * constructor applies its defaults.
   */
  HierarchyCfg(ControlPanelHierarchyCfg controlPanelHierarchyCfg) {
    this(
        Type.RECORD_FIELD.castStorage(controlPanelHierarchyCfg.getUniqueJoinField(), DefaultSession.getDefaultSession()),
        Type.RECORD_FIELD.castStorage(controlPanelHierarchyCfg.getSelectionDesignatorField(), DefaultSession.getDefaultSession()),
        LiteralOrTranslationString.fromCdt(controlPanelHierarchyCfg.getCollectionDisplayName()),
        LiteralOrTranslationString.fromCdt(controlPanelHierarchyCfg.getCollectionDisplayNamePlural()),
        LiteralOrTranslationString.fromCdt(controlPanelHierarchyCfg.getNonCollectionDisplayName()),
        LiteralOrTranslationString.fromCdt(controlPanelHierarchyCfg.getNonCollectionDisplayNamePlural()),
        controlPanelHierarchyCfg.getMaxCollectionDepth(),
        controlPanelHierarchyCfg.getCptiRecordType()
    );
  }

  @HasForeignKeys(breadcrumb = BreadcrumbText.controlPanelCollectionDisplayName)
  public LiteralOrTranslationString getCollectionDisplayName() {
    return collectionDisplayName;
  }
  @HasForeignKeys(breadcrumb = BreadcrumbText.controlPanelCollectionDisplayNamePlural)
  public LiteralOrTranslationString getCollectionDisplayNamePlural() {
    return collectionDisplayNamePlural;
  }
  @HasForeignKeys(breadcrumb = BreadcrumbText.controlPanelNonCollectionDisplayName)
  public LiteralOrTranslationString getNonCollectionDisplayName() {
    return nonCollectionDisplayName;
  }

  @HasForeignKeys(breadcrumb = BreadcrumbText.controlPanelNonCollectionDisplayNamePlural)
  public LiteralOrTranslationString getNonCollectionDisplayNamePlural() {
    return nonCollectionDisplayNamePlural;
  }

  /**
   * Takes the record field as a portable value, wraps it as an expression in display form and
   * returns its evaluable form. A null field yields the empty string rather than null.
   */
  @ComplexForeignKey(nullable = false, breadcrumb = BreadcrumbText.controlPanelHierarchyUniqueJoinField)
  @ForeignKeyCustomBinder(CustomBinderType.EXPRESSION)
  public String getUniqueJoinField() {
    return uniqueJoinField == null ? "" : Expression.fromDisplayForm(ConvertToAppianExpression.of(Type.RECORD_FIELD.valueOf(uniqueJoinField)))
        .getEvaluableExpression();
  }
  // intentionally a no-op
  public void setUniqueJoinField(String uniqueJoinField) {}

  /**
   * Rendered the same way as getUniqueJoinField, with an empty string for a null field.
   */
  @ComplexForeignKey(nullable = false, breadcrumb = BreadcrumbText.controlPanelHierarchySelectionDesignatorField)
  @ForeignKeyCustomBinder(CustomBinderType.EXPRESSION)
  public String getSelectionDesignatorField() {
    return selectionDesignatorField == null
        ? "": Expression.fromDisplayForm((ConvertToAppianExpression.of(Type.RECORD_FIELD.valueOf(selectionDesignatorField))))
        .getEvaluableExpression();
  }
  // intentionally a no-op
  public void setSelectionDesignatorField(String selectionDesignatorField) {}

  /**
   * Returned as stored, so it may be null; unlike the two field keys, this foreign key is declared
   * nullable.
   */
  @ComplexForeignKey(nullable = true, breadcrumb = BreadcrumbText.controlPanelCptiRecordType)
  @ForeignKeyCustomBinder(CustomBinderType.REF)
  public RecordTypeIdRef getCptiRecordType() {
    return cptiRecordType;
  }


  /**
   * Supplies the empty bean that toCdt fills. toCdt copies the raw RecordField components, not the
   * strings from the getters.
   */
  @Override
  public ControlPanelHierarchyCfg get() {
    return new ControlPanelHierarchyCfg();
  }

  /**
   * Returns null instead of a config when the CDT equals a freshly constructed one, so an unset
   * hierarchy reads back as absent rather than as defaults.
   */
  public static HierarchyCfg fromCdt(ControlPanelHierarchyCfg controlPanelHierarchyCfg) {
    return controlPanelHierarchyCfg.equals(new ControlPanelHierarchyCfg()) ? null : new HierarchyCfg(controlPanelHierarchyCfg);
  }
}
