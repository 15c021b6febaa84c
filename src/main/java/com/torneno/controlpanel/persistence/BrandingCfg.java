/*
 * Holds a control panel's branding icon and color and converts to and from the
 * ControlPanelBrandingCfg CDT. get() supplies an empty CDT that toCdt fills from the two
 * components.
 */
package com.torneno.controlpanel.persistence;

import com.torneno.type.cdt.value.ControlPanelBrandingCfg;

public record BrandingCfg(String icon, String color) implements ConvertToValueCdt<ControlPanelBrandingCfg> {

	public BrandingCfg(ControlPanelBrandingCfg controlPanelBrandingCfg) {
		this(controlPanelBrandingCfg.getIcon(), controlPanelBrandingCfg.getColor());
	}

	@Override
	public ControlPanelBrandingCfg get() {
		return new ControlPanelBrandingCfg();
	}

	public static BrandingCfg fromCdt(ControlPanelBrandingCfg controlPanelBrandingCfg) {
		return new BrandingCfg(controlPanelBrandingCfg);
	}
}
