// Stand-in for the host platform's AppDesignerFilterSupport.
package com.torneno.object.filter;

import java.util.List;

/**
 * An entry of the designer's object type filter.
 */
public interface AppDesignerFilterSupport {
  /** Container type of the view that lists all objects. */
  Long ALL_OBJECTS_VIEW = 0L;

  boolean isEnabled();

  /** Type id of the objects the entry selects. */
  Long getType();

  /** Resource bundle key of the entry label. */
  String bundleStringKey();

  /** Value sent when the entry is picked. */
  String filterValue();

  /** Container types (views) that list the entry. */
  List<Long> supportedContainerTypes();

  /** Whether the entry is shown in the given view right now. */
  default boolean isShownIn(Long containerType) {
    return isEnabled() && supportedContainerTypes().contains(containerType);
  }
}
