// Stand-in for the host platform's TreeVisitor.
package com.torneno.core.expr.tree.visitor;

import com.torneno.core.expr.tree.LiteralObjectReference;

/**
 * Visits the nodes of one subtree and produces a result. TreeWalker makes a child visitor for
 * each child subtree and hands its result back to the parent visitor.
 */
public interface TreeVisitor<T> {
  TreeContext getTreeContext();

  void visit(LiteralObjectReference literalObjectReference);

  TreeVisitor<T> createChildVisitor(TreeContext childTreeContext);

  /** Takes in the result of a child visitor once its subtree is done. */
  void addChildResult(T childResult);

  T getResult();
}
