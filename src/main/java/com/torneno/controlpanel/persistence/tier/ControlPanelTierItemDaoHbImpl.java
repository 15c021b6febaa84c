/*
 * Reads and filters control panel tier items through Hibernate, and computes usage statistics
 * across all control panels. Lookups by panel or by parent use the criteria builder.
 * getControlPanelStats combines JPA count queries over tier items with in-memory passes over every
 * panel's settings, which it loads once and hands to each helper. The control panel DAO supplies
 * panel totals and the ids of panels visible to a role, and the role filter limits results to
 * items of those panels. Column queries load descriptions from the entities and splice them back
 * into each row.
 */
package com.torneno.controlpanel.persistence.tier;

import com.torneno.common.persistence.PropertiesSubset;
import com.torneno.controlpanel.persistence.ControlPanel;
import com.torneno.controlpanel.persistence.ControlPanelDao;
import com.torneno.controlpanel.persistence.CustomPage;
import com.torneno.controlpanel.persistence.HierarchyCfg;
import com.torneno.controlpanel.persistence.InterfaceCfg;
import com.torneno.controlpanel.persistence.Settings;
import com.torneno.controlpanel.persistence.SettingsJsonConverter;
import com.torneno.core.expr.portable.cdt.ControlPanelCustomPageScope;
import com.torneno.expr.server.fn.object.ObjectPropertyName;
import com.torneno.monitoring.ControlPanelStats;
import com.torneno.rdbms.hb.DaoContext;
import com.torneno.rdbms.hb.GenericDaoWithRoleMapHbImpl;
import com.torneno.rdbms.hb.HibernateCriteriaBuilder;
import com.torneno.rdbms.hb.OrderAlsoInMemory;
import com.torneno.security.acl.Role;
import com.torneno.security.user.service.KdbRdbmsIdBinder;
import com.torneno.suiteapi.common.paging.PagingInfo;
import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;
import javax.persistence.criteria.Subquery;

import org.hibernate.Criteria;
import org.hibernate.FetchMode;
import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.transform.DistinctRootEntityResultTransformer;

/**
 * Hibernate implementation of {@link ControlPanelTierItemDao}.
 */
