/*
 * Supplies the components a runtime is built from, as in ComponentsExample.
 */
package com.google.firebase.components;

import java.util.List;

/** Hands a library's components to the runtime. */
public interface ComponentRegistrar {
  List<Component<?>> getComponents();
}
