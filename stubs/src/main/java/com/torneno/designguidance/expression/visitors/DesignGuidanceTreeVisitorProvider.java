// Stand-in for the host platform's DesignGuidanceTreeVisitorProvider.
package com.torneno.designguidance.expression.visitors;

import com.torneno.core.expr.Tree;
import com.torneno.core.expr.tree.visitor.TreeWalker;
import com.torneno.type.cdt.value.DesignGuidanceExpression;
import java.util.List;

/**
 * Makes a fresh design guidance visitor for a tree context. A host registers one provider per
 * check and runs each over every expression it analyses.
 */
@FunctionalInterface
public interface DesignGuidanceTreeVisitorProvider {
  DesignGuidanceExpressionAbstractTreeVisitor create(GuidanceTreeContext treeContext);

  /** Walks the whole expression with a new visitor and returns its recommendations. */
  default List<DesignGuidanceExpression> analyze(Tree expression) {
    return TreeWalker.walk(create(new GuidanceTreeContext(expression)));
  }
}
