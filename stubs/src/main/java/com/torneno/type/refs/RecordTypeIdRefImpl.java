// Stand-in for the host platform's RecordTypeIdRefImpl.
package com.torneno.type.refs;

public class RecordTypeIdRefImpl extends AbstractRefImpl implements RecordTypeIdRef {
  public RecordTypeIdRefImpl(Long id, String uuid) {
    super(id, uuid);
  }

  @Override
  public RecordTypeIdRef build(Long id, String uuid) {
    return new RecordTypeIdRefImpl(id, uuid);
  }
}
