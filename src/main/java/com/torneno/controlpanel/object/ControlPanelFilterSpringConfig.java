/*
 * Registers a Spring bean that builds the control panel filter support from the injected feature
 * toggle client.
 */
package com.torneno.controlpanel.object;

import com.torneno.features.FeatureToggleClient;

import org.springframework.context.annotation.Bean;

public class ControlPanelFilterSpringConfig {

  @Bean
  public ControlPanelFilterSupport controlPanelFilterSupport(FeatureToggleClient featureToggleClient) {
    return new ControlPanelFilterSupport(featureToggleClient);
  }
}
