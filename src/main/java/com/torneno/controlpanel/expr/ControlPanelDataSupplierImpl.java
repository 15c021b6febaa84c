/*
 * Builds data records for a control panel, one of its interface types, or a chain of tier items.
 * Lookup failures come back as records flagged invalid rather than as exceptions.
 * getControlPanelData loads the panel through ControlPanelService and assembles the record with
 * inherited helper methods; the other methods call it to decide validity. Tier items are fetched
 * under admin escalation through SecurityEscalator. Each fetched item is still accepted only if
 * its owning control panel resolves for the current user. getAllCptiDataBypassCptiSecurity checks
 * viewer privilege on the panel in the user's own context before reading all of its tier items as
 * admin.
 */
package com.torneno.controlpanel.expr;

import com.torneno.controlpanel.persistence.ControlPanel;
import com.torneno.controlpanel.persistence.tier.ControlPanelTierItem;
import com.torneno.controlpanel.services.ControlPanelService;
import com.torneno.controlpanel.services.tier.ControlPanelTierItemService;
import com.torneno.core.data.ControlPanelData;
import com.torneno.core.data.ControlPanelInterfaceTypeData;
import com.torneno.core.data.ControlPanelTierItemData;
import com.torneno.exceptions.InsufficientPrivilegesException;
import com.torneno.exceptions.ObjectNotFoundException;
import com.torneno.security.acl.Role;
import com.torneno.security.acl.Roles;
import com.torneno.security.auth.SecurityEscalator;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class ControlPanelDataSupplierImpl extends ControlPanelDataSupplierHelper {

  private final ControlPanelService controlPanelService;
  private final ControlPanelTierItemService controlPanelTierItemService;
  private final SecurityEscalator securityEscalator;

  public ControlPanelDataSupplierImpl(
      ControlPanelService controlPanelService,
      ControlPanelTierItemService controlPanelTierItemService,
      SecurityEscalator securityEscalator) {
    this.controlPanelService = controlPanelService;
    this.controlPanelTierItemService = controlPanelTierItemService;
    this.securityEscalator = securityEscalator;
  }

  @Override
  public ControlPanelData getControlPanelData(String controlPanelUuid) {
    try {
      // Both a missing panel and a lack of privilege surface as exceptions here, and both are
      // caught below.
      ControlPanel controlPanel = controlPanelService.getByUuid(controlPanelUuid);
      return new ControlPanelData(
          controlPanel.getUuid(),
          controlPanel.getName(),
          getPrimaryRecordCfgData(controlPanel.getSettings().primaryRecordCfg()),
          getHierarchyCfgData(controlPanel),
          getInterfaceTypeData(controlPanel),
          getInterfacesData(controlPanel),
          true);
    } catch (ObjectNotFoundException | InsufficientPrivilegesException e) {
      // On failure the record keeps the requested uuid, with an empty name, null parts and valid
      // set to false, so callers test valid() instead of catching.
      return new ControlPanelData(controlPanelUuid, "", null, null, null, null, false);
    }
  }

  @Override
  public ControlPanelInterfaceTypeData getControlPanelInterfaceTypeData(
      String controlPanelUuid, String controlPanelInterfaceTypeUuid) {
    ControlPanelData controlPanelData = getControlPanelData(controlPanelUuid);
    ControlPanelInterfaceTypeData controlPanelInterfaceTypeData;
    // An unknown interface type on a valid panel yields an invalid record that still carries the
    // panel name; when the panel itself is invalid, the panel name is null.
    if (controlPanelData.valid()) {
      controlPanelInterfaceTypeData =
          Optional.ofNullable(
                  controlPanelData.interfaceTypes().get(controlPanelInterfaceTypeUuid))
              .orElse(
                  new ControlPanelInterfaceTypeData(
                      controlPanelInterfaceTypeUuid,
                      null,
                      null,
                      controlPanelUuid,
                      controlPanelData.name(),
                      false));
    } else {
      controlPanelInterfaceTypeData =
          new ControlPanelInterfaceTypeData(
              controlPanelInterfaceTypeUuid, null, null, controlPanelUuid, null, false);
    }
    return controlPanelInterfaceTypeData;
  }

  @Override
  public List<ControlPanelTierItemData> getControlPanelTierItemAndParentData(
      String controlPanelTierItemUuid) {
    // Items are prepended, so the result runs from the topmost ancestor down to the requested
    // item. Example: C has parent B, and B has parent A with a null parent; the result is [A, B,
    // C].
    LinkedList<ControlPanelTierItemData> tierItemList = new LinkedList<>();
    String nextToQuery = controlPanelTierItemUuid;

    while (nextToQuery != null) {
      // The lambda needs an effectively final copy of the loop variable.
      String nextToQueryFinal = nextToQuery;
      // Fetching as admin keeps item-level security from hiding ancestors, while the control panel
      // check below still applies the user's own access.
      ControlPanelTierItem controlPanelTierItem =
          securityEscalator.runAsAdmin(
              () -> {
                try {
                  return this.controlPanelTierItemService.getByUuid(nextToQueryFinal);
                } catch (ObjectNotFoundException | InsufficientPrivilegesException e) {
                  return null;
                }
              });

      // A missing item, or a panel that does not resolve, prepends an invalid placeholder and
      // stops the walk. Example: if B is missing, the result is [invalid, C] and A is never read.
      if (controlPanelTierItem == null) {
        tierItemList.addFirst(
            new ControlPanelTierItemData(Collections.emptyMap(), null, null, false));
        break;
      } else if (!getControlPanelData(controlPanelTierItem.getControlPanelUuid()).valid()) {
        tierItemList.addFirst(
            new ControlPanelTierItemData(Collections.emptyMap(), null, null, false));
        break;
      } else {
        tierItemList.addFirst(getControlPanelTierItemData(controlPanelTierItem));
      }
      // The walk ends when an item's parent uuid is null.
      nextToQuery = controlPanelTierItem.getParentUuid();
    }

    return tierItemList;
  }

  @Override
  public List<ControlPanelTierItemData> getAllCptiDataBypassCptiSecurity(String controlPanelUuid) {
    // Runs in the user's own context; without viewer privilege on the panel the result is an empty
    // list, and no tier items are read.
    if (!checkControlPanelAccessPermissions(controlPanelUuid, Roles.CONTROL_PANEL_VIEWER)) {
      return List.of();
    }
    return securityEscalator.runAsAdmin(
        () -> {
          try {
            // Ids are collected first and then loaded in one bulk call, and the set removes any
            // duplicate ids.
            List<Long> cptiIds =
                controlPanelTierItemService.getIdsByControlPanelUuid(controlPanelUuid);
            List<ControlPanelTierItem> cptis =
                controlPanelTierItemService.get(
                    cptiIds.stream().collect(Collectors.toUnmodifiableSet()));
            return cptis.stream().map(this::getControlPanelTierItemData).toList();
          } catch (ObjectNotFoundException | InsufficientPrivilegesException e) {
            return List.of();
          }
        });
  }

  @SuppressWarnings("SameParameterValue")
  private boolean checkControlPanelAccessPermissions(String controlPanelUuid, Role role) {
    // Resolves the uuid to an id through the uuid-to-id map returned by the service.
    Long controlPanelId =
        (controlPanelService.getIdsFromUuids(new String[] {controlPanelUuid}))
            .get(controlPanelUuid);

    try {
      controlPanelService.ensureSufficientPrivileges(controlPanelId, role);
      return true;
    } catch (InsufficientPrivilegesException e) {
      return false;
    }
  }
}
