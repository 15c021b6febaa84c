/*
 * Registers the delete-all reaction as a Spring bean. Importing the persistence configuration
 * makes its beans available in the same context.
 */
package com.torneno.controlpanel.reactions;

import com.torneno.controlpanel.persistence.ControlPanelPersistenceSpringConfig;
import com.torneno.controlpanel.services.ControlPanelService;
import com.torneno.security.auth.SecurityEscalator;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * A class for initializing all Spring Beans in reaction package.
 */
@Configuration
@Import({ControlPanelPersistenceSpringConfig.class})
public class ControlPanelReactionSpringConfig {
    // Spring supplies both parameters from the context. The control panel service can come from
    // the imported persistence configuration.
    @Bean
    public DeleteAllControlPanels deleteAllControlPanels(SecurityEscalator securityEscalator, ControlPanelService controlPanelService) {
        return new DeleteAllControlPanels(securityEscalator, controlPanelService);
    }
}
