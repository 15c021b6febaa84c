package com.torneno.controlpanel.services;

import com.torneno.common.service.ConflictDetectionService;
import com.torneno.common.service.EntityService;
import com.torneno.controlpanel.persistence.ControlPanel;
import com.torneno.controlpanel.persistence.tier.ControlPanelTierItem;
import com.torneno.exceptions.InsufficientPrivilegesException;
import com.torneno.exceptions.ObjectNotFoundException;
import com.torneno.object.AppianObjectEntityService;

import java.util.List;

public interface ControlPanelService extends EntityService<ControlPanel, Long>, AppianObjectEntityService,
    ConflictDetectionService<ControlPanel> {
  String CONTROL_PANEL_SUBSYSTEM = "controlPanel";

  ControlPanel getByUuid(String uuid) throws ObjectNotFoundException, InsufficientPrivilegesException;

  ControlPanel getByUrlStub(String urlStub) throws InsufficientPrivilegesException, ObjectNotFoundException;

  /**
   * Returns the ID of the saved control panel, whether it was created or updated.
   */
  Long createOrUpdate(ControlPanel controlPanel) throws InsufficientPrivilegesException, ObjectNotFoundException;

  /**
   * Creates or updates both the ControlPanel and the ControlPanelTierItems in a single transaction.
   *
   * @param cp    The Control Panel to be saved
   * @param cptis The Control Panel Tier Items that will be created/updated
   * @return Id of the saved Control Panel
   */
  Long createOrUpdateBulk(ControlPanel cp, List<ControlPanelTierItem> cptis)
      throws InsufficientPrivilegesException, ObjectNotFoundException;

  List<ControlPanel> searchByName(String name, int maxResults);

  void deleteAll();

  /**
   * Unlike getByUrlStub, this declares no checked exceptions, so it can serve as a plain existence
   * check for a stub.
   */
  boolean doesControlPanelWithUrlStubExist(String urlStub);
}
