package com.torneno.type.cdt.value;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.util.Set;

/**
 * The two record field properties read as a Value but are written from an Object (a Value or a
 * RecordField), which default introspection cannot pair; this pairs them so PropertyUtils can set
 * them.
 */
public class ControlPanelHierarchyCfgBeanInfo extends SimpleBeanInfo {
  private static final Set<String> RECORD_FIELD_PROPERTIES = Set.of("uniqueJoinField", "selectionDesignatorField");

  @Override
  public PropertyDescriptor[] getPropertyDescriptors() {
    try {
      BeanInfo plain = Introspector.getBeanInfo(ControlPanelHierarchyCfg.class, Introspector.IGNORE_IMMEDIATE_BEANINFO);
      PropertyDescriptor[] descriptors = plain.getPropertyDescriptors();
      for (int i = 0; i < descriptors.length; i++) {
        String name = descriptors[i].getName();
        if (RECORD_FIELD_PROPERTIES.contains(name)) {
          String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
          descriptors[i] = new PropertyDescriptor(name, descriptors[i].getReadMethod(),
              ControlPanelHierarchyCfg.class.getMethod(setter, Object.class));
        }
      }
      return descriptors;
    } catch (IntrospectionException | NoSuchMethodException e) {
      throw new IllegalStateException(e);
    }
  }
}
