/*
 * Manages control panel tier items: it checks the caller's access, creates, updates and deletes
 * items, records a metric for most public calls, and queues change events to run after the
 * transaction commits. Access is checked in this order: the owning control panel, then the parent
 * item, then the item itself. A system administrator, or an administrator of the object being
 * checked, skips the remaining checks. A new item inherits its role map from its parent item, or
 * from the control panel if it is top-level; imported items keep their imported role map instead.
 * Saving an item also gives its control panel a new version uuid and audit info, and bulk saves do
 * this once at the end.
 */
package com.torneno.controlpanel.services.tier;

import com.torneno.common.monitoring.Stopwatch;
import com.torneno.common.persistence.GenericDaoWithRoleMap;
import com.torneno.common.persistence.PropertiesSubset;
import com.torneno.common.persistence.SpringTransactionContext;
import com.torneno.common.query.Query;
import com.torneno.common.service.EntityService;
import com.torneno.common.service.EntityServiceTxImpl;
import com.torneno.controlpanel.persistence.ControlPanel;
import com.torneno.controlpanel.persistence.ControlPanelDao;
import com.torneno.controlpanel.persistence.tier.ControlPanelTierItem;
import com.torneno.controlpanel.persistence.tier.ControlPanelTierItemDao;
import com.torneno.controlpanel.persistence.tier.ControlPanelTierItemEventBroadcaster;
import com.torneno.controlpanel.persistence.tier.ControlPanelTierItemEventType;
import com.torneno.controlpanel.persistence.tier.ControlPanelTierItemRecalculationData;
import com.torneno.core.expr.fn.designer.GenerateUuidFunction;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.cdt.ControlPanelTierItemDesignObjectConstants;
import com.torneno.core.expr.portable.string.Strings;
import com.torneno.exceptions.InsufficientPrivilegesException;
import com.torneno.exceptions.ObjectNotFoundException;
import com.torneno.ix.data.RoleUtils;
import com.torneno.monitoring.ControlPanelStats;
import com.torneno.monitoring.MdoMetricName;
import com.torneno.monitoring.MdoMetricsCollector;
import com.torneno.object.ExportData;
import com.torneno.object.HasVersionHistory;
import com.torneno.object.versions.DesignObjectVersion;
import com.torneno.object.versions.DesignObjectVersionService;
import com.torneno.security.acl.HasRoleMap;
import com.torneno.security.acl.Role;
import com.torneno.security.acl.RoleMap;
import com.torneno.security.acl.Roles;
import com.torneno.security.auth.SecurityContextProvider;
import com.torneno.security.changelog.EntityRoleMapUpdateResult;
import com.torneno.security.changelog.SecurityAuditLogger;
import com.torneno.security.user.service.EnsureCurrentUserIsInPrimaryDataSourceAspect;
import com.torneno.security.user.service.KdbRdbmsIdBinder;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.common.paging.PagingInfo;
import com.torneno.type.refs.UserRef;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.springframework.transaction.annotation.Transactional;

/**
 *
 * - This service enforces access control to internalized objects (IDs).
 *
 *  Data Relationships
 *  - ControlPanelTierItem (Child table)  --> ControlPanel (Parent table)
 *  - ControlPanelTierItem (Child table)  --> ControlPanelTierItem (Parent table)
 */
public class ControlPanelTierItemServiceImpl extends EntityServiceTxImpl<ControlPanelTierItem, ControlPanelTierItemDao, Long> implements ControlPanelTierItemService {

    /**
     * Subsystem label passed to every recordMetric call in this class, through
     * getMetricSubsystemName.
     */
    public static final String METRIC_SUBSYSTEM = "controlPanelTierItem";
    /**
     * Prefix of the IllegalArgumentException message that the three role-lookup switches throw for
     * an action they do not map to a role.
     */
    private static final String ACTION_NOT_SUPPORTED = "Not supported action: ";

    private final ControlPanelTierItemDao controlPanelTierItemDao;
    private final ControlPanelDao controlPanelDao;
    private final DesignObjectVersionService designObjectVersionService;
    private final KdbRdbmsIdBinder binder;
    private final SecurityAuditLogger securityAuditLogger;
    /**
     * Holds the after-commit hooks that notifyUpsert and notifyUpsertRecalculate register, so
     * events are broadcast only from registerAfterCommit callbacks and not while the transaction
     * is open.
     */
    private final SpringTransactionContext springTransactionContext;
    /**
     * Receives the upsert and recalculate events that are queued through springTransactionContext.
     */
    private final ControlPanelTierItemEventBroadcaster eventBroadcaster;

    public ControlPanelTierItemServiceImpl(ControlPanelTierItemDao controlPanelTierItemDao,
                                               ControlPanelDao controlPanelDao,
                                               KdbRdbmsIdBinder binder,
                                               DesignObjectVersionService designObjectVersionService,
                                               SecurityContextProvider scp,
                                               SecurityAuditLogger securityAuditLogger,
                                               MdoMetricsCollector mdoMetricsCollector,
                                               SpringTransactionContext springTransactionContext,
                                               ControlPanelTierItemEventBroadcaster controlPanelTierItemEventBroadcaster) {
        // The base class receives the same DAO, binder and audit logger that this class also keeps
        // in its own fields; its fifth argument is passed as null.
        super(controlPanelTierItemDao, scp, binder, securityAuditLogger, null, mdoMetricsCollector);
        this.controlPanelTierItemDao = controlPanelTierItemDao;
        this.controlPanelDao = controlPanelDao;
        this.designObjectVersionService = designObjectVersionService;
        this.binder = binder;
        this.securityAuditLogger = securityAuditLogger;
        this.springTransactionContext = springTransactionContext;
        this.eventBroadcaster = controlPanelTierItemEventBroadcaster;
    }

