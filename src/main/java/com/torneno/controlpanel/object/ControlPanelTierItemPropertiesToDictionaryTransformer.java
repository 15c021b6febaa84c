/*
 * Configures the generic entity-properties transformer for control panel tier items and adds
 * handling for one property. It reuses the control panel icon and role set, but uses the tier item
 * type and the tier item content type for edit links. When the requested property is the control
 * panel one, its key and a control-panel-typed value are appended here. Every other property falls
 * through to the parent's handling.
 */
package com.torneno.controlpanel.object;

import com.torneno.controlpanel.persistence.ControlPanel;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.cdt.ControlPanelDesignObjectConstants;
import com.torneno.core.expr.portable.cdt.ControlPanelTierItemDesignObjectConstants;
import com.torneno.core.expr.portable.environment.SettingsProvider;
import com.torneno.expr.server.fn.object.ObjectPropertyName;
import com.torneno.object.transform.DesignObjectEditLinkBuilder;
import com.torneno.object.transform.EntityPropertiesToDictionaryTransformer;
import com.torneno.object.transform.EntityRoleHelper;
import com.torneno.object.transform.ObjectPropertiesData;
import com.torneno.object.transform.ResultsHelper;
import com.torneno.record.ui.ContentUuidWithType;
import com.torneno.record.ui.DesignObjectOpaqueUrlBuilder;
import com.torneno.security.acl.Roles;

import java.util.List;

public class ControlPanelTierItemPropertiesToDictionaryTransformer extends EntityPropertiesToDictionaryTransformer {

  public ControlPanelTierItemPropertiesToDictionaryTransformer(DesignObjectOpaqueUrlBuilder designObjectOpaqueUrlBuilder, SettingsProvider settingsProvider) {
    // Same icon path and role helper as the control panel transformer; only the type, the content
    // type and the name string differ.
    super(Type.getType(ControlPanelTierItemDesignObjectConstants.QNAME), "/applications/img/obj_controlPanel-40x40.svg",
        new DesignObjectEditLinkBuilder(ContentUuidWithType.ContentType.CONTROL_PANEL_TIER_ITEM, designObjectOpaqueUrlBuilder, settingsProvider),
        "controlPanelTierItem",
        new EntityRoleHelper(ControlPanel.ALL_ROLES, Roles.CONTROL_PANEL_ADMINISTRATOR, Roles.CONTROL_PANEL_EDITOR, Roles.CONTROL_PANEL_VIEWER),
        settingsProvider);
  }

  @Override
  protected void sourceSpecificTransformations(ObjectPropertiesData objectPropertiesData, ResultsHelper resultsHelper, List<String> keys, List<Value> values,
      String userRoleName, int numOfVersions) {
    // Keys and values are appended in pairs, so the key and its value stay at the same position in
    // their lists.
    if (objectPropertiesData.objectPropertyName().equals(ObjectPropertyName.CONTROL_PANEL)) {
      keys.add(ObjectPropertyName.CONTROL_PANEL.getParameterName());
      Object resultByObjectPropertyName = resultsHelper.getResultByObjectPropertyName(objectPropertiesData.objectPropertyName());
      // The raw result is typed with the control panel type, not the tier item type this class
      // otherwise uses.
      values.add(Type.getType(ControlPanelDesignObjectConstants.QNAME).valueOf(resultByObjectPropertyName));
    } else {
      // Any other property name gets the parent's default transformation.
      super.sourceSpecificTransformations(objectPropertiesData, resultsHelper, keys, values, userRoleName, numOfVersions);
    }
  }
}
