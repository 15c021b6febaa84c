/*
 * Creates the control panel expression functions as Spring beans and bundles them into one
 * FunctionSupplier keyed by each function's FN_ID. The three functions that read tier items
 * directly receive the tier item object type and the security escalator so they can run reads as
 * admin. The hierarchy and parent-chain functions receive the ControlPanelDataSupplier instead.
 * Only the five functions placed in the map below are exposed through this supplier.
 */
package com.torneno.controlpanel.functions;

import com.torneno.controlpanel.object.tier.ControlPanelTierItemObjectType;
import com.torneno.core.data.ControlPanelDataSupplier;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.fn.FunctionSupplier;
import com.torneno.security.auth.SecurityEscalator;
import com.google.common.collect.ImmutableMap;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ControlPanelFunctionSpringConfig {

  @Bean
  public GetControlPanelTierItemDtos getControlPanelTierItemDtos(
      ControlPanelTierItemObjectType controlPanelTierItemObjectType,
      SecurityEscalator securityEscalator) {
    return new GetControlPanelTierItemDtos(controlPanelTierItemObjectType, securityEscalator);
  }

  @Bean
  public DoControlPanelTierItemCollectionsExist doControlPanelTierItemCollectionsExist(
      ControlPanelTierItemObjectType controlPanelTierItemObjectType,
      SecurityEscalator securityEscalator) {
    return new DoControlPanelTierItemCollectionsExist(
        controlPanelTierItemObjectType, securityEscalator);
  }

  @Bean
  public GetControlPanelHierarchyData getControlPanelHierarchyData(
      ControlPanelDataSupplier controlPanelDataSupplier) {
    return new GetControlPanelHierarchyData(controlPanelDataSupplier);
  }

  @Bean
  public GetCptiAndParentsRuntimeData getCptiAndParentsRuntimeData(
      ControlPanelDataSupplier controlPanelDataSupplier) {
    return new GetCptiAndParentsRuntimeData(controlPanelDataSupplier);
  }

  @Bean
  public GetAllControlPanelTierItemDtosByParentUuid getAllControlPanelTierItemDtosByParentUuid(
      ControlPanelTierItemObjectType controlPanelTierItemObjectType,
      SecurityEscalator securityEscalator) {
    return new GetAllControlPanelTierItemDtosByParentUuid(
        controlPanelTierItemObjectType, securityEscalator);
  }

  @Bean
  public FunctionSupplier controlPanelObjectFunctionSupplier(
      GetControlPanelTierItemDtos getControlPanelTierItemDtos,
      DoControlPanelTierItemCollectionsExist doControlPanelTierItemCollectionsExist,
      GetControlPanelHierarchyData getControlPanelHierarchyData,
      GetCptiAndParentsRuntimeData getCptiAndParentsRuntimeData,
      GetAllControlPanelTierItemDtosByParentUuid getAllControlPanelTierItemDtosByParentUuid) {
    // ImmutableMap.Builder.build throws IllegalArgumentException on a duplicate key, so two
    // functions sharing an FN_ID would fail when the context starts rather than one silently
    // replacing the other.
    ImmutableMap<Id, Function> fns =
        ImmutableMap.<Id, Function>builder()
            .put(GetControlPanelTierItemDtos.FN_ID, getControlPanelTierItemDtos)
            .put(
                DoControlPanelTierItemCollectionsExist.FN_ID, doControlPanelTierItemCollectionsExist)
            .put(GetControlPanelHierarchyData.FN_ID, getControlPanelHierarchyData)
            .put(GetCptiAndParentsRuntimeData.FN_ID, getCptiAndParentsRuntimeData)
            .put(
                GetAllControlPanelTierItemDtosByParentUuid.FN_ID,
                getAllControlPanelTierItemDtosByParentUuid)
            .build();

    // The FunctionSupplier is what exposes these functions under their ids to the expression
    // engine.
    return new FunctionSupplier(fns);
  }
}
