/*
 * Portable system function that takes one control panel tier item uuid. It asks the supplier for
 * that item and its parents, then turns each into a small map holding the record type uuid and
 * data key name. The maps are returned as a list in the order the supplier gave. If any item in
 * that chain is invalid, the whole call fails.
 */
package com.torneno.controlpanel.functions;

import com.torneno.core.data.ControlPanelDataSupplier;
import com.torneno.core.data.ControlPanelTierItemData;
import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.util.FluentImmutableDictionary;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

import java.util.ArrayList;
import java.util.List;

/**
 * Portable Function to support Control Panel CDT
 **/
public class GetCptiAndParentsRuntimeData extends Function {

  public static final String FN_NAME = "getCptiAndParentsRuntimeData";
  public static final Id FN_ID = new Id(Domain.SYS, FN_NAME);

  private static final String[] KEYWORDS = { "cptiUuid" };

  private final ControlPanelDataSupplier controlPanelDataSupplier;

  public GetCptiAndParentsRuntimeData(ControlPanelDataSupplier controlPanelDataSupplier) {
    this.controlPanelDataSupplier = controlPanelDataSupplier;
    setKeywords(KEYWORDS);
  }

  @Override
  public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext context) throws ScriptException {
    // Exactly one argument, the tier item uuid, is accepted.
    check(value, KEYWORDS.length, KEYWORDS.length);
    String cptiUuid = Type.STRING.castStorage(value[0], context.getSession());

    // The list order is kept in the output; an empty list from the supplier produces an empty list
    // of maps rather than an error.
    List<ControlPanelTierItemData> controlPanelTierItemDataList = controlPanelDataSupplier.getControlPanelTierItemAndParentData(cptiUuid);
    List<ImmutableDictionary> controlPanelTierItemAndParentsRuntimeData = new ArrayList<>();
    for (ControlPanelTierItemData controlPanelTierItemData : controlPanelTierItemDataList) {
      // One invalid entry anywhere in the chain aborts the call, even if earlier entries were
      // valid, so partial results are never returned.
      if (controlPanelTierItemData.valid()) {
        FluentImmutableDictionary cptiRuntimeData = new FluentImmutableDictionary();
        cptiRuntimeData.put("recordTypeUuid", Type.STRING.valueOf(controlPanelTierItemData.recordTypeUuid()));
        cptiRuntimeData.put("dataKeyName", Type.STRING.valueOf(controlPanelTierItemData.dataKeyName()));
        controlPanelTierItemAndParentsRuntimeData.add(cptiRuntimeData.toImmutableDictionary());
      } else {
        // The error reports the requested uuid, not the uuid of the entry that was invalid.
        throw new AppianRuntimeException(
                ErrorCode.CONTROL_PANEL_TIER_ITEM_NOT_FOUND,
                new Object[]{cptiUuid}
        );
      }
    }
    // Converted to an array so that it can be wrapped as a list-of-map value.
    return Type.LIST_OF_MAP.valueOf(controlPanelTierItemAndParentsRuntimeData.toArray(new ImmutableDictionary[0]));
  }
}
