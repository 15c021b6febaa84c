// Stand-in for the host platform's SecurityAuditLogger.
package com.torneno.security.changelog;

import org.apache.log4j.Logger;

/** Logs role map changes. */
public class SecurityAuditLogger {
  private static final Logger LOG = Logger.getLogger(SecurityAuditLogger.class);

  public void logUpdate(EntityRoleMapUpdateResult result) {
    LOG.info(result);
  }
}
