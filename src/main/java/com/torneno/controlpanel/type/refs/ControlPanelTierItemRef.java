/*
 * Declares no members of its own; it only fixes Ref's two type arguments to Long and String.
 */
package com.torneno.controlpanel.type.refs;

import com.torneno.type.refs.Ref;

public interface ControlPanelTierItemRef extends Ref<Long, String>
{
}
