/*
 * Describes one interface type by its uuid, display name and description, intent and url stub, and
 * converts to and from the ControlPanelInterfaceType CDT.
 */
package com.torneno.controlpanel.persistence;

import com.torneno.core.expr.portable.cdt.ControlPanelInterfaceIntent;
import com.torneno.type.cdt.value.ControlPanelInterfaceType;

import java.util.Objects;

public record InterfaceType(
    String uuid,
    LiteralOrTranslationString name,
    LiteralOrTranslationString description,
    ControlPanelInterfaceIntent intent,
    String urlStub) implements ConvertToValueCdt<ControlPanelInterfaceType> {

  /**
   * A null name or description becomes an empty literal.
   */
  public InterfaceType {
    name = Objects.requireNonNullElse(name, LiteralOrTranslationString.empty());
    description = Objects.requireNonNullElse(description, LiteralOrTranslationString.empty());
  }

  /**
   * Takes the intent by name and resolves it with ControlPanelInterfaceIntent.valueOf before
   * delegating.
   */
  public InterfaceType(String uuid,
      LiteralOrTranslationString name,
      LiteralOrTranslationString description,
      String intent,
      String urlStub) {
    this(
        uuid,
        name,
        description,
        ControlPanelInterfaceIntent.valueOf(intent),
        urlStub);
  }

  /**
   * Name and description are rebuilt from their portable values via
   * LiteralOrTranslationString.fromCdt, while uuid, intent and url stub are copied as stored.
   */
  InterfaceType(ControlPanelInterfaceType controlPanelInterfaceType) {
    this(
        controlPanelInterfaceType.getUuid(),
        LiteralOrTranslationString.fromCdt(controlPanelInterfaceType.getName()),
        LiteralOrTranslationString.fromCdt(controlPanelInterfaceType.getDescription()),
        controlPanelInterfaceType.getIntent(),
        controlPanelInterfaceType.getUrlStub()
    );
  }

  @Override
  public ControlPanelInterfaceType get() {
    return new ControlPanelInterfaceType();
  }

  public static InterfaceType fromCdt(ControlPanelInterfaceType controlPanelInterfaceType) {
    return new InterfaceType(controlPanelInterfaceType);
  }
}
