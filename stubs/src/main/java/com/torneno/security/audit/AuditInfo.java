// Stand-in for the host platform's AuditInfo.
package com.torneno.security.audit;

import com.torneno.security.user.User;

import java.sql.Timestamp;

import javax.persistence.Embeddable;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

/** Who created and last updated an object, and when (epoch milliseconds). */
@Embeddable
public class AuditInfo {
  private Long createdTsLong;
  private Long updatedTsLong;
  @ManyToOne(fetch = FetchType.EAGER)
  private User createdByUser;
  @ManyToOne(fetch = FetchType.EAGER)
  private User updatedByUser;
  @Transient
  private boolean skipAuditUpdate;

  public AuditInfo() {}

  public AuditInfo(Long createdTsLong, User createdByUser, Long updatedTsLong, User updatedByUser) {
    this.createdTsLong = createdTsLong;
    this.createdByUser = createdByUser;
    this.updatedTsLong = updatedTsLong;
    this.updatedByUser = updatedByUser;
  }

  public Timestamp getCreatedTs() {
    return createdTsLong == null ? null : new Timestamp(createdTsLong);
  }

  public Timestamp getUpdatedTs() {
    return updatedTsLong == null ? null : new Timestamp(updatedTsLong);
  }

  public User getCreatedBy() {
    return createdByUser;
  }

  public User getUpdatedBy() {
    return updatedByUser;
  }

  public String getCreatedByUsername() {
    return createdByUser == null ? null : createdByUser.getUsername();
  }

  public String getUpdatedByUsername() {
    return updatedByUser == null ? null : updatedByUser.getUsername();
  }

  public boolean isSkipAuditUpdate() {
    return skipAuditUpdate;
  }

  public void setSkipAuditUpdate(boolean skipAuditUpdate) {
    this.skipAuditUpdate = skipAuditUpdate;
  }
}
