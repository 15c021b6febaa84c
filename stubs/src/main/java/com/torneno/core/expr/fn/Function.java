// Stand-in for the host platform's Function.
package com.torneno.core.expr.fn;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.portable.Value;
import java.io.Serializable;

/**
 * Base of the functions callable from expressions. Keywords name the parameters in order.
 */
public abstract class Function implements Serializable {
  private static final long serialVersionUID = 1L;

  private String[] keywords = new String[0];

  public void setKeywords(String[] keywords) {
    this.keywords = keywords.clone();
  }

  /** Throws when the number of parameters is below min or above max. */
  protected void check(Value[] parameters, int min, int max) {
    int count = parameters == null ? 0 : parameters.length;
    if (count < min || count > max) {
      throw new IllegalArgumentException(String.format(
          "%s expects %s parameters but was given %d", getClass().getSimpleName(),
          min == max ? String.valueOf(min) : min + " to " + max, count));
    }
  }

  /** Like check, and also throws when any given parameter is null. */
  protected void nullCheck(Value[] parameters, int min, int max) {
    check(parameters, min, max);
    for (int i = 0; i < parameters.length; i++) {
      if (parameters[i] == null) {
        String name = i < keywords.length ? keywords[i] : String.valueOf(i);
        throw new IllegalArgumentException(getClass().getSimpleName() + " was given null for parameter " + name);
      }
    }
  }

  public abstract Value eval(EvalPath evalPath, Value[] parameters, AppianScriptContext context) throws ScriptException;
}
