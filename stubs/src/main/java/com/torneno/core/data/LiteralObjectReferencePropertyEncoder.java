// Stand-in for the host platform's LiteralObjectReferencePropertyEncoder.
package com.torneno.core.data;

/**
 * Joins the uuid of an object and the uuid of one of its properties into one readable string,
 * "objectUuid/propertyUuid", and splits it again.
 */
public final class LiteralObjectReferencePropertyEncoder {
  public static final String SEPARATOR = "/";

  private LiteralObjectReferencePropertyEncoder() {
  }

  public static String encode(String objectUuid, String objectPropertyUuid) {
    return objectUuid + SEPARATOR + objectPropertyUuid;
  }

  /** Splits at the first separator; null when there is none or either side is empty. */
  public static DecodedObjectProperty decode(String encoded) {
    int index = encoded == null ? -1 : encoded.indexOf(SEPARATOR);
    if (index <= 0 || index + SEPARATOR.length() >= encoded.length()) {
      return null;
    }
    return new DecodedObjectProperty(encoded.substring(0, index), encoded.substring(index + SEPARATOR.length()));
  }

  public static final class DecodedObjectProperty {
    private final String objectUuid;
    private final String objectPropertyUuid;

    public DecodedObjectProperty(String objectUuid, String objectPropertyUuid) {
      this.objectUuid = objectUuid;
      this.objectPropertyUuid = objectPropertyUuid;
    }

    public String getObjectUuid() {
      return objectUuid;
    }

    public String getObjectPropertyUuid() {
      return objectPropertyUuid;
    }
  }
}
