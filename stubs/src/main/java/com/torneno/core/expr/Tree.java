// Stand-in for the host platform's Tree.
package com.torneno.core.expr;

import com.torneno.core.expr.discovery.DiscoveryBindings;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import java.io.Serializable;

/**
 * A node of a parsed expression. A node has child trees (its body) and may carry a cast type that
 * its value is converted to. Nodes are immutable: the with* methods return changed copies.
 */
public abstract class Tree implements Serializable {
  private static final long serialVersionUID = 1L;

  private final Tree[] body;
  private final Type castType;

  protected Tree(Tree[] body) {
    this.body = body.clone();
    this.castType = null;
  }

  protected Tree(Tree copy, Type castType) {
    this.body = copy.body;
    this.castType = castType;
  }

  protected Tree(Tree copy, Tree[] body) {
    this.body = body.clone();
    this.castType = copy.castType;
  }

  public Tree[] getBody() {
    return body.clone();
  }

  public Type getCastType() {
    return castType;
  }

  /** A copy of this node whose value is cast to the given type. */
  public abstract Tree withCastType(Type castType);

  /** A copy of this node with other children. */
  public abstract Tree withChildren(Tree[] body);

  /**
   * Evaluates the children in order, then this node from their values, then applies the cast type.
   */
  public Value eval(EvalPath evalPath, AppianScriptContext context) throws ScriptException {
    Value[] values = new Value[body.length];
    for (int i = 0; i < body.length; i++) {
      values[i] = body[i].eval(evalPath.child(String.valueOf(i)), context);
    }
    Value value = eval(evalPath, context, values);
    if (castType == null) {
      return value;
    }
    return castType.valueOf(castType.castStorage(value, context.getSession()));
  }

  /** Computes this node's value from the already evaluated children. */
  protected abstract Value eval(EvalPath evalPath, AppianScriptContext context, Value[] body) throws ScriptException;

  /**
   * Binds this tree to the place where it was written, so that a later evaluation uses that path
   * and context.
   */
  public Tree defer(EvalPath lexicalEvalPath, AppianScriptContext lexicalContext) {
    return defer0(lexicalEvalPath, lexicalContext);
  }

  /** Defers each child; nodes holding their own lexical state override this. */
  protected Tree defer0(EvalPath lexicalEvalPath, AppianScriptContext lexicalContext) {
    Tree[] deferred = new Tree[body.length];
    for (int i = 0; i < body.length; i++) {
      deferred[i] = body[i].defer(lexicalEvalPath.child(String.valueOf(i)), lexicalContext);
    }
    return withChildren(deferred);
  }

  /** Reports the design objects used by this tree; by default those used by its children. */
  public void discover(DiscoveryBindings bindings) throws ScriptException {
    for (Tree child : body) {
      child.discover(bindings);
    }
  }

  /** Appends the expression text of this node. */
  public abstract StringBuilder appendBodyString(StringBuilder sb, boolean includeComments);

  /** Adds the source tokens of this node, given its children. */
  public abstract void appendBodyTokens(TokenCollection tl, Tree[] body);

  @Override
  public String toString() {
    return appendBodyString(new StringBuilder(), true).toString();
  }
}
