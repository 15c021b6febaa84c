// Stand-in for the host platform's HasAuditInfo.
package com.torneno.security.audit;

/** A stored object whose creation and last update the DAO records. */
public interface HasAuditInfo {
  AuditInfo getAuditInfo();

  void setAuditInfo(AuditInfo auditInfo);
}
