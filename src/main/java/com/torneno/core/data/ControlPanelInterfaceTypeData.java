/*
 * Immutable interface type data: intent, url stub, the owning panel's uuid and name, and a
 * validity flag.
 */
package com.torneno.core.data;

import com.torneno.core.expr.portable.cdt.ControlPanelInterfaceIntent;

public record ControlPanelInterfaceTypeData(String uuid, ControlPanelInterfaceIntent intent, String urlStub, String controlPanelUuid,
                                            String controlPanelName, boolean valid) {
}
