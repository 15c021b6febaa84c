package com.torneno.controlpanel.persistence;

import com.torneno.core.data.RecordField;
import com.torneno.core.expr.Expression;
import com.torneno.type.refs.Ref;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;

public final class SettingsJsonConverter {

    /**
     * Expressions are stored as a single string in stored form and rebuilt with
     * Expression.fromStoredForm.
     */
    public static final JsonDeserializer<Expression> EXPR_DESERIALIZE_FROM_STORED_FORM = (e, t, d) -> Expression.fromStoredForm(e.getAsString());

    private SettingsJsonConverter() {}

    public static <T> T storedFormJsonToStoredFormSettings(final String settingsJson, final Class<T> typeClass) {
        // A fresh Gson is built on every call. Ref is registered as a hierarchy adapter so every
        // Ref subtype goes through RefJsonDeserializer, while the other adapters match their exact
        // class only.
        final Gson storedFormGson = new GsonBuilder()
                .registerTypeAdapter(Expression.class, EXPR_DESERIALIZE_FROM_STORED_FORM)
                .registerTypeHierarchyAdapter(Ref.class, new RefJsonDeserializer())
                .registerTypeAdapter(LiteralOrTranslationString.class, new LiteralOrTranslationStringDeserializer())
                .registerTypeAdapter(RecordField.class, new RecordFieldDeserializer())
                .create();
        return storedFormGson.fromJson(settingsJson, typeClass);
    }

}
