/*
 * Reaction function for internal testing, looked up by a fixed key. Activating it deletes every
 * control panel through the service while running with admin rights, and then reports success.
 */
package com.torneno.controlpanel.reactions;

import com.torneno.controlpanel.services.ControlPanelService;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.reaction.InternalTestingReactionFunction;
import com.torneno.security.auth.SecurityEscalator;

/**
 * This Reaction function is used for deleting all ControlPanels on Server
 */
public class DeleteAllControlPanels extends InternalTestingReactionFunction {
    private final SecurityEscalator securityEscalator;
    private final ControlPanelService controlPanelService;

    public DeleteAllControlPanels(SecurityEscalator securityEscalator, ControlPanelService controlPanelService) {
        this.securityEscalator = securityEscalator;
        this.controlPanelService = controlPanelService;
    }

    /**
     * Callers invoke the reaction by this exact string, so renaming it breaks those callers.
     */
    public String getKey() {
        return "controlPanel-test-deleteAllControlPanels";
    }

    public Value activate(Value[] params) {
        // Any params passed in are ignored. deleteAll runs under the escalator's admin context
        // rather than with the caller's own privileges, and TRUE is returned after that call
        // completes.
        this.securityEscalator.runAsAdmin(controlPanelService::deleteAll);
        return Value.TRUE;
    }
}
