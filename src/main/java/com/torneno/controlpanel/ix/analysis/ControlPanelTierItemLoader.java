/*
 * Database-backed loader for control panel tier item design objects, built on the generic RDBMS
 * loader with the tier item service as its source. The control panel feature toggle, not a
 * separate tier item toggle, gates whether the tier item type is claimed. That toggle is read on
 * each call, while getType and getTypedRef ignore it.
 */
package com.torneno.controlpanel.ix.analysis;

import com.appian.dl.repo.TypedRef;
import com.appian.dl.repo.TypedRefImpl;
import com.torneno.controlpanel.ControlPanelFeatureToggle;
import com.torneno.controlpanel.persistence.tier.ControlPanelTierItem;
import com.torneno.controlpanel.services.tier.ControlPanelTierItemService;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.cdt.ControlPanelTierItemDesignObjectConstants;
import com.torneno.features.FeatureToggleClient;
import com.torneno.ix.analysis.RdbmsLoaderBase;
import com.google.common.collect.ImmutableSet;

import java.util.Collections;
import java.util.Set;

public class ControlPanelTierItemLoader extends RdbmsLoaderBase<Long, ControlPanelTierItem, Long> {

  /**
   * Built once per instance.
   */
  private final ImmutableSet<Long> setWithControlPanelTierItemType = ImmutableSet.of(Type.getType(ControlPanelTierItemDesignObjectConstants.QNAME).getTypeId());
  /**
   * Queried on every supports and getAllSupportedTypes call, so changes to the toggle apply at
   * once.
   */
  private final FeatureToggleClient featureToggleClient;

  public ControlPanelTierItemLoader(ControlPanelTierItemService controlPanelTierItemService,
                            FeatureToggleClient featureToggleClient) {
    super(controlPanelTierItemService);
    this.featureToggleClient = featureToggleClient;
  }

  /**
   * True only when the toggle is on and the argument is a Long equal to the tier item type id; an
   * Integer with the same number does not match.
   */
  @Override
  public boolean supports(Object type) {
    return featureToggleClient.isFeatureEnabled(ControlPanelFeatureToggle.featureToggleName) &&
            Type.getType(ControlPanelTierItemDesignObjectConstants.QNAME).getTypeId().equals(type);
  }

  /**
   * Returns the prebuilt one-element set when enabled, otherwise an empty set, so with the toggle
   * off no types are advertised.
   */
  @Override
  public Set<Long> getAllSupportedTypes() {
    return featureToggleClient.isFeatureEnabled(ControlPanelFeatureToggle.featureToggleName) ? setWithControlPanelTierItemType : Collections.emptySet();
  }

  /**
   * Answers even with the toggle off.
   */
  @Override
  public Long getType() {
    return Type.getType(ControlPanelTierItemDesignObjectConstants.QNAME).getTypeId();
  }

  /**
   * Builds the reference from the tier item type id, the row's numeric id and its UUID, in that
   * order.
   */
  @Override
  public TypedRef<Long, Long> getTypedRef(ControlPanelTierItem value) {
    return new TypedRefImpl<>(Type.getType(ControlPanelTierItemDesignObjectConstants.QNAME).getTypeId(), value.getId(), value.getUuid());
  }
}
