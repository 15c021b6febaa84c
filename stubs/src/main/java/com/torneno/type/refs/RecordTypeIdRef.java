// Stand-in for the host platform's RecordTypeIdRef.
package com.torneno.type.refs;

public interface RecordTypeIdRef extends Ref<Long, String> {
}
