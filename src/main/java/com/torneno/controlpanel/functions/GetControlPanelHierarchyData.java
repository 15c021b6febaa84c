/*
 * Portable system function that returns a control panel's hierarchy configuration as a map. It
 * takes one control panel uuid and looks it up in the supplier. A panel that is missing or invalid
 * raises an error instead of returning an empty result.
 */
package com.torneno.controlpanel.functions;

import com.torneno.core.data.ControlPanelData;
import com.torneno.core.data.ControlPanelDataSupplier;
import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

/**
 * Portable Function to support Control Panel CDT
 **/
public class GetControlPanelHierarchyData extends Function {

  public static final String FN_NAME = "getControlPanelHierarchyData";
  public static final Id FN_ID = new Id(Domain.SYS, FN_NAME);

  /**
   * The single keyword fixes the arity: eval requires exactly one argument.
   */
  private static final String[] KEYWORDS = { "controlPanelUuid" };

  private final ControlPanelDataSupplier controlPanelDataSupplier;

  public GetControlPanelHierarchyData(ControlPanelDataSupplier controlPanelDataSupplier) {
    this.controlPanelDataSupplier = controlPanelDataSupplier;
    setKeywords(KEYWORDS);
  }

  @Override
  public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext context) throws ScriptException {
    // Requires exactly KEYWORDS.length, that is one, argument before value[0] is read.
    nullCheck(value, KEYWORDS.length, KEYWORDS.length);
    final ControlPanelData controlPanelData = controlPanelDataSupplier.getControlPanelData(Type.STRING.castStorage(value[0], context.getSession()));

    // Covers both a missing panel and one the caller may not see, which is why the error code
    // names both; the message carries the uuid the supplier reported.
    if (!controlPanelData.valid()) {
      throw new AppianRuntimeException(
          ErrorCode.CONTROL_PANEL_NOT_FOUND_INSUFFICIENT_PRIVILEGES,
          new Object[]{controlPanelData.uuid()}
      );
    }

    // The map has two keys: "selectionDesignatorField" and "uniqueJoinField". Both are read from
    // the panel's hierarchy configuration and wrapped as record-field values.
    return Type.MAP.valueOf(ImmutableDictionary.of(
        "selectionDesignatorField",
        Type.RECORD_FIELD.valueOf(controlPanelData.hierarchyCfgData().selectionDesignatorField()),
        "uniqueJoinField",
        Type.RECORD_FIELD.valueOf(controlPanelData.hierarchyCfgData().uniqueJoinField())
    ));
  }
}
