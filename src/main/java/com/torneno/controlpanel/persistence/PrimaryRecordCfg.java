package com.torneno.controlpanel.persistence;

import com.torneno.ix.binding.BreadcrumbText;
import com.torneno.ix.refs.ComplexForeignKey;
import com.torneno.ix.refs.CustomBinderType;
import com.torneno.ix.refs.ForeignKeyCustomBinder;
import com.torneno.ix.refs.HasForeignKeys;
import com.torneno.type.cdt.value.ControlPanelPrimaryRecordCfg;
import com.torneno.type.refs.RecordTypeIdRef;

import java.util.Objects;

/**
 * Primary record settings: display names, record type, URL stub and data key name.
 */
public record PrimaryRecordCfg(LiteralOrTranslationString displayName,
                               LiteralOrTranslationString displayNamePlural,
                               RecordTypeIdRef recordType,
                               String urlStub,
                               String dataKeyName) implements ConvertToValueCdt<ControlPanelPrimaryRecordCfg> {

    /**
     * Null display names become the empty value, so their getters never return null. recordType,
     * urlStub and dataKeyName stay null if passed null.
     */
    public PrimaryRecordCfg {
        displayName = Objects.requireNonNullElse(displayName, LiteralOrTranslationString.empty());
        displayNamePlural = Objects.requireNonNullElse(displayNamePlural, LiteralOrTranslationString.empty());
    }

    /**
     * Delegates to the compact constructor, so null display names coming from the CDT are
     * defaulted too.
     */
    public PrimaryRecordCfg(
            ControlPanelPrimaryRecordCfg controlPanelPrimaryRecordCfg) {
        this(
                LiteralOrTranslationString.fromCdt(controlPanelPrimaryRecordCfg.getDisplayName()),
                LiteralOrTranslationString.fromCdt(controlPanelPrimaryRecordCfg.getDisplayNamePlural()),
                controlPanelPrimaryRecordCfg.getRecordType(),
                controlPanelPrimaryRecordCfg.getUrlStub(),
                controlPanelPrimaryRecordCfg.getDataKeyName()
        );
    }

    @ComplexForeignKey(nullable = true, breadcrumb = BreadcrumbText.controlPanelPrimaryRecordType)
    @ForeignKeyCustomBinder(CustomBinderType.REF)
    public RecordTypeIdRef getRecordType() {
        return recordType;
    }

    /**
     * Display names are scanned for foreign keys because a translation value holds a
     * TranslationStringRef.
     */
    @HasForeignKeys(breadcrumb = BreadcrumbText.controlPanelPrimaryRecordDisplayName)
    public LiteralOrTranslationString getDisplayName() {
        return displayName;
    }

    @HasForeignKeys(breadcrumb = BreadcrumbText.controlPanelPrimaryRecordDisplayNamePlural)
    public LiteralOrTranslationString getDisplayNamePlural() {
        return displayNamePlural;
    }

    /**
     * The data key name is a plain string and carries no foreign-key annotation. urlStub has only
     * the record accessor urlStub() and no get-style getter.
     */
    public String getDataKeyName() {
        return dataKeyName;
    }

    @Override
    public ControlPanelPrimaryRecordCfg get() {
        return new ControlPanelPrimaryRecordCfg();
    }

    public static PrimaryRecordCfg fromCdt(ControlPanelPrimaryRecordCfg controlPanelPrimaryRecordCfg) {
        return new PrimaryRecordCfg(controlPanelPrimaryRecordCfg);
    }
}
