// Stand-in for the host platform's GenericDaoWithRoleMapHbImpl.
package com.torneno.rdbms.hb;

import com.torneno.common.persistence.GenericDaoWithRoleMap;
import com.torneno.common.persistence.PropertiesSubset;
import com.torneno.common.persistence.SpringDao;
import com.torneno.common.query.Query;
import com.torneno.security.acl.HasRoleMap;
import com.torneno.security.acl.Role;
import com.torneno.security.acl.RoleMap;
import com.torneno.security.audit.AuditInfo;
import com.torneno.security.audit.HasAuditInfo;
import com.torneno.security.auth.SecurityContext;
import com.torneno.security.changelog.EntityRoleMapUpdateResult;
import com.torneno.security.user.User;
import com.torneno.security.user.service.KdbRdbmsIdBinder;
import com.torneno.suiteapi.common.paging.PagingInfo;
import com.torneno.suiteapi.common.paging.SortInfo;
import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.EntityManager;

import org.apache.commons.beanutils.PropertyUtils;
import org.hibernate.Criteria;
import org.hibernate.FetchMode;
import org.hibernate.Hibernate;
import org.hibernate.Session;
import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Junction;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.metadata.ClassMetadata;
import org.hibernate.type.Type;

/**
 * Hibernate DAO of objects secured by role maps. Objects are visible to a user who holds a role at
 * least as strong as the required one, directly or through a group; system administrators see all.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class GenericDaoWithRoleMapHbImpl<T extends HasRoleMap, I> implements SpringDao<T, I>, GenericDaoWithRoleMap<T, I> {
  private final DaoContext daoContext;
  private KdbRdbmsIdBinder kdbRdbmsIdBinder;

  protected GenericDaoWithRoleMapHbImpl(DaoContext daoContext) {
    this.daoContext = daoContext;
  }

  public void setKdbRdbmsIdBinder(KdbRdbmsIdBinder kdbRdbmsIdBinder) {
    this.kdbRdbmsIdBinder = kdbRdbmsIdBinder;
  }

  public abstract Class<? extends T> getEntityClass();

  protected Session getSession() {
    return daoContext.getSessionFactory().getCurrentSession();
  }

  protected EntityManager getEntityManager() {
    return getSession();
  }

  protected String getEntityName() {
    return getEntityClass().getName();
  }

  protected String getIdentifierPropertyName() {
    return daoContext.getSessionFactory().getClassMetadata(getEntityName()).getIdentifierPropertyName();
  }

  /** The entity's unique text column, as its mapping declares it. */
  protected String getUuidPropertyName() {
    return Arrays.stream(getEntityClass().getDeclaredFields()).filter(f -> f.getType() == String.class
        && f.isAnnotationPresent(Column.class) && f.getAnnotation(Column.class).unique()).findFirst().orElseThrow().getName();
  }

  private SecurityContext user() {
    return daoContext.getSecurityContextProvider().get();
  }

  @Override
  public T get(I id) {
    return id == null ? null : (T) getSession().get(getEntityName(), (java.io.Serializable) id);
  }

  @Override
  public List<T> get(Set<I> ids) {
    if (ids.isEmpty()) {
      return new ArrayList<>();
    }
    return newLoadCriteria().add(Restrictions.in(getIdentifierPropertyName(), ids)).list();
  }

  public T getByUuid(String uuid) {
    return (T) getSession().createCriteria(getEntityName()).add(Restrictions.eq(getUuidPropertyName(), uuid)).uniqueResult();
  }

  @Override
  public I create(T entity) {
    resolveReferencesByUuid(entity);
    stampAudit(entity, null);
    return (I) getSession().save(getEntityName(), entity);
  }

  @Override
  public T createOrUpdate(T entity) {
    if (entity.getId() == null) {
      create(entity);
      return entity;
    }
    T stored = get((I) entity.getId());
    if (stored == null) {
      throw new IllegalArgumentException("No stored object with id " + entity.getId());
    }
    resolveReferencesByUuid(entity);
    entity.setRoleMapEntries(stored.getRoleMapEntries());
    stampAudit(entity, stored);
    return (T) getSession().merge(getEntityName(), entity);
  }

  /** Sets who and when: creation data is kept from the stored object, the update is now by the signed-in user. */
  private void stampAudit(T entity, T stored) {
    if (!(entity instanceof HasAuditInfo audited)) {
      return;
    }
    AuditInfo previous = stored == null ? audited.getAuditInfo() : ((HasAuditInfo) stored).getAuditInfo();
    if (previous != null && previous.isSkipAuditUpdate()) {
      audited.setAuditInfo(previous);
      return;
    }
    Long userId = user().getUserRef().getId();
    User by = userId == null ? null : getSession().get(User.class, userId);
    long now = System.currentTimeMillis();
    boolean keepCreated = previous != null && previous.getCreatedTs() != null;
    audited.setAuditInfo(new AuditInfo(keepCreated ? previous.getCreatedTs().getTime() : now,
        keepCreated ? previous.getCreatedBy() : by, now, by));
  }

  /** A many-to-one reference that names a stored object by uuid only is replaced by the stored object. */
  private void resolveReferencesByUuid(T entity) {
    ClassMetadata metadata = daoContext.getSessionFactory().getClassMetadata(getEntityName());
    String[] names = metadata.getPropertyNames();
    Type[] types = metadata.getPropertyTypes();
    for (int i = 0; i < names.length; i++) {
      if (!types[i].isEntityType()) {
        continue;
      }
      Object value = metadata.getPropertyValue(entity, names[i]);
      if (value == null || User.class.isInstance(value)) {
        continue;
      }
      try {
        if (PropertyUtils.getProperty(value, "id") == null && PropertyUtils.getProperty(value, "uuid") != null) {
          Object stored = getSession().createCriteria(Hibernate.getClass(value))
              .add(Restrictions.eq("uuid", PropertyUtils.getProperty(value, "uuid"))).uniqueResult();
          metadata.setPropertyValue(entity, names[i], stored);
        }
      } catch (ReflectiveOperationException e) {
        throw new IllegalStateException(e);
      }
    }
  }

  @Override
  public void delete(I id) {
    T entity = get(id);
    if (entity != null) {
      getSession().delete(entity);
    }
  }

  @Override
  public void deleteAll() {
    List<T> all = getSession().createCriteria(getEntityName()).list();
    all.forEach(getSession()::delete);
    getSession().flush();
  }

  @Override
  public long count() {
    return (Long) getSession().createCriteria(getEntityName()).setProjection(Projections.rowCount()).uniqueResult();
  }

  @Override
  public void flush() {
    getSession().flush();
  }

  @Override
  public void evict(T entity) {
    getSession().evict(entity);
  }

  @Override
  public Map<I, String> getUuidsFromIds(I... ids) {
    Map<I, String> result = new LinkedHashMap<>();
    if (ids.length == 0) {
      return result;
    }
    List<Object[]> rows = getSession().createCriteria(getEntityName())
        .add(Restrictions.in(getIdentifierPropertyName(), (Object[]) ids))
        .setProjection(Projections.projectionList().add(Projections.id()).add(Projections.property(getUuidPropertyName()))).list();
    rows.forEach(r -> result.put((I) r[0], (String) r[1]));
    return result;
  }

  @Override
  public Map<String, I> getIdsFromUuids(String... uuids) {
    Map<String, I> result = new LinkedHashMap<>();
    List<String> present = Arrays.stream(uuids).filter(Objects::nonNull).toList();
    if (present.isEmpty()) {
      return result;
    }
    List<Object[]> rows = getSession().createCriteria(getEntityName())
        .add(Restrictions.in(getUuidPropertyName(), present))
        .setProjection(Projections.projectionList().add(Projections.property(getUuidPropertyName())).add(Projections.id())).list();
    rows.forEach(r -> result.put((String) r[0], (I) r[1]));
    return result;
  }

  @Override
  public List<T> getWithContext(Set<I> ids) {
    if (ids.isEmpty()) {
      return new ArrayList<>();
    }
    List<T> items = newCriteriaWithJoinedRoleMapUsersAndGroups().add(Restrictions.in(getIdentifierPropertyName(), ids)).list();
    return buildWithContext(items);
  }

  @Override
  public String getUserRoleName(HasRoleMap object) {
    return user().strongestRoleIn(object.getRoleMap(), object.getRoles());
  }

  @Override
  public EntityRoleMapUpdateResult setRoleMap(T entity, RoleMap roleMap) {
    RoleMap before = entity.getRoleMap();
    T managed = (T) getSession().merge(getEntityName(), entity);
    managed.setRoleMap(roleMap);
    stampAudit(managed, managed);
    getSession().flush();
    return new EntityRoleMapUpdateResult(before, managed.getRoleMap());
  }

  /** The roles from the required one upward. */
  private static List<String> rolesAtLeast(Role requiredRole, ImmutableSet<Role> ascendingRoles) {
    List<String> names = new ArrayList<>();
    boolean reached = false;
    for (Role role : ascendingRoles) {
      reached = reached || role.equals(requiredRole);
      if (reached) {
        names.add(role.getName());
      }
    }
    return names;
  }

  /** Criteria joined to the role map entries under the aliases roleMapEntry, users and groups. */
  protected Criteria newCriteriaWithJoinedRoleMapUsersAndGroups() {
    Criteria criteria = getSession().createCriteria(getEntityName())
        .setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
    criteria.createAlias("roleMapEntries", "roleMapEntry", CriteriaSpecification.LEFT_JOIN)
        .createAlias("roleMapEntry.users", "users", CriteriaSpecification.LEFT_JOIN)
        .createAlias("roleMapEntry.groups", "groups", CriteriaSpecification.LEFT_JOIN);
    return criteria;
  }

  /** Criteria of the objects the signed-in user may see with the required role (any role when it is null). */
  protected Criteria newFilterCriteria(Role requiredRole, ImmutableSet<Role> ascendingRoles) {
    Criteria criteria = newCriteriaWithJoinedRoleMapUsersAndGroups();
    SecurityContext user = user();
    if (!user.isSysAdmin()) {
      Junction holders = Restrictions.disjunction().add(Restrictions.eq("users.username", user.getName()));
      if (!user.getGroups().isEmpty()) {
        holders.add(Restrictions.in("groups.id", user.getGroups()));
      }
      if (requiredRole != null) {
        criteria.add(Restrictions.in("roleMapEntry.role", rolesAtLeast(requiredRole, ascendingRoles)));
      }
      criteria.add(holders);
    }
    return criteria;
  }

  protected void createRoleMapEagerLoadingCriteria(DetachedCriteria criteria, String alias) {
    criteria.setFetchMode(alias + ".roleMapEntries", FetchMode.JOIN)
        .setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
  }

  protected Object getUniqueResultByCriteria(DetachedCriteria criteria) {
    return criteria.getExecutableCriteria(getSession()).uniqueResult();
  }

  protected long getCountByCriteria(DetachedCriteria criteria) {
    return (Long) criteria.getExecutableCriteria(getSession()).setProjection(Projections.rowCount()).uniqueResult();
  }

  protected Criteria newLoadCriteria() {
    return getSession().createCriteria(getEntityName()).setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
  }

  /**
   * The page of objects matching the search criteria, loaded through the load criteria and sorted
   * by the paging's sort field (case-insensitive when asked).
   */
  protected List<T> getPagedByCriteria(Criteria searchCriteria, PagingInfo pagingInfo, boolean ignoreCase,
      Criteria loadCriteria, boolean groupBy) {
    searchCriteria.setProjection(groupBy ? Projections.distinct(Projections.id()) : Projections.id());
    List<Object> ids = searchCriteria.list();
    if (ids.isEmpty()) {
      return new ArrayList<>();
    }
    List<T> loaded = new ArrayList<>(loadCriteria.add(Restrictions.in(getIdentifierPropertyName(), ids)).list());
    SortInfo sort = pagingInfo.getSort();
    if (sort != null) {
      Comparator<T> comparator = Comparator.comparing(e -> sortKey(e, sort.field(), ignoreCase),
          Comparator.nullsFirst(Comparator.naturalOrder()));
      loaded.sort(sort.ascending() ? comparator : comparator.reversed());
    }
    int from = Math.min(pagingInfo.getStartIndex(), loaded.size());
    int to = pagingInfo.getBatchSize() < 0 ? loaded.size() : Math.min(loaded.size(), from + pagingInfo.getBatchSize());
    return new ArrayList<>(loaded.subList(from, to));
  }

  private static Comparable sortKey(Object entity, String field, boolean ignoreCase) {
    try {
      Object value = PropertyUtils.getProperty(entity, field);
      return ignoreCase && value instanceof String s ? s.toLowerCase() : (Comparable) value;
    } catch (ReflectiveOperationException e) {
      throw new IllegalArgumentException("Cannot sort by " + field, e);
    }
  }

  /** Loads what the role checks read, so the objects can be used after the session ends. */
  protected List<T> buildWithContext(List<T> items) {
    for (T item : items) {
      Hibernate.initialize(item.getRoleMapEntries());
      item.getRoleMapEntries().forEach(e -> {
        Hibernate.initialize(e.getUsers());
        Hibernate.initialize(e.getGroups());
      });
    }
    return items;
  }

  @Override
  public PropertiesSubset getColumnsByUuid(Role requiredRole, ImmutableSet<Role> ascendingRoles, Set<String> uuids,
      PagingInfo pagingInfo, List<String> propertyNames) {
    if (uuids.isEmpty()) {
      return new PropertiesSubset(propertyNames, new ArrayList<>(), 0);
    }
    Criteria criteria = newFilterCriteria(requiredRole, ascendingRoles).add(Restrictions.in(getUuidPropertyName(), uuids));
    return select(criteria, propertyNames, pagingInfo);
  }

  @Override
  public PropertiesSubset query(Query query) {
    Criteria criteria = newFilterCriteria(null, ImmutableSet.of());
    query.equalTo().forEach((property, value) -> criteria.add(Restrictions.eq(property, value)));
    return select(criteria, query.propertyNames(), query.pagingInfo());
  }

  private PropertiesSubset select(Criteria criteria, List<String> propertyNames, PagingInfo pagingInfo) {
    ProjectionList projection = Projections.projectionList();
    propertyNames.forEach(p -> projection.add(Projections.property(p)));
    List<Object> rows = criteria.setProjection(Projections.distinct(projection)).list();
    List<Object[]> results = new ArrayList<>();
    for (Object row : rows) {
      results.add(row instanceof Object[] array ? array : new Object[] {row});
    }
    int total = results.size();
    int from = Math.min(pagingInfo.getStartIndex(), total);
    int to = pagingInfo.getBatchSize() < 0 ? total : Math.min(total, from + pagingInfo.getBatchSize());
    return new PropertiesSubset(propertyNames, new ArrayList<>(results.subList(from, to)), total);
  }
}
