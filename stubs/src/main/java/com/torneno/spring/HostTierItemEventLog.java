// Stand-in for the host platform's observer of control panel tier item events.
package com.torneno.spring;

import com.torneno.controlpanel.persistence.tier.ControlPanelTierItemEventObserver;
import com.torneno.controlpanel.persistence.tier.ControlPanelTierItemEventType;
import com.torneno.eventobservers.ObserverRegistration;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Records every tier item event it receives, as event name and payload. */
public class HostTierItemEventLog implements ControlPanelTierItemEventObserver {
  public record Received(String event, Object payload) {}

  private final List<Received> received = new CopyOnWriteArrayList<>();

  @Override
  public List<ObserverRegistration<?>> getRegistrations() {
    return List.of(
        new ObserverRegistration<>(ControlPanelTierItemEventType.TIER_ITEM_UPSERT,
            item -> received.add(new Received("TIER_ITEM_UPSERT", item))),
        new ObserverRegistration<>(ControlPanelTierItemEventType.TIER_ITEM_UPSERT_RECALCULATE_CHILDREN,
            data -> received.add(new Received("TIER_ITEM_UPSERT_RECALCULATE_CHILDREN", data))));
  }

  public List<Received> getReceived() {
    return List.copyOf(received);
  }

  public void clear() {
    received.clear();
  }
}
