// Stand-in for the host platform's LiteralObjectReferenceSegmentsType.
package com.torneno.exprdesigner.documentation.segments;

/**
 * The kind of object whose id-form segments are being read.
 */
public enum LiteralObjectReferenceSegmentsType {
  CONTROL_PANEL
}
