// Stand-in for the host platform's DesignObjectVersion.
package com.torneno.object.versions;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/** One version of a design object in the host's version history table. */
@Entity
@Table(name = "design_object_version")
public class DesignObjectVersion {
  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  private Long id;
  private String objectUuid;
  private String versionUuid;
  private String typeQName;

  protected DesignObjectVersion() {}

  public DesignObjectVersion(String objectUuid, String versionUuid, String typeQName) {
    this.objectUuid = objectUuid;
    this.versionUuid = versionUuid;
    this.typeQName = typeQName;
  }

  public String getObjectUuid() {
    return objectUuid;
  }

  public String getVersionUuid() {
    return versionUuid;
  }

  public String getTypeQName() {
    return typeQName;
  }
}
