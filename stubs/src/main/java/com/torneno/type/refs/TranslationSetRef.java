// Stand-in for the host platform's TranslationSetRef.
package com.torneno.type.refs;

public interface TranslationSetRef extends Ref<Long, String> {
}
