// Stand-in for the host platform's BreadcrumbText.
package com.torneno.ix.binding;

/**
 * Labels of the fields that hold references, used to describe where a reference was found. SKIP
 * adds no label.
 */
public enum BreadcrumbText {
  SKIP,
  controlPanelApplication,
  controlPanelCollectionDisplayName,
  controlPanelCollectionDisplayNamePlural,
  controlPanelCptiRecordType,
  controlPanelCustomPageDescription,
  controlPanelCustomPageDisplayName,
  controlPanelCustomPageInterface,
  controlPanelDisplayName,
  controlPanelHierarchySelectionDesignatorField,
  controlPanelHierarchyUniqueJoinField,
  controlPanelInterfacesRef,
  controlPanelNonCollectionDisplayName,
  controlPanelNonCollectionDisplayNamePlural,
  controlPanelPrimaryRecordDisplayName,
  controlPanelPrimaryRecordDisplayNamePlural,
  controlPanelPrimaryRecordType,
  controlPanelRuleFolder,
  controlPanelTierItemDescription,
  controlPanelTranslationSet
}
