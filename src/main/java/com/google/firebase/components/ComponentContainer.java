/*
 * Declares the two lookups that factories receive: one provider per interface, or the set gathered
 * from deferred components.
 */
package com.google.firebase.components;

import com.google.firebase.inject.Provider;
import java.util.Set;

/** Looks up the providers of single and of set-valued interfaces. */
public abstract class ComponentContainer {
  public abstract <T> Provider<T> getProvider(Class<T> anInterface);

  public abstract <T> Provider<Set<T>> getSetProvider(Class<T> anInterface);
}
