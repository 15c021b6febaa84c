/*
 * Starts the application context once for each instance and turns on the control panel feature
 * toggle, then gives the tests a bean lookup, a sign-in step and builders and save helpers for
 * panel and tier item DTOs. The builders are static and fill each required field with a fresh
 * random UUID and values derived from the name. The save helpers go through the save object types
 * and return the new key as a long.
 */
package com.torneno.controlpanel;

import com.torneno.controlpanel.persistence.ControlPanelSaveObjectType;
import com.torneno.controlpanel.persistence.tier.ControlPanelTierItemSaveObjectType;
import com.torneno.core.data.Variant;
import com.torneno.core.expr.portable.Type;
import com.torneno.features.FeatureToggleClient;
import com.torneno.security.auth.SecurityContextProvider;
import com.torneno.security.authz.SystemRole;
import com.torneno.spring.ControlPanelExample;
import com.torneno.type.cdt.value.ControlPanelDesignObject;
import com.torneno.type.cdt.value.ControlPanelDto;
import com.torneno.type.cdt.value.ControlPanelSettings;
import com.torneno.type.cdt.value.ControlPanelTierItemDto;
import com.torneno.type.cdt.value.ControlPanelTierItemSettings;

import java.util.UUID;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/** Starts the program as the host does and offers the steps the tests share. */
public final class TestHost {
  /**
   * The field initializer runs before the constructor body, so the context has started by the time
   * the feature toggle bean is fetched.
   */
  public final AnnotationConfigApplicationContext context = ControlPanelExample.start();

  public TestHost() {
    // Enables the control panel feature before any test code runs.
    context.getBean(FeatureToggleClient.class).setFeatureEnabled(ControlPanelFeatureToggle.featureToggleName, true);
  }

  public <T> T bean(Class<T> type) {
    return context.getBean(type);
  }

  /** Signs the user in on this thread; SYS_ADMIN makes a system administrator. */
  public void signIn(String username, SystemRole role) {
    bean(SecurityContextProvider.class).signIn(username, role);
  }

  public static ControlPanelDto panelDto(String name) {
    // The UUID is random, so every call gives a distinct panel even when the name repeats.
    ControlPanelDto dto = new ControlPanelDto();
    dto.setUuid(UUID.randomUUID().toString());
    dto.setName(name);
    // Lowercases the name and replaces only spaces, so "My Panel" becomes "my-panel" and
    // "Plain.Panel" becomes "plain.panel", keeping its dot.
    dto.setUrlStub(name.toLowerCase().replace(' ', '-'));
    dto.setDescription(name + " description");
    ControlPanelSettings settings = new ControlPanelSettings();
    // Sets the display name on the settings so that the panel has one before the tests add
    // interface configuration to the same settings.
    settings.setDisplayName(new Variant(Type.STRING.valueOf(name)));
    dto.setSettings(settings);
    return dto;
  }

  /** Saves the panel through its save object type and returns its id. */
  public long savePanel(ControlPanelDto dto) throws Exception {
    // The save returns a key whose Value is unwrapped to a long id.
    return bean(ControlPanelSaveObjectType.class).save(dto).getValue().longValue();
  }

  public static ControlPanelTierItemDto tierItemDto(long panelId, String name, String parentUuid, boolean isCollection) {
    ControlPanelTierItemDto dto = new ControlPanelTierItemDto();
    dto.setUuid(UUID.randomUUID().toString());
    dto.setName(name);
    dto.setUrlStub(name.toLowerCase().replace(' ', '-'));
    // The panel id is narrowed to int for INTEGER_KEY.valueOf, so only ids that fit in an int keep
    // their value.
    dto.setControlPanel(new ControlPanelDesignObject(Type.INTEGER_KEY.valueOf((int) panelId)));
    dto.setParentUuid(parentUuid);
    dto.setIsCollection(isCollection);
    // Tier items built here are always active, and the caller chooses only whether one is a
    // collection.
    dto.setIsActive(true);
    ControlPanelTierItemSettings settings = new ControlPanelTierItemSettings();
    settings.setDescription(new Variant(Type.STRING.valueOf(name + " description")));
    dto.setSettings(settings);
    return dto;
  }

  /** Saves the tier item through its save object type and returns its id. */
  public long saveTierItem(ControlPanelTierItemDto dto) throws Exception {
    // Unwraps the returned key in the same way savePanel does.
    return bean(ControlPanelTierItemSaveObjectType.class).save(dto).getValue().longValue();
  }
}
