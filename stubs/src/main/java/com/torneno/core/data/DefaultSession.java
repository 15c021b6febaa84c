// Stand-in for the host platform's DefaultSession.
package com.torneno.core.data;

public final class DefaultSession implements Session {
  private static final DefaultSession DEFAULT = new DefaultSession();

  private DefaultSession() {
  }

  public static Session getDefaultSession() {
    return DEFAULT;
  }
}
