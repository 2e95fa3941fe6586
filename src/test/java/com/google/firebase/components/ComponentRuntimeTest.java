/*
 * Exercises ComponentRuntime through small registrars: validation at construction, lazy immediate
 * providers, set providers for deferred components, eager initialization and event delivery.
 * Helpers build components from a factory and varargs dependencies, and count factory calls.
 * Executors are wrapped so the ran list records which executor received each task. Every runtime
 * uses the recording "default" executor.
 */
package com.google.firebase.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.firebase.events.Event;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;
import com.google.firebase.inject.Provider;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;

public class ComponentRuntimeTest {
  /**
   * Shared by all executors a test makes, in the order they receive tasks.
   */
  private final List<String> ran = new ArrayList<>();

  private Executor executor(String name) {
    // Records the name before running the task on the calling thread, so delivery stays
    // synchronous.
    return task -> {
      ran.add(name);
      task.run();
    };
  }

  private static <T> Component<T> component(
      boolean immediate, int kind, ComponentFactory<T> factory, Class<? super T> anInterface,
      Dependency... dependencies) {
    return new Component<>(immediate, kind, factory, Arrays.asList(dependencies), anInterface);
  }

  /**
   * Immediate component whose factory bumps the counter, showing how many times the runtime built
   * it.
   */
  private static <T> Component<T> counted(int kind, AtomicInteger made, Class<? super T> anInterface, T instance) {
    return component(true, kind, container -> {
      made.incrementAndGet();
      return instance;
    }, anInterface);
  }

  private ComponentRuntime runtime(Component<?>... components) {
    ComponentRegistrar registrar = () -> Arrays.asList(components);
    return new ComponentRuntime(executor("default"), Collections.singletonList(registrar));
  }

  @Test
  public void constructorRefusesCyclesAndMissingRequiredDependencies() {
    Component<String> a = component(true, Component.LAZY, c -> "a", CharSequence.class, new Dependency(Integer.class, true));
    Component<Integer> b = component(true, Component.LAZY, c -> 1, Integer.class, new Dependency(CharSequence.class, false));
    // a needs Integer, which b provides; b optionally needs CharSequence, which a provides, so
    // even an optional edge closes the cycle.
    assertTrue(assertThrows(DependencyException.class, () -> runtime(a, b)).getMessage().contains("cycle"));
    // Alone, a's required Integer has no provider at all.
    assertThrows(DependencyException.class, () -> runtime(a));
    Component<Integer> deferred = component(false, Component.LAZY, c -> 1, Integer.class);
    // A deferred Integer provider does not satisfy a required immediate lookup.
    assertThrows(DependencyException.class, () -> runtime(a, deferred));
    // The same dependency marked optional lets construction pass with no provider.
    runtime(component(true, Component.LAZY, c -> "a", CharSequence.class, new Dependency(Integer.class, false)));
  }

  @Test
  public void providerMakesTheInstanceOnceThroughItsDeclaredDependencies() {
    AtomicInteger made = new AtomicInteger();
    ComponentRuntime runtime = runtime(
        Component.of(7, Integer.class),
        component(true, Component.LAZY, c -> {
          made.incrementAndGet();
          return "seven=" + c.getProvider(Integer.class).get();
        }, CharSequence.class, new Dependency(Integer.class, true)));
    Provider<CharSequence> provider = runtime.getProvider(CharSequence.class);
    // Nothing is built when the provider is fetched, only at its first get.
    assertEquals(0, made.get());
    assertEquals("seven=7", provider.get());
    assertSame(provider.get(), runtime.getProvider(CharSequence.class).get());
    assertEquals(1, made.get());
    // An interface that nothing provides yields null, not an exception.
    assertNull(runtime.getProvider(Double.class));
  }

  @Test
  public void factoryMayNotAskForAnUndeclaredDependency() {
    ComponentRuntime runtime = runtime(
        Component.of(7, Integer.class),
        component(true, Component.LAZY, c -> "" + c.getProvider(Integer.class).get(), CharSequence.class));
    // Construction passes because the component declares no dependencies; the failure comes only
    // when the factory runs.
    assertThrows(DependencyException.class, () -> runtime.getProvider(CharSequence.class).get());
  }

  @Test
  public void setProviderGathersDeferredComponents() {
    ComponentRuntime runtime = runtime(
        component(false, Component.LAZY, c -> "a", CharSequence.class),
        component(false, Component.LAZY, c -> "b", CharSequence.class));
    assertEquals(new HashSet<>(Arrays.asList("a", "b")), runtime.getSetProvider(CharSequence.class).get());
    // No deferred component provides Double, so the set is empty rather than null.
    assertTrue(runtime.getSetProvider(Double.class).get().isEmpty());
  }

  @Test
  public void initializeMakesEagerComponentsAndDefaultAppOnesOnlyWhenAsked() {
    AtomicInteger eager = new AtomicInteger();
    AtomicInteger inDefault = new AtomicInteger();
    AtomicInteger lazy = new AtomicInteger();
    // Builds one runtime outside the default app and one inside, so the counters total across
    // both.
    for (boolean isDefaultApp : new boolean[] {false, true}) {
      runtime(
          counted(Component.EAGER, eager, CharSequence.class, "e"),
          counted(Component.EAGER_IN_DEFAULT_APP, inDefault, Integer.class, 1),
          counted(Component.LAZY, lazy, Double.class, 1.0))
          .initializeComponents(isDefaultApp);
    }
    // Eager components are made in both runtimes, default-app-only ones in one, and lazy ones in
    // neither.
    assertEquals(2, eager.get());
    assertEquals(1, inDefault.get());
    assertEquals(0, lazy.get());
  }

  @Test
  public void eventsWaitForInitializationThenReachListenersOfTheirType() {
    // No components are registered, yet the runtime itself supplies Subscriber and Publisher.
    ComponentRuntime runtime = runtime();
    Subscriber subscriber = runtime.getProvider(Subscriber.class).get();
    List<String> got = new ArrayList<>();
    subscriber.subscribe(String.class, event -> got.add("plain " + event.getPayload()));
    subscriber.subscribe(String.class, executor("own"), event -> got.add("own " + event.getPayload()));
    subscriber.subscribe(Integer.class, event -> got.add("number"));
    runtime.getProvider(Publisher.class).get().publish(new Event<>(String.class, "hi"));
    // Before initializeComponents the event is held and no listener has run.
    assertTrue(got.isEmpty());
    runtime.initializeComponents(false);
    // Both lists are sorted because the delivery order between listeners is not asserted.
    Collections.sort(got);
    Collections.sort(ran);
    assertEquals(Arrays.asList("own hi", "plain hi"), got);
    // Each String listener ran once on its own executor; the Integer listener never ran.
    assertEquals(Arrays.asList("default", "own"), ran);
  }
}
