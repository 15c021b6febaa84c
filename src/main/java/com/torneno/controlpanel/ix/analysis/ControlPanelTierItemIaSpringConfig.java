/*
 * Spring configuration that exposes the tier item loader as a bean and imports the tier item
 * persistence and feature-toggle configurations into the same context.
 */
package com.torneno.controlpanel.ix.analysis;

import com.torneno.controlpanel.ControlPanelFeatureToggleSpringConfig;
import com.torneno.controlpanel.persistence.tier.ControlPanelTierItemPersistenceSpringConfig;
import com.torneno.controlpanel.services.tier.ControlPanelTierItemService;
import com.torneno.features.FeatureToggleClient;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@Import({ControlPanelTierItemPersistenceSpringConfig.class, ControlPanelFeatureToggleSpringConfig.class})
public class ControlPanelTierItemIaSpringConfig {

  // The tier item service is the loader's data source, and the toggle client decides at run time
  // whether the loader reports its type.
  @Bean
  public ControlPanelTierItemLoader controlPanelTierItemLoader(ControlPanelTierItemService controlPanelTierItemService, FeatureToggleClient featureToggleClient) {
    return new ControlPanelTierItemLoader(controlPanelTierItemService, featureToggleClient);
  }
}
