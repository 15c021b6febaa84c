// Stand-in for the host platform's SortInfo.
package com.torneno.suiteapi.common.paging;

/** A sort field and direction. */
public record SortInfo(String field, boolean ascending) {
  public static SortInfo asc(String field) {
    return new SortInfo(field, true);
  }
}
