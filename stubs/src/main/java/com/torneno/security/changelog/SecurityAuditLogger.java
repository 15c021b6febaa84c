// Stand-in for the host platform's SecurityAuditLogger.
package com.torneno.security.changelog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

/** Logs role map changes and keeps them for reading back. */
public class SecurityAuditLogger {
  private static final Logger LOG = Logger.getLogger(SecurityAuditLogger.class);
  private final List<EntityRoleMapUpdateResult> updates = new CopyOnWriteArrayList<>();

  public void logUpdate(EntityRoleMapUpdateResult result) {
    LOG.info(result);
    updates.add(result);
  }

  public List<EntityRoleMapUpdateResult> getUpdates() {
    return List.copyOf(updates);
  }
}
