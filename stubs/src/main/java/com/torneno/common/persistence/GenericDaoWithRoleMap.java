// Stand-in for the host platform's GenericDaoWithRoleMap.
package com.torneno.common.persistence;

import com.torneno.security.acl.HasRoleMap;
import com.torneno.security.acl.Role;
import com.torneno.security.acl.RoleMap;
import com.torneno.security.changelog.EntityRoleMapUpdateResult;
import com.torneno.suiteapi.common.paging.PagingInfo;
import com.google.common.collect.ImmutableSet;

import java.util.List;
import java.util.Map;
import java.util.Set;

/** Access to objects secured by role maps. */
public interface GenericDaoWithRoleMap<T, I> {
  /** The objects with the given ids, with what the security checks read. */
  List<T> getWithContext(Set<I> ids);

  /** The strongest role the signed-in user holds on the object, directly or through a group, or null. */
  String getUserRoleName(HasRoleMap object);

  EntityRoleMapUpdateResult setRoleMap(T entity, RoleMap roleMap);

  PropertiesSubset getColumnsByUuid(Role requiredRole, ImmutableSet<Role> ascendingRoles, Set<String> uuids,
      PagingInfo pagingInfo, List<String> propertyNames);

  Map<String, I> getIdsFromUuids(String... uuids);

  PropertiesSubset query(com.torneno.common.query.Query query);
}
