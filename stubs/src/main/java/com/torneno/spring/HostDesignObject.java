// Stand-in for a row of the host platform's design object table (ref type, id, uuid, name).
package com.torneno.spring;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "host_design_object")
public class HostDesignObject {
  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  private Long rowId;
  private String refType;
  private Long objectId;
  @Column(unique = true)
  private String uuid;
  private String name;

  protected HostDesignObject() {}

  public HostDesignObject(String refType, Long objectId, String uuid, String name) {
    this.refType = refType;
    this.objectId = objectId;
    this.uuid = uuid;
    this.name = name;
  }

  public Long getObjectId() {
    return objectId;
  }

  public String getUuid() {
    return uuid;
  }
}
