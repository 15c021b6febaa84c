// Stand-in for the host platform's EnsureCurrentUserIsInPrimaryDataSourceAspect.
package com.torneno.security.user.service;

import com.torneno.security.auth.SecurityContext;
import com.torneno.security.auth.SecurityContextProvider;
import com.torneno.security.user.User;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;

/**
 * Before a method marked with RequiresCurrentUserInPrimaryDataSource runs, makes sure the
 * signed-in user has a row in the user table and that the security context carries its id.
 */
@Aspect
@Order(Ordered.HIGHEST_PRECEDENCE)
public class EnsureCurrentUserIsInPrimaryDataSourceAspect {
  @Retention(RetentionPolicy.RUNTIME)
  @Target(ElementType.METHOD)
  public @interface RequiresCurrentUserInPrimaryDataSource {}

  private final SecurityContextProvider scp;
  private final SessionFactory sessionFactory;

  public EnsureCurrentUserIsInPrimaryDataSourceAspect(SecurityContextProvider scp, SessionFactory sessionFactory) {
    this.scp = scp;
    this.sessionFactory = sessionFactory;
  }

  @Around("@annotation(com.torneno.security.user.service.EnsureCurrentUserIsInPrimaryDataSourceAspect.RequiresCurrentUserInPrimaryDataSource)")
  public Object ensureUser(ProceedingJoinPoint pjp) throws Throwable {
    SecurityContext context = scp.get();
    if (context.getUserRef().getId() == null) {
      scp.set(context.withUserId(findOrCreate(context)));
    }
    return pjp.proceed();
  }

  private Long findOrCreate(SecurityContext context) {
    try (Session session = sessionFactory.openSession()) {
      User user = session.createQuery("from User where username = :username", User.class)
          .setParameter("username", context.getName()).uniqueResult();
      if (user != null) {
        return user.getId();
      }
      session.beginTransaction();
      User created = new User(null, context.getUserRef().getUuid(), context.getName());
      session.save(created);
      session.getTransaction().commit();
      return created.getId();
    }
  }
}
