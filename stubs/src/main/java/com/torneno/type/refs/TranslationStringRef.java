// Stand-in for the host platform's TranslationStringRef.
package com.torneno.type.refs;

public interface TranslationStringRef extends Ref<Long, String> {
}
