/*
 * A lazy expression literal that names one control panel by uuid. Its name and validity are
 * fetched from the supplier only when isValid, asId or asStoredForm first needs them, and the
 * result is then held on the instance. Copies made for a cast type or new children carry that held
 * data along, but deferral builds a fresh literal that loads it again. Evaluation and the
 * validation-free stored form use only the uuid, so neither one loads control panel data.
 */
package com.torneno.controlpanel.expr;

import com.torneno.core.data.ControlPanelData;
import com.torneno.core.data.ControlPanelDataSupplier;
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
 * Represents a lazy reference to a ControlPanel. The ControlPanel data is only loaded when it is first needed.
 */
public class LiteralControlPanelReference extends LiteralObjectReference {
  private final ControlPanelDataSupplier controlPanelDataSupplier;
  /**
   * Null until getControlPanelData first runs; afterwards it holds the supplier's answer for this
   * uuid.
   */
  private ControlPanelData controlPanelData;

  public LiteralControlPanelReference(TokenText source, String uuid, ControlPanelDataSupplier controlPanelDataSupplier) {
    this(null, null, source, uuid, controlPanelDataSupplier);
  }

  private LiteralControlPanelReference(EvalPath lexicalEvalPath, AppianScriptContext lexicalContext, TokenText source, String uuid, final ControlPanelDataSupplier controlPanelDataSupplier) {
    // A reference literal has no child trees, so it is built with an empty body.
    super(lexicalEvalPath, lexicalContext, source, new Tree[0], uuid);
    this.controlPanelDataSupplier = controlPanelDataSupplier;
  }

  private LiteralControlPanelReference(LiteralControlPanelReference copy, Type castType) {
    super(copy, castType);
    this.controlPanelDataSupplier = copy.controlPanelDataSupplier;
    // Sharing the already loaded data means a cast copy does not call the supplier again.
    this.controlPanelData = copy.controlPanelData;
  }

  private LiteralControlPanelReference(LiteralControlPanelReference copy, Tree[] body) {
    super(copy, body);
    this.controlPanelDataSupplier = copy.controlPanelDataSupplier;
    this.controlPanelData = copy.controlPanelData;
  }

  /**
   * Gets the ControlPanelData for the underlying ControlPanel object represented by the uuid of this literal. The data
   * is loaded from the supplier on first use and kept on this instance afterwards.
   */
  private ControlPanelData getControlPanelData() {
    if (controlPanelData == null) {
      controlPanelData = this.controlPanelDataSupplier.getControlPanelData(getUuid());
    }
    return controlPanelData;
  }

  @Override
  public boolean isValid() {
    return getControlPanelData().valid();
  }

  @Override
  public Tree withCastType(Type castType) {
    // Returns the same instance when the cast type is unchanged, so no copy is made.
    if (sameCastType(castType)) {
      return this;
    }
    return new LiteralControlPanelReference(this, castType);
  }

  @Override
  public void discover(DiscoveryBindings bindings) throws ScriptException {
    // Discovery records the uuid under the control panel reference type together with the source
    // line. It does not load data, so discovery works even for a uuid that no longer resolves.
    bindings.useLiteralUuid(
      Type.getType(ControlPanelReferenceConstants.QNAME),
      getUuid(),
      TokenText.getLine(source)
    );
  }

  @Override
  public Tree withChildren(Tree[] body) {
    return new LiteralControlPanelReference(this, body);
  }

  /**
   * Returns the control panel reference value for this literal, cached in the context under its stored form.
   */
  @Override
  protected Value eval(EvalPath evalPath, AppianScriptContext context, Value[] body)
      throws ScriptException {
    return context.getCachedLiteralObjectReference(
        this,
        asStoredFormWithoutValidation(), // variation independent definition of uniqueness
        () -> Type.getType(ControlPanelReferenceConstants.QNAME).valueOf(getUuid())
      );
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
    // Unlike the copy constructors, this leaves the loaded data behind, so the deferred literal
    // fetches it from the supplier again on first use.
    return new LiteralControlPanelReference(
        lexicalEvalPath,
        lexicalContext,
        source,
        getUuid(),
        controlPanelDataSupplier
    );
  }

  @Override
  public Id asId() {
    String controlPanelName = getControlPanelData().name();
    // For uuid "abc" and name "Sales" the display text is "{abc}" followed by the escaped form of
    // "Sales", which needs the data load to obtain the name.
    String displayText = String.format("{%s}%s", getUuid(), escapeName(controlPanelName));
    return new Id(Domain.CONTROL_PANEL_REFERENCE, displayText);
  }

  @Override
  public String asStoredForm() {
    ControlPanelData controlPanelData = getControlPanelData();
    // An invalid reference has no stored form here and returns null. Callers that must not fail
    // use asStoredFormWithoutValidation instead.
    if (controlPanelData.valid()) {
      return asStoredFormWithoutValidation();
    }
    return null;
  }

  @Override
  public String asStoredFormWithoutValidation() {
    // Depends only on the uuid, which is why eval can use it as a cache key without loading data.
    return CONTROL_PANEL_PREFIX + getUuid();
  }

  @Override
  public String getMetricKey() {
    return METRIC_KEY;
  }

  private static final String METRIC_KEY = "CONTROL_PANEL_REFERENCE";
}
