// Stand-in for the host platform's MdoMetricsCollector.
package com.torneno.monitoring;

import com.torneno.common.monitoring.Stopwatch;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Keeps every recorded design object metric in memory. */
public class MdoMetricsCollector {
  public record Metric(MdoMetricName name, long millis, String subsystem, String operation, boolean success, boolean bulk) {}

  private final List<Metric> metrics = new CopyOnWriteArrayList<>();

  public void recordMetric(MdoMetricName name, Stopwatch stopwatch, String subsystem, String operation, boolean success, boolean bulk) {
    metrics.add(new Metric(name, stopwatch.measureMillis(), subsystem, operation, success, bulk));
  }
}
