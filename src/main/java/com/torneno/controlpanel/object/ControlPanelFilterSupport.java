/*
 * Supplies the app designer with a filter option for control panel objects, offered only while the
 * control panel feature toggle is on.
 */
package com.torneno.controlpanel.object;

import com.torneno.controlpanel.ControlPanelFeatureToggle;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.cdt.ControlPanelDesignObjectConstants;
import com.torneno.features.FeatureToggleClient;
import com.torneno.object.filter.AppDesignerFilterSupport;
import com.google.common.collect.ImmutableList;

import java.util.List;

public class ControlPanelFilterSupport implements AppDesignerFilterSupport {

  private final FeatureToggleClient featureToggleClient;

  public ControlPanelFilterSupport(FeatureToggleClient featureToggleClient) {
    this.featureToggleClient = featureToggleClient;
  }

  @Override
  public boolean isEnabled() {
    // Asks the toggle client on every call rather than caching the answer in this object.
    return featureToggleClient.isFeatureEnabled(ControlPanelFeatureToggle.featureToggleName);
  }

  @Override
  public Long getType() {
    // Resolves the type id from the control panel qualified name; the same lookup supplies the
    // type ids used by the read and save handlers.
    return Type.getType(ControlPanelDesignObjectConstants.QNAME).getTypeId();
  }

  @Override
  public String bundleStringKey() {
    return "sysrule.appdesigner.filter.label.type.controlPanel";
  }

  @Override
  public String filterValue() {
    return "controlPanel";
  }

  @Override
  public List<Long> supportedContainerTypes() {
    // Offers this filter only in the all-objects view, using the constant inherited from the
    // interface.
    return ImmutableList.of(ALL_OBJECTS_VIEW);
  }
}
