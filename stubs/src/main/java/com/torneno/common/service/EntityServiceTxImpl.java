// Stand-in for the host platform's EntityServiceTxImpl.
package com.torneno.common.service;

import com.torneno.common.monitoring.Stopwatch;
import com.torneno.common.persistence.GenericDaoWithRoleMap;
import com.torneno.common.persistence.PropertiesSubset;
import com.torneno.common.persistence.SpringDao;
import com.torneno.common.query.Query;
import com.torneno.exceptions.InsufficientPrivilegesException;
import com.torneno.exceptions.ObjectNotFoundException;
import com.torneno.monitoring.MdoMetricName;
import com.torneno.monitoring.MdoMetricsCollector;
import com.torneno.security.acl.HasRoleMap;
import com.torneno.security.acl.Role;
import com.torneno.security.acl.RoleMap;
import com.torneno.security.auth.SecurityContext;
import com.torneno.security.auth.SecurityContextProvider;
import com.torneno.security.changelog.EntityRoleMapUpdateResult;
import com.torneno.security.changelog.SecurityAuditLogger;
import com.torneno.security.user.service.KdbRdbmsIdBinder;
import com.torneno.suiteapi.common.paging.PagingInfo;
import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;

import org.hibernate.Hibernate;
import org.springframework.transaction.annotation.Transactional;

/**
 * Transactional base of the host's object services: privilege checks against role maps, role map
 * binding, the security audit log and metrics. The creator of a new object becomes its strongest
 * role.
 */
