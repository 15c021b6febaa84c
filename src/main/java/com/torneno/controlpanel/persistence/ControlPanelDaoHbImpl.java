/*
 * Hibernate DAO for control panels, built on the generic role-map DAO. It provides lookups by uuid
 * and url stub, a check that a url stub exists, the ids of panels visible for a role, a two-phase
 * search by name, and a bulk update of the version uuid and audit fields. The url-stub lookup and
 * the existence check share constructDetachedCriteria, which also eagerly loads role maps. The
 * name search runs a prefix query first and runs the infix query only when the prefix results do
 * not fill the page.
 */
package com.torneno.controlpanel.persistence;

import com.torneno.rdbms.hb.DaoContext;
import com.torneno.rdbms.hb.GenericDaoWithRoleMapHbImpl;
import com.torneno.rdbms.hb.query.HbSearchCriterionFactory;
import com.torneno.security.acl.Role;
import com.torneno.security.audit.AuditInfo;
import com.torneno.security.user.service.KdbRdbmsIdBinder;
import com.torneno.suiteapi.common.paging.PagingInfo;
import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import javax.persistence.Query;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

public class ControlPanelDaoHbImpl extends GenericDaoWithRoleMapHbImpl<ControlPanel, Long> implements ControlPanelDao {


    private static final String CONTROL_PANEL_SEARCH_QUERY_NAME = "controlPanelSearch";

    public ControlPanelDaoHbImpl(DaoContext daoContext) {
        super(daoContext);
    }

    public ControlPanelDaoHbImpl(DaoContext daoContext, KdbRdbmsIdBinder binder) {
        super(daoContext);
        super.setKdbRdbmsIdBinder(binder);
    }

    @Override
    public Class<? extends ControlPanel> getEntityClass() {
        return ControlPanel.class;
    }

    @Override
    public ControlPanel getByUuid(String uuid) {
        return super.getByUuid(uuid);
    }

    @Override
    public ControlPanel getByUrlStub(String urlStub) {
        return getControlPanelDefinitionWithRestriction("urlStub", urlStub);
    }

    @Override
    public boolean doesControlPanelWithUrlStubExist(String urlStub) {
        return getCountByCriteria(constructDetachedCriteria("urlStub", urlStub)) > 0;
    }

    private ControlPanel getControlPanelDefinitionWithRestriction(String property, Object value) {
        return (ControlPanel) getUniqueResultByCriteria(constructDetachedCriteria(property, value));
    }

    private DetachedCriteria constructDetachedCriteria(String property, Object value) {
        // The same alias names the root for both the role-map eager loading and the property
        // restriction, so both refer to the same entity.
        DetachedCriteria dCrit = DetachedCriteria.forEntityName(getEntityName(), "controlPanel");
        createRoleMapEagerLoadingCriteria(dCrit, "controlPanel");
        return dCrit.add(Restrictions.eq(property, value));
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<Long> getVisibleControlPanels(Role requiredRole, ImmutableSet<Role> ascendingRoles) {
        Criteria criteria = newFilterCriteria(requiredRole, ascendingRoles);
        // The distinct id projection returns each panel id once, even when a panel is matched
        // through several roles, and returns ids instead of entities.
        criteria.setProjection(Projections.distinct(Projections.id()));
        return criteria.list();
    }

    @Override
    public List<ControlPanel> searchByName(String name, PagingInfo pagingInfo) {
        String entityName = getEntityName();
        Session session = getSession();

        // Perform the prefixed search and verify if results filled up the page to decide on having to run the infixed search
        List<ControlPanel> mostRelevantResults = getStartsWithMatches(name, pagingInfo, entityName, session, true, true);
        // With a batch size of 10, ten prefix matches are returned at once; four prefix matches
        // lead on to the infix search.
        if (pagingInfo.getBatchSize() == mostRelevantResults.size()) {
            return mostRelevantResults;
        }

        // Perform the infixed search and append distinct results to the prefixed search
        List<ControlPanel> lessRelevantResults = getContainsWithMatches(name, pagingInfo, entityName, session, true, true);
        // The LinkedHashSet keeps the prefix matches first and drops infix matches that equal
        // them; the merged list is not cut to the batch size, so 4 prefix matches plus 10 distinct
        // infix matches give 14 results.
        LinkedHashSet<ControlPanel> combinedResults = new LinkedHashSet<>(mostRelevantResults);
        combinedResults.addAll(lessRelevantResults);

        return new ArrayList<>(combinedResults);
    }

    public void updateControlPanelVersionUuidAndAuditInfo(ControlPanel controlPanel) {
        AuditInfo auditInfo = controlPanel.getAuditInfo();
        // The bulk HQL update writes straight to the database by uuid and leaves already loaded
        // ControlPanel instances in the session unchanged.
        Query query = getSession().createQuery("UPDATE ControlPanel cp SET cp.versionUuid=:versionUuid, cp.auditInfo.updatedTsLong=:updatedTs, cp.auditInfo.updatedByUser.id=:updatedBy WHERE cp.uuid=:uuid");
        query.setParameter("uuid", controlPanel.getUuid());
        query.setParameter("versionUuid", controlPanel.getVersionUuid());
        // The timestamp is stored as epoch milliseconds; a null updated timestamp or updating user
        // makes this step throw NullPointerException.
        query.setParameter("updatedTs", auditInfo.getUpdatedTs().getTime());
        query.setParameter("updatedBy", auditInfo.getUpdatedBy().getId());
        query.executeUpdate();
    }

    @SuppressWarnings("unchecked")
    private List<ControlPanel> getStartsWithMatches(String name, PagingInfo pagingInfo, String entityName, Session session, boolean ignoreCase, boolean groupBy) {
        Criteria loadCriteria = newLoadCriteria();
        Criteria startsWithCriteria = getSession().createCriteria(getEntityName());
        // The true flag requests a prefix match, where getContainsWithMatches passes false for an
        // infix match; both use the same named search query.
        startsWithCriteria.add(HbSearchCriterionFactory.getSearchByNameCriteria(startsWithCriteria, name, pagingInfo, true, entityName, session, CONTROL_PANEL_SEARCH_QUERY_NAME));
        return buildWithContext(getPagedByCriteria(startsWithCriteria, pagingInfo, ignoreCase, loadCriteria, groupBy));
    }

    @SuppressWarnings("unchecked")
    private List<ControlPanel> getContainsWithMatches(String name, PagingInfo pagingInfo, String entityName, Session session, boolean ignoreCase, boolean groupBy) {
        Criteria loadCriteria = newLoadCriteria();
        Criteria containsCriteria = getSession().createCriteria(getEntityName());
        containsCriteria.add(HbSearchCriterionFactory.getSearchByNameCriteria(containsCriteria, name, pagingInfo, false, entityName, session, CONTROL_PANEL_SEARCH_QUERY_NAME));
        return buildWithContext(getPagedByCriteria(containsCriteria, pagingInfo, ignoreCase, loadCriteria, groupBy));
    }
}
