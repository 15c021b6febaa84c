// Stand-in for the host platform's InterfaceRefImpl.
package com.torneno.type.refs;

public class InterfaceRefImpl extends AbstractRefImpl implements InterfaceRef {
  public InterfaceRefImpl(Long id, String uuid) {
    super(id, uuid);
  }

  @Override
  public InterfaceRef build(Long id, String uuid) {
    return new InterfaceRefImpl(id, uuid);
  }
}
