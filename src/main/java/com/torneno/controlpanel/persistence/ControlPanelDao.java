/*
 * Declares the data-access contract for control panels, combining the generic DAO with role-map
 * support. The interface-level annotation limits every method to designers and control panel
 * users, with sysadmins also allowed. Methods that load by UUID or context, translate between IDs
 * and UUIDs, resolve a role name, or evict widen this to app users. The remaining lookups, search
 * and update keep the narrower default.
 */
package com.torneno.controlpanel.persistence;

import static com.torneno.security.authz.SystemRole.APP_USER;
import static com.torneno.security.authz.SystemRole.CONTROL_PANEL_USERS;
import static com.torneno.security.authz.SystemRole.DESIGNER;

import com.torneno.common.persistence.GenericDaoWithRoleMap;
import com.torneno.common.persistence.SpringDao;
import com.torneno.security.acl.HasRoleMap;
import com.torneno.security.acl.Role;
import com.torneno.security.authz.annotation.AuthzTargetInterface;
import com.torneno.security.authz.annotation.RequiresRole;
import com.torneno.suiteapi.common.paging.PagingInfo;
import com.google.common.collect.ImmutableSet;

import java.util.List;
import java.util.Map;
import java.util.Set;

@AuthzTargetInterface
@RequiresRole(value = {DESIGNER, CONTROL_PANEL_USERS}, allowForSysAdmins = true)
public interface ControlPanelDao extends SpringDao<ControlPanel, Long>, GenericDaoWithRoleMap<ControlPanel, Long> {
  /**
   * Retrieve a control panel by it's UUID. Note that only certain roles can access this as some roles may inherit
   * access
   * from the control panel whose uuid is being accessed.
   */
  @RequiresRole(value = {DESIGNER, CONTROL_PANEL_USERS, APP_USER}, allowForSysAdmins = true)
  ControlPanel getByUuid(String uuid);

  // Overridden only to add app users to the allowed roles; the result is keyed by ID.
  @Override
  @RequiresRole(value = {DESIGNER, CONTROL_PANEL_USERS, APP_USER}, allowForSysAdmins = true)
  Map<Long, String> getUuidsFromIds(final Long... ids);

  // Inverse of getUuidsFromIds, keyed by UUID, with the same widened roles.
  @RequiresRole(value = {DESIGNER, CONTROL_PANEL_USERS, APP_USER}, allowForSysAdmins = true)
  Map<String, Long> getIdsFromUuids(final String... uuids);

  ControlPanel getByUrlStub(String urlStub);

  boolean doesControlPanelWithUrlStubExist(String urlStub);

  // Returns panel IDs rather than entities.
  List<Long> getVisibleControlPanels(Role group, ImmutableSet<Role> strongGroups);

  List<ControlPanel> searchByName(String name, PagingInfo pagingInfo);

  void updateControlPanelVersionUuidAndAuditInfo(ControlPanel controlPanel);

  @RequiresRole(value = {DESIGNER, CONTROL_PANEL_USERS, APP_USER}, allowForSysAdmins = true)
  List<ControlPanel> getWithContext(Set<Long> idsNotInTrash);

  @RequiresRole(value = {DESIGNER, CONTROL_PANEL_USERS, APP_USER}, allowForSysAdmins = true)
  String getUserRoleName(HasRoleMap controlPanelList);

  // Overridden so app users may also evict an entity.
  @RequiresRole(value = {DESIGNER, CONTROL_PANEL_USERS, APP_USER}, allowForSysAdmins = true)
  @Override
  void evict(ControlPanel entity);
}
