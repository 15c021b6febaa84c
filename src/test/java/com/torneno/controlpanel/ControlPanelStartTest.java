/*
 * Starts the application context the way the host does and checks that the beans the control panel
 * code depends on can be looked up. The try-with-resources block closes the context whether the
 * assertions pass or fail.
 */
package com.torneno.controlpanel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.torneno.controlpanel.expr.ControlPanelReferenceResolver;
import com.torneno.controlpanel.functions.GetControlPanelHierarchyData;
import com.torneno.controlpanel.ix.analysis.ControlPanelLoader;
import com.torneno.controlpanel.ix.analysis.ControlPanelTierItemLoader;
import com.torneno.controlpanel.object.ControlPanelObjectType;
import com.torneno.controlpanel.services.ControlPanelService;
import com.torneno.core.expr.tree.GenericFunctionRepository;
import com.torneno.designguidance.expression.visitors.DesignGuidanceTreeVisitorProvider;
import com.torneno.spring.ControlPanelExample;

import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class ControlPanelStartTest {
  @Test
  void startsWithTheBeansOfTheSixConfigs() {
    // getBean throws if no bean of the type is defined, so each lookup below also checks that the
    // bean is present.
    try (AnnotationConfigApplicationContext context = ControlPanelExample.start()) {
      assertNotNull(context.getBean(ControlPanelService.class));
      assertNotNull(context.getBean(ControlPanelObjectType.class));
      assertNotNull(context.getBean(GetControlPanelHierarchyData.class));
      assertNotNull(context.getBean(ControlPanelReferenceResolver.class));
      // Exactly two guidance visitor providers are expected, one for panel references and one for
      // interface type references. ControlPanelReferencesTest looks both up by bean name.
      assertEquals(2, context.getBeansOfType(DesignGuidanceTreeVisitorProvider.class).size());
      assertNotNull(context.getBean(ControlPanelLoader.class));
      assertNotNull(context.getBean(ControlPanelTierItemLoader.class));
      // Checks that the hierarchy data function is registered in the shared function repository
      // under its FN_ID, not just defined as a bean.
      assertNotNull(context.getBean(GenericFunctionRepository.class).get(GetControlPanelHierarchyData.FN_ID));
    }
  }
}
