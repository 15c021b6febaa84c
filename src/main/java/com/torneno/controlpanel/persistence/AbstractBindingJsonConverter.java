/*
 * Converts settings objects of type T to and from their stored JSON form through one Gson instance
 * that pairs an adapter for each direction. On write, expressions become evaluable expression
 * strings, refs become objects holding only a uuid, and record fields are written as expressions.
 * On read, expressions, refs, record fields and literal-or-translation strings are rebuilt by
 * deserializers, and refs are mapped from uuid back to id. Subclasses supply the two ref binding
 * functions and the target class.
 */
package com.torneno.controlpanel.persistence;

import com.torneno.core.data.RecordField;
import com.torneno.core.expr.Expression;
import com.torneno.core.expr.TypeTransformation;
import com.torneno.core.expr.portable.ConvertToAppianExpression;
import com.torneno.core.expr.portable.Type;
import com.torneno.type.refs.Ref;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

public abstract class AbstractBindingJsonConverter<T> implements BindingJsonConverter<T> {

  /**
   * Each expression is stored as a plain JSON string, produced with the given type transformation
   * applied.
   */
  private static final JsonSerializer<Expression> EXPR_SERIALIZE_TO_STORED_FORM = (src, typeOfSrc, context) -> new JsonPrimitive(src.getEvaluableExpression(TypeTransformation.TYPE_ID_TO_TYPE_NAMESPACE_CURRENT_IF_LATEST_VERSION_MODE_ON_FOR_RULES));
  private static final String PROP_UUID = "uuid";
  private final Gson gson;
  private final Class<T> typeClass;

  protected AbstractBindingJsonConverter(BindRefIdToUuid bindRefIdToUuid, BindRefUuidToId bindRefUuidToId, Class<T> typeClass) {
    // Expression, Ref and RecordField each get a deserializer and a serializer as separate
    // registrations, so Gson uses each one only in its own direction.
    gson = new GsonBuilder()
        .registerTypeAdapter(Expression.class, SettingsJsonConverter.EXPR_DESERIALIZE_FROM_STORED_FORM)
        .registerTypeHierarchyAdapter(Ref.class, new BindingIdRefJsonDeserializer(bindRefUuidToId))
        .registerTypeAdapter(RecordField.class, new RecordFieldDeserializer())
        .registerTypeAdapter(LiteralOrTranslationString.class, new LiteralOrTranslationStringDeserializer())
        .registerTypeAdapter(Expression.class, EXPR_SERIALIZE_TO_STORED_FORM)
        .registerTypeHierarchyAdapter(Ref.class, createRefJsonSerializer(bindRefIdToUuid))
        .registerTypeAdapter(RecordField.class, createRecordFieldJsonSerializer()).create();
    this.typeClass = typeClass;
  }

  @Override
  public String settingsToStoredFormJson(T settings) {
    return gson.toJson(settings);
  }

  @Override
  public T storedFormJsonToDisplayFormSettings(String json) {
    return gson.fromJson(json, typeClass);
  }

  private static JsonSerializer<Ref<Long,String>> createRefJsonSerializer(BindRefIdToUuid bindRefIdToUuid) {
    return (src, typeOfSrc, context) -> {
      JsonObject jsonObject = new JsonObject();
      // A ref whose id is the null integer key is written with a null uuid
      if (src != null && src.getId() != null && ((Integer) Type.INTEGER_KEY.nullOf()).longValue() != src.getId().longValue()) {
        jsonObject.addProperty(PROP_UUID, bindRefIdToUuid.apply(src).getUuid());
      } else {
        jsonObject.addProperty(PROP_UUID, (String) null);
      }
      return jsonObject;
    };
  }

  private static JsonSerializer<RecordField> createRecordFieldJsonSerializer() {
    // The field is wrapped as a record-field value, made into an expression and serialized through
    // the context, so it passes through the Expression serializer and is stored as expression
    // text.
    return (src, typeOfSrc, context) -> context.serialize(Expression.fromDisplayForm(ConvertToAppianExpression.of(Type.RECORD_FIELD.valueOf(src))));
  }

}