    /**
     * Loads one item by uuid for a caller who has view access; the item is externalized before it
     * is returned.
     */
    @Override
    @Transactional(readOnly = true)
    @EnsureCurrentUserIsInPrimaryDataSourceAspect.RequiresCurrentUserInPrimaryDataSource
    public ControlPanelTierItem getByUuid(String uuid) throws ObjectNotFoundException, InsufficientPrivilegesException {
        // The stopwatch and status flag follow the pattern used across this class: status becomes
        // true only after the work succeeds, and the finally block records the metric either way,
        // so a thrown exception is logged with status false.
        Stopwatch stopwatch = new Stopwatch();
        boolean status = false;
        try {
            // A null uuid fails here with IllegalArgumentException before any DAO call.
            Preconditions.checkArgument(uuid != null);
            ControlPanelTierItem controlPanelTierItem = validateExists(controlPanelTierItemDao.getByUuid(uuid), uuid);
            // Needs the item's get role: viewer on the item, viewer on the parent item if there is
            // one, and viewer on the control panel, unless an administrator check short-circuits.
            ensureSufficientPrivilegesForControlPanelTierItem(controlPanelTierItem, EntityService.Action.get);
            externalize(controlPanelTierItem);
            status = true;
            return controlPanelTierItem;
        } finally {
            mdoMetricsCollector.recordMetric(MdoMetricName.READ, stopwatch, getMetricSubsystemName(), "getByUuid", status, false);
        }
    }

    /**
     * Saves one item and returns its database id. It creates the item when it has no id, and
     * updates it when the id matches a stored row. When isBulk is true the control panel audit
     * update is left to the caller.
     */
    @Transactional
    @EnsureCurrentUserIsInPrimaryDataSourceAspect.RequiresCurrentUserInPrimaryDataSource
    public Long createOrUpdate(ControlPanelTierItem controlPanelTierItem, boolean isBulk)
            throws InsufficientPrivilegesException, ObjectNotFoundException {
        Stopwatch stopwatch = new Stopwatch();
        boolean status = false;
        boolean isNew = true;
        Long id;
        try {
            // Without an id the lookup returns empty and the item counts as new. With an id, the
            // stored row is loaded for comparison.
            Optional<ControlPanelTierItem> currentControlPanelTierItem = getCurrentVersion(controlPanelTierItem);
            // Every save gets a fresh version uuid before the branch, so both the create path and
            // the update path store a new version.
            controlPanelTierItem.setVersionUuid(GenerateUuidFunction.generateUuid());
            // An id that matches no stored row is reported as insufficient privileges for the
            // item's uuid, not as a missing object.
            if (currentControlPanelTierItem.isEmpty() && controlPanelTierItem.getId() != null) {
                throw buildInsufficientPrivilegesException(scp.get().getUserRef().getUsername(), controlPanelTierItem.getUuid());
            } else if (currentControlPanelTierItem.isPresent()) {
                isNew = false;
                // updateWithoutMetrics does its own update-privilege check and returns the saved,
                // externalized entity, whose id is returned.
                controlPanelTierItem = updateWithoutMetrics(controlPanelTierItem);
                id = controlPanelTierItem.getId();
            } else {
                ensureSufficientPrivilegesForControlPanelTierItem(controlPanelTierItem, EntityService.Action.create);
                id = createWithoutMetrics(controlPanelTierItem);
                // The created item is reloaded by id, so setControlPanelAuditInfo reads the stored
                // audit info rather than the in-memory object.
                controlPanelTierItem = controlPanelTierItemDao.get(id);
            }
            /* The control panel's audit info is taken from the most recently modified control panel tier item.
            Bulk updates set it once, after all items are saved.
            */
            if (!isBulk) {
                setControlPanelAuditInfo(controlPanelTierItem);
            }
        } catch (Throwable e) {
            // On any failure the metric is recorded with status false and the exception is
            // rethrown unchanged. isNew is still true if the failure happened before the update
            // branch was chosen, so such failures count as CREATE.
            mdoMetricsCollector.recordMetric(
                    isNew ? MdoMetricName.CREATE : MdoMetricName.UPDATE,
                    stopwatch,
                    getMetricSubsystemName(), "createOrUpdate", status, false);
            throw e;
        }
        // The success metric is recorded outside the try block, so an exception thrown by
        // recordMetric itself is not caught and recorded a second time as a failure.
        status = true;
        mdoMetricsCollector.recordMetric(
                isNew ? MdoMetricName.CREATE : MdoMetricName.UPDATE,
                stopwatch,
                getMetricSubsystemName(), "createOrUpdate", status, false);
        return id;
    }

    @Override
    @Transactional
    @EnsureCurrentUserIsInPrimaryDataSourceAspect.RequiresCurrentUserInPrimaryDataSource
    public Long createOrUpdate(ControlPanelTierItem controlPanelTierItem) throws InsufficientPrivilegesException, ObjectNotFoundException {
        // A single save updates the control panel's audit info at once.
        return createOrUpdate(controlPanelTierItem, false);
    }

    /**
     * Gives the item's control panel a new version uuid and copies the item's audit info onto it,
     * so the panel shows the latest item change as its own latest modification.
     */
    private void setControlPanelAuditInfo(ControlPanelTierItem controlPanelTierItem) {
        ControlPanel controlPanel = controlPanelDao.get(controlPanelTierItem.getControlPanelId());
        controlPanel.setVersionUuid(GenerateUuidFunction.generateUuid());
        controlPanel.setAuditInfo(controlPanelTierItem.getAuditInfo());
        controlPanelDao.updateControlPanelVersionUuidAndAuditInfo(controlPanel);
    }

    /**
     * Saves only the items that are new or differ from their stored copy, then updates the control
     * panel audit info once from the last item saved. It returns the saved ids in input order. If
     * nothing changed, the list is empty and the control panel is not touched.
     */
    @Override
    @Transactional
    @EnsureCurrentUserIsInPrimaryDataSourceAspect.RequiresCurrentUserInPrimaryDataSource
    public List<Long> createOrUpdateIfModified(List<ControlPanelTierItem> controlPanelTierItems) throws InsufficientPrivilegesException, ObjectNotFoundException {
        List<Long> ids = new ArrayList<>();
        ControlPanelTierItem lastModified = null;

        for (ControlPanelTierItem controlPanelTierItem : controlPanelTierItems) {
            Optional<ControlPanelTierItem> currentControlPanelTierItem = getCurrentVersion(controlPanelTierItem);
            // An item is saved if it has no id, if its id matches no stored row, or if the stored
            // row is not equivalentTo it. For example, for [unchanged, changed, new] only the
            // second and third are saved, and the third becomes lastModified.
            if (currentControlPanelTierItem.isEmpty() || !currentControlPanelTierItem.get().equivalentTo(controlPanelTierItem)) {
                // isBulk true stops each save from updating the control panel; the single update
                // below replaces those per-item updates.
                ids.add(createOrUpdate(controlPanelTierItem, true));
                lastModified = controlPanelTierItem;
            }
        }
        if (lastModified != null) {
            setControlPanelAuditInfo(lastModified);
        }
        return ids;
    }

