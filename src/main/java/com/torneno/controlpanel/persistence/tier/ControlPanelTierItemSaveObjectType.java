/*
 * Turns a tier-item DTO into a bean that can be stored, then saves it through the tier-item
 * service's createOrUpdate and reports the saved id as a typed value. Before the save, the DTO's
 * settings are converted to stored-form JSON by the settings binding converter. save wraps
 * saveValueBasedDto so that privilege and not-found failures reach the caller as an object action
 * exception. objectFromTv and getBeanFromDto build the same DTO and bean from a TypedValue or a
 * raw Value. The single type id this support handles is resolved once, in the constructor, from
 * the design-object QNAME.
 */
package com.torneno.controlpanel.persistence.tier;

import com.torneno.controlpanel.services.tier.ControlPanelTierItemService;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.cdt.ControlPanelTierItemDesignObjectConstants;
import com.torneno.exceptions.InsufficientPrivilegesException;
import com.torneno.exceptions.ObjectNotFoundException;
import com.torneno.expr.server.ServerAPIConverter;
import com.torneno.object.action.create.ObjectSaveResult;
import com.torneno.object.action.create.ObjectSaveSupport;
import com.torneno.object.action.security.AbstractEntityObjectSecuritySupport;
import com.torneno.object.action.security.SecurityRoleMapTransformer;
import com.torneno.object.exceptions.AppianObjectActionException;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.cdt.value.ControlPanelTierItemDto;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableSet;

import java.util.Collection;
import java.util.Set;

public class ControlPanelTierItemSaveObjectType extends AbstractEntityObjectSecuritySupport implements ObjectSaveSupport<ControlPanelTierItemDto> {

    private final ControlPanelTierItemService controlPanelTierItemService;
    private final ServerAPIConverter serverAPIConverter;
    private final ControlPanelTierItemSettingsBindingJsonConverter controlPanelTierItemSettingsBindingJsonConverter;
    private final Set<Long> typeIds;

    public ControlPanelTierItemSaveObjectType(ControlPanelTierItemService controlPanelTierItemService,
                                              ServerAPIConverter serverAPIConverter,
                                              SecurityRoleMapTransformer roleMapTransformer,
                                              ControlPanelTierItemSettingsBindingJsonConverter controlPanelTierItemSettingsBindingJsonConverter) {
        // The same service instance goes to the superclass together with the role map transformer,
        // and is also kept in its own field for createOrUpdate.
        super(roleMapTransformer, controlPanelTierItemService);
        // The QNAME is resolved to a type id here, once, and held in an immutable one-element set,
        // so the collection getTypeIds returns cannot be changed by callers.
        this.typeIds = ImmutableSet.of(Type.getType(ControlPanelTierItemDesignObjectConstants.QNAME).getTypeId());
        this.controlPanelTierItemService = controlPanelTierItemService;
        this.serverAPIConverter = serverAPIConverter;
        this.controlPanelTierItemSettingsBindingJsonConverter = controlPanelTierItemSettingsBindingJsonConverter;
    }

    @Override
    public ObjectSaveResult save(ControlPanelTierItemDto controlPanelTierItemDto) throws AppianObjectActionException {
        try {
            return saveValueBasedDto(controlPanelTierItemDto);
        } catch (InsufficientPrivilegesException | ObjectNotFoundException e) { //NOSONAR
            // The wrapper reuses the caught exception's error code, keeps that exception as its
            // cause, and passes the DTO's UUID as the only message argument.
            throw new AppianObjectActionException(e.getErrorCode(), e, new Object[] {controlPanelTierItemDto.getUuid()});
        }
    }

    @VisibleForTesting
    public ObjectSaveResult saveValueBasedDto(ControlPanelTierItemDto controlPanelTierItemDto)
            throws InsufficientPrivilegesException, ObjectNotFoundException {
        // The bean is built first so that its settings JSON is already in stored form when
        // createOrUpdate persists it.
        ControlPanelTierItem controlPanelTierItem = getControlPanelTierItemBean(controlPanelTierItemDto);
        Long controlPanelTierItemId = controlPanelTierItemService.createOrUpdate(controlPanelTierItem);
        // intValue keeps only the low 32 bits of the returned id, so the typed value equals the
        // stored id only while that id fits in an int.
        return new ObjectSaveResult(Type.getType(ControlPanelTierItemDesignObjectConstants.QNAME).valueOf(controlPanelTierItemId.intValue()));
    }

    @Override
    public ControlPanelTierItemDto objectFromTv(TypedValue tv) {
        // toCore converts the server-API TypedValue into a core Value, which the DTO constructor
        // then wraps.
        return new ControlPanelTierItemDto(serverAPIConverter.toCore().apply(tv));
    }

    public ControlPanelTierItem getBeanFromDto(Value dto) {
        ControlPanelTierItemDto controlPanelTierItemDto = new ControlPanelTierItemDto(dto);
        return getControlPanelTierItemBean(controlPanelTierItemDto);
    }

    public ControlPanelTierItem getControlPanelTierItemBean(ControlPanelTierItemDto controlPanelTierItemDto) {
        ControlPanelTierItem controlPanelTierItem = new ControlPanelTierItem(controlPanelTierItemDto);
        // The settings CDT is first mapped to TierItemSettings, and the converter then serializes
        // that object; the resulting JSON is what gets set on the bean.
        TierItemSettings settings = TierItemSettings.fromCdt(controlPanelTierItemDto.getSettings());
        String storedFormJson = controlPanelTierItemSettingsBindingJsonConverter.settingsToStoredFormJson(settings);
        controlPanelTierItem.setSettingsJson(storedFormJson);
        return controlPanelTierItem;
    }

    public Collection<Long> getTypeIds() {
        return typeIds;
    }
}
