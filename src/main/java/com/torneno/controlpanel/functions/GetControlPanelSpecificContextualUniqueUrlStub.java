/*
 * Expression function that derives a url stub from a name and makes it unique against a list of
 * existing stubs. It produces a hyphenated stub of at most 30 characters, or 10 random letters if
 * that comes out null or empty. While the candidate collides with an existing stub, it appends
 * "-2", "-3" and so on, trimming the base so the result stays within 30 characters. It returns a
 * null string for a null name or once the retry limit is exceeded.
 */
package com.torneno.controlpanel.functions;

import com.torneno.common.url.UrlStubGenerator;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.collections.ImmutableSet;


import org.apache.commons.lang3.RandomStringUtils;

public class GetControlPanelSpecificContextualUniqueUrlStub extends Function {
  public static final String FN_NAME = "getControlPanelSpecificContextualUniqueUrlStub";
  public static final Id FN_ID = new Id(Domain.SYS, FN_NAME);

  private static final String[] KEYWORDS = {"name", "existingUrlStubs"};
  private static final long serialVersionUID = 1L;

  /**
   * Limits the attempts: suffixes "-2" through "-999", 998 candidates in all, are tried before
   * giving up.
   */
  private static final int NUM_OF_TIMES_TO_RETRY = 997;

  private static final int MAX_URL_LENGTH = 30;
  private static final int RANDOM_STRING_LENGTH = 10;

  private final transient UrlStubGenerator urlStubGenerator;

  public GetControlPanelSpecificContextualUniqueUrlStub(UrlStubGenerator urlStubGenerator) {
    this.urlStubGenerator = urlStubGenerator;
    setKeywords(KEYWORDS);
  }

  public int getNumOfTimesToRetry() {
    return NUM_OF_TIMES_TO_RETRY;
  }

  @Override
  public Value eval(EvalPath evalPath, Value[] parameters, AppianScriptContext context) {
    // Exactly two arguments are required: the name and the existing stubs.
    check(parameters, KEYWORDS.length, KEYWORDS.length);

    if (Value.isNull(parameters[0])){
      return Type.STRING.nullValue();
    }

    String name = parameters[0].toString(context.getSession());

    String urlStub =  urlStubGenerator.generateHyphenatedUrlStub(name, MAX_URL_LENGTH);
    // A name that yields no stub falls back to 10 random letters, which the loop below still
    // checks against the existing stubs.
    if (urlStub == null || urlStub.isEmpty()) {
      urlStub = RandomStringUtils.randomAlphabetic(RANDOM_STRING_LENGTH);
    }

    // With no list of existing stubs there is nothing to collide with, so the base stub is
    // returned as is.
    if (Value.isNull(parameters[1])) {
      return Type.STRING.valueOf(urlStub);
    }

    String stubCandidate = urlStub;
    int increment = 2;

    ImmutableSet<String> existingUrlStubs =
        ImmutableSet.ofArray(
            Type.LIST_OF_STRING.castStorage(parameters[1], context.getSession()));

    while (existingUrlStubs.contains(stubCandidate)) {
      // increment - 2 counts the suffixes already tried. At increment 1000 it reaches 998, which
      // exceeds 997, so the function returns null.
      if (increment - 2 > getNumOfTimesToRetry()) {
        return Type.STRING.nullValue();
      }

      String suffix = "-" + increment;
      // Trims the base so base plus suffix fits in 30 characters. Example: with a 30-character
      // base and suffix "-2", the result is the first 28 characters plus "-2".
      if (urlStub.length() + suffix.length() > MAX_URL_LENGTH) {
        stubCandidate = urlStub.substring(0, MAX_URL_LENGTH - suffix.length()) + suffix;
      } else {
        stubCandidate = urlStub + suffix;
      }

      increment += 1;
    }

    return Type.STRING.valueOf(stubCandidate);
  }
}
