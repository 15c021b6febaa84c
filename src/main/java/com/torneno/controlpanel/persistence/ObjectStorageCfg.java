package com.torneno.controlpanel.persistence;

import com.torneno.ix.binding.BreadcrumbText;
import com.torneno.ix.refs.ComplexForeignKey;
import com.torneno.ix.refs.CustomBinderType;
import com.torneno.ix.refs.ForeignKeyCustomBinder;
import com.torneno.type.cdt.value.ControlPanelObjectStorageCfg;
import com.torneno.type.refs.ApplicationRef;
import com.torneno.type.refs.RuleFolderRef;
import com.torneno.type.refs.TranslationSetRef;

/**
 * Object storage settings. The application, rule folder and translation set references may each be
 * absent.
 */
public record ObjectStorageCfg(ApplicationRef application,
                               RuleFolderRef ruleFolder,
                               TranslationSetRef translationSet) implements
        ConvertToValueCdt<ControlPanelObjectStorageCfg> {

    /**
     * Copies the three references straight from the CDT. A null CDT throws NullPointerException
     * here.
     */
    public ObjectStorageCfg(ControlPanelObjectStorageCfg controlPanelObjectStorageCfg) {
        this(controlPanelObjectStorageCfg.getApplication(),
                controlPanelObjectStorageCfg.getRuleFolder(),
                controlPanelObjectStorageCfg.getTranslationSet());
    }

    /**
     * nullable = true allows the reference to be absent. The breadcrumb labels this field in
     * foreign-key handling, and the same pattern repeats for the other two references.
     */
    @ComplexForeignKey(nullable = true, breadcrumb = BreadcrumbText.controlPanelApplication)
    @ForeignKeyCustomBinder(CustomBinderType.REF)
    public ApplicationRef getApplication() {
        return application;
    }

    @ComplexForeignKey(nullable = true, breadcrumb = BreadcrumbText.controlPanelRuleFolder)
    @ForeignKeyCustomBinder(CustomBinderType.REF)
    public RuleFolderRef getRuleFolder() {
        return ruleFolder;
    }

    @ComplexForeignKey(nullable = true, breadcrumb = BreadcrumbText.controlPanelTranslationSet)
    @ForeignKeyCustomBinder(CustomBinderType.REF)
    public TranslationSetRef getTranslationSet() {
        return translationSet;
    }

    @Override
    public ControlPanelObjectStorageCfg get() {
        return new ControlPanelObjectStorageCfg();
    }

    /**
     * Static counterpart of the CDT constructor, matching fromCdt on the other settings types.
     */
    public static ObjectStorageCfg fromCdt(ControlPanelObjectStorageCfg controlPanelObjectStorageCfg) {
        return new ObjectStorageCfg(controlPanelObjectStorageCfg);
    }
}
