// Stand-in for the host platform's Expression.
package com.torneno.core.expr;

import java.util.Objects;

/** Expression text, read from its display form or its stored form. */
public final class Expression {
  private final String text;

  private Expression(String text) {
    this.text = Objects.requireNonNull(text, "expression text");
  }

  public static Expression fromDisplayForm(String displayForm) {
    return new Expression(displayForm);
  }

  public static Expression fromStoredForm(String storedForm) {
    return new Expression(storedForm);
  }

  public String getEvaluableExpression() {
    return text;
  }

  public String getEvaluableExpression(TypeTransformation transformation) {
    return transformation.apply(text);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof Expression other && text.equals(other.text);
  }

  @Override
  public int hashCode() {
    return text.hashCode();
  }
}
