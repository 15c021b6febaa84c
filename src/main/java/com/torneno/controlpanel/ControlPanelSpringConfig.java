/*
 * Assembles the control panel Spring context. It imports the core services, persistence, object,
 * feature toggle, filter and reaction configurations. It also defines the transformers that turn
 * control panel and tier item properties into dictionaries, and the three URL stub function beans.
 * Those functions are built from UrlStubGenerator and ControlPanelService and then gathered into
 * one FunctionSupplier, keyed by each function's FN_ID.
 */
package com.torneno.controlpanel;

import com.torneno.common.url.UrlStubGenerator;
import com.torneno.controlpanel.functions.DoesControlPanelWithUrlStubExist;
import com.torneno.controlpanel.functions.GetControlPanelSpecificContextualUniqueUrlStub;
import com.torneno.controlpanel.functions.GetControlPanelUniqueUrlStub;
import com.torneno.controlpanel.object.ControlPanelFilterSpringConfig;
import com.torneno.controlpanel.object.ControlPanelObjectSpringConfig;
import com.torneno.controlpanel.object.ControlPanelPropertiesToDictionaryTransformer;
import com.torneno.controlpanel.object.ControlPanelTierItemPropertiesToDictionaryTransformer;
import com.torneno.controlpanel.persistence.ControlPanelPersistenceSpringConfig;
import com.torneno.controlpanel.reactions.ControlPanelReactionSpringConfig;
import com.torneno.controlpanel.services.ControlPanelService;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.fn.FunctionSupplier;
import com.torneno.core.expr.portable.environment.SettingsProvider;
import com.torneno.record.ui.DesignObjectOpaqueUrlBuilder;
import com.torneno.spring.AppianCoreServicesSpringConfig;
import com.google.common.collect.ImmutableMap;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@Import({
  AppianCoreServicesSpringConfig.class,
  ControlPanelPersistenceSpringConfig.class,
  ControlPanelObjectSpringConfig.class,
  ControlPanelFeatureToggleSpringConfig.class,
  ControlPanelFilterSpringConfig.class,
  ControlPanelReactionSpringConfig.class
})
public class ControlPanelSpringConfig {

  // Both transformers take the same two dependencies, the opaque URL builder and the settings
  // provider; they differ only in which properties they convert.
  @Bean
  public ControlPanelPropertiesToDictionaryTransformer controlPanelPropertiesToDictionaryTransformer(
    DesignObjectOpaqueUrlBuilder designObjectOpaqueUrlBuilder,
    SettingsProvider settingsProvider
  ) {
    return new ControlPanelPropertiesToDictionaryTransformer(designObjectOpaqueUrlBuilder, settingsProvider);
  }

  @Bean
  public ControlPanelTierItemPropertiesToDictionaryTransformer controlPanelTierItemPropertiesToDictionaryTransformer(
    DesignObjectOpaqueUrlBuilder designObjectOpaqueUrlBuilder,
    SettingsProvider settingsProvider
  ) {
    return new ControlPanelTierItemPropertiesToDictionaryTransformer(designObjectOpaqueUrlBuilder, settingsProvider);
  }

  // Unlike the contextual stub bean below, this function also receives ControlPanelService,
  // alongside the stub generator.
  @Bean
  public GetControlPanelUniqueUrlStub getControlPanelUniqueUrlStub(
    UrlStubGenerator urlStubGenerator,
    ControlPanelService controlPanelService
  ) {
    return new GetControlPanelUniqueUrlStub(urlStubGenerator, controlPanelService);
  }

  @Bean
  public DoesControlPanelWithUrlStubExist doesControlPanelWithUrlStubExist(ControlPanelService controlPanelService) {
    return new DoesControlPanelWithUrlStubExist(controlPanelService);
  }

  // This method's bean name differs from the parameter name used in controlPanelFunctionSupplier.
  // Spring resolves that parameter by type, which works while this is the only bean of this type.
  @Bean
  public GetControlPanelSpecificContextualUniqueUrlStub getControlPanelSpecificContextualUniqueInterfaceUrlStub(
    UrlStubGenerator urlStubGenerator
  ) {
    return new GetControlPanelSpecificContextualUniqueUrlStub(urlStubGenerator);
  }

  @Bean
  public FunctionSupplier controlPanelFunctionSupplier(
    GetControlPanelUniqueUrlStub getControlPanelUniqueUrlStub,
    DoesControlPanelWithUrlStubExist doesControlPanelWithUrlStubExist,
    GetControlPanelSpecificContextualUniqueUrlStub getControlPanelSpecificContextualUniqueUrlStub
  ) {
    // Guava's builder throws IllegalArgumentException on duplicate keys at build(), so two
    // functions sharing an FN_ID would make context startup fail.
    ImmutableMap<Id, Function> fns =
      ImmutableMap.<Id, Function>builder()
        .put(GetControlPanelUniqueUrlStub.FN_ID, getControlPanelUniqueUrlStub)
        .put(DoesControlPanelWithUrlStubExist.FN_ID, doesControlPanelWithUrlStubExist)
        .put(GetControlPanelSpecificContextualUniqueUrlStub.FN_ID, getControlPanelSpecificContextualUniqueUrlStub)
        .build();

    // All three functions are exposed together through this single supplier, each under its own
    // id.
    return new FunctionSupplier(fns);
  }
}
