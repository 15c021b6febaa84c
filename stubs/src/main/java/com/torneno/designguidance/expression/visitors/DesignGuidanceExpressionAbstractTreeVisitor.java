// Stand-in for the host platform's DesignGuidanceExpressionAbstractTreeVisitor.
package com.torneno.designguidance.expression.visitors;

import com.torneno.core.expr.TokenText;
import com.torneno.core.expr.tree.LiteralObjectReference;
import com.torneno.core.expr.tree.visitor.TreeVisitor;
import com.torneno.designguidance.entities.RecommendationSeverity;
import com.torneno.type.cdt.value.DesignGuidanceExpression;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of design guidance checks over an expression tree. Subclasses decide in visit which
 * references to flag and call addToRecommendation for each; results of child visitors are
 * gathered into the parent's list.
 */
public abstract class DesignGuidanceExpressionAbstractTreeVisitor implements TreeVisitor<List<DesignGuidanceExpression>> {
  private final GuidanceTreeContext treeContext;
  private final List<DesignGuidanceExpression> recommendations = new ArrayList<>();

  protected DesignGuidanceExpressionAbstractTreeVisitor(GuidanceTreeContext treeContext) {
    this.treeContext = treeContext;
  }

  /** The message key of the recommendation this check makes. */
  protected abstract String getExpressionDesignGuidanceKey();

  protected abstract RecommendationSeverity getSeverity();

  @Override
  public GuidanceTreeContext getTreeContext() {
    return treeContext;
  }

  /** Records a recommendation about the given reference. */
  protected void addToRecommendation(LiteralObjectReference literalObjectReference) {
    DesignGuidanceExpression expression = new DesignGuidanceExpression();
    expression.setKey(getExpressionDesignGuidanceKey());
    expression.setSeverity(getSeverity().name());
    expression.setExpressionText(literalObjectReference.getSource() == null
        ? literalObjectReference.asStoredFormWithoutValidation()
        : literalObjectReference.getSource().toString(false));
    expression.setLine(TokenText.getLine(literalObjectReference.getSource()));
    recommendations.add(expression);
  }

  @Override
  public void addChildResult(List<DesignGuidanceExpression> childResult) {
    recommendations.addAll(childResult);
  }

  @Override
  public List<DesignGuidanceExpression> getResult() {
    return List.copyOf(recommendations);
  }
}
