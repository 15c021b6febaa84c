// Stand-in for the host platform's DesignObjectOpaqueUrlBuilder.
package com.torneno.record.ui;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Builds the opaque designer URL path of a design object: "/design/" followed by the URL-safe
 * base64 form of "contentType:uuid", so the path does not expose the uuid as plain text.
 */
public class DesignObjectOpaqueUrlBuilder {
  private static final String DESIGN_PATH = "/design/";

  public String build(ContentUuidWithType content) {
    String plain = content.getContentType().name() + ":" + content.getUuid();
    return DESIGN_PATH + Base64.getUrlEncoder().withoutPadding().encodeToString(plain.getBytes(StandardCharsets.UTF_8));
  }
}
