// Stand-in for the host platform's PortableLiteralObjectReferenceFactory.
package com.torneno.core.expr.portable;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the id form of literal object references, such as "{uuid}Name.interfaceTypes.{uuid}edit".
 */
public final class PortableLiteralObjectReferenceFactory {
  private PortableLiteralObjectReferenceFactory() {
  }

  /**
   * Splits id-form text at the dots that separate segments. Dots inside "{...}" and dots escaped
   * with a backslash do not split. With keepEscapes false the escaping backslashes are removed from
   * the segments; with true they are kept. Always returns at least one segment.
   */
  public static String[] parseLiteralObjectReferenceIntoSegments(String text, boolean keepEscapes) {
    List<String> segments = new ArrayList<>();
    StringBuilder current = new StringBuilder();
    boolean inBraces = false;
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c == '\\' && !inBraces && i + 1 < text.length()) {
        if (keepEscapes) {
          current.append(c);
        }
        current.append(text.charAt(++i));
        continue;
      }
      if (c == '.' && !inBraces) {
        segments.add(current.toString());
        current.setLength(0);
        continue;
      }
      if (c == '{' && current.length() == 0) {
        inBraces = true;
      } else if (c == '}') {
        inBraces = false;
      }
      current.append(c);
    }
    segments.add(current.toString());
    return segments.toArray(new String[0]);
  }

  /** The uuid between the braces that start a segment "{uuid}name", or null when there is none. */
  public static String getUuidFromSegment(String segment) {
    if (segment == null || !segment.startsWith("{")) {
      return null;
    }
    int end = segment.indexOf('}');
    return end > 1 ? segment.substring(1, end) : null;
  }
}
