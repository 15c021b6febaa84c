// Stand-in for the host platform's TranslationStringRefImpl.
package com.torneno.type.refs;

public class TranslationStringRefImpl extends AbstractRefImpl implements TranslationStringRef {
  public TranslationStringRefImpl(Long id, String uuid) {
    super(id, uuid);
  }

  @Override
  public TranslationStringRef build(Long id, String uuid) {
    return new TranslationStringRefImpl(id, uuid);
  }
}
