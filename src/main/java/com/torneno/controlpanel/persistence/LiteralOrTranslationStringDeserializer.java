package com.torneno.controlpanel.persistence;

import com.torneno.type.refs.TranslationStringRef;
import com.torneno.type.refs.TranslationStringRefImpl;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class LiteralOrTranslationStringDeserializer implements JsonDeserializer<LiteralOrTranslationString> {

    private static final String VALUE = "value";
    private static final String TYPE = "type";

    @Override
    public LiteralOrTranslationString deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // A JSON null becomes the empty value rather than null, so callers always get an instance.
        if (json.isJsonNull()) {
            return LiteralOrTranslationString.empty();
        }
        // The "type" member must hold the exact name of a Type constant; Enum.valueOf throws
        // IllegalArgumentException for any other text.
        LiteralOrTranslationString.Type type =
                LiteralOrTranslationString.Type.valueOf(json.getAsJsonObject().getAsJsonPrimitive(TYPE).getAsString());
        if (LiteralOrTranslationString.Type.TRANSLATION == type) {
            // A translation value is a nested object passed back to Gson, so any adapter
            // registered for TranslationStringRef applies to it. One stored without a uuid reads
            // back as a ref with a null id, as fromCdt gives for the type's null value.
            JsonObject translationObject = json.getAsJsonObject().getAsJsonObject(VALUE).getAsJsonObject();
            TranslationStringRef translationStringRef = context.deserialize(translationObject, TranslationStringRef.class);
            return new LiteralOrTranslationString(
                    translationStringRef == null ? new TranslationStringRefImpl(null, null) : translationStringRef);
        }
        return new LiteralOrTranslationString(json.getAsJsonObject().getAsJsonPrimitive(VALUE).getAsString());
    }
}
