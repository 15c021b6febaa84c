/*
 * Flattens, once at construction, every registration of each injected tier item observer into one
 * list, which the broadcaster interface reads together with this class's logger.
 */
package com.torneno.controlpanel.persistence.tier;

import com.torneno.eventobservers.EventBroadcaster;
import com.torneno.eventobservers.EventObserver;
import com.torneno.eventobservers.ObserverRegistration;

import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;

public class ControlPanelTierItemEventBroadcaster implements EventBroadcaster {
  private static final Logger LOG = Logger.getLogger(ControlPanelTierItemEventBroadcaster.class);
  private final List<ObserverRegistration<?>> observerRegistrations;

  public ControlPanelTierItemEventBroadcaster(List<ControlPanelTierItemEventObserver> eventObservers) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("ControlPanelTierItemEventBroadcaster OBSERVERS=" + eventObservers);
    }

    // An observer with several registrations contributes all of them in observer order. toList
    // makes the list unmodifiable, so the registrations are fixed after construction.
    observerRegistrations = eventObservers
        .stream()
        .map(EventObserver::getRegistrations)
        .flatMap(Collection::stream)
        .toList();
  }

  @Override
  public List<ObserverRegistration<?>> getObserverRegistrations() {
    return observerRegistrations;
  }

  @Override
  public Logger getLogger() {
    return LOG;
  }
}
