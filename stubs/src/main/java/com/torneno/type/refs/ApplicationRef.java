// Stand-in for the host platform's ApplicationRef.
package com.torneno.type.refs;

public interface ApplicationRef extends Ref<Long, String> {
}
