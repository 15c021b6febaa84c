// Stand-in for the host platform's TranslationSetRefImpl.
package com.torneno.type.refs;

public class TranslationSetRefImpl extends AbstractRefImpl implements TranslationSetRef {
  public TranslationSetRefImpl(Long id, String uuid) {
    super(id, uuid);
  }

  @Override
  public TranslationSetRef build(Long id, String uuid) {
    return new TranslationSetRefImpl(id, uuid);
  }
}
