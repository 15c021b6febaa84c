/*
 * Registers Spring beans that give each control panel toggle name a FeatureToggleDefinition built
 * with false. Each toggle is exposed as a lambda that asks the FeatureToggleClient when it is
 * called. The record hierarchy metadata and new object menu toggles also depend on the main
 * control panel toggle, so each reads as enabled only when both names are enabled.
 */
package com.torneno.controlpanel;

import com.torneno.features.FeatureToggleClient;
import com.torneno.features.internal.FeatureToggleDefinition;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ControlPanelFeatureToggleSpringConfig {
  @Bean
  public FeatureToggleDefinition controlPanelFeatureToggleDefinition() {
    return new FeatureToggleDefinition(ControlPanelFeatureToggle.featureToggleName, false);
  }

  @Bean
  public ControlPanelFeatureToggle controlPanelFeatureToggle(FeatureToggleClient featureToggleClient) {
    // The client is queried on every call of the lambda, not once when the bean is created.
    return () -> featureToggleClient.isFeatureEnabled(ControlPanelFeatureToggle.featureToggleName);
  }

  @Bean
  public FeatureToggleDefinition controlPanelRecordHierarchyMetadataFeatureToggleDefinition() {
    return new FeatureToggleDefinition(ControlPanelRecordHierarchyMetadataFeatureToggle.FEATURE_TOGGLE_NAME, false);
  }

  @Bean
  public ControlPanelRecordHierarchyMetadataFeatureToggle controlPanelRecordHierarchyMetadataFeatureToggle(FeatureToggleClient featureToggleClient) {
    // The && short-circuits, so the metadata name is checked only when the main toggle is on; for
    // example, main off and metadata on gives false.
    return () -> featureToggleClient.isFeatureEnabled(ControlPanelFeatureToggle.featureToggleName) && featureToggleClient.isFeatureEnabled(ControlPanelRecordHierarchyMetadataFeatureToggle.FEATURE_TOGGLE_NAME);
  }

  @Bean
  public FeatureToggleDefinition controlPanelNewObjectMenuFeatureToggleDefinition() {
    return new FeatureToggleDefinition(ControlPanelNewObjectMenuFeatureToggle.FEATURE_TOGGLE_NAME, false);
  }

  @Bean
  public ControlPanelNewObjectMenuFeatureToggle controlPanelNewObjectMenuFeatureToggle(FeatureToggleClient featureToggleClient) {
    return () -> featureToggleClient.isFeatureEnabled(ControlPanelFeatureToggle.featureToggleName) && featureToggleClient.isFeatureEnabled(ControlPanelNewObjectMenuFeatureToggle.FEATURE_TOGGLE_NAME);
  }
}
