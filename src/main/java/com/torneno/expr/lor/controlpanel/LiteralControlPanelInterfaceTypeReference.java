package com.torneno.expr.lor.controlpanel;

import com.torneno.core.data.ControlPanelDataSupplier;
import com.torneno.core.data.ControlPanelInterfaceTypeData;
import com.torneno.core.data.LiteralObjectReferencePropertyEncoder;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.TokenCollection;
import com.torneno.core.expr.TokenText;
import com.torneno.core.expr.Tree;
import com.torneno.core.expr.discovery.DiscoveryBindings;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.cdt.ControlPanelReferenceConstants;
import com.torneno.core.expr.tree.LiteralObjectReference;

/**
 * Represents a lazy reference to one interface type of a ControlPanel. The interface type data is
 * only loaded when it is first needed. getUuid() is the control panel uuid.
 */
public class LiteralControlPanelInterfaceTypeReference extends LiteralObjectReference {
  private static final String INTERFACE_TYPES_SEGMENT = "interfaceTypes";
  private static final String METRIC_KEY = "CONTROL_PANEL_INTERFACE_TYPE_REFERENCE";

  private final String interfaceTypeUuid;
  /**
   * Shared with copies and with deferred instances.
   */
  private final ControlPanelDataSupplier controlPanelDataSupplier;
  /**
   * Stays null until first needed. Copies made through withCastType or withChildren take over
   * whatever data has already been loaded.
   */
  private ControlPanelInterfaceTypeData interfaceTypeData;

  public LiteralControlPanelInterfaceTypeReference(TokenText source, String controlPanelUuid, String interfaceTypeUuid,
      ControlPanelDataSupplier controlPanelDataSupplier) {
    // Has no lexical path or context; defer0 supplies them later.
    this(null, null, source, controlPanelUuid, interfaceTypeUuid, controlPanelDataSupplier);
  }

  private LiteralControlPanelInterfaceTypeReference(EvalPath lexicalEvalPath, AppianScriptContext lexicalContext, TokenText source,
      String controlPanelUuid, String interfaceTypeUuid, ControlPanelDataSupplier controlPanelDataSupplier) {
    // A literal reference has no child trees.
    super(lexicalEvalPath, lexicalContext, source, new Tree[0], controlPanelUuid);
    this.interfaceTypeUuid = interfaceTypeUuid;
    this.controlPanelDataSupplier = controlPanelDataSupplier;
  }

  private LiteralControlPanelInterfaceTypeReference(LiteralControlPanelInterfaceTypeReference copy, Type castType) {
    super(copy, castType);
    this.interfaceTypeUuid = copy.interfaceTypeUuid;
    this.controlPanelDataSupplier = copy.controlPanelDataSupplier;
    this.interfaceTypeData = copy.interfaceTypeData;
  }

  private LiteralControlPanelInterfaceTypeReference(LiteralControlPanelInterfaceTypeReference copy, Tree[] body) {
    super(copy, body);
    this.interfaceTypeUuid = copy.interfaceTypeUuid;
    this.controlPanelDataSupplier = copy.controlPanelDataSupplier;
    this.interfaceTypeData = copy.interfaceTypeData;
  }

  public String getInterfaceTypeUuid() {
    return interfaceTypeUuid;
  }

  /**
   * Loads the interface type data from the supplier on first use and keeps it on this instance.
   */
  private ControlPanelInterfaceTypeData getInterfaceTypeData() {
    if (interfaceTypeData == null) {
      interfaceTypeData = controlPanelDataSupplier.getControlPanelInterfaceTypeData(getUuid(), interfaceTypeUuid);
    }
    return interfaceTypeData;
  }

  /**
   * Valid only when the panel can be read and has an interface type with this uuid.
   */
  @Override
  public boolean isValid() {
    return getInterfaceTypeData().valid();
  }

  @Override
  public Tree withCastType(Type castType) {
    if (sameCastType(castType)) {
      return this;
    }
    return new LiteralControlPanelInterfaceTypeReference(this, castType);
  }

  @Override
  public Tree withChildren(Tree[] body) {
    return new LiteralControlPanelInterfaceTypeReference(this, body);
  }

  @Override
  public void discover(DiscoveryBindings bindings) throws ScriptException {
    // Reports both uuids without loading any data.
    int line = TokenText.getLine(source);
    bindings.useLiteralUuid(Type.getType(ControlPanelReferenceConstants.QNAME), getUuid(), line);
    bindings.useLiteralUuid(Type.getType(ControlPanelReferenceConstants.INTERFACE_TYPE_QNAME), interfaceTypeUuid, line);
  }

  /**
   * Returns the interface type reference value, cached in the context under the stored form. Its
   * storage is the panel uuid and interface type uuid joined by the property encoder.
   */
  @Override
  protected Value eval(EvalPath evalPath, AppianScriptContext context, Value[] body) throws ScriptException {
    // Keyed by the unvalidated stored form, so evaluation never loads data and an invalid
    // reference still yields a value.
    return context.getCachedLiteralObjectReference(
        this,
        asStoredFormWithoutValidation(),
        () -> Type.getType(ControlPanelReferenceConstants.INTERFACE_TYPE_QNAME)
            .valueOf(LiteralObjectReferencePropertyEncoder.encode(getUuid(), interfaceTypeUuid)));
  }

  @Override
  public StringBuilder appendBodyString(StringBuilder sb, boolean includeComments) {
    return sb.append(getSource().toString(includeComments));
  }

  @Override
  public void appendBodyTokens(TokenCollection tl, Tree[] body) {
    tl.add(getSource());
  }

  @Override
  protected Tree defer0(EvalPath lexicalEvalPath, AppianScriptContext lexicalContext) {
    // A fresh instance without the loaded data, so the deferred reference loads it again.
    return new LiteralControlPanelInterfaceTypeReference(lexicalEvalPath, lexicalContext, source, getUuid(), interfaceTypeUuid,
        controlPanelDataSupplier);
  }

  /**
   * Loads the data, because the id text includes the panel name and the interface type url stub:
   * "{panelUuid}PanelName.interfaceTypes.{typeUuid}urlStub".
   */
  @Override
  public Id asId() {
    ControlPanelInterfaceTypeData data = getInterfaceTypeData();
    String displayText = String.format("{%s}%s.%s.{%s}%s", getUuid(), escapeName(data.controlPanelName()),
        INTERFACE_TYPES_SEGMENT, interfaceTypeUuid, escapeName(data.urlStub()));
    return new Id(Domain.CONTROL_PANEL_REFERENCE, displayText);
  }

  @Override
  public String asStoredForm() {
    return getInterfaceTypeData().valid() ? asStoredFormWithoutValidation() : null;
  }

  @Override
  public String asStoredFormWithoutValidation() {
    return CONTROL_PANEL_INTERFACE_TYPE_PREFIX + LiteralObjectReferencePropertyEncoder.encode(getUuid(), interfaceTypeUuid);
  }

  @Override
  public String getMetricKey() {
    return METRIC_KEY;
  }
}
