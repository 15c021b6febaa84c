package com.torneno.controlpanel.persistence.tier;

import com.torneno.controlpanel.persistence.ControlPanel;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.Set;

/**
 * The tier item UUIDs and their control panel for which children need to be recalculated.
 */
@SuppressFBWarnings({
    "EI_EXPOSE_REP",
    "EI_EXPOSE_REP2", // data is initialized from the constructor
})
public record ControlPanelTierItemRecalculationData(Set<String> cptiUuids, ControlPanel controlPanel) {
}
