// Stand-in for the host platform's LiteralObjectReferenceSegments.
package com.torneno.exprdesigner.documentation.segments;

import com.torneno.core.expr.portable.PortableLiteralObjectReferenceFactory;
import java.util.List;

/**
 * The segments of an id-form reference, such as ["{uuid}Name", "interfaceTypes", "{uuid}edit"].
 */
public class LiteralObjectReferenceSegments {
  private static final String INTERFACE_TYPES = "interfaceTypes";

  private final LiteralObjectReferenceSegmentsType type;
  private final List<String> segments;

  public LiteralObjectReferenceSegments(LiteralObjectReferenceSegmentsType type, List<String> segments) {
    this.type = type;
    this.segments = List.copyOf(segments);
  }

  /** The uuid in the first segment, or null. */
  public String getBaseObjectUuid() {
    return segments.isEmpty() ? null : PortableLiteralObjectReferenceFactory.getUuidFromSegment(segments.get(0));
  }

  /** For a control panel, the uuid in the third segment when the second is "interfaceTypes"; else null. */
  public String getControlPanelInterfaceTypeUuidIfPresent() {
    if (type != LiteralObjectReferenceSegmentsType.CONTROL_PANEL || segments.size() < 3
        || !INTERFACE_TYPES.equals(segments.get(1))) {
      return null;
    }
    return PortableLiteralObjectReferenceFactory.getUuidFromSegment(segments.get(2));
  }

  /** The last segment, or null when there are none. */
  public String getFinalSegment() {
    return segments.isEmpty() ? null : segments.get(segments.size() - 1);
  }
}
