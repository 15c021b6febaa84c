/*
 * Wires the read, save and delete handlers for control panels and their tier items as Spring
 * beans. Each kind gets its own settings-binding JSON converter, built from the same pair of
 * id-to-uuid and uuid-to-id binders. That converter is shared by the read and save handlers of
 * that kind. The save handlers also get a role-map transformer built from the control panel
 * role-key map and the matching type id. The with-children save bean receives the two plain save
 * beans instead of building its own.
 */
package com.torneno.controlpanel.object;

import com.torneno.controlpanel.object.tier.ControlPanelTierItemObjectType;
import com.torneno.controlpanel.persistence.BindRefIdToUuid;
import com.torneno.controlpanel.persistence.BindRefUuidToId;
import com.torneno.controlpanel.persistence.ControlPanel;
import com.torneno.controlpanel.persistence.ControlPanelDeleteObjectType;
import com.torneno.controlpanel.persistence.ControlPanelSaveObjectType;
import com.torneno.controlpanel.persistence.ControlPanelSettingsBindingJsonConverter;
import com.torneno.controlpanel.persistence.ControlPanelWithChildrenSaveObjectType;
import com.torneno.controlpanel.persistence.tier.ControlPanelTierItemDeleteObjectType;
import com.torneno.controlpanel.persistence.tier.ControlPanelTierItemSaveObjectType;
import com.torneno.controlpanel.persistence.tier.ControlPanelTierItemSettingsBindingJsonConverter;
import com.torneno.controlpanel.services.ControlPanelService;
import com.torneno.controlpanel.services.tier.ControlPanelTierItemService;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.cdt.ControlPanelDesignObjectConstants;
import com.torneno.core.expr.portable.cdt.ControlPanelTierItemDesignObjectConstants;
import com.torneno.expr.server.ServerAPIConverter;
import com.torneno.object.action.security.SecurityRoleMapTransformer;
import com.torneno.suiteapi.type.TypeService;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ControlPanelObjectSpringConfig {

  /**
   * Both binders are needed because the converter translates bindings between stored and display
   * form, in both directions.
   */
  @Bean
  public ControlPanelSettingsBindingJsonConverter controlPanelSettingsBindingJsonConverter(BindRefIdToUuid bindRefIdToUuid, BindRefUuidToId bindRefUuidToId) {
    return new ControlPanelSettingsBindingJsonConverter(bindRefIdToUuid, bindRefUuidToId);
  }

  /**
   * Same binder pair as the control panel converter, but a separate bean so tier item settings use
   * their own converter class.
   */
  @Bean
  public ControlPanelTierItemSettingsBindingJsonConverter
  controlPanelTierItemSettingsBindingJsonConverter(BindRefIdToUuid bindRefIdToUuid, BindRefUuidToId bindRefUuidToId) {
    return new ControlPanelTierItemSettingsBindingJsonConverter(bindRefIdToUuid, bindRefUuidToId);
  }

  /**
   * The read handler gets the control panel converter so settings come back in display form.
   */
  @Bean
  public ControlPanelObjectType controlPanelObjectType(
      ControlPanelService controlPanelService,
      TypeService typeService,
      ServerAPIConverter serverAPIConverter,
      ControlPanelSettingsBindingJsonConverter controlPanelSettingsBindingJsonConverter) {
    return new ControlPanelObjectType(controlPanelService, typeService, serverAPIConverter, controlPanelSettingsBindingJsonConverter);
  }

  /**
   * No change logger bean is declared in this class, so the application context must supply one or
   * startup fails.
   */
  @Bean
  public ControlPanelSaveObjectType controlPanelSaveObjectType(
      ControlPanelService controlPanelService,
      ServerAPIConverter serverAPIConverter,
      ControlPanelSettingsBindingJsonConverter controlPanelSettingsBindingJsonConverter,
      ControlPanelChangeLogger controlPanelChangeLogger) {
    // The transformer gets the control panel role-key map and, as its only type, the control panel
    // type id in a one-element array.
    final SecurityRoleMapTransformer securityRoleMapTransformer = new SecurityRoleMapTransformer(
        ControlPanel.CONTROL_PANEL_ROLE_KEY_TO_ROLE, new Long[] { Type.getType(ControlPanelDesignObjectConstants.QNAME).getTypeId() });
    return new ControlPanelSaveObjectType(controlPanelService, serverAPIConverter, securityRoleMapTransformer, controlPanelSettingsBindingJsonConverter,
        controlPanelChangeLogger);
  }

  /**
   * Depends on both plain save beans, so Spring creates those first; the same change logger bean
   * is passed here and to the control panel save bean.
   */
  @Bean
  public ControlPanelWithChildrenSaveObjectType controlPanelWithChildrenSaveObjectType(
      ControlPanelService controlPanelService,
      ServerAPIConverter serverAPIConverter,
      ControlPanelSaveObjectType controlPanelSaveObjectType,
      ControlPanelTierItemSaveObjectType controlPanelTierItemSaveObjectType,
      ControlPanelChangeLogger controlPanelChangeLogger) {
    return new ControlPanelWithChildrenSaveObjectType(controlPanelService, serverAPIConverter, controlPanelSaveObjectType, controlPanelTierItemSaveObjectType,
        controlPanelChangeLogger);
  }

  /**
   * Deletion needs only the service; no converter or role mapping is involved.
   */
  @Bean
  public ControlPanelDeleteObjectType controlPanelDeleteObjectType(ControlPanelService controlPanelService) {
    return new ControlPanelDeleteObjectType(controlPanelService);
  }

  /**
   * Mirrors the control panel read bean, with the tier item service and the tier item converter.
   */
  @Bean
  public ControlPanelTierItemObjectType controlPanelTierItemObjectType(
      ControlPanelTierItemService controlPanelTierItemService,
      TypeService typeService,
      ServerAPIConverter serverAPIConverter,
      ControlPanelTierItemSettingsBindingJsonConverter controlPanelTierItemSettingsBindingJsonConverter) {
    return new ControlPanelTierItemObjectType(controlPanelTierItemService, typeService, serverAPIConverter,
        controlPanelTierItemSettingsBindingJsonConverter);
  }

  /**
   * Unlike the control panel save bean, this one takes no change logger.
   */
  @Bean
  public ControlPanelTierItemSaveObjectType controlPanelTierItemSaveObjectType(
      ControlPanelTierItemService controlPanelTierItemService,
      ServerAPIConverter serverAPIConverter, ControlPanelTierItemSettingsBindingJsonConverter controlPanelTierItemSettingsBindingJsonConverter) {
    // Uses the same role-key map as control panels; only the type id is swapped for the tier item
    // one.
    final SecurityRoleMapTransformer securityRoleMapTransformer = new SecurityRoleMapTransformer(
        ControlPanel.CONTROL_PANEL_ROLE_KEY_TO_ROLE, new Long[] { Type.getType(ControlPanelTierItemDesignObjectConstants.QNAME).getTypeId() });
    return new ControlPanelTierItemSaveObjectType(controlPanelTierItemService, serverAPIConverter, securityRoleMapTransformer, controlPanelTierItemSettingsBindingJsonConverter);
  }

  /**
   * Tier item deletion, like control panel deletion, depends only on its service.
   */
  @Bean
  public ControlPanelTierItemDeleteObjectType controlPanelTierItemDeleteObjectType(ControlPanelTierItemService controlPanelTierItemService) {
    return new ControlPanelTierItemDeleteObjectType(controlPanelTierItemService);
  }
}
