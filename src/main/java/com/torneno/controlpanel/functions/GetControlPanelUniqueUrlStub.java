/*
 * Expression function that turns a control panel name into a hyphenated URL stub that no control
 * panel uses yet. The generator produces the base, and the service is asked about each candidate.
 * Each taken candidate leads to the next suffix, -2, -3 and so on, with suffixed candidates kept
 * within thirty characters. After a bounded number of tries the function gives up with a null
 * string.
 */
package com.torneno.controlpanel.functions;

import com.torneno.common.url.UrlStubGenerator;
import com.torneno.controlpanel.services.ControlPanelService;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.string.Strings;

/**
 * $getControlPanelUniqueUrlStub
 * $getControlPanelUniqueUrlStub(controlPanelName: String)
 */
public class GetControlPanelUniqueUrlStub extends Function {
  public static final String FN_NAME = "getControlPanelUniqueUrlStub";
  public static final Id FN_ID = new Id(Domain.SYS, FN_NAME);
  private static final String[] KEYWORDS = {"controlPanelName"};
  /**
   * Applied only when a suffix is added; a base stub already longer than this is returned
   * unchanged if it is free.
   */
  private static final int MAX_URL_LENGTH = 30;

  private final transient UrlStubGenerator urlStubGenerator;
  private final transient ControlPanelService controlPanelService;

  private static final long serialVersionUID = 1L;
  /**
   * With increment starting at 2, suffixes run from -2 through -9999 before the function gives up.
   */
  private static final int NUM_OF_TIMES_TO_RETRY = 9997;

  public GetControlPanelUniqueUrlStub(UrlStubGenerator urlStubGenerator, ControlPanelService controlPanelService) {
    this.urlStubGenerator = urlStubGenerator;
    this.controlPanelService = controlPanelService;
    setKeywords(KEYWORDS);
  }
  /**
   * The loop reads the limit through this public method on each pass, not through the constant
   * directly.
   */
  public int getNumOfTimesToRetry() {
    return NUM_OF_TIMES_TO_RETRY;
  }

  @Override
  public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext context) {
    check(value, KEYWORDS.length, KEYWORDS.length);

    String controlPanelName = value[0].toString(context.getSession());
    String urlStub = this.urlStubGenerator.generateHyphenatedUrlStub(controlPanelName);

    // A null or empty stub is returned without any uniqueness check.
    if (Strings.isNullOrEmpty(urlStub)) {
      return Type.STRING.valueOf(urlStub);
    }

    int increment = 2;
    String stubCandidate = urlStub;
    while (this.controlPanelService.doesControlPanelWithUrlStubExist(stubCandidate)) {
      // increment - 2 counts the suffixed candidates already tried; once -9999 is also taken this
      // exceeds the limit, and the result is a null string, not an exception.
      if (increment - 2 > getNumOfTimesToRetry()) {
        return Type.STRING.nullValue();
      }

      String suffix = "-" + increment;
      // including hyphen
      if (urlStub.length() + suffix.length() > MAX_URL_LENGTH) {
        // Truncation always starts from the base stub, not the previous candidate. Example: a
        // 29-character stub with -2 gives 31 > 30, so its first 28 characters plus -2 make exactly
        // 30.
        stubCandidate = urlStub.substring(0, MAX_URL_LENGTH - suffix.length()) + suffix;
      } else {
        stubCandidate = urlStub + suffix;
      }
      increment ++;
    }
    // The first candidate the service reports as free is returned; this is only a check, and
    // nothing here reserves the stub.
    return Type.STRING.valueOf(stubCandidate);
  }
}
