// Stand-in for the host platform's DiscoveryBindings.
package com.torneno.core.expr.discovery;

import com.torneno.core.expr.portable.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects what an expression refers to, without evaluating it. A host fills one by calling
 * Tree.discover on a parsed expression.
 */
public class DiscoveryBindings {
  /** One literal reference to a design object: its type, uuid and the source line. */
  public record LiteralUuid(Type type, String uuid, int line) {}

  private final List<LiteralUuid> literalUuids = new ArrayList<>();

  public void useLiteralUuid(Type type, String uuid, int line) {
    literalUuids.add(new LiteralUuid(type, uuid, line));
  }

  public List<LiteralUuid> getLiteralUuids() {
    return List.copyOf(literalUuids);
  }
}
