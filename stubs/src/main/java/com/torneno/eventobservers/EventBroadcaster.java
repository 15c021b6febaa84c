// Stand-in for the host platform's EventBroadcaster.
package com.torneno.eventobservers;

import java.util.List;

import org.apache.log4j.Logger;

/** Hands an event to every registration for its type; a failing observer is logged and skipped. */
public interface EventBroadcaster {
  List<ObserverRegistration<?>> getObserverRegistrations();

  Logger getLogger();

  @SuppressWarnings("unchecked")
  default <T> void notify(EventType<T> eventType, T payload) {
    for (ObserverRegistration<?> registration : getObserverRegistrations()) {
      if (registration.eventType() == eventType) {
        try {
          ((ObserverRegistration<T>) registration).callback().accept(payload);
        } catch (RuntimeException e) {
          getLogger().error("Observer failed for event " + eventType, e);
        }
      }
    }
  }
}
