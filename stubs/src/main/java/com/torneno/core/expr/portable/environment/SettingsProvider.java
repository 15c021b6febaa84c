// Stand-in for the host platform's SettingsProvider.
package com.torneno.core.expr.portable.environment;

import java.util.Objects;

/** Environment settings of the host, such as the base url that links are built on. */
public class SettingsProvider {
  private final String baseUrl;

  public SettingsProvider(String baseUrl) {
    this.baseUrl = Objects.requireNonNull(baseUrl, "baseUrl");
  }

  public String getBaseUrl() {
    return baseUrl;
  }
}
