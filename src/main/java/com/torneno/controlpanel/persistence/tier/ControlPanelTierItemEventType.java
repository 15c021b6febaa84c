package com.torneno.controlpanel.persistence.tier;

import com.torneno.eventobservers.EventType;

/**
 * Names all the types of events related to Control Panel Tiers.
 */
public final class ControlPanelTierItemEventType<T> extends EventType<T> {
  /**
   * Event for an upserted tier item. The event type is typed to the modified tier item itself.
   */
  public static final ControlPanelTierItemEventType<ControlPanelTierItem> TIER_ITEM_UPSERT =
      new ControlPanelTierItemEventType<>("TIER_ITEM_UPSERT");
  /**
   * Event carrying the UUIDs of upserted tier items whose children need to be recalculated.
   */
  public static final ControlPanelTierItemEventType<ControlPanelTierItemRecalculationData> TIER_ITEM_UPSERT_RECALCULATE_CHILDREN =
      new ControlPanelTierItemEventType<>("TIER_ITEM_UPSERT_RECALCULATE_CHILDREN");

  /**
   * Private, so the public constants above are the only instances of this event type.
   */
  private ControlPanelTierItemEventType(String name) {
    // The name is kept by EventType to identify the event.
    super(name);
  }
}
