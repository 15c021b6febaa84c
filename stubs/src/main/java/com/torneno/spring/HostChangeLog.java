// Stand-in for the host platform's change log of a control panel's dependents.
package com.torneno.spring;

import com.torneno.controlpanel.object.ControlPanelChangeLogger;
import com.torneno.controlpanel.persistence.ControlPanel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

/** Records each panel whose dependents were told of a change. */
public class HostChangeLog implements ControlPanelChangeLogger {
  private static final Logger LOG = Logger.getLogger(HostChangeLog.class);
  private final List<ControlPanel> logged = new CopyOnWriteArrayList<>();

  @Override
  public void accept(ControlPanel controlPanel) {
    LOG.info("Dependents of " + controlPanel + " changed");
    logged.add(controlPanel);
  }

  public List<ControlPanel> getLogged() {
    return List.copyOf(logged);
  }
}
