/*
 * Reads control panels for the object framework and converts between the stored entity and its
 * design-object DTO forms. A read fetches the entity by uuid through the service, copies its
 * fields into a value-based DTO, converts that to a typed value and wraps it in the typed-value
 * DTO. The reverse path takes a generic value back to the value-based DTO and builds a new entity
 * from it. During the forward mapping the settings JSON is turned from stored form into display
 * form by the injected converter.
 */
package com.torneno.controlpanel.object;

import com.torneno.controlpanel.persistence.ControlPanel;
import com.torneno.controlpanel.persistence.ControlPanelSettingsBindingJsonConverter;
import com.torneno.controlpanel.persistence.Settings;
import com.torneno.controlpanel.services.ControlPanelService;
import com.torneno.core.API;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.cdt.ControlPanelDesignObjectConstants;
import com.torneno.designguidance.evaluation.DtoToJavaBeanConverter;
import com.torneno.exceptions.InsufficientPrivilegesException;
import com.torneno.exceptions.ObjectNotFoundException;
import com.torneno.expr.server.ServerAPIConverter;
import com.torneno.object.action.read.ObjectReadSupport;
import com.torneno.object.type.ObjectTypeInformationSupport;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.cdt.ControlPanelDto;
import com.torneno.type.cdt.value.ControlPanelDesignObject;
import com.google.common.collect.ImmutableSet;

import java.util.Collection;
import java.util.Set;

public class ControlPanelObjectType implements ObjectReadSupport<ControlPanelDto>, ObjectTypeInformationSupport<ControlPanelDto>,
    DtoToJavaBeanConverter<ControlPanel> {
  /**
   * A single type id, resolved once when the object is built and returned as is by getTypeIds.
   */
  private final Set<Long> typeIds = ImmutableSet.of(Type.getType(ControlPanelDesignObjectConstants.QNAME).getTypeId());

  private final ControlPanelService controlPanelService;
  private final TypeService typeService;
  private final ServerAPIConverter serverAPIConverter;
  private final ControlPanelSettingsBindingJsonConverter controlPanelSettingsBindingJsonConverter;

  public ControlPanelObjectType(ControlPanelService controlPanelService, TypeService typeService, ServerAPIConverter serverAPIConverter,
      ControlPanelSettingsBindingJsonConverter controlPanelSettingsBindingJsonConverter) {
    this.controlPanelService = controlPanelService;
    this.typeService = typeService;
    this.serverAPIConverter = serverAPIConverter;
    this.controlPanelSettingsBindingJsonConverter = controlPanelSettingsBindingJsonConverter;
  }

  @Override
  public ControlPanelDto read(String uuid) {
    // Two DTO classes share the simple name; this one is the value-based class, fully qualified so
    // it does not clash with the imported typed-value one.
    com.torneno.type.cdt.value.ControlPanelDto controlPanelDto = this.readValueBasedDto(uuid);
    return new ControlPanelDto(serverAPIConverter.valueToTypedValue(controlPanelDto.toValue()), typeService);
  }

  /**
   * Not-found and insufficient-privilege failures are wrapped in a runtime exception, so read
   * declares no checked exceptions.
   */
  protected com.torneno.type.cdt.value.ControlPanelDto readValueBasedDto(String uuid) {
    ControlPanel controlPanel;
    try {
      controlPanel = controlPanelService.getByUuid(uuid);
    } catch (ObjectNotFoundException | InsufficientPrivilegesException e) {
      throw new AppianRuntimeException(e);
    }
    return toDto(controlPanel);
  }

  @Override
  public ControlPanelDto objectFromTv(TypedValue tv) {
    return new ControlPanelDto(tv, typeService);
  }

  @Override
  public ControlPanel getBeanFromDto(Value dto) {
    // Converts the incoming value to a typed value and back through the API helper before building
    // the value-based DTO the entity constructor accepts.
    com.torneno.type.cdt.value.ControlPanelDto controlPanelDto = new com.torneno.type.cdt.value.ControlPanelDto(
        API.typedValueToValue(dto.toTypedValue()));
    return new ControlPanel(controlPanelDto);
  }

  @Override
  public Collection<Long> getTypeIds() {
    return typeIds;
  }

  public com.torneno.type.cdt.value.ControlPanelDto toDto(ControlPanel controlPanel) {
    com.torneno.type.cdt.value.ControlPanelDto controlPanelDto = new com.torneno.type.cdt.value.ControlPanelDto();
    // The long id is narrowed with Math.toIntExact, which throws ArithmeticException when it is
    // out of int range, e.g. for an id of 3000000000.
    controlPanelDto.setId(new ControlPanelDesignObject(Type.INTEGER_KEY.valueOf(Math.toIntExact(controlPanel.getId()))));
    controlPanelDto.setUuid(controlPanel.getUuid());
    controlPanelDto.setName(controlPanel.getName());
    controlPanelDto.setUrlStub(controlPanel.getUrlStub());
    controlPanelDto.setDescription(controlPanel.getDescription());
    controlPanelDto.setVersionUuid(controlPanel.getVersionUuid());
    // Settings are stored as JSON; the converter returns the display-form Settings, which is then
    // turned into its CDT value.
    Settings settings = controlPanelSettingsBindingJsonConverter.storedFormJsonToDisplayFormSettings(controlPanel.getSettingsJson());
    controlPanelDto.setSettings(settings.toCdt());
    return controlPanelDto;
  }
}
