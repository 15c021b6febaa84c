// Stand-in for the host platform's Query.
package com.torneno.common.query;

import com.torneno.suiteapi.common.paging.PagingInfo;

import java.util.List;
import java.util.Map;

/** Selects properties of the objects whose properties equal the given values. */
public record Query(List<String> propertyNames, Map<String, Object> equalTo, PagingInfo pagingInfo) {}
