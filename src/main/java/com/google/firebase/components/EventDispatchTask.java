/*
 * Wraps one listener call in a Runnable; the event is cast unchecked to Event<Object>, which holds
 * only when the listener was subscribed to the event's type.
 */
package com.google.firebase.components;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventListener;
import java.util.Map;
import java.util.concurrent.Executor;

/** Hands one event to one listener, run on that listener's executor. */
final class EventDispatchTask {
  private EventDispatchTask() {}

  static Runnable create(Map.Entry<EventListener<Object>, Executor> entry, Event<?> event) {
    return () -> entry.getKey().handle((Event<Object>) event);
  }
}
