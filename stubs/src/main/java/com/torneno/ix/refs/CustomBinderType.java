// Stand-in for the host platform's CustomBinderType.
package com.torneno.ix.refs;

/**
 * How a foreign key value is bound: as an object reference, as expression text, or as a
 * translation string reference.
 */
public enum CustomBinderType {
  REF,
  EXPRESSION,
  TRANSLATION_STRING
}
