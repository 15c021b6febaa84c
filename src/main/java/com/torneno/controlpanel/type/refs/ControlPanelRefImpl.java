/*
 * Holds a control panel reference as a Long id and a uuid string; only build and the
 * package-private constructor set the id, so public constructors leave it null.
 */
package com.torneno.controlpanel.type.refs;

import com.torneno.type.refs.Ref;

public class ControlPanelRefImpl implements ControlPanelRef {

  private Long id;
  private String uuid;
  
  public ControlPanelRefImpl() {
    
  }

  ControlPanelRefImpl(Long id, String uuid) {
    this.id = id;
    this.uuid = uuid;
  }

  public ControlPanelRefImpl(String uuid) {
    this.uuid = uuid;
  }

  public String getUuid() {
    return uuid;
  }

  public Long getId() {
    return id;
  }

  public Ref<Long, String> build(Long id, String uuid) {
    return new ControlPanelRefImpl(id, uuid);
  }

}
