/*
 * Finds dependency cycles by a depth-first search over components. It follows every dependency,
 * required or optional, to each component that provides its interface. The path set holds the
 * components on the current chain, while done marks those already fully explored, so shared
 * subgraphs are walked once. Interfaces that nobody provides are skipped here.
 */
package com.google.firebase.components;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Checks a component set before the runtime indexes it: no component may depend on itself through
 * its dependencies, whichever components provide them.
 */
final class DependencyValidator {
  private DependencyValidator() {}

  static void validate(List<Component<?>> components) {
    // Maps each interface to every component listing it; components compare by identity, since
    // Component does not override equals.
    Map<Class<?>, List<Component<?>>> providers = new HashMap<>();
    for (Component<?> component : components) {
      for (Class<?> anInterface : component.getProvidedInterfaces()) {
        providers.computeIfAbsent(anInterface, key -> new ArrayList<>()).add(component);
      }
    }
    Set<Component<?>> done = new HashSet<>();
    for (Component<?> component : components) {
      visit(component, providers, new HashSet<>(), done);
    }
  }

  private static void visit(
      Component<?> component,
      Map<Class<?>, List<Component<?>>> providers,
      Set<Component<?>> path,
      Set<Component<?>> done) {
    if (done.contains(component)) {
      return;
    }
    // Re-entering a component still on the path closes a loop. For example, A needs Integer, which
    // B provides, and B needs CharSequence, which A provides. The message lists the path set in no
    // fixed order.
    if (!path.add(component)) {
      throw new DependencyException("Dependency cycle detected: " + path);
    }
    for (Dependency dependency : component.getDependencies()) {
      for (Component<?> provider :
          providers.getOrDefault(dependency.getInterface(), new ArrayList<>())) {
        visit(provider, providers, path, done);
      }
    }
    path.remove(component);
    done.add(component);
  }
}
