// Stand-in for the host platform's SecurityContextProvider.
package com.torneno.security.auth;

import com.torneno.security.authz.SystemRole;
import com.torneno.type.refs.UserRefImpl;

import java.util.Set;
import java.util.UUID;

/** Holds the signed-in user of each thread. */
public class SecurityContextProvider {
  private final ThreadLocal<SecurityContext> current = new ThreadLocal<>();

  public SecurityContext get() {
    SecurityContext context = current.get();
    if (context == null) {
      throw new IllegalStateException("No user is signed in");
    }
    return context;
  }

  public void set(SecurityContext context) {
    if (context == null) {
      current.remove();
    } else {
      current.set(context);
    }
  }

  /** Signs a user in on this thread; a user with the SYS_ADMIN system role is a system administrator. */
  public SecurityContext signIn(String username, SystemRole systemRole, Long... groups) {
    SecurityContext context = new SecurityContext(
        new UserRefImpl(null, UUID.nameUUIDFromBytes(username.getBytes()).toString(), username),
        systemRole, Set.of(groups), systemRole == SystemRole.SYS_ADMIN);
    set(context);
    return context;
  }
}
