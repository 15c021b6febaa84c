// Stand-in for the host platform's ImmutableSet.
package com.torneno.core.expr.portable.collections;

import java.util.AbstractSet;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public final class ImmutableSet<E> extends AbstractSet<E> {
  private final Set<E> items;

  private ImmutableSet(Set<E> items) {
    this.items = Collections.unmodifiableSet(items);
  }

  public static <E> ImmutableSet<E> ofArray(E[] items) {
    return new ImmutableSet<>(items == null ? new LinkedHashSet<>() : new LinkedHashSet<>(Arrays.asList(items)));
  }

  @Override
  public Iterator<E> iterator() {
    return items.iterator();
  }

  @Override
  public int size() {
    return items.size();
  }
}
