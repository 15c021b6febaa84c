// Stand-in for the host platform's OrderAlsoInMemory.
package com.torneno.rdbms.hb;

import com.torneno.security.audit.HasAuditInfo;

import java.util.Comparator;
import java.util.function.Function;

/** An ascending order of audited objects, applied in the query and again to the loaded objects. */
public record OrderAlsoInMemory<T extends HasAuditInfo>(String property, Function<T, ? extends Comparable> getter) {
  public static <T extends HasAuditInfo> OrderAlsoInMemory<T> asc(String property, Function<T, ? extends Comparable> getter) {
    return new OrderAlsoInMemory<>(property, getter);
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  Comparator<T> comparator() {
    return Comparator.comparing(t -> (Comparable) getter.apply(t), Comparator.nullsFirst(Comparator.naturalOrder()));
  }
}
