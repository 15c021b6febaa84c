/*
 * Expression function that returns control panel tier item DTOs as a typed list value. eval
 * decides whether to escalate to admin and then calls the private reader. The reader either loads
 * every item of one control panel and optionally narrows it by UUID, or loads items one by one by
 * UUID. The results are converted to portable values, and null entries are kept.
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
import com.torneno.core.expr.portable.cdt.ControlPanelTierItemDtoConstants;
import com.torneno.security.auth.SecurityEscalator;
import com.torneno.type.cdt.value.ControlPanelTierItemDto;

import java.util.List;
import java.util.Objects;

/**
 * $getControlPanelTierItemDtos
 * $getControlPanelTierItemDtos(
 *   controlPanel: integer,
 *   uuids: list of string,
 *   runAsAdmin: boolean,
 *   returnNullOnUuidReadError: boolean
 * )
 */
public class GetControlPanelTierItemDtos extends Function {
  public static final String FN_NAME = "getControlPanelTierItemDtos";
  public static final Id FN_ID = new Id(Domain.SYS, FN_NAME);
  /**
   * Arguments are read by index in this order: 0 is the panel id, 1 the UUID list, 2 the admin
   * flag and 3 the null-on-error flag.
   */
  private static final String[] KEYWORDS = {"controlPanel", "uuids", "runAsAdmin", "returnNullOnUuidReadError"};
  private final transient ControlPanelTierItemObjectType controlPanelTierItemObjectType;
  private final transient SecurityEscalator securityEscalator;

  private static final long serialVersionUID = 1L;

  public GetControlPanelTierItemDtos(ControlPanelTierItemObjectType controlPanelTierItemObjectType, SecurityEscalator securityEscalator) {
    this.controlPanelTierItemObjectType = controlPanelTierItemObjectType;
    this.securityEscalator = securityEscalator;
    setKeywords(KEYWORDS);
  }

  @Override
  public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext context) {
    // The bounds passed are one and the keyword count, so trailing arguments may be omitted; that
    // is why each later argument is guarded by a length check.
    check(value, 1, KEYWORDS.length);
    // A missing or false third argument keeps the caller's own identity; only an explicit true
    // escalates.
    boolean runAsAdmin = value.length > 2 && value[2].booleanValue();
    // The whole read, the panel lookup and the UUID lookups alike, runs inside the escalated call,
    // not just one part of it.
    List<ControlPanelTierItemDto> cptis = runAsAdmin ? securityEscalator.runAsAdmin(() -> getControlPanelTierItemDtos(value, context)) :
      getControlPanelTierItemDtos(value, context);
    // Null entries come only from the UUID-only path with the fourth flag set, and they stay null
    // instead of being dropped, so positions still match the requested UUIDs.
    return Type.getType(ControlPanelTierItemDtoConstants.QNAME).listOf().valueOf(cptis.stream()
      .map(controlPanelTierItemDto -> Objects.isNull(controlPanelTierItemDto) ? null : controlPanelTierItemDto.toValue_Value()).toArray());
  }

  /**
   * Neither a panel nor UUIDs gives an empty list. Example: panel 5 holding items a, b and c,
   * filtered by [b, x], returns only b, and x is dropped without error; in the UUID-only path each
   * UUID is read individually instead.
   */
  private List<ControlPanelTierItemDto> getControlPanelTierItemDtos(Value[] value, AppianScriptContext context){
    List<ControlPanelTierItemDto> cptis = List.of();

    if (!Value.isNull(value[0])) {
      Long controlPanelId = value[0].longValue();
      cptis = controlPanelTierItemObjectType.readByControlPanel(controlPanelId);
    }

    // A null or empty UUID list leaves the panel result unfiltered rather than filtering it down
    // to nothing.
    if (value.length > 1 && !Value.isNull(value[1]) && !Value.isEmptyList(value[1])) {
      // List.of rejects null elements, so a null entry in the cast array throws
      // NullPointerException here.
      List<String> uuids =
          List.of(Type.LIST_OF_STRING.castStorage(value[1], context.getSession()));
      if (Value.isNull(value[0])) {
        cptis =
            uuids.stream()
                .map(
                    uuid -> {
                      try {
                        return controlPanelTierItemObjectType.readValueBasedDto(uuid);
                      } catch (Exception e) {
                        // With the fourth argument true, a failed read becomes a null entry at
                        // that UUID's position; otherwise the exception propagates and the whole
                        // call fails.
                        if (value.length > 3 && value[3].booleanValue()) {
                          return null;
                        }
                        throw e;
                      }
                    })
                .toList();
      } else {
        // contains scans the UUID list for each item, so cost grows with items times UUIDs.
        cptis =
            cptis.stream()
                .filter(controlPanelTierItemDto -> uuids.contains(controlPanelTierItemDto.getUuid()))
                .toList();
      }
    }
    return cptis;
  }
}
