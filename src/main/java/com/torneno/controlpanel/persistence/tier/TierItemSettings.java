/*
 * Holds one tier item's settings as a record of description, primary record config, branding
 * config and interface list, and builds itself from a ControlPanelTierItemSettings CDT, whose
 * nested values are each converted by their own type's fromCdt. The getters expose the record
 * components with HasForeignKeys annotations.
 */
package com.torneno.controlpanel.persistence.tier;

import com.torneno.controlpanel.persistence.BrandingCfg;
import com.torneno.controlpanel.persistence.ConvertToValueCdt;
import com.torneno.controlpanel.persistence.Interface;
import com.torneno.controlpanel.persistence.LiteralOrTranslationString;
import com.torneno.controlpanel.persistence.PrimaryRecordCfg;
import com.torneno.ix.binding.BreadcrumbText;
import com.torneno.ix.refs.HasForeignKeys;
import com.torneno.type.cdt.value.ControlPanelTierItemSettings;

import java.util.List;

/**
 * TierItemSettings is a single tier item's settings.
 */
public record TierItemSettings(LiteralOrTranslationString description, PrimaryRecordCfg primaryRecordCfg, BrandingCfg brandingCfg,
    List<Interface> interfaces) implements ConvertToValueCdt<ControlPanelTierItemSettings> {

  /**
   * Only the description getter names a specific breadcrumb; the other three getters use SKIP.
   */
  @HasForeignKeys(breadcrumb = BreadcrumbText.controlPanelTierItemDescription)
  public LiteralOrTranslationString getDescription() {
    return description;
  }

  @HasForeignKeys(breadcrumb = BreadcrumbText.SKIP)
  public PrimaryRecordCfg getPrimaryRecordCfg() {
    return primaryRecordCfg;
  }

  @HasForeignKeys(breadcrumb = BreadcrumbText.SKIP)
  public BrandingCfg getBrandingCfg() {
    return brandingCfg;
  }

  @HasForeignKeys(breadcrumb = BreadcrumbText.SKIP)
  public List<Interface> getInterfaces() {
    return interfaces;
  }

  public static TierItemSettings fromCdt(ControlPanelTierItemSettings tierItemSettings) {
    // Interfaces are mapped one by one in source order into a list that Stream.toList makes
    // unmodifiable; a null interface list from the CDT throws NullPointerException.
    return new TierItemSettings(LiteralOrTranslationString.fromCdt(tierItemSettings.getDescription()),
        PrimaryRecordCfg.fromCdt(tierItemSettings.getPrimaryRecordCfg()), BrandingCfg.fromCdt(tierItemSettings.getBrandingCfg()),
        tierItemSettings.getInterfaces().stream().map(Interface::fromCdt).toList());
  }

  @Override
  public ControlPanelTierItemSettings get() {
    // The returned CDT is empty; no fields are copied into it
    return new ControlPanelTierItemSettings();
  }
}
