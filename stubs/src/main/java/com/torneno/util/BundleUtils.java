// Stand-in for the host platform's BundleUtils.
package com.torneno.util;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

public final class BundleUtils {
  private BundleUtils() {
  }

  /** The bundle text for the key with the arguments filled in by MessageFormat. */
  public static String getText(ResourceBundle bundle, String key, Object... args) {
    Locale locale = bundle.getLocale() == null ? Locale.ROOT : bundle.getLocale();
    return new MessageFormat(bundle.getString(key), locale).format(args == null ? new Object[0] : args);
  }
}
