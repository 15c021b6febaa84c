/*
 * Persists a single control panel design object. save turns the DTO into a ControlPanel bean whose
 * settings are stored as JSON, reads the stored panel when the bean has an id, writes through
 * ControlPanelService, and then notifies the change logger. After a create the logger gets the
 * reloaded panel; after an update it gets the previously stored panel, but only if the name or the
 * interface type URL stubs changed. Checked privilege and not-found errors are rethrown as object
 * action exceptions.
 */
package com.torneno.controlpanel.persistence;

import com.torneno.controlpanel.object.ControlPanelChangeLogger;
import com.torneno.controlpanel.services.ControlPanelService;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.cdt.ControlPanelDesignObjectConstants;
import com.torneno.exceptions.InsufficientPrivilegesException;
import com.torneno.exceptions.ObjectNotFoundException;
import com.torneno.expr.server.ServerAPIConverter;
import com.torneno.object.action.create.ObjectSaveResult;
import com.torneno.object.action.create.ObjectSaveSupport;
import com.torneno.object.action.security.AbstractEntityObjectSecuritySupport;
import com.torneno.object.action.security.SecurityRoleMapTransformer;
import com.torneno.object.exceptions.AppianObjectActionException;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.cdt.value.ControlPanelDto;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableSet;

import java.util.Collection;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;

/**
 * Contains logic for persisting a Control Panel.
 */
public class ControlPanelSaveObjectType extends AbstractEntityObjectSecuritySupport implements ObjectSaveSupport<ControlPanelDto> {
    private final ControlPanelService controlPanelService;
    private final ServerAPIConverter serverAPIConverter;
    private final ControlPanelSettingsBindingJsonConverter controlPanelSettingsBindingJsonConverter;

    /**
     * Holds the one type id of the control panel design object type, which getTypeIds reports as
     * the type this saver handles.
     */
    private final Set<Long> typeIds = ImmutableSet.of(Type.getType(ControlPanelDesignObjectConstants.QNAME).getTypeId());

    /**
     * The ControlPanelChangeLogger passed to the constructor is stored here, so it is used only
     * through its Consumer of ControlPanel contract.
     */
    private final Consumer<ControlPanel> dependentsChangeLogger;

    public ControlPanelSaveObjectType(ControlPanelService controlPanelService,
                                      ServerAPIConverter serverAPIConverter,
                                      SecurityRoleMapTransformer roleMapTransformer,
                                      ControlPanelSettingsBindingJsonConverter controlPanelSettingsBindingJsonConverter,
                                      ControlPanelChangeLogger controlPanelChangeLogger) {
        // The service goes to the security base class and is also kept locally for reads and
        // writes.
        super(roleMapTransformer, controlPanelService);
        this.controlPanelService = controlPanelService;
        this.serverAPIConverter = serverAPIConverter;
        this.controlPanelSettingsBindingJsonConverter = controlPanelSettingsBindingJsonConverter;
        this.dependentsChangeLogger = controlPanelChangeLogger;
    }

    @Override
    public ObjectSaveResult save(ControlPanelDto controlPanelDto) throws AppianObjectActionException {
        // Only the two checked service exceptions are translated; the new exception keeps their
        // error code and cause and adds the DTO uuid to identify the object.
        try {
            return saveValueBasedDto(controlPanelDto);
        } catch (InsufficientPrivilegesException | ObjectNotFoundException e) {
            throw new AppianObjectActionException(
                e.getErrorCode(),
                e,
                controlPanelDto.getUuid()
            );
        }
    }

    @VisibleForTesting
    public ObjectSaveResult saveValueBasedDto(ControlPanelDto controlPanelDto)
        throws InsufficientPrivilegesException, ObjectNotFoundException {
        ControlPanel controlPanel = getControlPanelBeanFromDto(controlPanelDto);
        // check current value if necessary, then persist new data
        Optional<ControlPanel> currentControlPanel = controlPanel.getId() == null ?
            Optional.empty() :
            Optional.ofNullable(controlPanelService.get(controlPanel.getId()));
        // The stored panel is read before this write so the comparison below sees the old name and
        // URL stubs. An id that finds no stored panel also leaves currentControlPanel empty, so
        // that save is logged like a create.
        Long controlPanelId = controlPanelService.createOrUpdate(controlPanel);
        // once persisted, update the dependent change logs
        if (currentControlPanel.isEmpty()) {
            // A new panel is reloaded by the returned id so the logger sees the persisted form,
            // including its assigned id.
            dependentsChangeLogger.accept(controlPanelService.get(controlPanelId));
        } else if (!currentControlPanel.get().getName().equals(controlPanel.getName()) || !controlPanel.areInterfaceTypeUrlStubsEquivalent(
            currentControlPanel.get())) {
            // Updates are logged with the old panel, and only when the name or interface type URL
            // stubs changed; other edits log nothing.
            dependentsChangeLogger.accept(currentControlPanel.get());
        }

        // The returned id is narrowed to int and wrapped as a value of the control panel type; for
        // example, id 42 becomes that type's value 42.
        return new ObjectSaveResult(
            Type.getType(ControlPanelDesignObjectConstants.QNAME).valueOf(controlPanelId.intValue())
        );
    }

    @Override
    public ControlPanelDto objectFromTv(TypedValue tv) {
        // Converts the server-side typed value to its core form and wraps it as a DTO.
        return new ControlPanelDto(serverAPIConverter.toCore().apply(tv));
    }

    public ControlPanel getBeanFromDto(Value dto) {
        ControlPanelDto controlPanelDto = new ControlPanelDto(dto);
        return getControlPanelBeanFromDto(controlPanelDto);
    }

    public ControlPanel getControlPanelBeanFromDto(ControlPanelDto controlPanelDto) {
        ControlPanel controlPanel = new ControlPanel(controlPanelDto);
        // Settings arrive as a CDT and are converted to Settings so the binding converter can
        // serialize them into the stored JSON form kept on the bean.
        Settings settings = Settings.fromCdt(controlPanelDto.getSettings());
        String storedFormJson = controlPanelSettingsBindingJsonConverter.settingsToStoredFormJson(settings);
        controlPanel.setSettingsJson(storedFormJson);
        return controlPanel;
    }

    @Override
    public Collection<Long> getTypeIds() {
        return typeIds;
    }
}
