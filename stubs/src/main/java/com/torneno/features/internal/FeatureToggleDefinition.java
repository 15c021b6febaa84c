// Stand-in for the host platform's FeatureToggleDefinition.
package com.torneno.features.internal;

import java.util.Objects;

/** Declares a feature toggle and whether it is on when nobody has set it. */
public class FeatureToggleDefinition {
  private final String name;
  private final boolean defaultValue;

  public FeatureToggleDefinition(String name, boolean defaultValue) {
    this.name = Objects.requireNonNull(name, "name");
    this.defaultValue = defaultValue;
  }

  public String getName() {
    return name;
  }

  public boolean getDefaultValue() {
    return defaultValue;
  }
}
