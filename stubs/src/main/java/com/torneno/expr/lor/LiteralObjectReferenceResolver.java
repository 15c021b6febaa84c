// Stand-in for the host platform's LiteralObjectReferenceResolver.
package com.torneno.expr.lor;

import com.torneno.core.expr.Id;
import com.torneno.core.expr.TokenText;
import com.torneno.core.expr.tree.LiteralObjectReference;

/**
 * Turns the stored form or the id form of a literal reference into a tree node. Each method
 * returns null for input that this resolver does not handle, so a host can try several resolvers.
 */
public interface LiteralObjectReferenceResolver {
  LiteralObjectReference resolveFromStoredForm(TokenText source, String storedForm);

  LiteralObjectReference resolveFromIdForm(TokenText source, Id id);
}
