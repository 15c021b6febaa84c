// Stand-in for the host platform's ImmutableDictionary.
package com.torneno.core.data;

import com.torneno.core.expr.portable.Value;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** An immutable map from keys to values that keeps insertion order. */
public final class ImmutableDictionary extends AbstractMap<String, Value> implements Serializable {
  private final Map<String, Value> entries;

  private ImmutableDictionary(Map<String, ? extends Value> entries) {
    this.entries = Collections.unmodifiableMap(new LinkedHashMap<>(entries));
  }

  public static ImmutableDictionary copyOf(Map<String, ? extends Value> entries) {
    return new ImmutableDictionary(entries);
  }

  public static ImmutableDictionary of(String k1, Value v1, String k2, Value v2) {
    Map<String, Value> entries = new LinkedHashMap<>();
    entries.put(k1, v1);
    entries.put(k2, v2);
    return new ImmutableDictionary(entries);
  }

  @Override
  public Set<Entry<String, Value>> entrySet() {
    return entries.entrySet();
  }
}
