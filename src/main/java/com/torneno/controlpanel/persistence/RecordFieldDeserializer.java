package com.torneno.controlpanel.persistence;

import com.torneno.core.data.DefaultSession;
import com.torneno.core.data.RecordField;
import com.torneno.core.expr.ParseFactory;
import com.torneno.core.expr.exceptions.ScriptException;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Reads a record field that is stored as an expression string.
 */
public class RecordFieldDeserializer implements JsonDeserializer<RecordField> {

    @Override
    public RecordField deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // The JSON must be a string primitive. It is parsed, evaluated and cast to a record field
        // using the default session. Script errors are rethrown as JsonParseException so Gson
        // reports a parse failure.
        try {
            return com.torneno.core.expr.portable.Type.RECORD_FIELD.castStorage(
                    ParseFactory.create(json.getAsJsonPrimitive().getAsString()).eval(),
                    DefaultSession.getDefaultSession());
        } catch (ScriptException e) {
            throw new JsonParseException(e);
        }
    }
}
