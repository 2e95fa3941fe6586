package com.google.firebase.components;

import com.google.firebase.inject.Provider;

/**
 * Adapts a Component to Provider; each get() runs the component's factory again with a fresh
 * context.
 */
final class ComponentProvider implements Provider {
  private final ComponentRuntime runtime;
  private final Component component;

  private ComponentProvider(ComponentRuntime runtime, Component component) {
    this.runtime = runtime;
    this.component = component;
  }

  public static Provider create(ComponentRuntime runtime, Component component) {
    return new ComponentProvider(runtime, component);
  }

  @Override
  public Object get() {
    // Every call builds a new ComponentContext bound to this runtime, so nothing is cached here.
    return component.getFactory().create(new ComponentContext(component, runtime));
  }
}
