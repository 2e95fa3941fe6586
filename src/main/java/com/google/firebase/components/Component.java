/*
 * Holds what the runtime needs to index and build one component; DependencyValidator and
 * ComponentContext read its dependency list, and its toString names it in their error messages.
 * The constructor copies the given interfaces into a HashSet, so repeated classes collapse. That
 * same mutable set is what of() extends and what getProvidedInterfaces returns.
 */
package com.google.firebase.components;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A component: the interfaces it provides, the dependencies it asks for, its factory and its kind.
 * Immediate components answer getProvider, deferred ones are gathered into getSetProvider; each is
 * made lazily, eagerly, or eagerly in the default app only.
 */
public final class Component<T> {
  public static final int LAZY = 0;
  public static final int EAGER = 1;
  public static final int EAGER_IN_DEFAULT_APP = 2;

  private final Set<Class<? super T>> providedInterfaces;
  private final List<Dependency> dependencies;
  private final boolean immediate;
  /**
   * Read only through isEager and isEagerInDefaultApp, so any value besides EAGER or
   * EAGER_IN_DEFAULT_APP, such as 7, acts as LAZY.
   */
  private final int instantiation;
  private final ComponentFactory<T> factory;

  @SafeVarargs
  public Component(
      boolean immediate,
      int instantiation,
      ComponentFactory<T> factory,
      List<Dependency> dependencies,
      Class<? super T>... providedInterfaces) {
    this.immediate = immediate;
    this.instantiation = instantiation;
    this.factory = factory;
    this.dependencies = dependencies;
    this.providedInterfaces = new HashSet<>(Arrays.asList(providedInterfaces));
  }

  /** An immediate, lazy component that always hands out the given instance. */
  @SafeVarargs
  public static <T> Component<T> of(
      T instance, Class<T> anInterface, Class<? super T>... additionalInterfaces) {
    // The factory ignores the container and returns the captured object, so every create hands out
    // that same instance.
    Component<T> component =
        new Component<>(true, LAZY, container -> instance, Collections.emptyList(), anInterface);
    Collections.addAll(component.providedInterfaces, additionalInterfaces);
    return component;
  }

  public ComponentFactory<T> getFactory() {
    return factory;
  }

  public Set<Class<? super T>> getProvidedInterfaces() {
    return providedInterfaces;
  }

  public List<Dependency> getDependencies() {
    return dependencies;
  }

  public boolean isImmediate() {
    return immediate;
  }

  public boolean isEager() {
    return instantiation == EAGER;
  }

  public boolean isEagerInDefaultApp() {
    return instantiation == EAGER_IN_DEFAULT_APP;
  }

  @Override
  public String toString() {
    // Prints, for example, Component[interface java.lang.CharSequence]; the order may vary when
    // several interfaces are listed.
    return "Component" + providedInterfaces;
  }
}
