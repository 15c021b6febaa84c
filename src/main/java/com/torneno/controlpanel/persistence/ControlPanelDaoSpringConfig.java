/*
 * Registers the Hibernate control panel DAO as a Spring bean, built with the constructor that also
 * installs the id binder.
 */
package com.torneno.controlpanel.persistence;

import com.torneno.rdbms.hb.DaoContext;
import com.torneno.security.user.service.KdbRdbmsIdBinder;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ControlPanelDaoSpringConfig {

    @Bean
    public ControlPanelDao controlPanelDao(DaoContext daoContext, KdbRdbmsIdBinder binder){
        return new ControlPanelDaoHbImpl(daoContext, binder);
    }
}
