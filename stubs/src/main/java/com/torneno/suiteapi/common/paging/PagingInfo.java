// Stand-in for the host platform's PagingInfo.
package com.torneno.suiteapi.common.paging;

/** A page of results: start index, batch size (-1 for all) and sort. */
public class PagingInfo {
  private final int startIndex;
  private final int batchSize;
  private final SortInfo sort;

  public PagingInfo(int startIndex, int batchSize, SortInfo sort) {
    this.startIndex = startIndex;
    this.batchSize = batchSize;
    this.sort = sort;
  }

  public PagingInfo(int startIndex, int batchSize) {
    this(startIndex, batchSize, null);
  }

  public int getStartIndex() {
    return startIndex;
  }

  public int getBatchSize() {
    return batchSize;
  }

  public SortInfo getSort() {
    return sort;
  }
}
