package com.torneno.controlpanel.persistence;

import com.torneno.ix.binding.BreadcrumbText;
import com.torneno.ix.refs.HasForeignKeys;
import com.torneno.type.cdt.value.ControlPanelSettings;

import java.util.List;
import java.util.Objects;

/**
 * Control panel settings, convertible from and to the {@link ControlPanelSettings} CDT.
 */
public record Settings(
        LiteralOrTranslationString displayName,
        PrimaryRecordCfg primaryRecordCfg,
        ObjectStorageCfg objectStorageCfg,
        BrandingCfg brandingCfg,
        InterfaceCfg interfaceCfg,
        HierarchyCfg hierarchyCfg,
        List<CustomPage> customPages
) implements ConvertToValueCdt<ControlPanelSettings> {

    /**
     * Only displayName is defaulted. The other components may be null.
     */
    public Settings {
        displayName = Objects.requireNonNullElse(displayName, LiteralOrTranslationString.empty());
    }

    /**
     * displayName has its own breadcrumb, while each nested config below is marked with
     * BreadcrumbText.SKIP.
     */
    @HasForeignKeys(breadcrumb = BreadcrumbText.controlPanelDisplayName)
    public LiteralOrTranslationString getDisplayName() {
        return displayName;
    }

    /**
     * Getter names differ from component names: getPrimaryRecord returns primaryRecordCfg, and
     * getInterfaceConfig returns interfaceCfg.
     */
    @HasForeignKeys(breadcrumb = BreadcrumbText.SKIP)
    public PrimaryRecordCfg getPrimaryRecord() {
        return primaryRecordCfg;
    }

    @HasForeignKeys(breadcrumb = BreadcrumbText.SKIP)
    public ObjectStorageCfg getObjectStorage() {
        return objectStorageCfg;
    }

    @HasForeignKeys(breadcrumb = BreadcrumbText.SKIP)
    public BrandingCfg getBrandingCfg() {
        return brandingCfg;
    }

    @HasForeignKeys(breadcrumb = BreadcrumbText.SKIP)
    public InterfaceCfg getInterfaceConfig() {
        return interfaceCfg;
    }

    @HasForeignKeys(breadcrumb = BreadcrumbText.SKIP)
    public HierarchyCfg getHierarchyConfig() {
        return hierarchyCfg;
    }

    @HasForeignKeys(breadcrumb = BreadcrumbText.SKIP)
    public List<CustomPage> getCustomPages() {
        return customPages;
    }

    /**
     * Every nested CDT getter must return non-null, or the nested conversions throw
     * NullPointerException. The same applies to getCustomPages(). The custom pages list produced
     * by Stream.toList is unmodifiable.
     */
    public static Settings fromCdt(ControlPanelSettings controlPanelSettings) {
        return new Settings(
                LiteralOrTranslationString.fromCdt(controlPanelSettings.getDisplayName()),
                PrimaryRecordCfg.fromCdt(controlPanelSettings.getPrimaryRecordCfg()),
                ObjectStorageCfg.fromCdt(controlPanelSettings.getObjectStorageCfg()),
                BrandingCfg.fromCdt(controlPanelSettings.getBrandingCfg()),
                InterfaceCfg.fromCdt(controlPanelSettings.getInterfaceCfg()),
                HierarchyCfg.fromCdt(controlPanelSettings.getHierarchyCfg()),
                controlPanelSettings.getCustomPages().stream().map(CustomPage::new).toList()
        );
    }

    @Override
    public ControlPanelSettings get() {
        return new ControlPanelSettings();
    }
}
