// Stand-in for the host platform's HasVersionHistory.
package com.torneno.object;

public interface HasVersionHistory {
  String getVersionUuid();

  void setVersionUuid(String versionUuid);
}
