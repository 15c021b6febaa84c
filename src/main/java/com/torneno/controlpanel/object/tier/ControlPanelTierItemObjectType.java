/*
 * Reads control panel tier items from ControlPanelTierItemService and turns them into DTOs for the
 * object framework. read calls readValueBasedDto, which loads one item by uuid and maps it with
 * toDto, then wraps the result as a typed value. readByControlPanel maps every item of one panel
 * through the same toDto. toDto copies the entity's fields, turns numeric ids into design-object
 * references, converts the stored settings JSON into display-form settings, and copies the audit
 * data. getTypeIds reports the one design-object type this handler answers for, and objectFromTv
 * wraps a typed value that is already built, with no lookup.
 */
package com.torneno.controlpanel.object.tier;

import com.torneno.controlpanel.persistence.tier.ControlPanelTierItem;
import com.torneno.controlpanel.persistence.tier.ControlPanelTierItemSettingsBindingJsonConverter;
import com.torneno.controlpanel.persistence.tier.TierItemSettings;
import com.torneno.controlpanel.services.tier.ControlPanelTierItemService;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.cdt.ControlPanelTierItemDesignObjectConstants;
import com.torneno.exceptions.InsufficientPrivilegesException;
import com.torneno.exceptions.ObjectNotFoundException;
import com.torneno.expr.server.ServerAPIConverter;
import com.torneno.object.action.read.ObjectReadSupport;
import com.torneno.object.type.ObjectTypeInformationSupport;
import com.torneno.security.audit.AuditInfo;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.cdt.ControlPanelTierItemDto;
import com.torneno.type.cdt.value.ControlPanelDesignObject;
import com.torneno.type.cdt.value.ControlPanelTierItemDesignObject;
import com.google.common.collect.ImmutableSet;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public class ControlPanelTierItemObjectType implements ObjectReadSupport<ControlPanelTierItemDto>, ObjectTypeInformationSupport<ControlPanelTierItemDto> {

    /**
     * Resolved once per instance from the tier item design object QNAME, so it holds exactly one
     * id; the immutable set is returned as is by getTypeIds.
     */
    private final Set<Long> typeIds = ImmutableSet.of(
            Type.getType(ControlPanelTierItemDesignObjectConstants.QNAME).getTypeId()
    );

    private final ControlPanelTierItemService controlPanelTierItemService;
    private final TypeService typeService;
    private final ServerAPIConverter serverAPIConverter;
    private final ControlPanelTierItemSettingsBindingJsonConverter controlPanelTierItemSettingsBindingJsonConverter;

    public ControlPanelTierItemObjectType(ControlPanelTierItemService controlPanelTierItemService, TypeService typeService,
            ServerAPIConverter serverAPIConverter, ControlPanelTierItemSettingsBindingJsonConverter controlPanelTierItemSettingsBindingJsonConverter) {
        this.controlPanelTierItemService = controlPanelTierItemService;
        this.typeService = typeService;
        this.serverAPIConverter = serverAPIConverter;
        this.controlPanelTierItemSettingsBindingJsonConverter = controlPanelTierItemSettingsBindingJsonConverter;
    }

    @Override
    public ControlPanelTierItemDto read(String uuid) {
        // The value-based DTO is turned into a Value, then into a TypedValue by
        // serverAPIConverter, and then wrapped in the typed DTO together with typeService.
        com.torneno.type.cdt.value.ControlPanelTierItemDto controlPanelTierItemDto = readValueBasedDto(uuid);
        return new ControlPanelTierItemDto(serverAPIConverter.valueToTypedValue(controlPanelTierItemDto.toValue()), typeService);
    }

    public com.torneno.type.cdt.value.ControlPanelTierItemDto readValueBasedDto(String uuid) {
        ControlPanelTierItem controlPanelTierItem;
        try {
            controlPanelTierItem = controlPanelTierItemService.getByUuid(uuid);
        } catch (ObjectNotFoundException | InsufficientPrivilegesException e) {
            throw new AppianRuntimeException(e);
        }
        return toDto(controlPanelTierItem);
    }

    public List<com.torneno.type.cdt.value.ControlPanelTierItemDto> readByControlPanel(Long controlPanelId) {
        // Items keep the order the service returns; Stream.toList gives an unmodifiable list,
        // which is empty when the panel has no items.
        return controlPanelTierItemService.getByControlPanel(controlPanelId).stream().map(this::toDto).toList();
    }

    @Override
    public ControlPanelTierItemDto objectFromTv(TypedValue tv) {
        return new ControlPanelTierItemDto(tv, typeService);
    }

    @Override
    public Collection<Long> getTypeIds() {
        return typeIds;
    }

    public com.torneno.type.cdt.value.ControlPanelTierItemDto toDto(ControlPanelTierItem controlPanelTierItem) {
        com.torneno.type.cdt.value.ControlPanelTierItemDto controlPanelTierItemDto = new com.torneno.type.cdt.value.ControlPanelTierItemDto();
        // Math.toIntExact throws ArithmeticException for ids outside int range, since integer keys
        // are ints: an id of 3000000000 fails here instead of wrapping to a negative key.
        controlPanelTierItemDto.setId(new ControlPanelTierItemDesignObject(Type.INTEGER_KEY.valueOf(Math.toIntExact(controlPanelTierItem.getId()))));
        controlPanelTierItemDto.setUuid(controlPanelTierItem.getUuid());
        controlPanelTierItemDto.setName(controlPanelTierItem.getName());
        controlPanelTierItemDto.setVersionUuid(controlPanelTierItem.getVersionUuid());
        controlPanelTierItemDto.setControlPanel(new ControlPanelDesignObject(Type.INTEGER_KEY.valueOf(Math.toIntExact(controlPanelTierItem.getControlPanelId()))));
        controlPanelTierItemDto.setParentUuid(controlPanelTierItem.getParentUuid());
        controlPanelTierItemDto.setUrlStub(controlPanelTierItem.getUrlStub());
        controlPanelTierItemDto.setIsCollection(controlPanelTierItem.getIsCollection());
        controlPanelTierItemDto.setIsActive(controlPanelTierItem.getIsActive());
        // The settings JSON is converted into a TierItemSettings object and then into its CDT
        // form, which is what the DTO carries.
        TierItemSettings tierItemSettings = controlPanelTierItemSettingsBindingJsonConverter.storedFormJsonToDisplayFormSettings(controlPanelTierItem.getSettingsJson());
        controlPanelTierItemDto.setSettings(tierItemSettings.toCdt());
        // The created and modified fields take usernames, not user objects, and the modified
        // timestamp comes from the audit record's updated timestamp.
        AuditInfo auditInfo = controlPanelTierItem.getAuditInfo();
        controlPanelTierItemDto.setCreatedTs(auditInfo.getCreatedTs());
        controlPanelTierItemDto.setCreatedBy(auditInfo.getCreatedByUsername());
        controlPanelTierItemDto.setModifiedTs(auditInfo.getUpdatedTs());
        controlPanelTierItemDto.setModifiedBy(auditInfo.getUpdatedByUsername());
        return controlPanelTierItemDto;
    }
}
