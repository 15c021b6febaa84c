package com.torneno.controlpanel.object;

import com.torneno.controlpanel.persistence.ControlPanel;

import java.util.function.Consumer;

/**
 * Consumer that accepts a {@link ControlPanel} whose change is to be logged.
 */
public interface ControlPanelChangeLogger extends Consumer<ControlPanel> {
}
