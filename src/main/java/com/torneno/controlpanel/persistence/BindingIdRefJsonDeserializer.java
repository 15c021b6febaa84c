/*
 * Reads a ref with the base ref deserializer; when that ref carries a uuid it is replaced by the
 * ref bindRefUuidToId returns, so stored uuids become ids on load.
 */
package com.torneno.controlpanel.persistence;

import com.torneno.type.refs.Ref;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class BindingIdRefJsonDeserializer extends RefJsonDeserializer {

  private final BindRefUuidToId bindRefUuidToId;

  public BindingIdRefJsonDeserializer(BindRefUuidToId bindRefUuidToId) {
    this.bindRefUuidToId = bindRefUuidToId;
  }

  @Override
  public Ref<Long, String> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
    Ref<Long, String> ref = super.deserialize(json, typeOfT, context);
    // A null ref, or a ref without a uuid, is returned unchanged.
    if (ref != null && ref.getUuid() != null) {
      return bindRefUuidToId.apply(ref);
    }
    return ref;
  }
}
