/*
 * Manages control panel records on top of a generic transactional entity service. It reads panels
 * by uuid or url stub, creates or updates them, runs a name search that drops panels the caller
 * may not view, and deletes panels together with their tier items and version history. For export
 * it guarantees the panel's current version is in its history, and for import it applies a
 * supplied role set and stores the supplied version history. Many public methods time themselves
 * with a Stopwatch and record one metric per call, marked successful only when the work finished.
 * Every privilege check here takes its role from requiredRoleFor.
 */
package com.torneno.controlpanel.services;

import com.torneno.common.monitoring.Stopwatch;
import com.torneno.common.persistence.PropertiesSubset;
import com.torneno.common.query.Query;
import com.torneno.common.service.EntityService;
import com.torneno.common.service.EntityServiceTxImpl;
import com.torneno.controlpanel.persistence.ControlPanel;
import com.torneno.controlpanel.persistence.ControlPanelDao;
import com.torneno.controlpanel.persistence.tier.ControlPanelTierItem;
import com.torneno.controlpanel.services.tier.ControlPanelTierItemService;
import com.torneno.core.expr.fn.designer.GenerateUuidFunction;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.cdt.ControlPanelDesignObjectConstants;
import com.torneno.core.expr.portable.string.Strings;
import com.torneno.exceptions.InsufficientPrivilegesException;
import com.torneno.exceptions.ObjectNotFoundException;
import com.torneno.ix.data.RoleUtils;
import com.torneno.monitoring.MdoMetricName;
import com.torneno.monitoring.MdoMetricsCollector;
import com.torneno.object.ExportData;
import com.torneno.object.HasVersionHistory;
import com.torneno.object.versions.DesignObjectVersion;
import com.torneno.object.versions.DesignObjectVersionService;
import com.torneno.security.acl.Role;
import com.torneno.security.acl.RoleMap;
import com.torneno.security.acl.Roles;
import com.torneno.security.auth.SecurityContextProvider;
import com.torneno.security.changelog.SecurityAuditLogger;
import com.torneno.security.user.service.EnsureCurrentUserIsInPrimaryDataSourceAspect;
import com.torneno.security.user.service.KdbRdbmsIdBinder;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.common.paging.PagingInfo;
import com.torneno.suiteapi.common.paging.SortInfo;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.springframework.transaction.annotation.Transactional;

/**
 * Generic entity service for ControlPanel with Long ids; the fields scp and mdoMetricsCollector
 * used below are inherited from the base class.
 */
public class ControlPanelServiceImpl extends EntityServiceTxImpl<ControlPanel, ControlPanelDao, Long> implements ControlPanelService {

  /**
   * The same DAO handed to super, kept typed so the control-panel-specific queries (url stub
   * lookups, uuid-from-id mapping, deleteAll) can be called without going through getDao().
   */
  private final ControlPanelDao controlPanelDao;
  private final DesignObjectVersionService designObjectVersionService;
  /**
   * Tier items belong to a panel: they are removed before the panel in delete and deleteAll, and
   * saved after it in createOrUpdateBulk.
   */
  private final ControlPanelTierItemService controlPanelTierItemService;

  public ControlPanelServiceImpl(
      ControlPanelDao controlPanelDao,
      ControlPanelTierItemService controlPanelTierItemService,
      KdbRdbmsIdBinder binder,
      DesignObjectVersionService designObjectVersionService,
      SecurityContextProvider scp,
      SecurityAuditLogger securityAuditLogger,
      MdoMetricsCollector mdoMetricsCollector) {

    super(controlPanelDao, scp, binder, securityAuditLogger, null, mdoMetricsCollector);

    this.controlPanelDao = controlPanelDao;
    this.controlPanelTierItemService = controlPanelTierItemService;
    this.designObjectVersionService = designObjectVersionService;
  }

  @Override
  protected String getMetricSubsystemName() {
    // Subsystem tag attached to every metric this class records.
    return "controlPanel";
  }

  @Override
  protected Long getTypeId(final ControlPanel obj) {
    // Every panel has the same type id, so the argument is not consulted.
    return Type.getType(ControlPanelDesignObjectConstants.QNAME).getTypeId();
  }


