// Stand-in for the host platform's EventObserver.
package com.torneno.eventobservers;

import java.util.List;

public interface EventObserver {
  List<ObserverRegistration<?>> getRegistrations();
}
