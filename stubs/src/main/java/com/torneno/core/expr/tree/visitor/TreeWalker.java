// Stand-in for the host platform's TreeWalker.
package com.torneno.core.expr.tree.visitor;

import com.torneno.core.expr.Tree;
import com.torneno.core.expr.tree.LiteralObjectReference;

/**
 * Walks a tree depth first with a visitor: every literal object reference is visited, each child
 * subtree by its own child visitor whose result goes back to the parent.
 */
public final class TreeWalker {
  private TreeWalker() {
  }

  /** Walks the tree of the visitor's context and returns the visitor's result. */
  public static <T> T walk(TreeVisitor<T> visitor) {
    Tree tree = visitor.getTreeContext().getTree();
    if (tree instanceof LiteralObjectReference reference) {
      visitor.visit(reference);
    }
    for (Tree child : tree.getBody()) {
      TreeVisitor<T> childVisitor = visitor.createChildVisitor(visitor.getTreeContext().childContext(child));
      visitor.addChildResult(walk(childVisitor));
    }
    return visitor.getResult();
  }
}