  @Override
  @Transactional(readOnly = true)
  @EnsureCurrentUserIsInPrimaryDataSourceAspect.RequiresCurrentUserInPrimaryDataSource
  public ControlPanel getByUuid(String uuid) throws ObjectNotFoundException, InsufficientPrivilegesException {
    final Stopwatch stopwatch = new Stopwatch();
    boolean status = false;
    try {
      // A null uuid fails here with IllegalArgumentException before any DAO call; the finally
      // block still records a failed READ.
      Preconditions.checkArgument(uuid != null);
      ControlPanel controlPanel = validateExists(getDao().getByUuid(uuid), uuid);
      // The privilege check runs only after the row is known to exist, and externalize only after
      // the check passes.
      ensureSufficientPrivileges(controlPanel.getId(), requiredRoleFor(EntityService.Action.get));
      externalize(controlPanel);
      status = true;
      return controlPanel;
    } finally {
      mdoMetricsCollector.recordMetric(MdoMetricName.READ, stopwatch, getMetricSubsystemName(), "getByUuid", status, false);
    }
  }

  @Override
  @EnsureCurrentUserIsInPrimaryDataSourceAspect.RequiresCurrentUserInPrimaryDataSource
  @Transactional(readOnly = true)
  public ControlPanel getByUrlStub(String urlStub) throws InsufficientPrivilegesException, ObjectNotFoundException {
    final Stopwatch stopwatch = new Stopwatch();
    boolean status = false;
    ControlPanel controlPanel;
    try {
      // Unlike getByUuid, the url stub is not null-checked and validateExists's return value is
      // ignored; the DAO result is what gets checked and returned.
      controlPanel = controlPanelDao.getByUrlStub(urlStub);
      validateExists(controlPanel, urlStub);
      ensureSufficientPrivileges(controlPanel.getId(), requiredRoleFor(EntityService.Action.get));
      externalize(controlPanel);
      status = true;
    } finally {
      mdoMetricsCollector.recordMetric(MdoMetricName.READ, stopwatch, getMetricSubsystemName(), "getByUrlStub", status, false);
    }
    return controlPanel;
  }

  /**
   * Empty both for an unsaved panel (null id) and for an id with no stored row; callers tell these
   * apart by also checking getId().
   */
  private Optional<ControlPanel> getCurrentVersion(ControlPanel controlPanel) throws InsufficientPrivilegesException, ObjectNotFoundException {
    if (controlPanel.getId() == null) {
      return Optional.empty();
    }
    return Optional.ofNullable(getDao().get(controlPanel.getId()));
  }

  @Override
  @Transactional
  @EnsureCurrentUserIsInPrimaryDataSourceAspect.RequiresCurrentUserInPrimaryDataSource
  public Long createOrUpdate(ControlPanel controlPanel) throws InsufficientPrivilegesException, ObjectNotFoundException {
    final Stopwatch stopwatch = new Stopwatch();
    boolean status = false;
    // Stays true until an existing row is found, so any failure before that point is recorded as a
    // CREATE metric.
    boolean isNew = true;
    Long id;
    try {
      Optional<ControlPanel> currentControlPanel = getCurrentVersion(controlPanel);
      // A fresh version uuid is assigned on every save, new or existing, replacing whatever the
      // caller sent.
      controlPanel.setVersionUuid(GenerateUuidFunction.generateUuid());
      // A panel that carries an id but has no stored row is rejected as an insufficient-privileges
      // error keyed by uuid. Example: id null creates, id 5 with a row updates, id 5 without a row
      // throws.
      if (currentControlPanel.isEmpty() && controlPanel.getId() != null) {
        throw buildInsufficientPrivilegesException(scp.get().getUserRef().getUsername(), controlPanel.getUuid());
      }
      if (currentControlPanel.isPresent()) {
        isNew = false;
        controlPanel = updateWithoutMetrics(controlPanel);
        id = controlPanel.getId();
      } else {
        id = createWithoutMetrics(controlPanel);
      }
    } catch (Throwable e) {
      mdoMetricsCollector.recordMetric(isNew ? MdoMetricName.CREATE : MdoMetricName.UPDATE,
          stopwatch, getMetricSubsystemName(), "createOrUpdate", status, false);
      throw e;
    }
    status = true;
    mdoMetricsCollector.recordMetric(isNew ? MdoMetricName.CREATE : MdoMetricName.UPDATE,
        stopwatch, getMetricSubsystemName(), "createOrUpdate", status, false);
    return id;
  }

