/*
 * Supplies, through a method reference, a provider whose every get returns the shared immutable
 * empty set, for set lookups that match no deferred component.
 */
package com.google.firebase.components;

import com.google.firebase.inject.Provider;
import java.util.Collections;
import java.util.Set;

/** The provider of the empty set, for interfaces that no deferred component provides. */
final class EmptySets {
  private EmptySets() {}

  static <T> Provider<Set<T>> provider() {
    return Collections::emptySet;
  }
}
