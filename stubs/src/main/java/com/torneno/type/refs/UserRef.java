// Stand-in for the host platform's UserRef.
package com.torneno.type.refs;

public interface UserRef extends Ref<Long, String> {
  String getUsername();
}
