/*
 * Holds display text that is either a literal string or a reference to a translation string,
 * tagged by Type. Construction checks that the value's class matches the tag, toCdt turns it into
 * a variant-wrapped portable value, and fromCdt reads such a value back. A null translation id
 * survives the round trip as the type's null value.
 */
package com.torneno.controlpanel.persistence;

import com.torneno.core.data.Variant;
import com.torneno.core.expr.fn.ref.Devariant;
import com.torneno.core.expr.portable.Value;
import com.torneno.ix.binding.BreadcrumbText;
import com.torneno.ix.refs.ComplexForeignKey;
import com.torneno.ix.refs.CustomBinderType;
import com.torneno.ix.refs.ForeignKeyCustomBinder;
import com.torneno.type.refs.TranslationStringRef;
import com.torneno.type.refs.TranslationStringRefImpl;

import java.util.Objects;

public record LiteralOrTranslationString(LiteralOrTranslationString.Type type, Object value) implements ConvertToValue {
  public enum Type {
    LITERAL, TRANSLATION;
  }

  /**
   * A TRANSLATION must carry a TranslationStringRef and a LITERAL must carry a String; a mismatch,
   * including a null value, throws IllegalArgumentException.
   */
  public LiteralOrTranslationString {
    if (type == Type.TRANSLATION && !(value instanceof TranslationStringRef)) {
      throw new IllegalArgumentException("Cannot claim to be translation and have null ref");
    }
    if (type == Type.LITERAL && !(value instanceof String)) {
      throw new IllegalArgumentException("Cannot claim to be literal and have null string");
    }
  }

  public LiteralOrTranslationString(TranslationStringRef translationStringRef) {
    this(Type.TRANSLATION, translationStringRef);
  }

  /**
   * A null literal is stored as "", so the literal form never holds null.
   */
  public LiteralOrTranslationString(String literal) {
    this(Type.LITERAL, Objects.requireNonNullElse(literal, ""));
  }

  @Override
  public Value<?> toCdt() {
    // A translation becomes a design-object value keyed by the ref id narrowed to int with
    // intValue(), or the type's null value for a ref with a null id. A literal becomes a String value.
    return type == Type.TRANSLATION
        ? new Variant(com.torneno.core.expr.portable.Type.TRANSLATION_STRING_DESIGN_OBJECT.valueOf(((TranslationStringRef)value).getId() == null
            ? com.torneno.core.expr.portable.Type.TRANSLATION_STRING_DESIGN_OBJECT.nullOf() : ((TranslationStringRef)value).getId().intValue()))
        : new Variant(com.torneno.core.expr.portable.Type.STRING.valueOf(String.valueOf(value)));
  }

  @ComplexForeignKey(nullable = true, breadcrumb = BreadcrumbText.SKIP)
  @ForeignKeyCustomBinder(CustomBinderType.TRANSLATION_STRING)
  public TranslationStringRef getTranslationStringRef() {
    // Returns null for literals, so only translation texts yield a ref.
    return type == Type.TRANSLATION ? (TranslationStringRef)value : null;
  }

  public static LiteralOrTranslationString fromCdt(Value<?> variant) {
    // Unwraps the variant so the type check sees the inner value.
    Value<?> devariantized = Devariant.devariant(variant);
    // A design-object value whose long form equals the type's null value yields a ref with a null
    // id, and any other id is kept as a Long. Every other value becomes a literal built from its
    // toString.
    return com.torneno.core.expr.portable.Type.TRANSLATION_STRING_DESIGN_OBJECT.equals(devariantized.getType()) ?
        new LiteralOrTranslationString(
            new TranslationStringRefImpl(
                ((Integer) com.torneno.core.expr.portable.Type.TRANSLATION_STRING_DESIGN_OBJECT.nullOf()).intValue() == devariantized.longValue()
                    ? null : (Long) devariantized.longValue(), null))
        : new LiteralOrTranslationString(devariantized.toString());
  }

  /**
   * An empty literal, used as the default for missing display texts.
   */
  public static LiteralOrTranslationString empty() {
    return new LiteralOrTranslationString("");
  }
}
