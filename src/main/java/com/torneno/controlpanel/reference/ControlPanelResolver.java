package com.torneno.controlpanel.reference;

import com.torneno.controlpanel.persistence.ControlPanel;
import com.torneno.exceptions.InsufficientPrivilegesException;
import com.torneno.exceptions.ObjectNotFoundException;

/**
 * A control panel missing for the UUID, or one the caller may not see, is signalled through the
 * declared exceptions.
 */
public interface ControlPanelResolver {
  /**
   * Get a control panel metadata by UUID used in the runtime.
   *
   * @param uuid The control panel UUID.
   * @return A control panel metadata by UUID.
   */
  ControlPanel get(String uuid) throws InsufficientPrivilegesException, ObjectNotFoundException;
}
