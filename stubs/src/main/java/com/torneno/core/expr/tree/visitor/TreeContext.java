// Stand-in for the host platform's TreeContext.
package com.torneno.core.expr.tree.visitor;

import com.torneno.core.expr.Tree;

/**
 * Where a visitor is in a tree: the node whose subtree it visits.
 */
public class TreeContext {
  private final Tree tree;

  public TreeContext(Tree tree) {
    this.tree = tree;
  }

  public Tree getTree() {
    return tree;
  }

  /** The context for a child node. Subclasses return their own type, so visitors can cast it. */
  public TreeContext childContext(Tree child) {
    return new TreeContext(child);
  }
}
