/*
 * Adapts one Component to the Provider interface: each get() call runs the component's factory
 * again with a new ComponentContext tying that component to the runtime it resolves dependencies
 * from.
 */
package com.google.firebase.components;

import com.google.firebase.inject.Provider;

final class ComponentProvider<T> implements Provider<T> {
  private final ComponentRuntime runtime;
  private final Component<T> component;

  private ComponentProvider(ComponentRuntime runtime, Component<T> component) {
    this.runtime = runtime;
    this.component = component;
  }

  public static <T> Provider<T> create(ComponentRuntime runtime, Component<T> component) {
    return new ComponentProvider<>(runtime, component);
  }

  @Override
  public T get() {
    return component.getFactory().create(new ComponentContext(component, runtime));
  }
}
