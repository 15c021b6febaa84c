// Stand-in for the host platform's FunctionModule.
package com.torneno.core.expr.fn;

import com.torneno.core.expr.tree.GenericFunctionRepository;

/**
 * A group of functions that registers itself into a repository.
 */
public interface FunctionModule {
  void registerFunctions(GenericFunctionRepository repository);
}
