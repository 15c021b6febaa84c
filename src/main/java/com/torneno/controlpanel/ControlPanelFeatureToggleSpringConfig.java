package com.torneno.controlpanel;

import com.torneno.features.FeatureToggleClient;
import com.torneno.features.internal.FeatureToggleDefinition;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ControlPanelFeatureToggleSpringConfig {
  @Bean
  public FeatureToggleDefinition controlPanelFeatureToggleDefinition() {
    // Defaults to off. Each sub-feature below also needs this parent toggle on.
    return new FeatureToggleDefinition("ae.studio.control-panel", false);
  }

  @Bean
  public ControlPanelFeatureToggle controlPanelFeatureToggle(FeatureToggleClient featureToggleClient) {
    // Evaluated on every call, not once at startup, so a flag change takes effect without
    // recreating the bean.
    return () -> featureToggleClient.isFeatureEnabled("ae.studio.control-panel");
  }

  @Bean
  public FeatureToggleDefinition controlPanelRecordHierarchyMetadataFeatureToggleDefinition() {
    return new FeatureToggleDefinition("ae.studio.control-panel.record-hierarchy-metadata", false);
  }

  @Bean
  public ControlPanelRecordHierarchyMetadataFeatureToggle controlPanelRecordHierarchyMetadataFeatureToggle(FeatureToggleClient featureToggleClient) {
    // On only when both the parent control-panel toggle and its own toggle are on. Turning the
    // parent off hides this regardless of its own flag.
    return () -> featureToggleClient.isFeatureEnabled("ae.studio.control-panel") && featureToggleClient.isFeatureEnabled("ae.studio.control-panel.record-hierarchy-metadata");
  }

  @Bean
  public FeatureToggleDefinition controlPanelNewObjectMenuFeatureToggleDefinition() {
    return new FeatureToggleDefinition("ae.studio.control-panel.new-object-menu", false);
  }

  @Bean
  public ControlPanelNewObjectMenuFeatureToggle controlPanelNewObjectMenuFeatureToggle(FeatureToggleClient featureToggleClient) {
    // Same rule: the parent toggle must be on as well as this one.
    return () -> featureToggleClient.isFeatureEnabled("ae.studio.control-panel") && featureToggleClient.isFeatureEnabled("ae.studio.control-panel.new-object-menu");
  }
}
