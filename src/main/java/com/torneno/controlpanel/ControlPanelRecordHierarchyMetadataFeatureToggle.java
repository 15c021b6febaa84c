package com.torneno.controlpanel;

/**
 * Checks whether record hierarchy metadata is used for Control Panel tiers.
 */
public interface ControlPanelRecordHierarchyMetadataFeatureToggle {
  String FEATURE_TOGGLE_NAME = "ae.studio.control-panel.record-hierarchy-metadata";

  /**
   * Controlled by its own key, separate from the base Control Panel toggle name.
   */
  boolean isEnabled();
}
