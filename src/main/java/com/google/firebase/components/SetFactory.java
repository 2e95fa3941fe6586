/*
 * Returns a provider that, on every get, calls each given provider afresh and collects the results
 * into a new unmodifiable set.
 */
package com.google.firebase.components;

import com.google.firebase.inject.Provider;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** Provides the set of the instances that the given providers hand out. */
final class SetFactory {
  private SetFactory() {}

  static <T> Provider<Set<T>> create(Set<? extends Provider<? extends T>> providers) {
    return () -> {
      Set<T> instances = new HashSet<>();
      for (Provider<? extends T> provider : providers) {
        // Equal results merge, so providers yielding "a", "b" and "a" give a two-element set.
        instances.add(provider.get());
      }
      return Collections.unmodifiableSet(instances);
    };
  }
}