    /**
     * Creates an item after a create-privilege check. The checked exceptions are wrapped in
     * AppianRuntimeException because this signature declares none.
     */
    @Override
    @Transactional
    @EnsureCurrentUserIsInPrimaryDataSourceAspect.RequiresCurrentUserInPrimaryDataSource
    public Long create(ControlPanelTierItem controlPanelTierItem) {
        Stopwatch stopwatch = new Stopwatch();
        boolean status = false;
        try {
            ensureSufficientPrivilegesForControlPanelTierItem(controlPanelTierItem, EntityService.Action.create);
            Long id = createWithoutMetrics(controlPanelTierItem);
            status = true;
            return id;
        } catch (InsufficientPrivilegesException | ObjectNotFoundException e) {
            throw new AppianRuntimeException(e);
        } finally {
            mdoMetricsCollector.recordMetric(MdoMetricName.CREATE, stopwatch, getMetricSubsystemName(), "create", status, false);
        }
    }

    /**
     * Builds the new item's role map, persists the item, queues an upsert event and returns the
     * new id. The role map comes from the import data when isImport is true, and from the parent
     * otherwise.
     */
    protected Long createWithoutMetrics(ControlPanelTierItem entity, boolean isImport) {
        RoleMap rm;
        RoleMap from;
        // The current user, who is added to the imported role map on import.
        UserRef rdbmsUser = scp.get().getUserRef();
        if (isImport) {
            /* On import, the imported role map is kept and the current user is added as administrator */
            internalize(entity);
            // The role map read from the imported entity after internalize is the base for the
            // stored map.
            from = entity.getRoleMap();
            // Adds the current user under the setRoleMap role, CONTROL_PANEL_ADMINISTRATOR, so the
            // importer can change the map afterwards; createForImport later replaces this map or
            // removes that entry.
            rm = RoleMap.builder()
                    .from(from, true)
                    .users(requiredRoleFor(EntityService.Action.setRoleMap), rdbmsUser)
                    .build();
        } else {
            /* Otherwise the role map is inherited from the parent tier item, or from the control panel for top-level items */
            if (entity.getParent() == null) {
                // A top-level item takes its role map from its control panel.
                from = controlPanelDao.get(entity.getControlPanelId()).getRoleMap();
            } else {
                // A nested item takes its role map from its parent, looked up by the parent uuid
                // before internalize runs on the entity.
                from = controlPanelTierItemDao.getByUuid(entity.getParentUuid()).getRoleMap();
            }
            internalize(entity);
            rm = RoleMap.builder()
                    .from(from, false)
                    .build();
        }
        // The built map replaces whatever role map the entity carried on input.
        entity.setRoleMap(rm);
        Long id = controlPanelTierItemDao.create(entity);
        // The event is queued before externalize, while the entity still holds the values just
        // written.
        notifyUpsert(entity);
        externalize(entity);
        return id;
    }

    @Override
    protected Long createWithoutMetrics(ControlPanelTierItem entity) {
        return createWithoutMetrics(entity, false);
    }

    /**
     * Updates an item after an update-privilege check and queues an event. The event is a
     * recalculation covering the item and all its descendants when a collection item's active flag
     * changes, and a plain upsert otherwise.
     */
    @Override
    protected ControlPanelTierItem updateWithoutMetrics(ControlPanelTierItem entity) throws InsufficientPrivilegesException {
        try {
            ensureSufficientPrivilegesForControlPanelTierItem(entity, EntityService.Action.update);
        } catch (ObjectNotFoundException e) {
            // ObjectNotFoundException is wrapped because this override declares only
            // InsufficientPrivilegesException.
            throw new AppianRuntimeException(e);
        }

        // The stored active flag must be read before the save below, so it can be compared with
        // the incoming value.
        boolean wasEntityPreviouslyActive = controlPanelTierItemDao.getByUuid(entity.getUuid()).getIsActive();

        ControlPanelTierItem updated = controlPanelTierItemDao.createOrUpdate(entity);

        // Example: a collection item going from active to inactive, with children B and C and
        // grandchild D, queues one recalculation event for {item, B, C, D}. A non-collection item,
        // or an unchanged flag, gets a plain upsert event.
        if (entity.getIsCollection()
                && !entity.getIsActive().equals(wasEntityPreviouslyActive)) {
            Set<String> toRecalculate = new HashSet<>();
            toRecalculate.add(updated.getUuid());
            toRecalculate.addAll(getAllChildrenUuids(updated));
            notifyUpsertRecalculate(updated, toRecalculate);
        } else {
            notifyUpsert(updated);
        }
        // Flushes the pending writes to the database before the entity is externalized and
        // returned.
        controlPanelTierItemDao.flush();
        externalize(updated);
        return updated;
    }

    /**
     * Collects the uuids of every descendant of the item, level by level, excluding the item
     * itself.
     */
    private Set<String> getAllChildrenUuids(ControlPanelTierItem controlPanelTierItem) {
        Set<String> allChildren = new HashSet<>();
        Set<String> uuidsToQuery = new HashSet<>();
        uuidsToQuery.add(controlPanelTierItem.getUuid());
        // Each pass asks for the children of the whole current level, then moves down one level.
        // Example: with A having children B and C, and B having child D, the passes query {A},
        // then {B, C}, then {D}; the third pass returns nothing and the loop ends with {B, C, D}.
        do {
            List<String> byParentUuid = controlPanelTierItemDao.getByParentUuid(uuidsToQuery);
            allChildren.addAll(byParentUuid);
            uuidsToQuery.clear();
            uuidsToQuery.addAll(byParentUuid);
        } while (!uuidsToQuery.isEmpty());
        return allChildren;
    }

