/*
 * Holds a control panel's custom page, made of names, an interface uuid, a scope, context rule
 * input, url stub and icon, and converts to and from the ControlPanelCustomPage CDT. Bean-style
 * getters expose the display texts and the interface as annotated values for foreign-key binding,
 * while toCdt copies the raw components.
 */
package com.torneno.controlpanel.persistence;

import com.torneno.core.expr.portable.cdt.ControlPanelCustomPageScope;
import com.torneno.ix.binding.BreadcrumbText;
import com.torneno.ix.refs.ComplexForeignKey;
import com.torneno.ix.refs.CustomBinderType;
import com.torneno.ix.refs.ForeignKeyCustomBinder;
import com.torneno.ix.refs.HasForeignKeys;
import com.torneno.type.cdt.value.ControlPanelCustomPage;
import com.torneno.type.refs.InterfaceRef;
import com.torneno.type.refs.InterfaceRefImpl;

import java.util.Objects;

public record CustomPage(LiteralOrTranslationString displayName, LiteralOrTranslationString description, String interfaceUuid,
                         ControlPanelCustomPageScope scope,
                         String contextRuleInput, String urlStub, String icon) implements ConvertToValueCdt<ControlPanelCustomPage> {
  /**
   * A null display name or description becomes an empty literal, so the getters never return null
   * for them.
   */
  public CustomPage {
    displayName = Objects.requireNonNullElse(displayName, LiteralOrTranslationString.empty());
    description = Objects.requireNonNullElse(description, LiteralOrTranslationString.empty());
  }

  /**
   * Accepts the scope as a string and resolves it with ControlPanelCustomPageScope.fromValue
   * before delegating.
   */
  public CustomPage(LiteralOrTranslationString displayName, LiteralOrTranslationString description, String interfaceUuid, String scope,
                    String contextRuleInput, String urlStub, String icon) {
    this(displayName, description, interfaceUuid, ControlPanelCustomPageScope.fromValue(scope), contextRuleInput, urlStub, icon);
  }

  /**
   * Each display text is rebuilt from its portable value through
   * LiteralOrTranslationString.fromCdt; the other fields are copied as stored.
   */
  public CustomPage(ControlPanelCustomPage controlPanelCustomPage) {
    this(
        LiteralOrTranslationString.fromCdt(controlPanelCustomPage.getDisplayName()),
        LiteralOrTranslationString.fromCdt(controlPanelCustomPage.getDescription()),
        controlPanelCustomPage.getInterfaceUuid(),
        controlPanelCustomPage.getScope(),
        controlPanelCustomPage.getContextRuleInput(),
        controlPanelCustomPage.getUrlStub(),
        controlPanelCustomPage.getIcon());

  }

  @HasForeignKeys(breadcrumb = BreadcrumbText.controlPanelCustomPageDisplayName)
  public LiteralOrTranslationString getDisplayName() {
    return displayName;
  }

  @HasForeignKeys(breadcrumb = BreadcrumbText.controlPanelCustomPageDescription)
  public LiteralOrTranslationString getDescription() {
    return description;
  }

  @ComplexForeignKey(nullable = true, breadcrumb = BreadcrumbText.controlPanelCustomPageInterface)
  @ForeignKeyCustomBinder(CustomBinderType.REF)
  public InterfaceRef getInterfaceRef() {
    return new InterfaceRefImpl(null, interfaceUuid);
  }

  @Override
  public ControlPanelCustomPage get() {
    return new ControlPanelCustomPage();
  }

  /**
   * Same as the CDT constructor, in a form usable as a method reference.
   */
  public static CustomPage fromCdt(ControlPanelCustomPage controlPanelCustomPage) {
    return new CustomPage(controlPanelCustomPage);
  }
}
