// Stand-in for the host platform's PortableRecordTypeFacade.
package com.torneno.core.expr.portable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PortableRecordTypeFacade {
  private final Map<String, String> recordNamesByUuid = new ConcurrentHashMap<>();

  public void addRecordType(String uuid, String name) {
    recordNamesByUuid.put(uuid, name);
  }

  /** The record type's name, or null when no record type has this uuid. */
  public String getRecordNameByUuid(String uuid) {
    return uuid == null ? null : recordNamesByUuid.get(uuid);
  }
}