  @Override
  @Transactional(rollbackFor = Exception.class)
  @EnsureCurrentUserIsInPrimaryDataSourceAspect.RequiresCurrentUserInPrimaryDataSource
  public Long createOrUpdateBulk(ControlPanel controlPanel, List<ControlPanelTierItem> tierItems) throws InsufficientPrivilegesException, ObjectNotFoundException {
    // Panel and tier items share this transaction, and rollbackFor makes checked exceptions from
    // the tier item save undo the panel save as well. The metric comes only from createOrUpdate.
    Long controlPanelId = createOrUpdate(controlPanel);
    controlPanelTierItemService.createOrUpdateIfModified(tierItems);
    return controlPanelId;
  }

  @Transactional
  @EnsureCurrentUserIsInPrimaryDataSourceAspect.RequiresCurrentUserInPrimaryDataSource
  @Override
  public List<ControlPanel> searchByName(String name, int maxResults) {
    final Stopwatch stopwatch = new Stopwatch();
    boolean status = false;
    try {
      // First page sorted by name ascending, sized maxResults. Filtering afterwards can shrink it:
      // if the DAO returns 10 and the user may view 7, only 7 come back even if more matches exist
      // further on.
      PagingInfo pagingInfo = new PagingInfo(0, maxResults, SortInfo.asc("name"));
      List<ControlPanel> searchResults = getDao().searchByName(name, pagingInfo);
      status = true;
      return getControlPanelsWithSufficientPrivileges(searchResults).stream().limit(maxResults).toList();
    } finally {
      mdoMetricsCollector.recordMetric(MdoMetricName.READ, stopwatch, getMetricSubsystemName(), "searchByName", status, true);
    }
  }

  /**
   * Returns a new list in the input order. System administrators get every panel without per-item
   * checks; for anyone else each panel is checked against the viewer role.
   */
  private List<ControlPanel> getControlPanelsWithSufficientPrivileges(List<ControlPanel> controlPanels) {
    List<ControlPanel> filteredControlPanels = new ArrayList<>(controlPanels.size());

    if (scp.get().isSysAdmin()) {
      filteredControlPanels.addAll(controlPanels);
      return filteredControlPanels;
    }

    // Fetched once so the loop does not query the security context per panel.
    String userUuid = scp.get().getUserRef().getUuid();

    for (ControlPanel controlPanel : controlPanels) {
      try {
        checkSufficientPrivilegesForItem(controlPanel, requiredRoleFor(EntityService.Action.get), userUuid);
        filteredControlPanels.add(controlPanel);
      } catch (InsufficientPrivilegesException ignore) {
      }
    }

    return filteredControlPanels;
  }

  @Override
  @Transactional
  public void deleteAll() {
    // Clears tier items before panels, the same order delete uses for a single panel. No privilege
    // check or metric is recorded here.
    controlPanelTierItemService.deleteAll();
    controlPanelDao.deleteAll();
  }

  @Override
  @Transactional
  @EnsureCurrentUserIsInPrimaryDataSourceAspect.RequiresCurrentUserInPrimaryDataSource
  public void delete(Long id) throws InsufficientPrivilegesException, ObjectNotFoundException {
    final Stopwatch stopwatch = new Stopwatch();
    boolean status = false;
    try {
      // The panel is loaded before its row is deleted because its uuid is needed afterwards to
      // delete its version history.
      ControlPanel controlPanel = get(id);
      // Deletion requires the administrator role, stricter than the viewer role the earlier get
      // call is checked against.
      ensureSufficientPrivileges(id, requiredRoleFor(EntityService.Action.delete));
      controlPanelTierItemService.deleteByControlPanelId(id);
      super.deleteWithoutMetrics(id);

      if (controlPanel != null) {
        designObjectVersionService.deleteByObjectUuid(controlPanel.getUuid());
      }
    } catch (Throwable e) {
      mdoMetricsCollector.recordMetric(MdoMetricName.DELETE, stopwatch, getMetricSubsystemName(), "delete", status, false);
      throw e;
    }
    status = true;
    mdoMetricsCollector.recordMetric(MdoMetricName.DELETE, stopwatch, getMetricSubsystemName(), "delete", status, false);
  }

