/*
 * Configures the shared binding JSON conversion for Settings, giving the base class both
 * bind-reference translators and the Settings class.
 */
package com.torneno.controlpanel.persistence;

public class ControlPanelSettingsBindingJsonConverter extends AbstractBindingJsonConverter<Settings> implements
    BindingJsonConverter<Settings> {

    public ControlPanelSettingsBindingJsonConverter(BindRefIdToUuid bindRefIdToUuid, BindRefUuidToId bindRefUuidToId) {
        super(bindRefIdToUuid,
            bindRefUuidToId,
            Settings.class);
    }
}
