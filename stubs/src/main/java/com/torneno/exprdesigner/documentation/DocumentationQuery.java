// Stand-in for the host platform's DocumentationQuery.
package com.torneno.exprdesigner.documentation;

import java.util.Locale;

/**
 * A request for documentation of something written in an expression, such as
 * "cp!{uuid}Name.interfaceTypes.{uuid}edit", answered in a locale.
 */
public class DocumentationQuery {
  private final String query;
  private final Locale locale;

  public DocumentationQuery(String query, Locale locale) {
    this.query = query;
    this.locale = locale;
  }

  public String getQuery() {
    return query;
  }

  /** The query after the domain prefix and its "!", or the whole query when it has no prefix. */
  public String getQueryWithoutDomain() {
    int index = query.indexOf('!');
    return index < 0 ? query : query.substring(index + 1);
  }

  public Locale getLocale() {
    return locale;
  }
}