  @Override
  @Transactional
  @EnsureCurrentUserIsInPrimaryDataSourceAspect.RequiresCurrentUserInPrimaryDataSource
  public boolean doesControlPanelWithUrlStubExist(String urlStub) {
    final Stopwatch stopwatch = new Stopwatch();
    boolean status = false;
    boolean doesControlPanelExist;
    try {
      // A null stub short-circuits to false without querying the DAO.
      doesControlPanelExist = urlStub != null && controlPanelDao.doesControlPanelWithUrlStubExist(urlStub);
      status = true;
    } finally {
      mdoMetricsCollector.recordMetric(MdoMetricName.READ, stopwatch, getMetricSubsystemName(), "doesControlPanelWithUrlStubExist", status, false);
    }
    return doesControlPanelExist;
  }

  @Override
  protected InsufficientPrivilegesException buildInsufficientPrivilegesException(String username, Object id) {
    // Uses the same error code as the not-found exception, so callers see missing and forbidden
    // panels alike.
    return new InsufficientPrivilegesException(username, id, ErrorCode.CONTROL_PANEL_NOT_FOUND_INSUFFICIENT_PRIVILEGES, new Object[]{id});
  }

  @Override
  protected ObjectNotFoundException buildObjectNotFoundException(Object id) {
    return new ObjectNotFoundException(id, ErrorCode.CONTROL_PANEL_NOT_FOUND_INSUFFICIENT_PRIVILEGES, new Object[]{id});
  }

  /**
   * Maps get and getRoleMap to viewer, update to editor, and create, delete and setRoleMap to
   * administrator; any other action throws IllegalArgumentException.
   */
  @Override
  public Role requiredRoleFor(EntityService.Action action) {
    Role role;
    switch (action) {
      case get:
      case getRoleMap:
        role = Roles.CONTROL_PANEL_VIEWER;
        break;
      case update:
        role = Roles.CONTROL_PANEL_EDITOR;
        break;
      case create:
      case delete:
      case setRoleMap:
        role = Roles.CONTROL_PANEL_ADMINISTRATOR;
        break;
      default: throw new IllegalArgumentException("Not supported action: " + action.name());
    }
    return role;
  }

  @Override
  protected ImmutableSet<Role> getAllRoles() {
    return ControlPanel.ALL_ROLES;
  }

  @Transactional(readOnly = true)
  @EnsureCurrentUserIsInPrimaryDataSourceAspect.RequiresCurrentUserInPrimaryDataSource
  public PropertiesSubset getColumnsById(
      final Set<Long> ids,
      final PagingInfo pagingInfo,
      final List<String> propertyNames) {
    // Ids are turned into uuids through the DAO map's values and deduplicated into a set before
    // the base class loads the requested columns by uuid; no metric is recorded.
    Collection<String> controlPanelUuids = controlPanelDao.getUuidsFromIds(ids.toArray(new Long[ids.size()])).values();
    return getColumnsByUuidWithoutMetrics(new HashSet<>(controlPanelUuids), pagingInfo, propertyNames);
  }

  @Transactional(readOnly = true)
  @EnsureCurrentUserIsInPrimaryDataSourceAspect.RequiresCurrentUserInPrimaryDataSource
  @Override
  public List<ControlPanel> getForIa(Set<Long> ids) {
    final Stopwatch stopwatch = new Stopwatch();
    boolean status = false;
    try {
      // Delegates to the base bulk fetch; this method adds only the READ metric.
      List<ControlPanel> controlPanels = getWithoutMetrics(ids);
      status = true;
      return controlPanels;
    } finally {
      mdoMetricsCollector.recordMetric(MdoMetricName.READ, stopwatch, getMetricSubsystemName(), "getForIa", status, true);
    }
  }