    /**
     * Loads items by id through the base getWithoutMetrics, wrapped in a READ metric.
     */
    @Transactional(readOnly = true)
    @EnsureCurrentUserIsInPrimaryDataSourceAspect.RequiresCurrentUserInPrimaryDataSource
    public List<ControlPanelTierItem> getForIa(Set<Long> ids) {
        Stopwatch stopwatch = new Stopwatch();
        boolean status = false;
        try {
            List<ControlPanelTierItem> tierItems = getWithoutMetrics(ids);
            status = true;
            return tierItems;
        } finally {
            mdoMetricsCollector.recordMetric(MdoMetricName.READ, stopwatch, getMetricSubsystemName(), "getForIa", status, true);
        }
    }

    /**
     * Returns empty when the item has no id or when its id matches no stored row.
     */
    private Optional<ControlPanelTierItem> getCurrentVersion(ControlPanelTierItem controlPanelTierItem) {
        if (controlPanelTierItem.getId() == null) {
            return Optional.empty();
        } else {
            return Optional.ofNullable(controlPanelTierItemDao.get(controlPanelTierItem.getId()));
        }
    }

    protected String getMetricSubsystemName() {
        return METRIC_SUBSYSTEM;
    }

    /**
     * The type id is the same for every tier item because it comes from the design object QNAME;
     * the argument is not read. The audit log uses it as the object type.
     */
    @Override
    protected Long getTypeId(ControlPanelTierItem obj) {
        return Type.getType(ControlPanelTierItemDesignObjectConstants.QNAME).getTypeId();
    }

    @Override
    @Transactional
    @EnsureCurrentUserIsInPrimaryDataSourceAspect.RequiresCurrentUserInPrimaryDataSource
    public void delete(Long id) throws InsufficientPrivilegesException, ObjectNotFoundException {
        // The item is loaded and its upsert event queued before the base delete, while the item
        // can still be read.
        notifyUpsert(get(id));
        super.delete(id);
    }

    @Override
    @Transactional
    public void deleteAll() {
        // Calls the DAO directly; this method has no privilege check, event or metric.
        controlPanelTierItemDao.deleteAll();
    }

    /**
     * Removes every item of a control panel together with its version history, with no privilege
     * check or event in this method.
     */
    @Override
    @Transactional
    public void deleteByControlPanelId(Long controlPanelId) {
        List<ControlPanelTierItem> controlPanelTierItems = controlPanelTierItemDao.getByControlPanelId(controlPanelId);
        List<String> tierItemUuids = controlPanelTierItems.stream()
                .map(ControlPanelTierItem::getUuid)
                .toList();
        List<Long> tierItemIds = controlPanelTierItems.stream()
                .map(ControlPanelTierItem::getId)
                .toList();

        // Version records are deleted by item uuid first; the items are then deleted one by one by
        // id. Both lists come from the same fetch.
        designObjectVersionService.deleteByObjectUuids(tierItemUuids.toArray(new String[0]));
        tierItemIds.forEach(controlPanelTierItemDao::delete);
    }

    /**
     * Resolves the control panel uuid to an id and returns the ids of all its items. It throws if
     * the panel does not exist or if the caller may not view any one of its items.
     */
    @Override
    @Transactional(readOnly = true)
    @EnsureCurrentUserIsInPrimaryDataSourceAspect.RequiresCurrentUserInPrimaryDataSource
    public List<Long> getIdsByControlPanelUuid(String controlPanelUuid) throws InsufficientPrivilegesException, ObjectNotFoundException {
        Stopwatch stopwatch = new Stopwatch();
        boolean status = false;
        List<Long> tierItemIds;
        try {
            Preconditions.checkArgument(controlPanelUuid != null);
            Long controlPanelId = controlPanelDao.getIdsFromUuids(controlPanelUuid).get(controlPanelUuid);
            // An unknown uuid throws ObjectNotFoundException with the
            // control-panel-not-found-or-insufficient-privileges error code.
            if (null == controlPanelId) {
                throw new ObjectNotFoundException(controlPanelUuid, ErrorCode.CONTROL_PANEL_NOT_FOUND_INSUFFICIENT_PRIVILEGES, controlPanelUuid);
            }
            tierItemIds = getIdsByControlPanelId(controlPanelId);
            // An empty id list is still returned after the finally block, but its metric is
            // recorded with status false.
            if (!tierItemIds.isEmpty()) {
                status = true;
                return tierItemIds;
            }
        } finally {
            mdoMetricsCollector.recordMetric(MdoMetricName.READ, stopwatch, getMetricSubsystemName(), "getIdsByControlPanelUuid", status, true);
        }
        return tierItemIds;
    }

    /**
     * Returns only the panel's items the caller can view; the rest are dropped without an error.
     */
    @Override
    @Transactional
    public List<ControlPanelTierItem> getByControlPanel(Long controlPanelId) {
        Stopwatch stopwatch = new Stopwatch();
        boolean status = false;
        try {
            List<ControlPanelTierItem> tierItems = getDao().getByControlPanelId(controlPanelId);
            List<ControlPanelTierItem> tierItemsWithSufficientPrivileges = getTierItemsWithSufficientPrivileges(tierItems);
            status = true;
            return tierItemsWithSufficientPrivileges;
        } finally {
            mdoMetricsCollector.recordMetric(MdoMetricName.READ, stopwatch, getMetricSubsystemName(), "getByControlPanel", status, true);
        }
    }

    @Transactional
    public ControlPanelStats getControlPanelStats() {
        return getDao().getControlPanelStats();
    }

    /**
     * Returns all the panel's item ids, or throws on the first item the caller cannot view. A
     * system administrator or an administrator of the control panel skips the per-item checks.
     */
    public List<Long> getIdsByControlPanelId(Long controlPanelId) throws InsufficientPrivilegesException, ObjectNotFoundException {
        List<ControlPanelTierItem> tierItems = getDao().getByControlPanelId(controlPanelId);
        List<Long> tierItemIds = tierItems.stream()
                .map(ControlPanelTierItem::getId)
                .toList();
        if (!isAdminOfControlPanel(controlPanelId)) {
            for (ControlPanelTierItem tierItem : tierItems) {
                ensureSufficientPrivilegesForControlPanelTierItem(tierItem, EntityService.Action.get);
            }
        }
        return tierItemIds;
    }

