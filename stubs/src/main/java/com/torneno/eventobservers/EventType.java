// Stand-in for the host platform's EventType.
package com.torneno.eventobservers;

/** A named kind of event whose payload has type T. */
public abstract class EventType<T> {
  private final String name;

  protected EventType(String name) {
    this.name = name;
  }

  @Override
  public String toString() {
    return name;
  }
}
