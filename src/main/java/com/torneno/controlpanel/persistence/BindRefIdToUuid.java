package com.torneno.controlpanel.persistence;

import com.torneno.type.refs.Ref;

import java.util.function.Function;

/**
 * Bound to replace all references to ControlPanel IDs with UUID within a reference.
 */
public interface BindRefIdToUuid extends Function<Ref<Long, String>, Ref<Long, String>> {}