public abstract class EntityServiceTxImpl<T extends HasRoleMap, D extends SpringDao<T, I> & GenericDaoWithRoleMap<T, I>, I>
    implements EntityService<T, I> {
  private final D dao;
  protected final SecurityContextProvider scp;
  private final KdbRdbmsIdBinder binder;
  private final SecurityAuditLogger securityAuditLogger;
  private final Consumer<T> afterSave;
  protected final MdoMetricsCollector mdoMetricsCollector;

  protected EntityServiceTxImpl(D dao, SecurityContextProvider scp, KdbRdbmsIdBinder binder, SecurityAuditLogger securityAuditLogger,
      Consumer<T> afterSave, MdoMetricsCollector mdoMetricsCollector) {
    this.dao = dao;
    this.scp = scp;
    this.binder = binder;
    this.securityAuditLogger = securityAuditLogger;
    this.afterSave = afterSave;
    this.mdoMetricsCollector = mdoMetricsCollector;
  }

  protected D getDao() {
    return dao;
  }

  protected abstract String getMetricSubsystemName();

  protected abstract Long getTypeId(T obj);

  protected abstract ImmutableSet<Role> getAllRoles();

  protected abstract InsufficientPrivilegesException buildInsufficientPrivilegesException(String username, Object id);

  protected abstract ObjectNotFoundException buildObjectNotFoundException(Object id);

  protected T validateExists(T entity, Object id) throws ObjectNotFoundException {
    if (entity == null) {
      throw buildObjectNotFoundException(id);
    }
    return entity;
  }

  /** Binds the object's role map users to their user table rows. */
  protected void internalize(T entity) {
    if (!entity.getRoleMapEntries().isEmpty()) {
      entity.setRoleMap(binder.bindRoleMapFromKToRdbms(entity.getRoleMap()));
    }
  }

  /** Loads what callers read once the transaction has ended. */
  protected void externalize(T entity) {
    Hibernate.initialize(entity);
    Hibernate.initialize(entity.getRoleMapEntries());
  }

  private <R> R metric(MdoMetricName name, String operation, Action0<R> action)
      throws InsufficientPrivilegesException, ObjectNotFoundException {
    Stopwatch stopwatch = new Stopwatch();
    boolean status = false;
    try {
      R result = action.run();
      status = true;
      return result;
    } finally {
      mdoMetricsCollector.recordMetric(name, stopwatch, getMetricSubsystemName(), operation, status, false);
    }
  }

  private interface Action0<R> {
    R run() throws InsufficientPrivilegesException, ObjectNotFoundException;
  }

  @Override
  @Transactional(readOnly = true)
  public T get(I id) throws InsufficientPrivilegesException, ObjectNotFoundException {
    return metric(MdoMetricName.READ, "get", () -> {
      T entity = validateExists(dao.get(id), id);
      ensureSufficientPrivileges(id, requiredRoleFor(Action.get));
      externalize(entity);
      return entity;
    });
  }

  /** Every object must exist and be readable. */
  @Override
  @Transactional(readOnly = true)
  public List<T> get(Set<I> ids) throws InsufficientPrivilegesException, ObjectNotFoundException {
    List<T> result = new ArrayList<>();
    for (I id : ids) {
      result.add(get(id));
    }
    return result;
  }

  /** The objects with the given ids that the user may read; the others are left out. */
  protected List<T> getWithoutMetrics(Set<I> ids) {
    List<T> result = new ArrayList<>();
    for (T entity : dao.getWithContext(ids)) {
      if (scp.get().isSysAdmin() || Role.hasSufficientPrivileges(dao.getUserRoleName(entity), requiredRoleFor(Action.get), entity.getRoles())) {
        externalize(entity);
        result.add(entity);
      }
    }
    return result;
  }

  @Override
  @Transactional
  public I create(T entity) throws InsufficientPrivilegesException, ObjectNotFoundException {
    return metric(MdoMetricName.CREATE, "create", () -> createWithoutMetrics(entity));
  }

  protected I createWithoutMetrics(T entity) {
    internalize(entity);
    if (entity.getRoleMapEntries().isEmpty()) {
      Role strongest = getAllRoles().asList().get(getAllRoles().size() - 1);
      entity.setRoleMap(RoleMap.builder().users(strongest, scp.get().getUserRef()).build());
    }
    I id = dao.create(entity);
    if (afterSave != null) {
      afterSave.accept(entity);
    }
    externalize(entity);
    return id;
  }

  @Transactional
  public T update(T entity) throws InsufficientPrivilegesException {
    Stopwatch stopwatch = new Stopwatch();
    boolean status = false;
    try {
      T updated = updateWithoutMetrics(entity);
      status = true;
      return updated;
    } finally {
      mdoMetricsCollector.recordMetric(MdoMetricName.UPDATE, stopwatch, getMetricSubsystemName(), "update", status, false);
    }
  }

  protected T updateWithoutMetrics(T entity) throws InsufficientPrivilegesException {
    @SuppressWarnings("unchecked")
    I id = (I) entity.getId();
    ensureSufficientPrivileges(id, requiredRoleFor(Action.update));
    T updated = dao.createOrUpdate(entity);
    if (afterSave != null) {
      afterSave.accept(updated);
    }
    externalize(updated);
    return updated;
  }

  @Override
  @Transactional
  public void delete(I id) throws InsufficientPrivilegesException, ObjectNotFoundException {
    metric(MdoMetricName.DELETE, "delete", () -> {
      validateExists(dao.get(id), id);
      ensureSufficientPrivileges(id, requiredRoleFor(Action.delete));
      deleteWithoutMetrics(id);
      return null;
    });
  }

  protected void deleteWithoutMetrics(I id) {
    dao.delete(id);
  }

  @Override
  @Transactional
  public RoleMap getRoleMap(I id) throws ObjectNotFoundException, InsufficientPrivilegesException {
    return metric(MdoMetricName.SECURITY, "getRoleMap", () -> getRoleMapWithoutMetrics(id));
  }

  protected RoleMap getRoleMapWithoutMetrics(I id) throws ObjectNotFoundException, InsufficientPrivilegesException {
    T entity = validateExists(dao.get(id), id);
    ensureSufficientPrivileges(id, requiredRoleFor(Action.getRoleMap));
    return binder.bindRoleMapFromRdbmsToK(entity.getRoleMap());
  }

  @Override
  @Transactional
  public void setRoleMap(I id, RoleMap roleMap) throws ObjectNotFoundException, InsufficientPrivilegesException {
    metric(MdoMetricName.SECURITY, "setRoleMap", () -> {
      setRoleMapWithoutMetrics(id, roleMap);
      return null;
    });
  }

  protected void setRoleMapWithoutMetrics(I id, RoleMap roleMap) throws ObjectNotFoundException, InsufficientPrivilegesException {
    setRoleMapWithoutMetrics(id, roleMap, false);
  }

  protected void setRoleMapWithoutMetrics(I id, RoleMap roleMap, boolean skipAuditInfo)
      throws ObjectNotFoundException, InsufficientPrivilegesException {
    T entity = validateExists(dao.get(id), id);
    ensureSufficientPrivileges(id, requiredRoleFor(Action.setRoleMap));
    RoleMap rdbms = roleMap == null ? RoleMap.builder().build() : binder.bindRoleMapFromKToRdbms(roleMap);
    EntityRoleMapUpdateResult result = dao.setRoleMap(entity, rdbms);
    if (result.hasUpdated()) {
      result.setObjectUuid(entity.getUuid());
      result.setIsSystem(false);
      result.setUser(scp.get().getName());
      result.setType(getTypeId(entity));
      securityAuditLogger.logUpdate(result);
    }
  }

  @Override
  @Transactional(readOnly = true)
  public Map<String, I> getIdsFromUuids(String... uuids) {
    return dao.getIdsFromUuids(uuids);
  }

  /** System administrators pass; anyone else needs the role on the stored object, which must exist. */
  @Override
  @Transactional(readOnly = true)
  public void ensureSufficientPrivileges(I id, Role role) throws InsufficientPrivilegesException {
    SecurityContext user = scp.get();
    if (user.isSysAdmin()) {
      return;
    }
    List<T> items = id == null ? List.of() : dao.getWithContext(Set.of(id));
    if (items.isEmpty() || !Role.hasSufficientPrivileges(dao.getUserRoleName(items.get(0)), role, items.get(0).getRoles())) {
      throw buildInsufficientPrivilegesException(user.getName(), id);
    }
  }

  protected void checkSufficientPrivilegesForItem(T item, Role role, String userUuid) throws InsufficientPrivilegesException {
    if (!Objects.equals(userUuid, scp.get().getUserRef().getUuid())
        || !Role.hasSufficientPrivileges(dao.getUserRoleName(item), role, item.getRoles())) {
      throw buildInsufficientPrivilegesException(scp.get().getName(), item.getId());
    }
  }

  /** A role map being imported must give the user the role (system administrators pass; no role map passes). */
  protected void checkSufficientPrivilegesInRoleMap(RoleMap roleMap, Role role) throws InsufficientPrivilegesException {
    SecurityContext user = scp.get();
    if (roleMap == null || user.isSysAdmin()) {
      return;
    }
    if (!Role.hasSufficientPrivileges(user.strongestRoleIn(roleMap, getAllRoles()), role, getAllRoles())) {
      throw buildInsufficientPrivilegesException(user.getName(), null);
    }
  }

  protected PropertiesSubset getColumnsByUuidWithoutMetrics(Set<String> uuids, PagingInfo pagingInfo, List<String> propertyNames) {
    return dao.getColumnsByUuid(requiredRoleFor(Action.get), getAllRoles(), uuids, pagingInfo, propertyNames);
  }

  @Transactional(readOnly = true)
  public PropertiesSubset query(Query query) {
    return dao.query(query);
  }
}