  @Transactional(readOnly = true)
  @EnsureCurrentUserIsInPrimaryDataSourceAspect.RequiresCurrentUserInPrimaryDataSource
  @Override
  public Map<String, List<String>> getVersionHistoryByUuids(Set<String> uuids) {
    final Stopwatch stopwatch = new Stopwatch();
    boolean success = false;
    try {
      final Map<String, List<String>> versionHistory = designObjectVersionService.getVersionHistoryByUuid(uuids);
      success = true;
      return versionHistory;
    }
    finally {
      mdoMetricsCollector.recordMetric(MdoMetricName.READ, stopwatch, getMetricSubsystemName(), "getVersionHistoryByUuids", success, true);
    }
  }

  @Transactional(readOnly = true)
  @EnsureCurrentUserIsInPrimaryDataSourceAspect.RequiresCurrentUserInPrimaryDataSource
  public PropertiesSubset queryVersions(Query query) {
    // Plain base query inside a read-only transaction, with no metric.
    return super.query(query);
  }

  @Transactional
  @Override
  public ExportData<ControlPanel> updateHistoryForExport(String uuid, Long id) throws InsufficientPrivilegesException, ObjectNotFoundException {
    final Stopwatch stopwatch = new Stopwatch();
    boolean status = false;
    try {
      // Loaded by id, while the history below is looked up by the uuid argument.
      ControlPanel controlPanel = super.validateExists(getDao().get(id), id);

      String versionUuid = controlPanel.getVersionUuid();
      List<DesignObjectVersion> history = designObjectVersionService.findByObjectUuidOrderedById(uuid);
      // Makes sure the export contains the panel's current version. Example: history v1, v2 with
      // current v3 creates v3 and appends it, giving v1, v2, v3. The returned history list must
      // accept add.
      if (history.stream().noneMatch(v -> versionUuid.equals(v.getVersionUuid()))) {
        DesignObjectVersion designObjectVersion =
            designObjectVersionService.create(controlPanel.getUuid(), versionUuid, ControlPanelDesignObjectConstants.QNAME);
        history.add(designObjectVersion);
      }
      // The role map travels with the export so an import can restore permissions.
      RoleMap rolemap = super.getRoleMap(controlPanel.getId());
      ExportData<ControlPanel> exportData = new ExportData(controlPanel, versionUuid, history, rolemap);
      status = true;
      return exportData;
    } finally {
      // Recorded as UPDATE because a missing version row may have been written.
      mdoMetricsCollector.recordMetric(MdoMetricName.UPDATE, stopwatch, getMetricSubsystemName(), "updateHistoryForExport", status, false);
    }
  }

  @Transactional
  @EnsureCurrentUserIsInPrimaryDataSourceAspect.RequiresCurrentUserInPrimaryDataSource
  @Override
  public Long createForImport(ControlPanel controlPanel,
                              List<DesignObjectVersion> history,
                              Set<com.torneno.suiteapi.common.Role> roleSet,
                              ServiceContext sc)
      throws InsufficientPrivilegesException, ObjectNotFoundException {

    final Stopwatch stopwatch = new Stopwatch();
    boolean status = false;
    try {
      // A null or empty role set becomes a null map, which selects the branch below that keeps the
      // map create stored.
      RoleMap roleMap = (roleSet != null && !roleSet.isEmpty()) ? RoleUtils.toRoleMap(roleSet) : null;
      // The administrator role is checked against the incoming map before anything is written.
      checkSufficientPrivilegesInRoleMap(roleMap, Roles.CONTROL_PANEL_ADMINISTRATOR);
      Long controlPanelId = create(controlPanel);
      if (roleMap != null) {
        setRoleMapWithoutVersionUuidUpdate(controlPanelId, roleMap);
      } else {
        // With no roles supplied, the importing identity is removed from the administrator role of
        // whatever map create stored, and that map is saved back.
        RoleMap persistedRoleMap = getRoleMap(controlPanelId);
        String creator = sc.getIdentity().getIdentity();
        RoleMap updatedRoleMap = RoleMap.builder(persistedRoleMap)
            .removeUser(Roles.CONTROL_PANEL_ADMINISTRATOR, creator)
            .build();
        setRoleMapWithoutVersionUuidUpdate(controlPanelId, updatedRoleMap);
      }
      // History is stored only after the panel and its roles are in place.
      designObjectVersionService.createDistinctVersions(history);
      status = true;
      return controlPanelId;

    } catch (InsufficientPrivilegesException e) {
      throw buildInsufficientPrivilegesException(
          this.scp.get().getUserRef().getUsername(), controlPanel.getName());

    } finally {
      mdoMetricsCollector.recordMetric(MdoMetricName.CREATE, stopwatch, getMetricSubsystemName(), "createForImport", status, false);
    }
  }

