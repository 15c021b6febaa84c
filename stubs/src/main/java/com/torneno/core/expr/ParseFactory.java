// Stand-in for the host platform's ParseFactory.
package com.torneno.core.expr;

import com.torneno.core.data.RecordField;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Parses expression text. The only form understood is a record field reference. */
public final class ParseFactory {
  private static final Pattern RECORD_FIELD =
      Pattern.compile("\\s*recordType!\\{([^{}\\s]+)}\\.fields\\.\\{([^{}\\s]+)}\\s*");

  private ParseFactory() {
  }

  public static Parsed create(String expression) {
    return new Parsed(Objects.requireNonNull(expression, "expression"));
  }

  public static final class Parsed {
    private final String expression;

    private Parsed(String expression) {
      this.expression = expression;
    }

    public Value<?> eval() throws ScriptException {
      Matcher matcher = RECORD_FIELD.matcher(expression);
      if (!matcher.matches()) {
        throw new ScriptException("Cannot evaluate expression: " + expression);
      }
      return Type.RECORD_FIELD.valueOf(new RecordField(matcher.group(1), matcher.group(2)));
    }
  }
}
