// Stand-in for the host platform's ContentUuidWithType.
package com.torneno.record.ui;

import java.util.Objects;

/**
 * A design object uuid together with the kind of content it names.
 */
public final class ContentUuidWithType {
  public enum ContentType {
    CONTROL_PANEL,
    CONTROL_PANEL_TIER_ITEM
  }

  private final String uuid;
  private final ContentType contentType;

  public ContentUuidWithType(String uuid, ContentType contentType) {
    this.uuid = Objects.requireNonNull(uuid, "uuid");
    this.contentType = Objects.requireNonNull(contentType, "contentType");
  }

  public String getUuid() {
    return uuid;
  }

  public ContentType getContentType() {
    return contentType;
  }
}