    /**
     * Filters items down to the ones the caller can view, keeping their order. A system
     * administrator receives the whole list without any checks.
     */
    public List<ControlPanelTierItem> getTierItemsWithSufficientPrivileges(List<ControlPanelTierItem> tierItems) {
        List<ControlPanelTierItem> filteredTierItems = new ArrayList<>(tierItems.size());
        if (scp.get().isSysAdmin()) {
            filteredTierItems.addAll(tierItems);
        } else {
            for (ControlPanelTierItem tierItem : tierItems) {
                try {
                    ensureSufficientPrivilegesForControlPanelTierItem(tierItem, EntityService.Action.get);
                    filteredTierItems.add(tierItem);
                } catch (InsufficientPrivilegesException | ObjectNotFoundException e) {
                    // Insufficient privileges (or object does not exist): we intentionally ignore these errors
                }
            }
        }
        return filteredTierItems;
    }

    /**
     * Queues an upsert event with the item as loaded, then replaces its role map with audit-info
     * updates enabled.
     */
    @Override
    @Transactional
    @EnsureCurrentUserIsInPrimaryDataSourceAspect.RequiresCurrentUserInPrimaryDataSource
    public void setRoleMap(Long id, RoleMap roleMap) throws ObjectNotFoundException, InsufficientPrivilegesException {
        Stopwatch stopwatch = new Stopwatch();
        boolean status = false;
        try {
            notifyUpsert(get(id));
            setRoleMapWithoutMetrics(id, roleMap, false);
            status = true;
        } finally {
            mdoMetricsCollector.recordMetric(MdoMetricName.SECURITY, stopwatch, getMetricSubsystemName(), "setRoleMap", status, false);
        }
    }

    /**
     * Replaces an item's role map after a setRoleMap privilege check, which needs administrator on
     * the item and on its control panel. A security audit entry is written only when the DAO
     * reports that the map actually changed.
     */
    @Override
    protected void setRoleMapWithoutMetrics(Long id, RoleMap roleMap, boolean skipAuditInfo) throws ObjectNotFoundException, InsufficientPrivilegesException {
        ControlPanelTierItem controlPanelTierItem = validateExists(controlPanelTierItemDao.get(id), id);
        ensureSufficientPrivilegesForControlPanelTierItem(controlPanelTierItem, EntityService.Action.setRoleMap);
        // The incoming map uses the K form and is bound to the RDBMS form before storage; a null
        // map is passed on to the DAO as null.
        RoleMap rdbmsRm = roleMap == null ? null : binder.bindRoleMapFromKToRdbms(roleMap);
        // When skipAuditInfo is true, the item's audit info is marked so that this role-map write
        // skips its audit update.
        controlPanelTierItem.getAuditInfo().setSkipAuditUpdate(skipAuditInfo);
        EntityRoleMapUpdateResult updateResult = controlPanelTierItemDao.setRoleMap(controlPanelTierItem, rdbmsRm);

        if (updateResult.hasUpdated()) {
            updateResult.setName(controlPanelTierItem.getName());
            updateResult.setObjectUuid(controlPanelTierItem.getUuid());
            updateResult.setIsSystem(false);
            updateResult.setUser(scp.get().getName());
            updateResult.setType(getTypeId(controlPanelTierItem));
            securityAuditLogger.logUpdate(updateResult);
        }
    }

    @Override
    @Transactional
    @EnsureCurrentUserIsInPrimaryDataSourceAspect.RequiresCurrentUserInPrimaryDataSource
    public RoleMap getRoleMap(Long id) throws ObjectNotFoundException, InsufficientPrivilegesException {
        Stopwatch stopwatch = new Stopwatch();
        boolean status = false;
        try {
            RoleMap roleMap = getRoleMapWithoutMetrics(id);
            status = true;
            return roleMap;
        } finally {
            mdoMetricsCollector.recordMetric(MdoMetricName.SECURITY, stopwatch, getMetricSubsystemName(), "getRoleMap", status, false);
        }
    }

    /**
     * Returns an item's role map after a getRoleMap privilege check. The stored RDBMS form is
     * bound back to the K form, and a new map is built from its entries alone.
     */
    @Override
    protected RoleMap getRoleMapWithoutMetrics(Long id) throws ObjectNotFoundException, InsufficientPrivilegesException {
        ControlPanelTierItem controlPanelTierItem = validateExists(controlPanelTierItemDao.get(id), id);
        ensureSufficientPrivilegesForControlPanelTierItem(controlPanelTierItem, EntityService.Action.getRoleMap);
        RoleMap rdbmsRm = controlPanelTierItem.getRoleMap(true);
        RoleMap kRm = binder.bindRoleMapFromRdbmsToK(rdbmsRm);
        return RoleMap.builder()
                .entries(kRm.getEntries())
                .build();
    }

    /**
     * Uses the item-level error code with no child id.
     */
    protected InsufficientPrivilegesException buildInsufficientPrivilegesException(String username, Object id) {
        return buildInsufficientPrivilegesException(username, id, TierItemPrivilegeExceptionType.TIER_ITEM, null);
    }

    /**
     * PARENT and CONTROL_PANEL errors carry both the denied object's id and the child item's id;
     * every other type, including TIER_ITEM, uses the item error code with only the id.
     */
    protected InsufficientPrivilegesException buildInsufficientPrivilegesException(String username, Object id, TierItemPrivilegeExceptionType type, Long childId) {
        InsufficientPrivilegesException e;

        switch (type) {
            case PARENT:
                e = new InsufficientPrivilegesException(username, id, ErrorCode.CONTROL_PANEL_TIER_ITEM_PARENT_INSUFFICIENT_PRIVILEGES, id, childId);
                break;
            case CONTROL_PANEL:
                e = new InsufficientPrivilegesException(username, id, ErrorCode.CONTROL_PANEL_TIER_ITEM_CONTROL_PANEL_INSUFFICIENT_PRIVILEGES, id, childId);
                break;
            default:
                e = new InsufficientPrivilegesException(username, id, ErrorCode.CONTROL_PANEL_TIER_ITEM_INSUFFICIENT_PRIVILEGES, id);
        }
        return e;
    }

    protected ObjectNotFoundException buildObjectNotFoundException(Object id) {
        return buildObjectNotFoundException(id, TierItemPrivilegeExceptionType.TIER_ITEM, null);
    }

