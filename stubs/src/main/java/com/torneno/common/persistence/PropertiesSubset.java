// Stand-in for the host platform's PropertiesSubset.
package com.torneno.common.persistence;

import com.torneno.suiteapi.common.paging.PagingInfo;

import java.util.ArrayList;
import java.util.List;

/** Rows of selected object properties, in the order of the property names. */
public class PropertiesSubset {
  private final List<String> propertyNames;
  private final List<Object[]> results;
  private final int totalCount;

  public PropertiesSubset(List<String> propertyNames, List<Object[]> results, int totalCount) {
    this.propertyNames = List.copyOf(propertyNames);
    this.results = results;
    this.totalCount = totalCount;
  }

  public List<String> getPropertyNames() {
    return propertyNames;
  }

  public List<Object[]> getResults() {
    return results;
  }

  public int getTotalCount() {
    return totalCount;
  }

  public static class PropertiesSubsetBuilder {
    private final List<String> propertyNames;
    private final List<Object[]> results = new ArrayList<>();
    private int totalCount;

    public PropertiesSubsetBuilder(PagingInfo pagingInfo, List<String> propertyNames) {
      this.propertyNames = propertyNames;
    }

    public PropertiesSubsetBuilder addToResults(List<Object[]> rows) {
      results.addAll(rows);
      return this;
    }

    public PropertiesSubsetBuilder addToTotalCount(int count) {
      totalCount += count;
      return this;
    }

    public PropertiesSubset build() {
      return new PropertiesSubset(propertyNames, results, totalCount);
    }
  }
}
