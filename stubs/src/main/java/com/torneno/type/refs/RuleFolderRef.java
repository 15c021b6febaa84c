// Stand-in for the host platform's RuleFolderRef.
package com.torneno.type.refs;

public interface RuleFolderRef extends Ref<Long, String> {
}
