/*
 * Builds a component's instance, asking the given container for any dependencies it needs.
 */
package com.google.firebase.components;

/** Makes a component's instance from the dependencies the container hands out. */
public interface ComponentFactory<T> {
  T create(ComponentContainer container);
}