    /**
     * Mirrors the privilege-exception builder: PARENT and CONTROL_PANEL include the child id, and
     * other types report only the missing id.
     */
    protected ObjectNotFoundException buildObjectNotFoundException(Object id, TierItemPrivilegeExceptionType type, Long childId) {
        ObjectNotFoundException e;

        switch (type) {
            case PARENT:
                e = new ObjectNotFoundException(id, ErrorCode.CONTROL_PANEL_TIER_ITEM_PARENT_NOT_FOUND, id, childId);
                break;
            case CONTROL_PANEL:
                e = new ObjectNotFoundException(id, ErrorCode.CONTROL_PANEL_TIER_ITEM_CONTROL_PANEL_NOT_FOUND, id, childId);
                break;
            default:
                e = new ObjectNotFoundException(id, ErrorCode.CONTROL_PANEL_TIER_ITEM_NOT_FOUND, id);
        }
        return e;
    }

    /**
     * Role the caller needs on the item itself: administrator to create or change role maps,
     * editor to update or delete, and viewer to read or read role maps.
     */
    public Role requiredRoleFor(EntityService.Action action) {
        Role role;
        switch (action) {
            case create:
            case setRoleMap:
                role = Roles.CONTROL_PANEL_ADMINISTRATOR;
                break;
            case update:
            case delete:
                role = Roles.CONTROL_PANEL_EDITOR;
                break;
            case getRoleMap:
            case get:
                role = Roles.CONTROL_PANEL_VIEWER;
                break;
            default:
                throw new IllegalArgumentException(ACTION_NOT_SUPPORTED + action.name());
        }
        return role;
    }

    /**
     * Role the caller needs on the parent item, or on the control panel for a top-level item.
     * Creating or deleting a child needs editor, setting its role map needs administrator, and
     * updating or reading the child needs only viewer.
     */
    private Role requiredParentRoleFor(EntityService.Action action) {
        Role role;
        switch (action) {
            case create:
            case delete:
                role = Roles.CONTROL_PANEL_EDITOR;
                break;
            case setRoleMap:
                role = Roles.CONTROL_PANEL_ADMINISTRATOR;
                break;
            case update:
            case getRoleMap:
            case get:
                role = Roles.CONTROL_PANEL_VIEWER;
                break;
            default:
                throw new IllegalArgumentException(ACTION_NOT_SUPPORTED + action.name());
        }
        return role;
    }

    /**
     * Role the caller needs on the control panel when the item has a parent item. Viewer is enough
     * for everything except setRoleMap, which needs administrator.
     */
    private Role requiredControlPanelRoleFor(EntityService.Action action) {
        Role role;
        switch (action) {
            case create:
            case update:
            case delete:
            case getRoleMap:
            case get:
                role = Roles.CONTROL_PANEL_VIEWER;
                break;
            case setRoleMap:
                role = Roles.CONTROL_PANEL_ADMINISTRATOR;
                break;
            default:
                throw new IllegalArgumentException(ACTION_NOT_SUPPORTED + action.name());
        }
        return role;
    }

    /**
     * Tier items use the same role set as control panels.
     */
    protected ImmutableSet<Role> getAllRoles() {
        return ControlPanel.ALL_ROLES;
    }

    /**
     * Translates ids to uuids and reads the requested columns by uuid; the HashSet drops duplicate
     * uuids. This method records no metric.
     */
    @Transactional(readOnly = true)
    public PropertiesSubset getColumnsById(Set<Long> ids, PagingInfo pagingInfo, List<String> propertyNames) {
        Collection<String> controlPanelTierItemUuids = controlPanelTierItemDao.getUuidsFromIds(ids.toArray(new Long[ids.size()])).values();
        return getColumnsByUuidWithoutMetrics(new HashSet<>(controlPanelTierItemUuids), pagingInfo, propertyNames);
    }

    @Transactional(readOnly = true)
    @EnsureCurrentUserIsInPrimaryDataSourceAspect.RequiresCurrentUserInPrimaryDataSource
    public PropertiesSubset queryVersions(Query query) {
        // Delegates to the base class query, with a read-only transaction and the primary data
        // source requirement.
        return super.query(query);
    }

    /**
     * Returns version histories keyed by uuid from the version service, wrapped in a READ metric.
     */
    @Transactional(readOnly = true)
    @EnsureCurrentUserIsInPrimaryDataSourceAspect.RequiresCurrentUserInPrimaryDataSource
    public Map<String, List<String>> getVersionHistoryByUuids(Set<String> uuids) {
        Stopwatch stopwatch = new Stopwatch();
        boolean success = false;
        try {
            Map<String, List<String>> versionHistory = designObjectVersionService.getVersionHistoryByUuid(uuids);
            success = true;
            return versionHistory;
        } finally {
            mdoMetricsCollector.recordMetric(MdoMetricName.READ, stopwatch, getMetricSubsystemName(), "getVersionHistoryByUuids", success, true);
        }
    }

