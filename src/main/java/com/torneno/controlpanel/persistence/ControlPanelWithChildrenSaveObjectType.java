/*
 * Saves a control panel together with its tier items in one bulk service call.
 * ControlPanelSaveObjectType builds the panel bean and ControlPanelTierItemSaveObjectType builds
 * each tier item, so both follow the same conversion as their single-object savers. Change logging
 * and the returned value mirror the single-panel saver: a create logs the reloaded panel, and an
 * update logs the old panel only when its name or interface type URL stubs changed.
 */
package com.torneno.controlpanel.persistence;

import com.torneno.controlpanel.object.ControlPanelChangeLogger;
import com.torneno.controlpanel.persistence.tier.ControlPanelTierItem;
import com.torneno.controlpanel.persistence.tier.ControlPanelTierItemSaveObjectType;
import com.torneno.controlpanel.services.ControlPanelService;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.cdt.ControlPanelDesignObjectConstants;
import com.torneno.core.expr.portable.cdt.ControlPanelWithChildrenDesignObjectConstants;
import com.torneno.exceptions.InsufficientPrivilegesException;
import com.torneno.exceptions.ObjectNotFoundException;
import com.torneno.expr.server.ServerAPIConverter;
import com.torneno.object.action.create.ObjectSaveResult;
import com.torneno.object.action.create.ObjectSaveSupport;
import com.torneno.object.exceptions.AppianObjectActionException;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.cdt.value.ControlPanelWithChildrenDto;
import com.google.common.collect.ImmutableSet;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;

public class ControlPanelWithChildrenSaveObjectType implements ObjectSaveSupport<ControlPanelWithChildrenDto> {
    private final ControlPanelService controlPanelService;
    private final ServerAPIConverter serverAPIConverter;
    private final ControlPanelSaveObjectType controlPanelSaveObjectType;
    private final ControlPanelTierItemSaveObjectType controlPanelTierItemSaveObjectType;

    /**
     * Registers this saver under the with-children design object type, while save results use the
     * plain control panel type.
     */
    private final Set<Long> typeIds = ImmutableSet.of(Type.getType(ControlPanelWithChildrenDesignObjectConstants.QNAME).getTypeId());

    private final ControlPanelChangeLogger controlPanelChangeLogger;

    public ControlPanelWithChildrenSaveObjectType(
        ControlPanelService controlPanelService,
        ServerAPIConverter serverAPIConverter,
        ControlPanelSaveObjectType controlPanelSaveObjectType,
        ControlPanelTierItemSaveObjectType controlPanelTierItemSaveObjectType,
        ControlPanelChangeLogger controlPanelChangeLogger

    ) {
        this.controlPanelService = controlPanelService;
        this.serverAPIConverter = serverAPIConverter;
        this.controlPanelSaveObjectType = controlPanelSaveObjectType;
        this.controlPanelTierItemSaveObjectType = controlPanelTierItemSaveObjectType;
        this.controlPanelChangeLogger = controlPanelChangeLogger;
    }

    @Override
    public ObjectSaveResult save(ControlPanelWithChildrenDto controlPanelWithChildrenDto) throws AppianObjectActionException {
        // Failures are reported with the uuid of the nested control panel DTO, not of the wrapper.
        try {
            return saveValueBasedDto(controlPanelWithChildrenDto);
        } catch (InsufficientPrivilegesException | ObjectNotFoundException e) {
            throw new AppianObjectActionException(
                e.getErrorCode(),
                e,
                controlPanelWithChildrenDto.getControlPanelDto().getUuid()
            );
        }
    }

    public ObjectSaveResult saveValueBasedDto(ControlPanelWithChildrenDto controlPanelWithChildrenDto)
        throws InsufficientPrivilegesException, ObjectNotFoundException {
        ControlPanel controlPanel = controlPanelSaveObjectType.getControlPanelBeanFromDto(controlPanelWithChildrenDto.getControlPanelDto());
        // Each tier item DTO is converted on its own; an empty list still goes through the bulk
        // call with just the panel.
        List<ControlPanelTierItem> controlPanelTierItems = controlPanelWithChildrenDto.getTierItemDtos().stream()
            .map(controlPanelTierItemSaveObjectType::getControlPanelTierItemBean).toList();
        // check current value if necessary, then persist new data
        Optional<ControlPanel> currentControlPanel = controlPanel.getId() == null ?
            Optional.empty() :
            Optional.ofNullable(controlPanelService.get(controlPanel.getId()));
        // The panel and its tier items are written together and the panel id is returned. The
        // stored panel is read before this call so an update can be compared against its previous
        // name and URL stubs.
        Long controlPanelId = controlPanelService.createOrUpdateBulk(controlPanel, controlPanelTierItems);
        // once persisted, update the dependent change logs
        if (currentControlPanel.isEmpty()) {
            // A missing id, or one with no stored panel, counts as a create, and the logger
            // receives the panel reloaded by its new id.
            controlPanelChangeLogger.accept(controlPanelService.get(controlPanelId));
        } else if (!currentControlPanel.get().getName().equals(controlPanel.getName()) || !controlPanel.areInterfaceTypeUrlStubsEquivalent(
            currentControlPanel.get())) {
            // Only a changed name or changed interface type URL stubs cause the previous panel to
            // be logged; tier item changes alone do not reach the logger here.
            controlPanelChangeLogger.accept(currentControlPanel.get());
        }

        // The id is wrapped as a value of the control panel type rather than the with-children
        // type, giving the same result form as a plain panel save.
        return new ObjectSaveResult(
            Type.getType(ControlPanelDesignObjectConstants.QNAME).valueOf(controlPanelId.intValue())
        );
    }

    @Override
    public ControlPanelWithChildrenDto objectFromTv(TypedValue tv) {
        // Same typed-value conversion as the single-panel saver, wrapped in the with-children DTO.
        return new ControlPanelWithChildrenDto(serverAPIConverter.toCore().apply(tv));
    }

    @Override
    public Collection<Long> getTypeIds() {
        return typeIds;
    }
}
