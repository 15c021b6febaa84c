// Stand-in for the host platform's UrlStubGenerator.
package com.torneno.common.url;

import java.text.Normalizer;
import java.util.Locale;

/** Builds lower-case, hyphen-separated url stubs from names. */
public class UrlStubGenerator {
  private static final int DEFAULT_MAX_LENGTH = 30;

  public String generateHyphenatedUrlStub(String name) {
    return generateHyphenatedUrlStub(name, DEFAULT_MAX_LENGTH);
  }

  /** Null for a null name; accents are dropped and every other run of non-alphanumerics is one hyphen. */
  public String generateHyphenatedUrlStub(String name, int maxLength) {
    if (name == null) {
      return null;
    }
    String stub = Normalizer.normalize(name, Normalizer.Form.NFD).replaceAll("\\p{M}+", "")
        .toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-").replaceAll("^-+|-+$", "");
    if (stub.length() > maxLength) {
      stub = stub.substring(0, Math.max(maxLength, 0)).replaceAll("-+$", "");
    }
    return stub;
  }
}
