/*
 * Registers the two control-panel portable functions in the given repository under their
 * system-domain ids. Both functions receive the same data supplier that this module was given.
 */
package com.torneno.controlpanel.functions;

import com.torneno.core.data.ControlPanelDataSupplier;
import com.torneno.core.expr.fn.FunctionModule;
import com.torneno.core.expr.tree.GenericFunctionRepository;

/**
 * This class handles the registration of portable functions that are specific to Control Panel
 **/
public class ControlPanelPortableFunctions implements FunctionModule {
  private final ControlPanelDataSupplier controlPanelDataSupplier;

  public ControlPanelPortableFunctions(final ControlPanelDataSupplier controlPanelDataSupplier) {
    this.controlPanelDataSupplier = controlPanelDataSupplier;
  }

  @Override
  public void registerFunctions(GenericFunctionRepository repository) {
    // Each function is keyed by its own FN_ID, so registering again with the same id targets the
    // same key.
    repository.register(GetControlPanelHierarchyData.FN_ID, new GetControlPanelHierarchyData(controlPanelDataSupplier));
    repository.register(
      GetCptiAndParentsRuntimeData.FN_ID,
      new GetCptiAndParentsRuntimeData(controlPanelDataSupplier)
    );
  }
}
