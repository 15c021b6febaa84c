// Stand-in for the host platform's Stopwatch.
package com.torneno.common.monitoring;

/** Measures the time since it was created. */
public class Stopwatch {
  private final long start = System.nanoTime();

  public long measureMillis() {
    return (System.nanoTime() - start) / 1_000_000;
  }
}
