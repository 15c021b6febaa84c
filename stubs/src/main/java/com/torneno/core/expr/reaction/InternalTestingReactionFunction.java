// Stand-in for the host platform's InternalTestingReactionFunction.
package com.torneno.core.expr.reaction;

import com.torneno.core.expr.portable.Value;

/**
 * Base of reactions that tests trigger by key to set up or clean server state.
 */
public abstract class InternalTestingReactionFunction {
  /** The key callers use to invoke this reaction. */
  public abstract String getKey();

  public abstract Value activate(Value[] params);
}
