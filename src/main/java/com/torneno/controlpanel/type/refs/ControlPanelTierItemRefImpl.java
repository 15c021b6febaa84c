/*
 * Holds a tier item reference as a Long id plus a uuid string; the public constructors never set
 * the id.
 */
package com.torneno.controlpanel.type.refs;

import com.torneno.type.refs.Ref;

public class ControlPanelTierItemRefImpl implements ControlPanelTierItemRef {

  private Long id;
  private String uuid;

  public ControlPanelTierItemRefImpl() {
    
  }

  ControlPanelTierItemRefImpl(Long id, String uuid) {
    this.id = id;
    this.uuid = uuid;
  }

  public ControlPanelTierItemRefImpl(String uuid) {
    this.uuid = uuid;
  }

  public String getUuid() {
    return uuid;
  }

  public Long getId() {
    return id;
  }

  /**
   * Uses none of this instance's fields, so any instance can serve as a factory.
   */
  public Ref<Long, String> build(Long id, String uuid) {
    return new ControlPanelTierItemRefImpl(id, uuid);
  }

}
