/*
 * Gives persisted records a reflective conversion into generated CDT beans: the supplier creates
 * an empty bean, and each record component is copied into it after nested values are converted
 * first.
 */
package com.torneno.controlpanel.persistence;

import com.torneno.core.data.IndexOfRecordMap;
import com.torneno.type.cdt.value.GeneratedCdt;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.RecordComponent;
import java.util.List;
import java.util.function.Supplier;

import org.apache.commons.beanutils.PropertyUtils;

public interface ConvertToValueCdt<T extends GeneratedCdt> extends Supplier<T> {
  /**
   * Creates a new T via get() and copies each record component into its matching bean property
   * @return java bean for working with normal getters and setters
   */
  default T toCdt() {
    T gen = get();
    // getRecordComponents returns null when the implementing class is not a record, and the bean
    // then comes back empty. Component accessors are read, not any bean-style getters the record
    // adds, so raw component values are copied.
    RecordComponent[] components = this.getClass().getRecordComponents();
    if (components != null) {
      for (RecordComponent component : components) {
        try {
          // Needs a writable bean property with the component's exact name; a missing one raises
          // NoSuchMethodException, which is rethrown wrapped in a RuntimeException.
          PropertyUtils.setProperty(gen, component.getName(), convert(component.getAccessor().invoke(this)));
        } catch (InvocationTargetException | IllegalAccessException | NoSuchMethodException e) {

          throw new RuntimeException(e);
        }
      }
    }
    return gen;
  }

  static Object convert(Object object) {
    if (object == null) {
      return null;
    }
    // ConvertToValueCdt is checked before ConvertToValue so that nested records become beans.
    // Lists are converted element by element into an unmodifiable list, and any other value passes
    // through unchanged.
    if (object instanceof ConvertToValueCdt) {
      return ((ConvertToValueCdt<?>) object).toCdt();
    }
    if (object instanceof ConvertToValue) {
      return ((ConvertToValue) object).toCdt();
    }
    if (object instanceof IndexOfRecordMap) {
      return ((IndexOfRecordMap) object).getAsValue();
    }
    if (object instanceof List<?>) {
      return ((List<?>) object).stream().map(ConvertToValueCdt::convert).toList();
    }
    return object;
  }
}
