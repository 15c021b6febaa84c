package com.torneno.controlpanel.persistence.tier;

import com.torneno.eventobservers.EventObserver;

/**
 * Model for all concrete observers of events related to {@link ControlPanelTierItem} operations.
 */
public interface ControlPanelTierItemEventObserver extends EventObserver {
}
