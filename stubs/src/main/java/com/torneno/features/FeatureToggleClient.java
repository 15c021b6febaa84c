// Stand-in for the host platform's FeatureToggleClient.
package com.torneno.features;

import com.torneno.features.internal.FeatureToggleDefinition;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Answers whether defined toggles are on; a toggle that was never defined is off. */
public class FeatureToggleClient {
  private final Map<String, Boolean> defaults = new ConcurrentHashMap<>();
  private final Map<String, Boolean> overrides = new ConcurrentHashMap<>();

  public FeatureToggleClient(Collection<FeatureToggleDefinition> definitions) {
    for (FeatureToggleDefinition definition : definitions) {
      if (defaults.putIfAbsent(definition.getName(), definition.getDefaultValue()) != null) {
        throw new IllegalArgumentException("Feature toggle defined twice: " + definition.getName());
      }
    }
  }

  public boolean isFeatureEnabled(String name) {
    Boolean defaultValue = name == null ? null : defaults.get(name);
    return defaultValue != null && overrides.getOrDefault(name, defaultValue);
  }

  /** Turns a defined toggle on or off; an undefined toggle cannot be set. */
  public void setFeatureEnabled(String name, boolean enabled) {
    if (name == null || !defaults.containsKey(name)) {
      throw new IllegalArgumentException("No feature toggle is defined with the name " + name);
    }
    overrides.put(name, enabled);
  }
}
