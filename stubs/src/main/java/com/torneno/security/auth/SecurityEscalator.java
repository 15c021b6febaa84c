// Stand-in for the host platform's SecurityEscalator.
package com.torneno.security.auth;

import java.util.function.Supplier;

/** Runs code as a system administrator and then restores the signed-in user. */
public class SecurityEscalator {
  private final SecurityContextProvider scp;

  public SecurityEscalator(SecurityContextProvider scp) {
    this.scp = scp;
  }

  public <T> T runAsAdmin(Supplier<T> supplier) {
    SecurityContext original = scp.get();
    scp.set(original.asAdmin());
    try {
      return supplier.get();
    } finally {
      scp.set(original);
    }
  }

  public void runAsAdmin(Runnable runnable) {
    runAsAdmin(() -> {
      runnable.run();
      return null;
    });
  }
}
