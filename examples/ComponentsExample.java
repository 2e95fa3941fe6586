// A short program that hands the component runtime its registrar, then asks it for what it made.
// Run after the build: java -cp target/classes examples/ComponentsExample.java
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.components.Dependency;
import com.google.firebase.events.Event;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;
import java.util.Arrays;
import java.util.Collections;

public class ComponentsExample {
  /**
   * Runs the whole flow on the calling thread: register, subscribe, publish, initialize, then read
   * the results back.
   */
  public static void main(String[] args) {
    // The registrar offers four components: the Integer 3, an eager String exposed as CharSequence
    // that requires Integer, and two lazy deferred Runnables that only getSetProvider can reach.
    ComponentRegistrar registrar =
        () ->
            Arrays.asList(
                Component.of(3, Integer.class),
                new Component<String>(
                    true,
                    Component.EAGER,
                    container -> {
                      System.out.println("greeting made eagerly");
                      // Yields "hello x3"; the Integer lookup works only because the dependency is
                      // declared below, as the tests expect an undeclared request to throw
                      // DependencyException.
                      return "hello x" + container.getProvider(Integer.class).get();
                    },
                    Collections.singletonList(new Dependency(Integer.class, true)),
                    CharSequence.class),
                new Component<Runnable>(
                    false, Component.LAZY, c -> () -> {}, Collections.emptyList(), Runnable.class),
                new Component<Runnable>(
                    false, Component.LAZY, c -> () -> {}, Collections.emptyList(), Runnable.class));
    // Runnable::run executes each handed task at once on the caller's thread, so listeners print
    // in line.
    ComponentRuntime runtime =
        new ComponentRuntime(Runnable::run, Collections.singletonList(registrar));

    Subscriber subscriber = runtime.getProvider(Subscriber.class).get();
    subscriber.subscribe(String.class, event -> System.out.println("event: " + event.getPayload()));
    // The tests expect an event published before initializeComponents to wait until that call, so
    // "event: started" prints during it.
    runtime.getProvider(Publisher.class).get().publish(new Event<>(String.class, "started"));

    runtime.initializeComponents(true);
    System.out.println("greeting: " + runtime.getProvider(CharSequence.class).get());
    // Prints 2: the two deferred components come from separate lambdas, so their instances stay
    // distinct in the set.
    System.out.println("runnables: " + runtime.getSetProvider(Runnable.class).get().size());
  }
}
