/*
 * Binding JSON converter for TierItemSettings. All of its behaviour comes from the abstract base,
 * which receives the id-to-UUID and UUID-to-id binding-reference mappers along with the settings
 * class. The save support uses it to produce stored-form settings JSON.
 */
package com.torneno.controlpanel.persistence.tier;

import com.torneno.controlpanel.persistence.AbstractBindingJsonConverter;
import com.torneno.controlpanel.persistence.BindRefIdToUuid;
import com.torneno.controlpanel.persistence.BindRefUuidToId;
import com.torneno.controlpanel.persistence.BindingJsonConverter;

public class ControlPanelTierItemSettingsBindingJsonConverter extends AbstractBindingJsonConverter<TierItemSettings> implements BindingJsonConverter<TierItemSettings> {

    public ControlPanelTierItemSettingsBindingJsonConverter(BindRefIdToUuid bindRefIdToUuid,
                                                            BindRefUuidToId bindRefUuidToId) {
        super(bindRefIdToUuid, bindRefUuidToId, TierItemSettings.class);
    }

}
