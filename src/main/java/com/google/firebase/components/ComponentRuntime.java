/*
 * Builds the dependency container from registrar components, additional components and the event
 * bus itself, then indexes them by provided interface. Immediate components are reachable
 * one-to-one through getProvider, while the rest are grouped per interface into set providers for
 * getSetProvider. Construction runs in a fixed order: collect, validate, wrap each component in a
 * Lazy provider, index the immediate ones and check required dependencies, then index the rest.
 * initializeComponents is called afterwards to build eager components and release the events
 * queued on the bus until then.
 */
package com.google.firebase.components;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;
import com.google.firebase.inject.Provider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

public class ComponentRuntime extends ComponentContainer {
  /**
   * Shared fallback that getSetProvider returns for any type with no set components, so callers
   * never get null there.
   */
  private static final Provider<Set<Object>> emptySetProvider = EmptySets.provider();
  private final Map<Component<?>, Lazy<?>> components = new HashMap<>();
  private final Map<Class<?>, Lazy<?>> interfaceComponents = new HashMap<>();
  private final Map<Class<?>, Lazy<Set<?>>> setComponents = new HashMap<>();
  private final EventBus eventBus;

  public ComponentRuntime(
      Executor defaultEventExecutor,
      Iterable<ComponentRegistrar> registrars,
      Component<?>... additionalComponents) {
    this.eventBus = new EventBus(defaultEventExecutor);
    List<Component<?>> processedComponents = new ArrayList<>();
    // The event bus itself is published as a component for subscribers and publishers.
    processedComponents.add(
        Component.of(eventBus, EventBus.class, Subscriber.class, Publisher.class));
    for (ComponentRegistrar registrar : registrars) {
      processedComponents.addAll(registrar.getComponents());
    }
    Collections.addAll(processedComponents, additionalComponents);
    DependencyValidator.validate(processedComponents);
    for (Component<?> component : processedComponents) {
      components.put(component, new Lazy<>(ComponentProvider.create(this, component)));
    }
    indexImmediateComponents();
    indexDeferredComponents();
  }

  private void indexImmediateComponents() {
    for (Map.Entry<Component<?>, Lazy<?>> entry : components.entrySet()) {
      Component<?> component = entry.getKey();
      if (component.isImmediate()) {
        final Lazy<?> provider = entry.getValue();
        for (Class<?> anInterface : component.getProvidedInterfaces()) {
          // If two immediate components list the same interface, the one reached later in HashMap
          // iteration replaces the earlier entry.
          interfaceComponents.put(anInterface, provider);
        }
      }
    }
    // This runs before indexDeferredComponents, so a required dependency counts as met only when
    // some immediate component provides its interface; otherwise the constructor throws
    // DependencyException.
    validateDependencies();
  }

  private void indexDeferredComponents() {
    Map<Class<?>, Set<Lazy<?>>> indexBuilders = new HashMap<>();
    for (Map.Entry<Component<?>, Lazy<?>> entry : components.entrySet()) {
      Component<?> component = entry.getKey();
      if (!component.isImmediate()) {
        Lazy<?> provider = entry.getValue();
        for (Class<?> anInterface : component.getProvidedInterfaces()) {
          if (!indexBuilders.containsKey(anInterface)) {
            indexBuilders.put(anInterface, new HashSet<>());
          }
          indexBuilders.get(anInterface).add(provider);
        }
      }
    }
    for (Map.Entry<Class<?>, Set<Lazy<?>>> entry : indexBuilders.entrySet()) {
      // Each interface gets one Lazy over a SetFactory built from all non-immediate providers of
      // that interface.
      setComponents.put(entry.getKey(), new Lazy(SetFactory.create(entry.getValue())));
    }
  }

  private void validateDependencies() {
    for (Component<?> component : this.components.keySet()) {
      for (Dependency dependency : component.getDependencies()) {
        if (dependency.isRequired() && !this.interfaceComponents.containsKey(dependency.getInterface())) {
          throw new DependencyException(String.format("Unsatisfied dependency for component %s: %s", component, dependency.getInterface()));
        }
      }
    }
  }

  public void initializeComponents(boolean initializeDefault) {
    for (Map.Entry<Component<?>, Lazy<?>> entry : components.entrySet()) {
      Component<?> component = entry.getKey();
      Lazy<?> componentProvider = entry.getValue();
      // Eager components are built on every call; eager-in-default-app ones only when
      // initializeDefault is true.
      if (component.isEager() || (component.isEagerInDefaultApp() && initializeDefault)) {
         componentProvider.get();
      }
    }
    // Draining after eager construction delivers every event published so far, and from then on
    // the bus dispatches directly.
    this.eventBus.drainPendingEvents();
  }

  @Override
  public <T> Provider<T> getProvider(Class<T> anInterface) {
    Preconditions.checkNotNull(anInterface, "Null interface requested.");
    // Returns null when no immediate component provides the interface.
    return (Provider<T>) interfaceComponents.get(anInterface);
  }

  @Override
  public <T> Provider<Set<T>> getSetProvider(Class<T> type) {
    Provider<Set<T>> provider = (Provider) this.setComponents.get(type);
    return provider != null ? provider : (Provider<Set<T>>) (Provider) emptySetProvider;
  }
}
