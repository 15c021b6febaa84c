// Stand-in for the host platform's RuleFolderRefImpl.
package com.torneno.type.refs;

public class RuleFolderRefImpl extends AbstractRefImpl implements RuleFolderRef {
  public RuleFolderRefImpl(Long id, String uuid) {
    super(id, uuid);
  }

  @Override
  public RuleFolderRef build(Long id, String uuid) {
    return new RuleFolderRefImpl(id, uuid);
  }
}
