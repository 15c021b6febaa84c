package com.torneno.controlpanel;

/**
 * Checks if the entry point to the Control Panel is enabled in the New object menu.
 */
public interface ControlPanelNewObjectMenuFeatureToggle {
  String FEATURE_TOGGLE_NAME = "ae.studio.control-panel.new-object-menu";

  /**
   * Controlled by its own key, separate from the base Control Panel toggle name.
   */
  boolean isEnabled();
}
