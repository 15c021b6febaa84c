/*
 * Wires the tier item persistence layer into Spring. The DAO bean is built from the DAO context,
 * the control panel DAO and the id binder. The service bean takes that DAO plus security, audit,
 * versioning, metrics and transaction collaborators, and the broadcaster bean. The broadcaster
 * bean gathers every tier item observer that is registered. The class also enables
 * annotation-driven transaction management and AspectJ-style proxies for the context.
 */
package com.torneno.controlpanel.persistence.tier;

import com.torneno.common.persistence.SpringTransactionContext;
import com.torneno.controlpanel.persistence.ControlPanelDao;
import com.torneno.controlpanel.services.tier.ControlPanelTierItemService;
import com.torneno.controlpanel.services.tier.ControlPanelTierItemServiceImpl;
import com.torneno.monitoring.MdoMetricsCollector;
import com.torneno.object.versions.DesignObjectVersionService;
import com.torneno.rdbms.hb.DaoContext;
import com.torneno.security.auth.SecurityContextProvider;
import com.torneno.security.changelog.SecurityAuditLogger;
import com.torneno.security.user.service.KdbRdbmsIdBinder;

import java.util.List;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.EnableAspectJAutoProxy;
import org.springframework.transaction.annotation.EnableTransactionManagement;

@Configuration
@EnableTransactionManagement
@EnableAspectJAutoProxy
public class ControlPanelTierItemPersistenceSpringConfig {

  @Bean
  public ControlPanelTierItemDao controlPanelTierItemDao(DaoContext daoContext, ControlPanelDao controlPanelDao, KdbRdbmsIdBinder binder) {
    // Uses the three-argument constructor so the control panel DAO is set, which the statistics
    // and visibility filter require.
    return new ControlPanelTierItemDaoHbImpl(daoContext, controlPanelDao, binder);
  }

  @Bean
  public ControlPanelTierItemService controlPanelTierItemService(
      ControlPanelTierItemDao controlPanelTierItemDao,
      ControlPanelDao controlPanelDao,
      KdbRdbmsIdBinder binder,
      SecurityContextProvider scp,
      SecurityAuditLogger securityAuditLogger,
      DesignObjectVersionService designObjectVersionService,
      MdoMetricsCollector mdoMetricsCollector,
      SpringTransactionContext springTransactionContext,
      ControlPanelTierItemEventBroadcaster controlPanelTierItemEventBroadcaster) {
    // The constructor takes the version service before the security context provider, unlike this
    // method's parameter order, so keep the argument order when editing.
    return new ControlPanelTierItemServiceImpl(controlPanelTierItemDao, controlPanelDao, binder, designObjectVersionService, scp,
        securityAuditLogger, mdoMetricsCollector, springTransactionContext, controlPanelTierItemEventBroadcaster);
  }

  @Bean
  public ControlPanelTierItemEventBroadcaster controlPanelTierItemEventBroadcaster(List<ControlPanelTierItemEventObserver> eventObservers) {
    // Spring fills the list with the ControlPanelTierItemEventObserver beans in the context.
    return new ControlPanelTierItemEventBroadcaster(eventObservers);
  }
}
