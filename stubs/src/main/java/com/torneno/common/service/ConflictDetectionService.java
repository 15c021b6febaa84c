// Stand-in for the host platform's ConflictDetectionService.
package com.torneno.common.service;

import com.torneno.exceptions.InsufficientPrivilegesException;
import com.torneno.exceptions.ObjectNotFoundException;
import com.torneno.object.ExportData;
import com.torneno.object.versions.DesignObjectVersion;
import com.torneno.services.ServiceContext;

import java.util.List;
import java.util.Map;
import java.util.Set;

/** What export and import use to detect conflicting versions of an object. */
public interface ConflictDetectionService<T> {
  String getVersionUuid(Long id);

  Map<String, List<String>> getVersionHistoryByUuids(Set<String> uuids);

  ExportData<T> updateHistoryForExport(String uuid, Long id) throws InsufficientPrivilegesException, ObjectNotFoundException;

  Long createForImport(T object, List<DesignObjectVersion> history, Set<com.torneno.suiteapi.common.Role> roleSet, ServiceContext sc)
      throws InsufficientPrivilegesException, ObjectNotFoundException;

  Long updateForImport(T object, List<DesignObjectVersion> history, Set<com.torneno.suiteapi.common.Role> roleSet, ServiceContext sc)
      throws InsufficientPrivilegesException, ObjectNotFoundException;
}
