/*
 * Wraps the runtime for one component's factory: each lookup first checks the interface against
 * that component's declared dependencies, required or optional, then is forwarded to the wrapped
 * container.
 */
package com.google.firebase.components;

import com.google.firebase.inject.Provider;
import java.util.Set;

/** The container one component's factory sees: only the interfaces it declared as dependencies. */
final class ComponentContext extends ComponentContainer {
  private final Component<?> component;
  private final ComponentContainer runtime;

  ComponentContext(Component<?> component, ComponentContainer runtime) {
    this.component = component;
    this.runtime = runtime;
  }

  /**
   * Matches by Class equality, so a declared CharSequence does not allow asking for String; an
   * empty dependency list rejects every lookup.
   */
  private void checkDeclared(Class<?> anInterface) {
    for (Dependency dependency : component.getDependencies()) {
      if (dependency.getInterface().equals(anInterface)) {
        return;
      }
    }
    // Example message: Component[interface java.lang.CharSequence] requested an undeclared
    // dependency: class java.lang.Integer.
    throw new DependencyException(
        String.format("%s requested an undeclared dependency: %s", component, anInterface));
  }

  @Override
  public <T> Provider<T> getProvider(Class<T> anInterface) {
    checkDeclared(anInterface);
    return runtime.getProvider(anInterface);
  }

  @Override
  public <T> Provider<Set<T>> getSetProvider(Class<T> anInterface) {
    checkDeclared(anInterface);
    return runtime.getSetProvider(anInterface);
  }
}
