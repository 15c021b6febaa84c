// Stand-in for the host platform's InterfaceRef.
package com.torneno.type.refs;

public interface InterfaceRef extends Ref<Long, String> {
}
