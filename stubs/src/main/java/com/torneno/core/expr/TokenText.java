// Stand-in for the host platform's TokenText.
package com.torneno.core.expr;

import java.io.Serializable;

/**
 * A piece of expression source text, with the comments written just before it and its line.
 */
public final class TokenText implements Serializable {
  private static final long serialVersionUID = 1L;

  private final String text;
  private final String comments;
  private final int line;

  public TokenText(String text, int line) {
    this(text, null, line);
  }

  public TokenText(String text, String comments, int line) {
    this.text = text;
    this.comments = comments;
    this.line = line;
  }

  /** The text, preceded by its comments when asked for and present. */
  public String toString(boolean includeComments) {
    return includeComments && comments != null ? comments + text : text;
  }

  @Override
  public String toString() {
    return text;
  }

  /** The line of the given text, or 0 when there is no source text (for example a built tree). */
  public static int getLine(TokenText tokenText) {
    return tokenText == null ? 0 : tokenText.line;
  }
}