    /**
     * Throws unless the caller may perform the action on the item, checking the control panel,
     * then the parent item, then the item or, on import, the imported role map. It may set the
     * item's parent id as a side effect.
     */
    private void ensureSufficientPrivilegesForControlPanelTierItem(ControlPanelTierItem tierItem,
                                                                  EntityService.Action action,
                                                                  boolean checkForImport,
                                                                  RoleMap roleMap)
            throws InsufficientPrivilegesException, ObjectNotFoundException {

        // An item built from a DTO names its parent by uuid only; its id is resolved here, before the parent check and the save.
        if (tierItem.getParentId() == null && tierItem.getParentUuid() != null) {
            Long parentId = controlPanelTierItemDao.getIdsFromUuids(tierItem.getParentUuid()).get(tierItem.getParentUuid());
            if (parentId == null) {
                // A parent uuid that matches no stored item is reported as a missing PARENT,
                // naming the child's id.
                throw buildObjectNotFoundException(tierItem.getParentUuid(), TierItemPrivilegeExceptionType.PARENT, tierItem.getId());
            }
            tierItem.setParentId(parentId);
        }

        /* Check control panel access first; an administrator of the control panel needs no further checks */
        boolean isControlPanelAdmin = checkAdminAndEnsureSufficientPrivilegesInner(tierItem.getControlPanelId(),
                controlPanelDao,
                tierItem.getParent() == null ? requiredParentRoleFor(action) : requiredControlPanelRoleFor(action),
                TierItemPrivilegeExceptionType.CONTROL_PANEL,
                tierItem.getId());

        // The control panel check above used requiredParentRoleFor for a top-level item, because
        // the panel acts as that item's parent. For example, creating a top-level item needs
        // editor on the panel, while creating a nested item needs only viewer on the panel plus
        // editor on its parent.
        if (isControlPanelAdmin) {
            return;
        }

        // For a top-level item the parent id is null and this check does nothing. A caller who is
        // an administrator of the parent still goes on to the item or role-map check below,
        // because the returned flag is ignored here.
        checkAdminAndEnsureSufficientPrivilegesInner(tierItem.getParentId(),
                controlPanelTierItemDao,
                requiredParentRoleFor(action),
                TierItemPrivilegeExceptionType.PARENT,
                tierItem.getId());

        // On import the item is not stored yet, so the role the action needs is checked against
        // the role map being imported.
        if (checkForImport) {
            checkSufficientPrivilegesInRoleMap(roleMap, requiredRoleFor(action));
        } else {
            // For a new item the id is null, so this item-level check does nothing.
            checkAdminAndEnsureSufficientPrivilegesInner(
                    tierItem.getId(),
                    controlPanelTierItemDao,
                    requiredRoleFor(action),
                    TierItemPrivilegeExceptionType.TIER_ITEM,
                    null);
        }
    }

    /**
     * Returns true for a system administrator or for a caller holding the administrator role on
     * the object. Otherwise it throws when the object is missing or when the caller's role is
     * insufficient, and returns false. It returns false with no lookup when the id is null.
     */
    private boolean checkAdminAndEnsureSufficientPrivilegesInner(Long id, GenericDaoWithRoleMap dao, Role requiredRole, TierItemPrivilegeExceptionType type, Long childId) throws ObjectNotFoundException, InsufficientPrivilegesException {
        if (scp.get().isSysAdmin()) {
            return true;
        }

        if (id != null) {
            List<HasRoleMap> items = dao.getWithContext(Collections.singleton(id));

            // A null or empty lookup result is reported as a not-found error of the given type.
            if (items == null || items.isEmpty()) {
                throw buildObjectNotFoundException(id, type, childId);
            }

            HasRoleMap item = items.get(0);

            String userRoleName = dao.getUserRoleName(item);
            // An administrator of this object needs no role comparison, and the caller skips the
            // remaining checks.
            if (userRoleName != null && userRoleName.equals(Roles.CONTROL_PANEL_ADMINISTRATOR.getName())) {
                return true;
            }

            // A null requiredRole turns this method into an existence and administrator test only.
            // The exception here names the user by uuid, while the other builders in this class
            // are given a username.
            if (requiredRole != null && !Role.hasSufficientPrivileges(dao.getUserRoleName(item), requiredRole, item.getRoles())) {
                String userUuid = scp.get().getUserRef().getUuid();
                throw buildInsufficientPrivilegesException(userUuid, id, type, childId);
            }
        }
        return false;
    }

    /**
     * Tells whether the caller is a system administrator or an administrator of the panel. It
     * never throws for lack of privileges, but still throws ObjectNotFoundException for an unknown
     * panel id.
     */
    private boolean isAdminOfControlPanel(Long controlPanelId) throws InsufficientPrivilegesException, ObjectNotFoundException {
        return checkAdminAndEnsureSufficientPrivilegesInner(controlPanelId, controlPanelDao, null, TierItemPrivilegeExceptionType.CONTROL_PANEL, null);
    }

    private void ensureSufficientPrivilegesForControlPanelTierItem(ControlPanelTierItem tierItem, EntityService.Action action)
            throws InsufficientPrivilegesException, ObjectNotFoundException {
        ensureSufficientPrivilegesForControlPanelTierItem(tierItem, action, false, null);
    }

    /**
     * Ensures the item's current version uuid appears in its version history, appending a new
     * version record if it is absent. It then bundles the item, version uuid, history and role map
     * for export. The role map read enforces the getRoleMap privilege.
     */
    @Transactional
    public ExportData<ControlPanelTierItem> updateHistoryForExport(String uuid, Long id)
            throws InsufficientPrivilegesException, ObjectNotFoundException {
        Stopwatch stopwatch = new Stopwatch();
        boolean status = false;
        try {
            ControlPanelTierItem controlPanelTierItem = super.validateExists(getDao().get(id), id);
            String versionUuid = controlPanelTierItem.getVersionUuid();
            // The history is looked up by the uuid argument, while a missing version is created
            // under the stored item's uuid.
            List<DesignObjectVersion> history = designObjectVersionService.findByObjectUuidOrderedById(uuid);
            if (history.stream().noneMatch(v -> versionUuid.equals(v.getVersionUuid()))) {
                DesignObjectVersion designObjectVersion = designObjectVersionService.create(controlPanelTierItem.getUuid(),
                        versionUuid,
                        ControlPanelTierItemDesignObjectConstants.QNAME);
                history.add(designObjectVersion);
            }
            RoleMap rolemap = getRoleMapWithoutMetrics(controlPanelTierItem.getId());
            ExportData<ControlPanelTierItem> exportData = new ExportData(controlPanelTierItem, versionUuid, history, rolemap);
            status = true;
            return exportData;
        } finally {
            mdoMetricsCollector.recordMetric(MdoMetricName.UPDATE, stopwatch, getMetricSubsystemName(), "updateHistoryForExport", status, false);
        }
    }

