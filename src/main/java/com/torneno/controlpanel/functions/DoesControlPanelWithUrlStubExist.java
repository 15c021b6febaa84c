/*
 * Expression function that takes a url stub string and returns whether the control panel service
 * reports a control panel using that stub.
 */
package com.torneno.controlpanel.functions;

import com.torneno.controlpanel.services.ControlPanelService;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.portable.Value;

@SuppressWarnings("java:S107")
public class DoesControlPanelWithUrlStubExist extends Function {

  public static final String FN_NAME = "doesControlPanelWithUrlStubExist";
  public static final Id FN_ID = new Id(Domain.SYS, FN_NAME);
  private static final String[] KEYWORDS = {"urlStub"};
  private static final long serialVersionUID = 1L;

  private final transient ControlPanelService controlPanelService;

  public DoesControlPanelWithUrlStubExist(
      ControlPanelService controlPanelService) {
    this.controlPanelService = controlPanelService;
    setKeywords(KEYWORDS);
  }

  @Override
  public Value eval(EvalPath evalPath, Value[] parameters, AppianScriptContext context) {
    // The stub is converted to text with the session, so session-dependent formatting applies.
    String urlStub = parameters[0].toString(context.getSession());

    return Value.valueOf(controlPanelService.doesControlPanelWithUrlStubExist(urlStub));
  }
}
