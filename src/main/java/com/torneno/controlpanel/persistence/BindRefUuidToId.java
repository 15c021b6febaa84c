package com.torneno.controlpanel.persistence;

import com.torneno.type.refs.Ref;

import java.util.function.Function;

/**
 * Bound to replace all references to ControlPanel UUIDs with IDs within a reference.
 */
public interface BindRefUuidToId extends Function<Ref<Long, String>, Ref<Long, String>> {}
