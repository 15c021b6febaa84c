// Stand-in for the host platform's LiteralObjectReference.
package com.torneno.core.expr.tree;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.TokenText;
import com.torneno.core.expr.Tree;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import java.util.Objects;

/**
 * A reference to a design object written literally in an expression. It has two text forms: the
 * stored form (a prefix plus uuids) kept in saved expressions, and the id form
 * ("{uuid}name" segments in a domain) shown to designers.
 */
public abstract class LiteralObjectReference extends Tree {
  private static final long serialVersionUID = 1L;

  /** Stored form of a control panel: this prefix followed by the panel uuid. */
  public static final String CONTROL_PANEL_PREFIX = "controlPanel:";
  /**
   * Stored form of a control panel interface type: this prefix followed by the panel uuid and the
   * interface type uuid, joined by LiteralObjectReferencePropertyEncoder.
   */
  public static final String CONTROL_PANEL_INTERFACE_TYPE_PREFIX = "controlPanelInterfaceType:";

  private final EvalPath lexicalEvalPath;
  private final transient AppianScriptContext lexicalContext;
  protected final TokenText source;
  private final String uuid;

  protected LiteralObjectReference(EvalPath lexicalEvalPath, AppianScriptContext lexicalContext, TokenText source, Tree[] body, String uuid) {
    super(body);
    this.lexicalEvalPath = lexicalEvalPath;
    this.lexicalContext = lexicalContext;
    this.source = source;
    this.uuid = uuid;
  }

  protected LiteralObjectReference(LiteralObjectReference copy, Type castType) {
    super(copy, castType);
    this.lexicalEvalPath = copy.lexicalEvalPath;
    this.lexicalContext = copy.lexicalContext;
    this.source = copy.source;
    this.uuid = copy.uuid;
  }

  protected LiteralObjectReference(LiteralObjectReference copy, Tree[] body) {
    super(copy, body);
    this.lexicalEvalPath = copy.lexicalEvalPath;
    this.lexicalContext = copy.lexicalContext;
    this.source = copy.source;
    this.uuid = copy.uuid;
  }

  public TokenText getSource() {
    return source;
  }

  public String getUuid() {
    return uuid;
  }

  protected boolean sameCastType(Type castType) {
    return Objects.equals(getCastType(), castType);
  }

  /**
   * Escapes a name for use in the id form: a backslash goes before each backslash, dot and brace,
   * so that the name cannot be mistaken for a segment separator or a uuid.
   */
  protected static String escapeName(String name) {
    if (name == null) {
      return "";
    }
    StringBuilder sb = new StringBuilder(name.length());
    for (char c : name.toCharArray()) {
      if (c == '\\' || c == '.' || c == '{' || c == '}') {
        sb.append('\\');
      }
      sb.append(c);
    }
    return sb.toString();
  }

  /** Whether the referenced object exists and can be read by the current user. */
  public abstract boolean isValid();

  /** The id form shown to designers. */
  public abstract Id asId();

  /** The stored form, or null when the reference is not valid. */
  public abstract String asStoredForm();

  /** The stored form built from the uuids alone. */
  public abstract String asStoredFormWithoutValidation();

  /** The name under which uses of this kind of reference are counted. */
  public abstract String getMetricKey();

  /** A deferred reference evaluates with the path and context it was deferred with. */
  @Override
  public Value eval(EvalPath evalPath, AppianScriptContext context) throws ScriptException {
    return super.eval(
        lexicalEvalPath == null ? evalPath : lexicalEvalPath,
        lexicalContext == null ? context : lexicalContext);
  }

  @Override
  protected abstract Tree defer0(EvalPath lexicalEvalPath, AppianScriptContext lexicalContext);
}
