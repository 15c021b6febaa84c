// Stand-in for the host platform's TranslationStringDataSupplier.
package com.torneno.expr.lor.supplier;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Holds the translated texts of translation strings, by translation string uuid and locale. */
public class TranslationStringDataSupplier {
  private final Map<String, Map<Locale, String>> textsByUuid = new ConcurrentHashMap<>();

  public void addTranslation(String uuid, Locale locale, String text) {
    textsByUuid.computeIfAbsent(uuid, key -> new ConcurrentHashMap<>()).put(locale, text);
  }

  /** Exact locale first, then the locale's language alone; throws when neither is known. */
  public String getTranslatedTextByUuidAndLocale(String uuid, Locale locale) {
    Map<Locale, String> texts = uuid == null ? null : textsByUuid.get(uuid);
    if (texts == null || locale == null) {
      throw new IllegalArgumentException("Unknown translation string " + uuid + " or no locale given");
    }
    String text = texts.get(locale);
    if (text == null) {
      text = texts.get(new Locale(locale.getLanguage()));
    }
    if (text == null) {
      throw new IllegalArgumentException("Translation string " + uuid + " has no text for locale " + locale);
    }
    return text;
  }
}
