/*
 * Expression function that reports whether any tier item of a control panel is a collection. It
 * takes a control panel id, reads all of that panel's tier items as admin through
 * SecurityEscalator, and returns a boolean expression value.
 */
package com.torneno.controlpanel.functions;

import com.torneno.controlpanel.object.tier.ControlPanelTierItemObjectType;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.security.auth.SecurityEscalator;
import com.torneno.type.cdt.value.ControlPanelTierItemDto;

import java.util.List;

public class DoControlPanelTierItemCollectionsExist extends Function {

  public static final String FN_NAME = "doControlPanelTierItemCollectionsExist";
  public static final Id FN_ID = new Id(Domain.SYS, FN_NAME);

  private final transient ControlPanelTierItemObjectType controlPanelTierItemObjectType;
  private final transient SecurityEscalator securityEscalator;

  /**
   * A single keyword, so the function takes one argument: the control panel id.
   */
  private static final String[] KEYWORDS = {"controlPanel"};
  private static final long serialVersionUID = 1L;

  public DoControlPanelTierItemCollectionsExist(
      ControlPanelTierItemObjectType controlPanelTierItemObjectType,
      SecurityEscalator securityEscalator) {
    this.controlPanelTierItemObjectType = controlPanelTierItemObjectType;
    this.securityEscalator = securityEscalator;
    setKeywords(KEYWORDS);
  }

  @Override
  public Value eval(EvalPath evalPath, Value[] parameters, AppianScriptContext context) {
    // No arity check is done here, so the first argument must be present and convertible to a
    // long.
    Long controlPanelId = parameters[0].longValue();

    List<ControlPanelTierItemDto> cptis =
        securityEscalator.runAsAdmin(() -> controlPanelTierItemObjectType.readByControlPanel(controlPanelId));

    // anyMatch returns false on an empty list, so a panel with no tier items yields false.
    Boolean doCollectionsExist = cptis.stream().anyMatch(ControlPanelTierItemDto::isIsCollection);
    return Type.getBooleanValue(doCollectionsExist);
  }
}
