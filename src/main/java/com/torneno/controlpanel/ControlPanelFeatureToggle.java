package com.torneno.controlpanel;

/**
 * Checks whether Control Panel is available.
 */
public interface ControlPanelFeatureToggle {
  /**
   * Interface fields are implicitly public static final, so this is a constant despite its
   * lowercase name.
   */
  String featureToggleName = "ae.studio.control-panel";

  boolean isEnabled();
}
