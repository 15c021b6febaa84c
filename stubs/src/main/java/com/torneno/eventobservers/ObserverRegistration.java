// Stand-in for the host platform's ObserverRegistration.
package com.torneno.eventobservers;

import java.util.function.Consumer;

/** An observer's interest in one event type. */
public record ObserverRegistration<T>(EventType<T> eventType, Consumer<T> callback) {}