public class ControlPanelTierItemDaoHbImpl
    extends GenericDaoWithRoleMapHbImpl<ControlPanelTierItem, Long>
    implements ControlPanelTierItemDao {
  /**
   * Property paths used in the criteria and JPA queries below: the owning panel's id, the parent
   * item's uuid, and the owning panel association used for grouping.
   */
  public static final String CPTI_CONTROL_PANEL_ID = "controlPanel.id";
  public static final String CPTI_PARENT_UUID = "parent.uuid";
  public static final String CPTI_GROUPING_PROPERTY = "controlPanel";
  /**
   * Supplies panel counts and visible panel ids to the statistics and filter methods, which
   * therefore need the three-argument constructor; the one-argument constructor leaves it null.
   */
  private final ControlPanelDao controlPanelDao;

  public ControlPanelTierItemDaoHbImpl(DaoContext daoContext) {
    super(daoContext);
    this.controlPanelDao = null;
  }

  public ControlPanelTierItemDaoHbImpl(DaoContext daoContext, ControlPanelDao controlPanelDao, KdbRdbmsIdBinder binder) {
    super(daoContext);

    super.setKdbRdbmsIdBinder(binder);
    this.controlPanelDao = controlPanelDao;
  }

  @Override
  public Class<? extends ControlPanelTierItem> getEntityClass() {
    return ControlPanelTierItem.class;
  }

  @Override
  public ControlPanelTierItem getByUuid(String uuid) {
    return super.getByUuid(uuid);
  }

  @Override
  public List<ControlPanelTierItem> getByControlPanelId(Long controlPanelId) {
    // Sorts by creation timestamp, with id as a tie-breaker so items created at the same moment
    // keep a stable order. Each order gives both the property path and a matching getter. The
    // distinct transformer keeps each root entity once.
    return new HibernateCriteriaBuilder(getSession(), super.getEntityName()).property(CPTI_CONTROL_PANEL_ID)
        .parameters(List.of(controlPanelId)).order(OrderAlsoInMemory.asc(
            "auditInfo.createdTsLong",
            controlPanelTierItem -> controlPanelTierItem.getAuditInfo().getCreatedTs()
        ))
        .order(
            OrderAlsoInMemory.asc(
                "id",
                ControlPanelTierItem::getId))
        .resultTransformer(DistinctRootEntityResultTransformer.INSTANCE).getList();
  }

  @Override
  public List<String> getByParentUuid(Set<String> parentUuids) {
    // Projects only the uuid of each item whose parent uuid is in the given set, so callers get
    // child uuids without loading whole entities.
    return new HibernateCriteriaBuilder(getSession(), super.getEntityName()).property(CPTI_PARENT_UUID)
        .parameters(parentUuids)
        .projections(Projections.property(getUuidPropertyName()))
        .resultTransformer(DistinctRootEntityResultTransformer.INSTANCE).getList();
  }

  @Override
  public ControlPanelStats getControlPanelStats() {
    long totalNumberOfControlPanels = controlPanelDao.count();
    long totalNumberOfTierItemsInSystem = count();
    // Uses the ceiling, so 7 items over 3 panels gives 7/3 ≈ 2.33, rounded up to 3. A zero total
    // gives 0 without dividing.
    double avgCountTierItemsPerControlPanel = totalNumberOfTierItemsInSystem != 0
        ? Math.ceil((double) totalNumberOfTierItemsInSystem / totalNumberOfControlPanels)
        : 0;

    // Fetch all control panel settings once and reuse them for every statistic below
    List<Settings> settingsList = getAllControlPanelSettings();

    // A null scope counts every custom page, whatever its scope.
    long totalNumberOfCustomConfigsInSystem = countTotalCustomConfigs(settingsList, null);
    double avgCountCustomConfigsPerControlPanel = totalNumberOfCustomConfigsInSystem != 0
        ? Math.ceil((double) totalNumberOfCustomConfigsInSystem / totalNumberOfControlPanels)
        : 0;

    long totalNumberOfInterfaceTypesInSystem = countTotalInterfaceTypes(settingsList);
    double avgCountInterfaceTypesPerControlPanel = totalNumberOfInterfaceTypesInSystem != 0
        ? Math.ceil((double) totalNumberOfInterfaceTypesInSystem / totalNumberOfControlPanels)
        : 0;

    // Bucket bounds are inclusive, and a null end means no upper bound, so (51, null) counts
    // panels with 51 or more items.
    return ControlPanelStats.builder()
        .setTotalNumberOfControlPanels(totalNumberOfControlPanels)
        .setMaxCountHierarchyItems(getMaxOrMinCountTierItems(true))
        .setMinCountHierarchyItems(getMaxOrMinCountTierItems(false))
        .setAvgCountHierarchyItems(avgCountTierItemsPerControlPanel)
        .setNumControlPanels0To5HierarchyItems(getNumControlPanelsWithTierItemsInRange(0, 5))
        .setNumControlPanels6To10HierarchyItems(getNumControlPanelsWithTierItemsInRange(6, 10))
        .setNumControlPanels11To20HierarchyItems(getNumControlPanelsWithTierItemsInRange(11, 20))
        .setNumControlPanels21To30HierarchyItems(getNumControlPanelsWithTierItemsInRange(21, 30))
        .setNumControlPanels31To40HierarchyItems(getNumControlPanelsWithTierItemsInRange(31, 40))
        .setNumControlPanels41To50HierarchyItems(getNumControlPanelsWithTierItemsInRange(41, 50))
        .setNumControlPanelsAbove50HierarchyItems(getNumControlPanelsWithTierItemsInRange(51, null))
        .setNumControlPanelsWith2Levels(getNumControlPanelsWithLevels(settingsList, 2))
        .setNumControlPanelsWith3Levels(getNumControlPanelsWithLevels(settingsList, 3))

        .setMaxCountCustomConfigs(getMaxOrMinCountCustomConfigs(settingsList, true))
        .setMinCountCustomConfigs(getMaxOrMinCountCustomConfigs(settingsList, false))
        .setAvgCountCustomConfigs(avgCountCustomConfigsPerControlPanel)
        .setNumControlPanels0To2CustomConfigs(getNumControlPanelsWithCustomConfigsInRange(settingsList, 0, 2))
        .setNumControlPanels3To5CustomConfigs(getNumControlPanelsWithCustomConfigsInRange(settingsList, 3, 5))
        .setNumControlPanels6To10CustomConfigs(getNumControlPanelsWithCustomConfigsInRange(settingsList, 6, 10))
        .setNumControlPanelsAbove10CustomConfigs(getNumControlPanelsWithCustomConfigsInRange(settingsList, 11, null))
        .setTotalCustomConfigsGlobal(countTotalCustomConfigs(settingsList, ControlPanelCustomPageScope.GLOBAL))
        .setTotalCustomConfigsAllLevels(countTotalCustomConfigs(settingsList, ControlPanelCustomPageScope.ALL_CPTIS))
        .setTotalCustomConfigsTypeOnly(countTotalCustomConfigs(settingsList, ControlPanelCustomPageScope.NON_COLLECTIONS))

        .setMaxCountInterfaceTypes(getMaxOrMinCountInterfaceTypes(settingsList, true))
        .setMinCountInterfaceTypes(getMaxOrMinCountInterfaceTypes(settingsList, false))
        .setAvgCountInterfaceTypes(avgCountInterfaceTypesPerControlPanel)
        .setNumControlPanels0To2InterfaceTypes(getNumControlPanelsWithInterfaceTypesInRange(settingsList, 0, 2))
        .setNumControlPanels3To5InterfaceTypes(getNumControlPanelsWithInterfaceTypesInRange(settingsList, 3, 5))
        .setNumControlPanels6To10InterfaceTypes(getNumControlPanelsWithInterfaceTypesInRange(settingsList, 6, 10))

        .build();
  }

  /**
   * Groups tier items by owning panel and counts each group. Descending order puts the largest
   * count first and ascending order the smallest, so the first row is the answer.
   */
  private long getMaxOrMinCountTierItems(boolean isMax) {
    CriteriaBuilder criteriaBuilder = getEntityManager().getCriteriaBuilder();
    CriteriaQuery<Long> query = criteriaBuilder.createQuery(Long.class);
    Root<ControlPanelTierItem> root = query.from(ControlPanelTierItem.class);
    query.groupBy(root.get(CPTI_GROUPING_PROPERTY)); // control panel
    query.select(criteriaBuilder.count(root));
    query.orderBy(isMax ? criteriaBuilder.desc(criteriaBuilder.count(root)) : criteriaBuilder.asc(criteriaBuilder.count(root)));

    try {
      List<Long> result = getEntityManager().createQuery(query).getResultList();

      // Panels without tier items form no group, so a panel total above the number of groups means
      // at least one panel has zero items.
      if (!isMax) {
        // if min count and some control panels do not have any tier items, simply return 0
        if (controlPanelDao.count() > result.size()) {
          return 0;
        }
      }
      return result.isEmpty() ? 0 : result.get(0);
    } catch (Exception e) {
      // Any query failure yields 0 instead of failing the whole statistics call.
      return 0; // give up because invalid query or unable to execute
    }
  }

  /**
   * Counts panels whose item count lies in the inclusive range [start, end]. A null end leaves the
   * range open above.
   */
  private long getNumControlPanelsWithTierItemsInRange(Integer start, Integer end) {
    CriteriaBuilder criteriaBuilder = getEntityManager().getCriteriaBuilder();
    CriteriaQuery<Long> query = criteriaBuilder.createQuery(Long.class);
    Root<ControlPanel> root = query.from(ControlPanel.class);

    // Grab control panels separately to only include those that have tier items
    Subquery<Long> subquery = query.subquery(Long.class);
    Root<ControlPanelTierItem> subroot = subquery.from(ControlPanelTierItem.class);
    subquery.select(subroot.get(CPTI_GROUPING_PROPERTY)); // control panel
    subquery.groupBy(subroot.get(CPTI_GROUPING_PROPERTY));

    Expression<Long> counter = criteriaBuilder.count(subroot);
    if (end != null) {
      // HAVING filters the per-panel groups by their item count.
      subquery.having(criteriaBuilder.ge(counter, start), criteriaBuilder.le(counter, end));
    } else {
      subquery.having(criteriaBuilder.ge(counter, start));
    }

    query.select(criteriaBuilder.count(root));
    query.where(root.in(subquery));

    try {
      List<Long> result = getEntityManager().createQuery(query).getResultList();
      long numControlPanelsWithTierItemsInRange = result.isEmpty() ? 0 : result.get(0);

      // Note: Add the number of control panels that have 0 tier items to the where start=0
      if (start == 0) {
        long numControlPanels = controlPanelDao.count();
        // It's possible that a control panel is created with 0 tier items, so we allow for that
        numControlPanelsWithTierItemsInRange += numControlPanels - getNumControlPanelsWithTierItems();
      }

      return numControlPanelsWithTierItemsInRange;
    } catch (Exception e) {
      return 0; // give up because invalid query or unable to execute
    }
  }

  /**
   * Counts distinct panels referenced by at least one tier item; this is the value subtracted from
   * the panel total for the zero-item bucket.
   */
  private long getNumControlPanelsWithTierItems() {
    CriteriaBuilder criteriaBuilder = getEntityManager().getCriteriaBuilder();
    CriteriaQuery<Long> query = criteriaBuilder.createQuery(Long.class);
    Root<ControlPanelTierItem> root = query.from(ControlPanelTierItem.class);

    query.select(criteriaBuilder.countDistinct(root.get(CPTI_GROUPING_PROPERTY)));

    try {
      List<Long> result = getEntityManager().createQuery(query).getResultList();
      return result.isEmpty() ? 0 : result.get(0);
    } catch (Exception e) {
      return 0; // give up because invalid query or unable to execute
    }
  }

  /**
   * Loads every panel's stored settings JSON and converts each string to Settings. toList runs the
   * conversions inside the try, so a conversion error also yields an empty list, and every
   * settings-based statistic then comes out 0.
   */
  private List<Settings> getAllControlPanelSettings() {
    CriteriaBuilder criteriaBuilder = getEntityManager().getCriteriaBuilder();
    CriteriaQuery<String> query = criteriaBuilder.createQuery(String.class);
    Root<ControlPanel> root = query.from(ControlPanel.class);
    query.select(root.get("settingsJson")); // settings

    try {
      List<String> result = getEntityManager().createQuery(query).getResultList();
      return result
          .stream()
          .map(settings -> SettingsJsonConverter.storedFormJsonToStoredFormSettings(settings, Settings.class)).toList();
    } catch (Exception e) {
      return new ArrayList<>();
    }
  }

  /**
   * A panel has n levels when its maximum collection depth is n − 2, so 2 levels means depth 0 and
   * 3 levels means depth 1. Panels without a hierarchy config are not counted.
   */
  private long getNumControlPanelsWithLevels(List<Settings> settingsList, Integer numLevels) {
    List<Integer> controlPanelsLevels = settingsList.stream()
        .map(Settings::getHierarchyConfig)
        .filter(Objects::nonNull)
        .map(HierarchyCfg::maxCollectionDepth)
        .filter(maxCollectionDepth -> maxCollectionDepth == numLevels - 2)
        .toList();

    return controlPanelsLevels.size();
  }

  /**
   * Null custom page lists count as size 0. An empty settings list gives no min or max, so 0 is
   * returned.
   */
  private long getMaxOrMinCountCustomConfigs(List<Settings> settingsList, boolean isMax) {
    Stream<Integer> customPagesSize = settingsList.stream()
        .map(Settings::getCustomPages)
        .map(list -> list == null ? new ArrayList<CustomPage>() : list) // custom pages can be null
        .map(List::size);

    Optional<Integer> minOrMax = isMax ? customPagesSize.max(Integer::compareTo) : customPagesSize.min(Integer::compareTo);
    return minOrMax.orElse(0);
  }

  /**
   * Filters pages by exact enum match on scope, sums the list sizes as an int, and widens the sum
   * to long.
   */
  private long countTotalCustomConfigs(List<Settings> settingsList, ControlPanelCustomPageScope scope) {
    Stream<List<CustomPage>> customPagesStream = settingsList.stream()
        .map(Settings::getCustomPages)
        .map(list -> list == null ? new ArrayList<CustomPage>() : list);  // custom pages can be null

    // Scope only specified when searching for custom pages by scope
    if (scope != null) {
      customPagesStream = customPagesStream.map(list -> list.stream()
          .filter(customPage -> customPage.scope() == scope)
          .toList());
    }

    return customPagesStream
        .map(List::size)
        .mapToInt(Integer::intValue)
        .sum();
  }

  /**
   * Counts panels whose custom page count lies in [start, end] inclusive; null page lists count as
   * 0.
   */
  private long getNumControlPanelsWithCustomConfigsInRange(List<Settings> settingsList, Integer start, Integer end) {
    return settingsList.stream()
        .map(Settings::getCustomPages)
        .map(list -> list == null ? new ArrayList<CustomPage>() : list)   // custom pages can be null
        .map(List::size)
        .filter(size -> size >= start && (end == null || size <= end))
        .count();
  }

  /**
   * A null interface config is replaced with one built from null arguments before its types are
   * read. Max or min over the per-panel type counts falls back to 0 when there are no panels.
   */
  private long getMaxOrMinCountInterfaceTypes(List<Settings> settingsList, boolean isMax) {
    Stream<Integer> interfaceTypesSize = settingsList.stream()
        .map(Settings::getInterfaceConfig)
        .map(interfaceCfg -> interfaceCfg == null ? new InterfaceCfg(null, null) : interfaceCfg) // interface configs can be null
        .map(InterfaceCfg::interfaceTypes)
        .map(List::size);

    Optional<Integer> minOrMax = isMax ? interfaceTypesSize.max(Integer::compareTo) : interfaceTypesSize.min(Integer::compareTo);

    return minOrMax.orElse(0);
  }

  /**
   * Sums the interface type counts of every panel, using the same null-config substitution as
   * above.
   */
  private long countTotalInterfaceTypes(List<Settings> settingsList) {
    return settingsList.stream()
        .map(Settings::getInterfaceConfig)
        .map(interfaceCfg -> interfaceCfg == null ? new InterfaceCfg(null, null) : interfaceCfg)
        .map(InterfaceCfg::interfaceTypes)
        .map(List::size)
        .mapToInt(Integer::intValue)
        .sum();
  }

  private long getNumControlPanelsWithInterfaceTypesInRange(List<Settings> settingsList, Integer start, Integer end) {
    return settingsList.stream()
        .map(Settings::getInterfaceConfig)
        .map(interfaceCfg -> interfaceCfg == null ? new InterfaceCfg(null, null) : interfaceCfg) // interface configs can be null
        .map(InterfaceCfg::interfaceTypes)
        .map(List::size)
        .filter(size -> size >= start && (end == null || size <= end))
        .count();
  }

  /**
   * The caller's propertyNames list is changed in place, with the description removed and then
   * reinserted at the same index, so it must be mutable. It ends with its original contents.
   */
  @Override
  public PropertiesSubset getColumnsByUuid( Role requiredRole, ImmutableSet<Role> ascendingRoles, Set<String> uuids,
      PagingInfo pagingInfo, List<String> propertyNames) {
    PropertiesSubset propertiesSubset;
    // Only meaningful in the description branch, where it marks the slot that the rebuilt rows
    // must fill.
    int indexOfDescription = 0;
    // The description column is filled in from the loaded entities instead of the column query
    if (propertyNames.contains(ObjectPropertyName.DESCRIPTION.getBackendPropertyName())) {
      indexOfDescription = propertyNames.indexOf(ObjectPropertyName.DESCRIPTION.getBackendPropertyName());
      // Query without the description property, then put it back in the property list
      propertyNames.remove(indexOfDescription);
      propertiesSubset = super.getColumnsByUuid(requiredRole, ascendingRoles, uuids, pagingInfo, propertyNames);
      // Indexes computed on the list from here on refer to the rebuilt rows, which have the
      // description slot; the queried rows do not.
      propertyNames.add(indexOfDescription, ObjectPropertyName.DESCRIPTION.getBackendPropertyName());
    } else {
      return super.getColumnsByUuid(requiredRole, ascendingRoles, uuids, pagingInfo, propertyNames);
    }

    // Get id index from propertyNames with the actual data
    int actualIdIndex = propertyNames.indexOf(getIdentifierPropertyName());

    // Get Id values from the Object Array
    Set<Long> ids = new HashSet<>();
    //get the id's from the entity
    for (Object[] result : propertiesSubset.getResults()) {
      // The queried rows lack the description slot, so an id after it sits one index lower.
      // Example: names [id, description, name]; the query returns rows [5, "a"]; actualIdIndex 0
      // is below 1, so result[0] is 5.
      ids.add(Long.parseLong(result[actualIdIndex < indexOfDescription ? actualIdIndex : actualIdIndex - 1].toString()));
    }

    // Map id to description
    Map<Long, String> idToDescriptionMap = get(ids).stream()
        .collect(Collectors.toMap(ControlPanelTierItem::getId, ControlPanelTierItem::getDescription));

    // Build the final result object
    PropertiesSubset.PropertiesSubsetBuilder propertiesSubsetBuilder = new PropertiesSubset.PropertiesSubsetBuilder(pagingInfo, propertyNames);
    for (Object[] result : propertiesSubset.getResults()) {
      Object[] actualData = new Object[propertyNames.size()];
      // Logic to rebuild the object array.
      System.arraycopy(result, 0, actualData, 0, indexOfDescription);
      System.arraycopy(result, indexOfDescription, actualData, indexOfDescription + 1, result.length - indexOfDescription);
      // actualIdIndex is valid on the rebuilt row, which now has the same layout as propertyNames.
      actualData[indexOfDescription] = idToDescriptionMap.get(actualData[actualIdIndex]);
      propertiesSubsetBuilder.addToResults(Collections.singletonList(actualData));
    }
    // The total count comes from the underlying query, since rebuilding rows adds or removes none.
    propertiesSubsetBuilder.addToTotalCount(propertiesSubset.getTotalCount());
    return propertiesSubsetBuilder.build();
  }

  @Override
  protected Criteria newCriteriaWithJoinedRoleMapUsersAndGroups() {
    Criteria criteria = getSession().createCriteria(getEntityName())
        .setFetchMode("controlPanel.roleMapEntries", FetchMode.JOIN) // eagerly fetch role map entries
        .setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);

    criteria.createAlias("controlPanel.roleMapEntries", "roleMapEntry", CriteriaSpecification.LEFT_JOIN)
        .createAlias("roleMapEntry.users", "users", CriteriaSpecification.LEFT_JOIN)
        .createAlias("roleMapEntry.groups", "groups", CriteriaSpecification.LEFT_JOIN);

    return criteria;
  }

  @Override
  protected Criteria newFilterCriteria(Role requiredRole, ImmutableSet<Role> ascendingRoles) {
    Criteria criteria = getSession().createCriteria(getEntityName())
        .setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);

    List<Long> visibleControlPanels =  controlPanelDao.getVisibleControlPanels(requiredRole, ascendingRoles);
    criteria.add(Restrictions.in(CPTI_CONTROL_PANEL_ID, visibleControlPanels));
    return criteria;
  }
}
