package com.torneno.controlpanel.persistence;

import com.torneno.core.expr.portable.string.Strings;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.type.refs.Ref;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Type;

/**
 * Class to deserialize JSON using our refs.  The implementation of the ref is found simply by appending "Impl" to the
 * type of the ref that we are trying to deserialize.  The ref is built from the uuid attribute of the json object.
 */
public class RefJsonDeserializer implements JsonDeserializer<Ref<Long, String>> {

    private static final String IMPL = "Impl";
    private static final String UUID = "uuid";

    @Override
    public Ref<Long, String> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        Constructor<Ref<Long, String>> constructor;
        Class<?> implClass;
        try {
            // typeOfT must name a plain class. For example, "a.b.GroupRef" resolves to
            // "a.b.GroupRefImpl", whereas a parameterized type name includes "<...>" and will not
            // resolve.
            implClass = Class.forName(typeOfT.getTypeName() + IMPL);
            // The Impl class needs a public (Long, String) constructor.
            constructor = (Constructor<Ref<Long, String>>) implClass.getConstructor(Long.class, String.class);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            throw new AppianRuntimeException(e, ErrorCode.CONTROL_PANEL_INVALID_REF_TYPE);
        }
        JsonObject jsonObject = json.getAsJsonObject();
        try {
            // A missing uuid member or an empty uuid yields null instead of a ref.
            if (jsonObject == null || jsonObject.get(UUID) == null) {
                return null;
            }
            String uuid = jsonObject.get(UUID).getAsString();
            if (Strings.isNullOrEmpty(uuid)) {
                return null;
            }
            // Refs are built from the uuid alone; the id is always null.
            return constructor.newInstance((Long) null, uuid);
        } catch (InvocationTargetException|InstantiationException|IllegalAccessException e) {
            throw new AppianRuntimeException(e, ErrorCode.CONTROL_PANEL_INVALID_REF_CONSTRUCTOR);
        }
    }

}
