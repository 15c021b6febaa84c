// Stand-in for the host platform's GuidanceTreeContext.
package com.torneno.designguidance.expression.visitors;

import com.torneno.core.expr.Tree;
import com.torneno.core.expr.tree.visitor.TreeContext;

/**
 * The tree context of design guidance visitors; its child contexts are guidance contexts too.
 */
public class GuidanceTreeContext extends TreeContext {
  public GuidanceTreeContext(Tree tree) {
    super(tree);
  }

  @Override
  public GuidanceTreeContext childContext(Tree child) {
    return new GuidanceTreeContext(child);
  }
}
