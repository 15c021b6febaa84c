/*
 * Spring configuration that exposes the control panel loader as a bean and imports the persistence
 * and feature-toggle configurations into the same context.
 */
package com.torneno.controlpanel.ix.analysis;

import com.torneno.controlpanel.ControlPanelFeatureToggleSpringConfig;
import com.torneno.controlpanel.persistence.ControlPanelPersistenceSpringConfig;
import com.torneno.controlpanel.services.ControlPanelService;
import com.torneno.features.FeatureToggleClient;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@Import({ControlPanelPersistenceSpringConfig.class, ControlPanelFeatureToggleSpringConfig.class})
public class ControlPanelIaSpringConfig {

  // The loader receives the toggle client so that its type support follows the feature toggle at
  // run time.
  @Bean
  public ControlPanelLoader controlPanelLoader(ControlPanelService controlPanelService, FeatureToggleClient featureToggleClient) {
    return new ControlPanelLoader(controlPanelService, featureToggleClient);
  }
}
