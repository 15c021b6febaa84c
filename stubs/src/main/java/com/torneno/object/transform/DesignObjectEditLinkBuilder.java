// Stand-in for the host platform's DesignObjectEditLinkBuilder.
package com.torneno.object.transform;

import com.torneno.core.expr.portable.environment.SettingsProvider;
import com.torneno.record.ui.ContentUuidWithType;
import com.torneno.record.ui.DesignObjectOpaqueUrlBuilder;

/**
 * Builds the absolute link that opens a design object of one content type in the designer.
 */
public class DesignObjectEditLinkBuilder {
  private final ContentUuidWithType.ContentType contentType;
  private final DesignObjectOpaqueUrlBuilder opaqueUrlBuilder;
  private final SettingsProvider settingsProvider;

  public DesignObjectEditLinkBuilder(ContentUuidWithType.ContentType contentType, DesignObjectOpaqueUrlBuilder opaqueUrlBuilder,
      SettingsProvider settingsProvider) {
    this.contentType = contentType;
    this.opaqueUrlBuilder = opaqueUrlBuilder;
    this.settingsProvider = settingsProvider;
  }

  /** The edit link of the object with the given uuid: the site base URL plus its opaque path. */
  public String build(String uuid) {
    return stripTrailingSlash(settingsProvider.getBaseUrl()) + opaqueUrlBuilder.build(new ContentUuidWithType(uuid, contentType));
  }

  static String stripTrailingSlash(String baseUrl) {
    if (baseUrl == null) {
      return "";
    }
    return baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
  }
}