  @Transactional
  @Override
  public Long updateForImport(
      ControlPanel controlPanel,
      List<DesignObjectVersion> history,
      Set<com.torneno.suiteapi.common.Role> roleSet,
      ServiceContext sc)
      throws InsufficientPrivilegesException, ObjectNotFoundException {

    final Stopwatch stopwatch = new Stopwatch();
    boolean status = false;
    try {
      Long controlPanelId = controlPanel.getId();
      // The panel must carry the id of a stored row; otherwise current.get() throws
      // NoSuchElementException.
      Optional<ControlPanel> current = getCurrentVersion(controlPanel);
      updateInternal(current.get(), controlPanel);
      // A null role set becomes an empty one, so unlike createForImport the existing role map is
      // always replaced.
      RoleMap roleMap = RoleUtils.toRoleMap(roleSet == null ? Sets.newHashSet() : roleSet);
      setRoleMapWithoutVersionUuidUpdate(controlPanelId, roleMap);
      designObjectVersionService.createDistinctVersions(history);
      status = true;
      return controlPanelId;
    } finally {
      mdoMetricsCollector.recordMetric(MdoMetricName.UPDATE, stopwatch, getMetricSubsystemName(), "updateForImport", status, false);
    }
  }

  @Transactional
  @Override
  public String getVersionUuid(final Long id) {
    // The id must exist; a missing row makes get return null and this call throw
    // NullPointerException.
    return getDao().get(id).getVersionUuid();
  }

  /**
   * Thin wrapper over the base setRoleMap used by both import paths; the panel's version uuid is
   * not touched here.
   */
  private void setRoleMapWithoutVersionUuidUpdate(Long id, RoleMap roleMap)
      throws InsufficientPrivilegesException, ObjectNotFoundException {
    super.setRoleMap(id, roleMap);
  }

  private void updateInternal(ControlPanel existingControlPanel, ControlPanel updatedControlPanel)
      throws InsufficientPrivilegesException {
    final Stopwatch stopwatch = new Stopwatch();
    boolean status = false;
    try {
      // A blank incoming uuid inherits the stored one so the update targets the same object.
      if (Strings.isNullOrEmpty(updatedControlPanel.getUuid())) {
        updatedControlPanel.setUuid(existingControlPanel.getUuid());
      }
      // Keeps an imported version uuid when present, unlike createOrUpdate, which always
      // regenerates it.
      populateVersionUuid(updatedControlPanel);
      super.update(updatedControlPanel);
      status = true;
    } finally {
      // Recorded under its own name, so updateForImport produces two UPDATE metrics per call.
      mdoMetricsCollector.recordMetric(
          MdoMetricName.UPDATE, stopwatch, getMetricSubsystemName(), "updateInternal", status, false);
    }
  }

  /**
   * Generates a uuid only when the version uuid is null or empty; an existing value is left as is.
   */
  private static void populateVersionUuid(HasVersionHistory versionHistory) {
    if (Strings.isNullOrEmpty(versionHistory.getVersionUuid())) {
      versionHistory.setVersionUuid(GenerateUuidFunction.generateUuid());
    }
  }
}
