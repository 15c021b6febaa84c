// Stand-in for the host platform's ApplicationRefImpl.
package com.torneno.type.refs;

public class ApplicationRefImpl extends AbstractRefImpl implements ApplicationRef {
  public ApplicationRefImpl(Long id, String uuid) {
    super(id, uuid);
  }

  @Override
  public ApplicationRef build(Long id, String uuid) {
    return new ApplicationRefImpl(id, uuid);
  }
}
