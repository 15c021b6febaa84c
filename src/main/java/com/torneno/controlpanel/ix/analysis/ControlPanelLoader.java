/*
 * Database-backed loader for control panel design objects, built on the generic RDBMS loader with
 * the control panel service as its source. Whether it claims the control panel type depends on the
 * control panel feature toggle, which is checked on every call. getType and getTypedRef answer
 * regardless of the toggle.
 */
package com.torneno.controlpanel.ix.analysis;

import com.appian.dl.repo.TypedRef;
import com.appian.dl.repo.TypedRefImpl;
import com.torneno.controlpanel.ControlPanelFeatureToggle;
import com.torneno.controlpanel.persistence.ControlPanel;
import com.torneno.controlpanel.services.ControlPanelService;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.cdt.ControlPanelDesignObjectConstants;
import com.torneno.features.FeatureToggleClient;
import com.torneno.ix.analysis.RdbmsLoaderBase;
import com.google.common.collect.ImmutableSet;

import java.util.Collections;
import java.util.Set;

public class ControlPanelLoader extends RdbmsLoaderBase<Long, ControlPanel, Long> {

  /**
   * Resolved once at construction and returned from getAllSupportedTypes whenever the toggle is
   * on.
   */
  private final ImmutableSet<Long> setWithControlPanelType = ImmutableSet.of(Type.getType(ControlPanelDesignObjectConstants.QNAME).getTypeId());
  private final FeatureToggleClient featureToggleClient;

  public ControlPanelLoader(ControlPanelService controlPanelService,
                            FeatureToggleClient featureToggleClient) {
    super(controlPanelService);
    this.featureToggleClient = featureToggleClient;
  }

  /**
   * Long.equals needs a Long argument, so an Integer holding the same id is not supported; with
   * the toggle off the answer is false for any type.
   */
  @Override
  public boolean supports(Object type) {
    return featureToggleClient.isFeatureEnabled(ControlPanelFeatureToggle.featureToggleName) &&
      Type.getType(ControlPanelDesignObjectConstants.QNAME).getTypeId().equals(type);
  }

  /**
   * Because the toggle is read per call, turning it on or off changes the answer without
   * rebuilding the loader.
   */
  @Override
  public Set<Long> getAllSupportedTypes() {
    return featureToggleClient.isFeatureEnabled(ControlPanelFeatureToggle.featureToggleName) ? setWithControlPanelType : Collections.emptySet();
  }

  /**
   * Not gated by the toggle, unlike supports and getAllSupportedTypes.
   */
  @Override
  public Long getType() {
    return Type.getType(ControlPanelDesignObjectConstants.QNAME).getTypeId();
  }

  /**
   * The reference pairs the type id with the row's numeric id and its UUID, in that order.
   */
  @Override
  public TypedRef<Long, Long> getTypedRef(ControlPanel value) {
    return new TypedRefImpl<>(Type.getType(ControlPanelDesignObjectConstants.QNAME).getTypeId(), value.getId(), value.getUuid());
  }
}
