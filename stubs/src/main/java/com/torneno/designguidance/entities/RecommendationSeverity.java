// Stand-in for the host platform's RecommendationSeverity.
package com.torneno.designguidance.entities;

/**
 * How urgently a design guidance recommendation should be acted on.
 */
public enum RecommendationSeverity {
  HIGH
}
