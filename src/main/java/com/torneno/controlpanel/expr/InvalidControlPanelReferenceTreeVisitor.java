/*
 * Design-guidance visitor that walks an expression tree and flags literal control panel references
 * that did not resolve. Each flagged reference is reported at high severity under a fixed message
 * key. Each child context gets a new visitor of the same type, so nested expressions are checked
 * the same way. Literal references of other kinds are ignored.
 */
package com.torneno.controlpanel.expr;

import com.torneno.core.expr.tree.LiteralObjectReference;
import com.torneno.core.expr.tree.visitor.TreeContext;
import com.torneno.core.expr.tree.visitor.TreeVisitor;
import com.torneno.designguidance.entities.RecommendationSeverity;
import com.torneno.designguidance.expression.visitors.DesignGuidanceExpressionAbstractTreeVisitor;
import com.torneno.designguidance.expression.visitors.GuidanceTreeContext;
import com.torneno.type.cdt.value.DesignGuidanceExpression;

import java.util.List;

public class InvalidControlPanelReferenceTreeVisitor
    extends DesignGuidanceExpressionAbstractTreeVisitor {
  public InvalidControlPanelReferenceTreeVisitor(GuidanceTreeContext treeContext) {
    super(treeContext);
  }

  @Override
  protected String getExpressionDesignGuidanceKey() {
    return "sysrule.designGuidance.controlPanel.unrecognizedControlPanelReference";
  }

  @Override
  protected RecommendationSeverity getSeverity() {
    return RecommendationSeverity.HIGH;
  }

  @Override
  public TreeVisitor<List<DesignGuidanceExpression>> createChildVisitor(TreeContext childTreeContext) {
    // The cast assumes the child context is a GuidanceTreeContext, and otherwise throws
    // ClassCastException.
    return new InvalidControlPanelReferenceTreeVisitor((GuidanceTreeContext) childTreeContext);
  }

  @Override
  public void visit(LiteralObjectReference literalObjectReference) {
    // LiteralControlPanelReference is resolved from this same package, so it needs no import.
    if (literalObjectReference instanceof LiteralControlPanelReference) {
      LiteralControlPanelReference lcpr = (LiteralControlPanelReference) literalObjectReference;
      if (!lcpr.isValid()) {
        addToRecommendation(lcpr);
      }
    }
  }
}
