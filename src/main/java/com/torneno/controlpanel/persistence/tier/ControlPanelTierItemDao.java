package com.torneno.controlpanel.persistence.tier;

import static com.torneno.security.authz.SystemRole.APP_USER;
import static com.torneno.security.authz.SystemRole.CONTROL_PANEL_USERS;
import static com.torneno.security.authz.SystemRole.DESIGNER;

import com.torneno.common.persistence.GenericDaoWithRoleMap;
import com.torneno.common.persistence.SpringDao;
import com.torneno.monitoring.ControlPanelStats;
import com.torneno.security.acl.HasRoleMap;
import com.torneno.security.authz.annotation.AuthzTargetInterface;
import com.torneno.security.authz.annotation.RequiresRole;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Interface for the DAO that models the interactions with table in the database.
 */
@AuthzTargetInterface
@RequiresRole(value = {DESIGNER, CONTROL_PANEL_USERS}, allowForSysAdmins = true)
public interface ControlPanelTierItemDao
    extends SpringDao<ControlPanelTierItem, Long>, GenericDaoWithRoleMap<ControlPanelTierItem, Long> {

  /**
   * Retrieve a control panel tier item by it's UUID. Note that only certain roles can access this as some roles may
   * inherit access from the control panel tier item whose UUID is being accessed.
   */
  @RequiresRole(value = {DESIGNER, CONTROL_PANEL_USERS, APP_USER}, allowForSysAdmins = true)
  ControlPanelTierItem getByUuid(String uuid);

  /**
   * Gets the ControlPanelTierItem UUIDs corresponding to the IDs provided.
   *
   * @param ids - the IDs that need to be translated to a corresponding UUID
   * @return a map from the provided ids to their UUIDs
   */
  @Override
  @RequiresRole(value = {DESIGNER, CONTROL_PANEL_USERS, APP_USER}, allowForSysAdmins = true)
  Map<Long, String> getUuidsFromIds(final Long... ids);

  /**
   * Gets the ControlPanelTierItem IDs corresponding to the UUIDs provided.
   *
   * @param uuids - the UUIDs that need to be translated to a corresponding ID
   * @return a map from the provided UUIDs to their IDs
   */
  @RequiresRole(value = {DESIGNER, CONTROL_PANEL_USERS, APP_USER}, allowForSysAdmins = true)
  Map<String, Long> getIdsFromUuids(final String... uuids);

  /**
   * Gets the ControlPanelTierItems that belong to the control panel with the provided id.
   *
   * @param controlPanelId - the id of the control panel whose tier items are wanted
   * @return the tier items of the control panel with the input id.
   */
  @RequiresRole(value = {DESIGNER, CONTROL_PANEL_USERS, APP_USER}, allowForSysAdmins = true)
  List<ControlPanelTierItem> getByControlPanelId(Long controlPanelId);

  /**
   * Gets a list of uuids of ControlPanelTierItem's parents. This returns a list of string to allow easy conversion to ids using getIdsFromUuids(String).
   * @param childUuidList - A list of the uuids of the child ControlPanelTierItem.
   */
  @RequiresRole(value = {DESIGNER, CONTROL_PANEL_USERS, APP_USER}, allowForSysAdmins = true)
  List<String> getByParentUuid(Set<String> childUuidList);

  /**
   * Returns the control panel tier items with the given ids.
   *
   * @param controlPanelIds - set consisting of the ids to fetch.
   * @return - list consisting of the control panel tier items with the given ids.
   */
  @RequiresRole(value = {DESIGNER, CONTROL_PANEL_USERS, APP_USER}, allowForSysAdmins = true)
  List<ControlPanelTierItem> getWithContext(Set<Long> controlPanelIds);

  /**
   * Finds the maximum role for a given roleMap for Control Panels.
   *
   * @param roleMap the map from Role to a set of Principal Ids
   * @return the string name of the maximum role.
   */
  @RequiresRole(value = {DESIGNER, CONTROL_PANEL_USERS, APP_USER}, allowForSysAdmins = true)
  String getUserRoleName(final HasRoleMap roleMap);

  // Open to APP_USER to match the wider read methods above, so any caller allowed to load a tier
  // item can also evict it. Without this, the interface-level roles would exclude APP_USER here.
  @RequiresRole(value = {DESIGNER, CONTROL_PANEL_USERS, APP_USER}, allowForSysAdmins = true)
  @Override
  void evict(ControlPanelTierItem controlPanelTierItem);

  // An empty role list combined with allowForSysAdmins means only system administrators may fetch
  // these statistics. Designers and control panel users are refused, even though the
  // interface-level annotation allows them elsewhere.
  @RequiresRole(value = {}, allowForSysAdmins = true)
  ControlPanelStats getControlPanelStats();
}
