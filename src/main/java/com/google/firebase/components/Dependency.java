/*
 * Pairs a requested interface with a required flag; ComponentContext and DependencyValidator match
 * it by its Class alone, so optional and required entries count the same there.
 */
package com.google.firebase.components;

/** An interface that a component asks for, required or optional. */
public final class Dependency {
  private final Class<?> anInterface;
  private final boolean required;

  public Dependency(Class<?> anInterface, boolean required) {
    this.anInterface = anInterface;
    this.required = required;
  }

  public Class<?> getInterface() {
    return anInterface;
  }

  public boolean isRequired() {
    return required;
  }
}
