// Stand-in for the host platform's TypeTransformation.
package com.torneno.core.expr;

import com.torneno.core.expr.portable.Type;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.xml.namespace.QName;

/** Rewrites the type references inside expression text. */
public enum TypeTransformation {
  /** Type ids ("type!#12") become type names ("type!{namespace}localPart"); unknown ids stay. */
  TYPE_ID_TO_TYPE_NAMESPACE_CURRENT_IF_LATEST_VERSION_MODE_ON_FOR_RULES;

  private static final Pattern TYPE_ID = Pattern.compile("type!#(\\d+)");

  public String apply(String expression) {
    Matcher matcher = TYPE_ID.matcher(expression);
    StringBuilder out = new StringBuilder();
    while (matcher.find()) {
      String replacement = matcher.group();
      try {
        QName qname = Type.getType(Long.valueOf(matcher.group(1))).getQName();
        replacement = "type!{" + qname.getNamespaceURI() + "}" + qname.getLocalPart();
      } catch (IllegalArgumentException unknownId) {
        // an id that names no type is kept as written
      }
      matcher.appendReplacement(out, Matcher.quoteReplacement(replacement));
    }
    matcher.appendTail(out);
    return out.toString();
  }
}
