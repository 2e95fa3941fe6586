/*
 * Callback invoked with each event delivered for its subscribed type.
 */
package com.google.firebase.events;

/** Receives the events of the type it was subscribed to. */
public interface EventListener<T> {
  void handle(Event<T> event);
}
