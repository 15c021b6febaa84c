// Stand-in for the host platform's EntityService.
package com.torneno.common.service;

import com.torneno.common.persistence.PropertiesSubset;
import com.torneno.exceptions.InsufficientPrivilegesException;
import com.torneno.exceptions.ObjectNotFoundException;
import com.torneno.security.acl.Role;
import com.torneno.security.acl.RoleMap;
import com.torneno.suiteapi.common.paging.PagingInfo;

import java.util.List;
import java.util.Map;
import java.util.Set;

/** A service of stored objects secured by role maps. */
public interface EntityService<T, I> {
  enum Action { get, create, update, delete, getRoleMap, setRoleMap }

  T get(I id) throws InsufficientPrivilegesException, ObjectNotFoundException;

  List<T> get(Set<I> ids) throws InsufficientPrivilegesException, ObjectNotFoundException;

  I create(T entity) throws InsufficientPrivilegesException, ObjectNotFoundException;

  void delete(I id) throws InsufficientPrivilegesException, ObjectNotFoundException;

  RoleMap getRoleMap(I id) throws ObjectNotFoundException, InsufficientPrivilegesException;

  void setRoleMap(I id, RoleMap roleMap) throws ObjectNotFoundException, InsufficientPrivilegesException;

  Map<String, I> getIdsFromUuids(String... uuids);

  void ensureSufficientPrivileges(I id, Role role) throws InsufficientPrivilegesException;

  Role requiredRoleFor(Action action);

  PropertiesSubset getColumnsById(Set<I> ids, PagingInfo pagingInfo, List<String> propertyNames);

  List<T> getForIa(Set<I> ids);
}
