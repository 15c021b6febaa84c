// Stand-in for the host platform's DtoToJavaBeanConverter.
package com.torneno.designguidance.evaluation;

import com.torneno.core.expr.portable.Value;

/**
 * Turns a design object DTO value into the Java bean that guidance rules evaluate.
 */
public interface DtoToJavaBeanConverter<T> {
  T getBeanFromDto(Value dto);
}
