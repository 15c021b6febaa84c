/*
 * Spring configuration that creates the control panel data supplier and the reference resolver
 * that reads through it. The imported security, persistence and feature toggle configurations make
 * their beans available for injection into these factory methods.
 */
package com.torneno.controlpanel.expr;

import com.torneno.controlpanel.ControlPanelFeatureToggle;
import com.torneno.controlpanel.ControlPanelFeatureToggleSpringConfig;
import com.torneno.controlpanel.persistence.ControlPanelPersistenceSpringConfig;
import com.torneno.controlpanel.services.ControlPanelService;
import com.torneno.controlpanel.services.tier.ControlPanelTierItemService;
import com.torneno.core.data.ControlPanelDataSupplier;
import com.torneno.security.SecuritySpringConfig;
import com.torneno.security.auth.SecurityEscalator;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * Spring Config for Control Panel Object Literal Object Reference and Reference Resolver
 */
@Configuration
@Import({
  SecuritySpringConfig.class,
  ControlPanelPersistenceSpringConfig.class,
  ControlPanelFeatureToggleSpringConfig.class
})
public class ControlPanelLiteralObjectReferenceSpringConfig {

  // The supplier is built from the control panel service, the tier item service and the security
  // escalator, so tier item reads can run as admin.
  @Bean
  public ControlPanelDataSupplier controlPanelDataSupplier(
      ControlPanelService controlPanelService,
      ControlPanelTierItemService controlPanelTierItemService,
      SecurityEscalator securityEscalator) {
    return new ControlPanelDataSupplierImpl(
        controlPanelService, controlPanelTierItemService, securityEscalator);
  }

  @Bean
  public ControlPanelReferenceResolver controlPanelReferenceResolver(
      ControlPanelFeatureToggle controlPanelFeatureToggle,
      ControlPanelDataSupplier controlPanelDataSupplier) {
    // The resolver receives only the supplier bean created above.
    return new ControlPanelReferenceResolver(controlPanelDataSupplier);
  }
}
