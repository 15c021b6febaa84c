/*
 * Spring configuration that builds the control panel service from the DAO, the tier item service,
 * the id binder, the version service, the security context provider, the audit logger and the
 * metrics collector. It imports the DAO configuration, which supplies ControlPanelDao, along with
 * the tier item persistence configuration. It also turns on annotation-driven transaction
 * management and AspectJ-style proxies.
 */
package com.torneno.controlpanel.persistence;

import com.torneno.controlpanel.persistence.tier.ControlPanelTierItemPersistenceSpringConfig;
import com.torneno.controlpanel.services.ControlPanelService;
import com.torneno.controlpanel.services.ControlPanelServiceImpl;
import com.torneno.controlpanel.services.tier.ControlPanelTierItemService;
import com.torneno.monitoring.MdoMetricsCollector;
import com.torneno.object.versions.DesignObjectVersionService;
import com.torneno.security.auth.SecurityContextProvider;
import com.torneno.security.changelog.SecurityAuditLogger;
import com.torneno.security.user.service.KdbRdbmsIdBinder;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.EnableAspectJAutoProxy;
import org.springframework.context.annotation.Import;
import org.springframework.transaction.annotation.EnableTransactionManagement;

@Configuration
@EnableTransactionManagement
@EnableAspectJAutoProxy
@Import({ControlPanelDaoSpringConfig.class, ControlPanelTierItemPersistenceSpringConfig.class})
public class ControlPanelPersistenceSpringConfig {

    @Bean
    public ControlPanelService controlPanelService(ControlPanelDao controlPanelDao, ControlPanelTierItemService controlPanelTierItemService, KdbRdbmsIdBinder binder, SecurityContextProvider scp, SecurityAuditLogger securityAuditLogger, DesignObjectVersionService designObjectVersionService, MdoMetricsCollector mdoMetricsCollector) {
        // The constructor takes designObjectVersionService before scp, unlike the order of this
        // method's parameters, so any change to these arguments must follow the constructor's
        // order.
        return new ControlPanelServiceImpl(controlPanelDao, controlPanelTierItemService, binder, designObjectVersionService, scp, securityAuditLogger, mdoMetricsCollector);
    }
}
