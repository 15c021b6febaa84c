// Stand-in for the host platform's MdoMetricName.
package com.torneno.monitoring;

public enum MdoMetricName {
  READ, CREATE, UPDATE, DELETE, SECURITY
}
