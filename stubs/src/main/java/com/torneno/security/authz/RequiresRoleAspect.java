// Stand-in for the host platform's authorization aspect that enforces RequiresRole.
package com.torneno.security.authz;

import com.torneno.security.auth.SecurityContext;
import com.torneno.security.auth.SecurityContextProvider;
import com.torneno.security.authz.annotation.AuthzTargetInterface;
import com.torneno.security.authz.annotation.RequiresRole;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.util.ClassUtils;

/**
 * Checks calls on DAOs whose interface carries AuthzTargetInterface: the method's RequiresRole, or
 * else the interface's, names the system roles that may call it; system administrators pass when
 * it allows them.
 */
@Aspect
public class RequiresRoleAspect {
  private final SecurityContextProvider scp;

  public RequiresRoleAspect(SecurityContextProvider scp) {
    this.scp = scp;
  }

  @Around("execution(public * *(..)) && target(com.torneno.common.persistence.SpringDao)")
  public Object check(ProceedingJoinPoint pjp) throws Throwable {
    Method called = ((MethodSignature) pjp.getSignature()).getMethod();
    for (Class<?> iface : ClassUtils.getAllInterfacesForClass(pjp.getTarget().getClass())) {
      if (iface.isAnnotationPresent(AuthzTargetInterface.class)) {
        RequiresRole required = requiredRole(iface, called);
        if (required != null && !allowed(required, scp.get())) {
          throw new SecurityException("User " + scp.get().getName() + " may not call " + iface.getSimpleName() + "." + called.getName());
        }
      }
    }
    return pjp.proceed();
  }

  private static RequiresRole requiredRole(Class<?> iface, Method called) {
    try {
      Method declared = iface.getMethod(called.getName(), called.getParameterTypes());
      RequiresRole onMethod = declared.getAnnotation(RequiresRole.class);
      return onMethod != null ? onMethod : iface.getAnnotation(RequiresRole.class);
    } catch (NoSuchMethodException e) {
      return null;
    }
  }

  private static boolean allowed(RequiresRole required, SecurityContext context) {
    if (context.isSysAdmin()) {
      return required.allowForSysAdmins();
    }
    return Arrays.asList(required.value()).contains(context.getSystemRole());
  }
}
