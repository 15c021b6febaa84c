/*
 * Expression function that lists the tier items of a control panel that sit directly under a given
 * parent uuid, as a typed list of tier item values. It reads every tier item of the panel and
 * filters them by parent in memory. Only when the optional third argument is true does the read
 * run as admin through SecurityEscalator.
 */
package com.torneno.controlpanel.functions;

import com.torneno.controlpanel.object.tier.ControlPanelTierItemObjectType;
import com.torneno.core.data.RecordMap;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.cdt.ControlPanelTierItemDtoConstants;
import com.torneno.security.auth.SecurityEscalator;
import com.torneno.type.cdt.value.ControlPanelTierItemDto;

import java.util.List;
import java.util.Objects;

public class GetAllControlPanelTierItemDtosByParentUuid extends Function {

  public static final String FN_NAME = "getAllControlPanelTierItemDtosByParentUuid";
  public static final Id FN_ID = new Id(Domain.SYS, FN_NAME);

  private final transient ControlPanelTierItemObjectType controlPanelTierItemObjectType;
  private final transient SecurityEscalator securityEscalator;

  /**
   * The keyword order fixes the argument order: panel id, parent uuid, and an optional
   * run-as-admin flag.
   */
  private static final String[] KEYWORDS = {"controlPanel", "parentUuid", "runAsAdmin"};
  private static final long serialVersionUID = 1L;

  public GetAllControlPanelTierItemDtosByParentUuid(
      ControlPanelTierItemObjectType controlPanelTierItemObjectType,
      SecurityEscalator securityEscalator) {
    this.controlPanelTierItemObjectType = controlPanelTierItemObjectType;
    this.securityEscalator = securityEscalator;
    setKeywords(KEYWORDS);
  }

  @Override
  public Value eval(EvalPath evalPath, Value[] parameters, AppianScriptContext context) {
    // The argument count is bounded by 2 and the keyword count of 3, which is why the third
    // argument is later read only when present.
    check(parameters, 2, KEYWORDS.length);
    // A null panel id returns an empty list of the tier item type rather than a null value.
    if (Value.isNull(parameters[0])) {
      return Type.getType(ControlPanelTierItemDtoConstants.QNAME)
          .listOf()
          .valueOf(new RecordMap[0]);
    }

    Long controlPanelId = parameters[0].longValue();
    // A null second argument becomes the empty string, and the filter then keeps only items whose
    // parent uuid equals "" exactly, since Objects.equals treats null and "" as different.
    String parentUuid = "";
    if (!Value.isNull(parameters[1])) {
      parentUuid = parameters[1].toString();
    }
    String finalParentUuid = parentUuid;

    List<ControlPanelTierItemDto> cptis;
    // Without a true third argument the read uses the user's own permissions, which can hide
    // items.
    if (parameters.length > 2 && parameters[2].booleanValue()) {
      cptis =
          securityEscalator.runAsAdmin(
              () -> getControlPanelTierItemDtos(controlPanelId, finalParentUuid));
    } else {
      cptis = getControlPanelTierItemDtos(controlPanelId, finalParentUuid);
    }

    return Type.getType(ControlPanelTierItemDtoConstants.QNAME)
        .listOf()
        .valueOf(
            cptis.stream()
                .map(
                    (ControlPanelTierItemDto controlPanelTierItemDto) -> {
                      // Null entries stay null in the output, so positions match the filtered
                      // list.
                      return Objects.isNull(controlPanelTierItemDto)
                          ? null
                          : controlPanelTierItemDto.toValue_Value();
                    })
                .toArray());
  }

  /**
   * Loads all tier items of the panel, then keeps those whose parent uuid equals the given one.
   */
  private List<ControlPanelTierItemDto> getControlPanelTierItemDtos(
      Long controlPanelId, String parentUuid) {
    List<ControlPanelTierItemDto> cptis =
        controlPanelTierItemObjectType.readByControlPanel(controlPanelId);

    return cptis.stream()
        .filter(dto -> Objects.equals(dto.getParentUuid(), parentUuid))
        .toList();
  }
}
