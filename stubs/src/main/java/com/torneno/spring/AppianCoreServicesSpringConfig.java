// Stand-in for the host platform's core services Spring configuration.
package com.torneno.spring;

import com.torneno.common.persistence.SpringTransactionContext;
import com.torneno.common.url.UrlStubGenerator;
import com.torneno.controlpanel.object.ControlPanelChangeLogger;
import com.torneno.controlpanel.persistence.BindRefIdToUuid;
import com.torneno.controlpanel.persistence.BindRefUuidToId;
import com.torneno.core.expr.portable.PortableRecordTypeFacade;
import com.torneno.core.expr.portable.environment.SettingsProvider;
import com.torneno.core.expr.tree.GenericFunctionRepository;
import com.torneno.expr.lor.supplier.TranslationStringDataSupplier;
import com.torneno.expr.server.ServerAPIConverter;
import com.torneno.features.FeatureToggleClient;
import com.torneno.features.internal.FeatureToggleDefinition;
import com.torneno.monitoring.MdoMetricsCollector;
import com.torneno.object.versions.DesignObjectVersionService;
import com.torneno.rdbms.hb.DaoContext;
import com.torneno.record.ui.DesignObjectOpaqueUrlBuilder;
import com.torneno.security.SecuritySpringConfig;
import com.torneno.security.auth.SecurityContextProvider;
import com.torneno.security.user.service.EnsureCurrentUserIsInPrimaryDataSourceAspect;
import com.torneno.security.user.service.KdbRdbmsIdBinder;
import com.torneno.suiteapi.type.TypeService;

import java.util.List;
import java.util.Properties;
import java.util.UUID;

import javax.sql.DataSource;

import org.hibernate.SessionFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.orm.hibernate5.HibernateTransactionManager;
import org.springframework.orm.hibernate5.LocalSessionFactoryBean;

/**
 * The host's core services over an in-memory H2 database (one per context) whose schema Hibernate
 * builds from the mapped entities.
 */
@Configuration
@Import(SecuritySpringConfig.class)
public class AppianCoreServicesSpringConfig {
  @Bean
  public DataSource dataSource() {
    DriverManagerDataSource dataSource = new DriverManagerDataSource("jdbc:h2:mem:host-" + UUID.randomUUID() + ";DB_CLOSE_DELAY=-1");
    dataSource.setDriverClassName("org.h2.Driver");
    return dataSource;
  }

  @Bean
  public LocalSessionFactoryBean sessionFactory(DataSource dataSource) {
    LocalSessionFactoryBean factory = new LocalSessionFactoryBean();
    factory.setDataSource(dataSource);
    factory.setPackagesToScan("com.torneno");
    Properties properties = new Properties();
    properties.setProperty("hibernate.dialect", "org.hibernate.dialect.H2Dialect");
    properties.setProperty("hibernate.hbm2ddl.auto", "create");
    factory.setHibernateProperties(properties);
    return factory;
  }

  @Bean
  public HibernateTransactionManager transactionManager(SessionFactory sessionFactory) {
    return new HibernateTransactionManager(sessionFactory);
  }

  @Bean
  public DaoContext daoContext(SessionFactory sessionFactory, SecurityContextProvider securityContextProvider) {
    return new DaoContext(sessionFactory, securityContextProvider);
  }

  @Bean
  public KdbRdbmsIdBinder kdbRdbmsIdBinder(SessionFactory sessionFactory) {
    return new KdbRdbmsIdBinder(sessionFactory);
  }

  @Bean
  public EnsureCurrentUserIsInPrimaryDataSourceAspect ensureCurrentUserIsInPrimaryDataSourceAspect(
      SecurityContextProvider securityContextProvider, SessionFactory sessionFactory) {
    return new EnsureCurrentUserIsInPrimaryDataSourceAspect(securityContextProvider, sessionFactory);
  }

  @Bean
  public SpringTransactionContext springTransactionContext() {
    return new SpringTransactionContext();
  }

  @Bean
  public DesignObjectVersionService designObjectVersionService(SessionFactory sessionFactory) {
    return new DesignObjectVersionService(sessionFactory);
  }

  @Bean
  public MdoMetricsCollector mdoMetricsCollector() {
    return new MdoMetricsCollector();
  }

  @Bean
  public FeatureToggleClient featureToggleClient(List<FeatureToggleDefinition> definitions) {
    return new FeatureToggleClient(definitions);
  }

  @Bean
  public TypeService typeService() {
    return new TypeService();
  }

  @Bean
  public ServerAPIConverter serverAPIConverter() {
    return new ServerAPIConverter();
  }

  @Bean
  public UrlStubGenerator urlStubGenerator() {
    return new UrlStubGenerator();
  }

  @Bean
  public DesignObjectOpaqueUrlBuilder designObjectOpaqueUrlBuilder() {
    return new DesignObjectOpaqueUrlBuilder();
  }

  @Bean
  public SettingsProvider settingsProvider() {
    return new SettingsProvider("http://localhost:8080/suite");
  }

  @Bean
  public TranslationStringDataSupplier translationStringDataSupplier() {
    return new TranslationStringDataSupplier();
  }

  @Bean
  public PortableRecordTypeFacade portableRecordTypeFacade() {
    return new PortableRecordTypeFacade();
  }

  @Bean
  public GenericFunctionRepository genericFunctionRepository() {
    return new GenericFunctionRepository();
  }

  @Bean
  public HostDesignObjects hostDesignObjects(SessionFactory sessionFactory) {
    return new HostDesignObjects(sessionFactory);
  }

  @Bean
  public BindRefIdToUuid bindRefIdToUuid(HostDesignObjects hostDesignObjects) {
    return hostDesignObjects.idToUuid();
  }

  @Bean
  public BindRefUuidToId bindRefUuidToId(HostDesignObjects hostDesignObjects) {
    return hostDesignObjects.uuidToId();
  }

  @Bean
  public ControlPanelChangeLogger controlPanelChangeLogger() {
    return new HostChangeLog();
  }

  @Bean
  public HostTierItemEventLog hostTierItemEventLog() {
    return new HostTierItemEventLog();
  }
}
