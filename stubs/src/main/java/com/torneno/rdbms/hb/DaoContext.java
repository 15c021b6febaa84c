// Stand-in for the host platform's DaoContext.
package com.torneno.rdbms.hb;

import com.torneno.security.auth.SecurityContextProvider;

import org.hibernate.SessionFactory;

/** What every DAO needs: the session factory and the signed-in user. */
public class DaoContext {
  private final SessionFactory sessionFactory;
  private final SecurityContextProvider securityContextProvider;

  public DaoContext(SessionFactory sessionFactory, SecurityContextProvider securityContextProvider) {
    this.sessionFactory = sessionFactory;
    this.securityContextProvider = securityContextProvider;
  }

  public SessionFactory getSessionFactory() {
    return sessionFactory;
  }

  public SecurityContextProvider getSecurityContextProvider() {
    return securityContextProvider;
  }
}
