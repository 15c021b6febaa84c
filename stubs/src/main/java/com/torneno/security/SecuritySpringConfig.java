// Stand-in for the host platform's SecuritySpringConfig.
package com.torneno.security;

import com.torneno.security.auth.SecurityContextProvider;
import com.torneno.security.auth.SecurityEscalator;
import com.torneno.security.authz.RequiresRoleAspect;
import com.torneno.security.changelog.SecurityAuditLogger;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/** The host's security beans: signed-in user, escalation, audit log and the RequiresRole check. */
@Configuration
public class SecuritySpringConfig {
  @Bean
  public SecurityContextProvider securityContextProvider() {
    return new SecurityContextProvider();
  }

  @Bean
  public SecurityEscalator securityEscalator(SecurityContextProvider securityContextProvider) {
    return new SecurityEscalator(securityContextProvider);
  }

  @Bean
  public SecurityAuditLogger securityAuditLogger() {
    return new SecurityAuditLogger();
  }

  @Bean
  public RequiresRoleAspect requiresRoleAspect(SecurityContextProvider securityContextProvider) {
    return new RequiresRoleAspect(securityContextProvider);
  }
}
