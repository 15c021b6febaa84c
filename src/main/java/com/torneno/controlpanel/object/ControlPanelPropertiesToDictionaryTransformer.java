/*
 * Configures the generic entity-properties transformer for control panels: their type, icon, edit
 * link and role mapping. All behaviour comes from the parent class; this class only fixes the
 * constructor arguments.
 */
package com.torneno.controlpanel.object;

import com.torneno.controlpanel.persistence.ControlPanel;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.cdt.ControlPanelDesignObjectConstants;
import com.torneno.core.expr.portable.environment.SettingsProvider;
import com.torneno.object.transform.DesignObjectEditLinkBuilder;
import com.torneno.object.transform.EntityPropertiesToDictionaryTransformer;
import com.torneno.object.transform.EntityRoleHelper;
import com.torneno.record.ui.ContentUuidWithType;
import com.torneno.record.ui.DesignObjectOpaqueUrlBuilder;
import com.torneno.security.acl.Roles;

public class ControlPanelPropertiesToDictionaryTransformer extends EntityPropertiesToDictionaryTransformer {
  public ControlPanelPropertiesToDictionaryTransformer(DesignObjectOpaqueUrlBuilder designObjectOpaqueUrlBuilder, SettingsProvider settingsProvider) {
    // Edit links are built for the control panel content type, and the role helper maps the full
    // control panel role set onto the administrator, editor and viewer roles.
    super(Type.getType(ControlPanelDesignObjectConstants.QNAME), "/applications/img/obj_controlPanel-40x40.svg",
        new DesignObjectEditLinkBuilder(ContentUuidWithType.ContentType.CONTROL_PANEL, designObjectOpaqueUrlBuilder, settingsProvider), "controlPanel",
        new EntityRoleHelper(ControlPanel.ALL_ROLES, Roles.CONTROL_PANEL_ADMINISTRATOR, Roles.CONTROL_PANEL_EDITOR, Roles.CONTROL_PANEL_VIEWER),
        settingsProvider);
  }
}
