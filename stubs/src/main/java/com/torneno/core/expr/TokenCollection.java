// Stand-in for the host platform's TokenCollection.
package com.torneno.core.expr;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the source tokens of a tree in order, for example to rewrite or re-print an expression.
 */
public class TokenCollection {
  private final List<TokenText> tokens = new ArrayList<>();

  public void add(TokenText token) {
    tokens.add(token);
  }
}
