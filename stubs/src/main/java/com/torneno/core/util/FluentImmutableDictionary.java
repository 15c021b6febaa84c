// Stand-in for the host platform's FluentImmutableDictionary.
package com.torneno.core.util;

import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.portable.Value;

import java.util.LinkedHashMap;
import java.util.Map;

/** Collects entries in order and builds an ImmutableDictionary from them. */
public class FluentImmutableDictionary {
  private final Map<String, Value> entries = new LinkedHashMap<>();

  public FluentImmutableDictionary put(String key, Value value) {
    entries.put(key, value);
    return this;
  }

  public ImmutableDictionary toImmutableDictionary() {
    return ImmutableDictionary.copyOf(entries);
  }
}
