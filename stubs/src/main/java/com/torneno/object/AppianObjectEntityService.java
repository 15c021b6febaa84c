// Stand-in for the host platform's queryable object service interface (the interface of this name).
package com.torneno.object;

import com.torneno.common.persistence.PropertiesSubset;
import com.torneno.common.query.Query;

/** A service whose objects the host's object queries can read. */
public interface AppianObjectEntityService {
  PropertiesSubset queryVersions(Query query);
}
