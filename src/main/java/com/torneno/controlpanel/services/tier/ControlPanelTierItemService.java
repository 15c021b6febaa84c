package com.torneno.controlpanel.services.tier;

import com.torneno.common.service.ConflictDetectionService;
import com.torneno.common.service.EntityService;
import com.torneno.controlpanel.persistence.tier.ControlPanelTierItem;
import com.torneno.exceptions.InsufficientPrivilegesException;
import com.torneno.exceptions.ObjectNotFoundException;
import com.torneno.monitoring.ControlPanelStats;
import com.torneno.object.AppianObjectEntityService;

import java.util.List;

@SuppressWarnings("squid:S7131")
public interface ControlPanelTierItemService extends EntityService<ControlPanelTierItem, Long>, AppianObjectEntityService,
    ConflictDetectionService<ControlPanelTierItem> {

  /**
   * Retrieve a control panel tier item by it's UUID.
   */
  ControlPanelTierItem getByUuid(String uuid) throws ObjectNotFoundException, InsufficientPrivilegesException;

  /**
   * Saves or updates a {@link ControlPanelTierItem}.
   *
   * @param controlPanelTierItem the {@link ControlPanelTierItem} to be saved or updated.
   * @return The id corresponding to the item that got saved or updated.
   */
  Long createOrUpdate(ControlPanelTierItem controlPanelTierItem) throws InsufficientPrivilegesException, ObjectNotFoundException;

  /**
   * Updates all provided tier items if they have been modified in respect to the existing tier items whose UUIDs are
   * shared.
   *
   * @param modifiedTiers The list of tiers that have been modified whether they are new, updated, or untouched. This
   *     will be compared with the existing tiers.
   * @return The list of IDs for the tiers updated.
   * @throws InsufficientPrivilegesException If the current user is not authorized to save/update the given tier items.
   * @throws ObjectNotFoundException         If the control panel tier item does not exists in the database.
   */
  List<Long> createOrUpdateIfModified(List<ControlPanelTierItem> modifiedTiers)
      throws InsufficientPrivilegesException, ObjectNotFoundException;

  /**
   * Deletes all control panel tier items in the DB.
   */
  void deleteAll();

  /**
   * Deletes only the tier items of the given control panel, not the control panel itself.
   */
  void deleteByControlPanelId(Long controlPanelId);

  /**
   * Gets the ids of the tier items of the control panel with the given UUID.
   *
   * @param uuid of the control panel to search
   * @return A list of ids of the tier items of that control panel.
   */
  List<Long> getIdsByControlPanelUuid(String uuid) throws ObjectNotFoundException, InsufficientPrivilegesException;

  /**
   * Unlike getIdsByControlPanelUuid, this takes the panel's numeric ID, returns whole tier items
   * and declares no checked exceptions.
   */
  List<ControlPanelTierItem> getByControlPanel(Long controlPanelId);

  /**
   * The DAO method behind these statistics is limited to system administrators, so other callers
   * are refused at that layer.
   */
  ControlPanelStats getControlPanelStats();
}
