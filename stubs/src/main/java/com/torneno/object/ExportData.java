// Stand-in for the host platform's ExportData.
package com.torneno.object;

import com.torneno.object.versions.DesignObjectVersion;
import com.torneno.security.acl.RoleMap;

import java.util.List;

/** What an export carries for one object. */
public record ExportData<T>(T object, String versionUuid, List<DesignObjectVersion> history, RoleMap roleMap) {}
