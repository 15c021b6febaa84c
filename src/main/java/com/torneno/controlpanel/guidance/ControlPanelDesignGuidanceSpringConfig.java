/*
 * Spring configuration that contributes two design guidance tree visitor providers for control
 * panel references and imports the literal object reference configuration.
 */
package com.torneno.controlpanel.guidance;

import com.torneno.controlpanel.expr.ControlPanelLiteralObjectReferenceSpringConfig;
import com.torneno.controlpanel.expr.InvalidControlPanelInterfaceTypeReferenceTreeVisitor;
import com.torneno.controlpanel.expr.InvalidControlPanelReferenceTreeVisitor;
import com.torneno.designguidance.expression.visitors.DesignGuidanceTreeVisitorProvider;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@Import(ControlPanelLiteralObjectReferenceSpringConfig.class)
public class ControlPanelDesignGuidanceSpringConfig {

  /**
   * Providers are constructor references, so each invocation yields a fresh visitor instead of one
   * shared instance.
   */
  @Bean
  public DesignGuidanceTreeVisitorProvider invalidControlPanelReferenceTreeVisitor() {
    return InvalidControlPanelReferenceTreeVisitor::new;
  }

  @Bean
  public DesignGuidanceTreeVisitorProvider invalidControlPanelInterfaceTypeReferenceTreeVisitor() {
    return InvalidControlPanelInterfaceTypeReferenceTreeVisitor::new;
  }
}