    /**
     * Creates an imported item and stores its history. The access check uses the imported role set
     * when one is given; when none is given, the importer is removed from the item's
     * administrators after creation.
     */
    @Override
    @Transactional
    @EnsureCurrentUserIsInPrimaryDataSourceAspect.RequiresCurrentUserInPrimaryDataSource
    public Long createForImport(ControlPanelTierItem controlPanelTierItem,
                                List<DesignObjectVersion> history,
                                Set<com.torneno.suiteapi.common.Role> roleSet,
                                ServiceContext sc) throws InsufficientPrivilegesException, ObjectNotFoundException {
        Stopwatch stopwatch = new Stopwatch();
        boolean status = false;
        try {
            // A null or empty role set becomes a null role map, which selects the removal branch
            // below.
            RoleMap roleMap = roleSet != null && !roleSet.isEmpty() ?
                    RoleUtils.toRoleMap(roleSet) :
                    null;

            ensureSufficientPrivilegesForControlPanelTierItem(controlPanelTierItem, EntityService.Action.create, true, roleMap);
            Long controlPanelTierItemId = createWithoutMetrics(controlPanelTierItem, true);
            if (roleMap != null) {
                // The imported map replaces the one built at creation, which included the importer
                // as administrator.
                setRoleMapWithoutMetrics(controlPanelTierItemId, roleMap);
            } else {
                // Without an imported role set, the importing user is removed from the administrators
                RoleMap persistedRoleMap = getRoleMap(controlPanelTierItemId);
                String creator = sc.getIdentity().getIdentity();
                RoleMap updatedRoleMap = RoleMap.builder(persistedRoleMap)
                        .removeUser(Roles.CONTROL_PANEL_ADMINISTRATOR, creator)
                        .build();
                setRoleMapWithoutMetrics(controlPanelTierItemId, updatedRoleMap);
            }
            designObjectVersionService.createDistinctVersions(history);
            status = true;
            return controlPanelTierItemId;
        } catch (InsufficientPrivilegesException e) {
            // Any privilege failure during import is rethrown as an item-level error naming the
            // item by name instead of by id.
            throw buildInsufficientPrivilegesException(scp.get().getUserRef().getUsername(), controlPanelTierItem.getName());
        } finally {
            mdoMetricsCollector.recordMetric(MdoMetricName.CREATE, stopwatch, getMetricSubsystemName(), "createForImport", status, false);
        }
    }

    /**
     * Updates an existing item from import data, replaces its role map and stores the imported
     * history. It requires the item's id to match a stored row; otherwise current.get() throws
     * NoSuchElementException.
     */
    @Override
    @Transactional
    public Long updateForImport(ControlPanelTierItem controlPanelTierItem, List<DesignObjectVersion> history, Set<com.torneno.suiteapi.common.Role> roleSet, ServiceContext sc)
            throws InsufficientPrivilegesException, ObjectNotFoundException {
        Stopwatch stopwatch = new Stopwatch();
        boolean status = false;
        try {
            Long controlPanelTierItemId = controlPanelTierItem.getId();
            Optional<ControlPanelTierItem> current = getCurrentVersion(controlPanelTierItem);
            updateInternal(current.get(), controlPanelTierItem);
            // A null role set becomes an empty role map. The metered setRoleMap used here also
            // queues an upsert event and does its own privilege check.
            RoleMap roleMap = RoleUtils.toRoleMap(roleSet == null ? Sets.newHashSet() : roleSet);
            setRoleMap(controlPanelTierItemId, roleMap);
            designObjectVersionService.createDistinctVersions(history);
            status = true;
            return controlPanelTierItemId;
        } finally {
            mdoMetricsCollector.recordMetric(MdoMetricName.UPDATE, stopwatch, getMetricSubsystemName(), "updateForImport", status, false);
        }
    }

    /**
     * Get version uuid
     * @param id - object's ID
     * @return version uuid of a saved object
     */
    @Transactional
    public String getVersionUuid(Long id) {
        // Reads the stored version uuid with no privilege check or metric.
        return getDao().get(id).getVersionUuid();
    }

    /**
     * Fills in a blank uuid from the stored item and a blank version uuid with a new one, then
     * saves through the base update.
     */
    private void updateInternal(ControlPanelTierItem existingControlPanelTierItem, ControlPanelTierItem updatedControlPanelTierItem)
            throws InsufficientPrivilegesException, ObjectNotFoundException {
        Stopwatch stopwatch = new Stopwatch();
        boolean status = false;
        try {
            if (Strings.isNullOrEmpty(updatedControlPanelTierItem.getUuid())) {
                updatedControlPanelTierItem.setUuid(existingControlPanelTierItem.getUuid());
            }
            populateVersionUuid(updatedControlPanelTierItem);
            update(updatedControlPanelTierItem);
            status = true;
        } finally {
            mdoMetricsCollector.recordMetric(MdoMetricName.UPDATE, stopwatch, getMetricSubsystemName(), "updateInternal", status, false);
        }
    }

    /**
     * The control panel is attached to the item before the event is queued, so listeners receive
     * it with the item. The lambda holds this same object, so changes made to it before commit are
     * visible to listeners.
     */
    private void notifyUpsert(ControlPanelTierItem controlPanelTierItem) {
        controlPanelTierItem.setControlPanel(
                controlPanelDao.get(controlPanelTierItem.getControlPanelId()));
        springTransactionContext.registerAfterCommit(() ->
                eventBroadcaster.notify(ControlPanelTierItemEventType.TIER_ITEM_UPSERT, controlPanelTierItem));
    }

    /**
     * The panel is loaded now, inside the transaction, and the event carries an unmodifiable view
     * of the uuid set.
     */
    private void notifyUpsertRecalculate(ControlPanelTierItem controlPanelTierItem, Set<String> recalculationUuids) {
        ControlPanel controlPanel = controlPanelDao.get(controlPanelTierItem.getControlPanelId());
        springTransactionContext.registerAfterCommit(() ->
                eventBroadcaster.notify(
                        ControlPanelTierItemEventType.TIER_ITEM_UPSERT_RECALCULATE_CHILDREN,
                        new ControlPanelTierItemRecalculationData(Collections.unmodifiableSet(recalculationUuids), controlPanel)));
    }

    /**
     * Says which object a privilege or not-found error refers to: the item itself, its parent
     * item, or its control panel.
     */
    public enum TierItemPrivilegeExceptionType {
        TIER_ITEM, PARENT, CONTROL_PANEL
    }

    /**
     * A version uuid that is already set is kept; only a null or empty one is replaced with a
     * generated uuid.
     */
    private static void populateVersionUuid(HasVersionHistory versionHistory) {
        if (Strings.isNullOrEmpty(versionHistory.getVersionUuid())) {
            versionHistory.setVersionUuid(GenerateUuidFunction.generateUuid());
        }
    }
}
