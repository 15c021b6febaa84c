// Stand-in for the host platform's EvalPath.
package com.torneno.core.expr;

import java.io.Serializable;

/**
 * The position of an evaluation inside an expression tree: a chain of steps from the root.
 */
public final class EvalPath implements Serializable {
  private static final long serialVersionUID = 1L;

  private final EvalPath parent;
  private final String step;

  private EvalPath(EvalPath parent, String step) {
    this.parent = parent;
    this.step = step;
  }

  /** Starts a path for evaluating a whole expression. */
  public static EvalPath root(String name) {
    return new EvalPath(null, name);
  }

  /** The path of a child evaluated beneath this one. */
  public EvalPath child(String step) {
    return new EvalPath(this, step);
  }

  @Override
  public String toString() {
    return parent == null ? step : parent + "/" + step;
  }
}
