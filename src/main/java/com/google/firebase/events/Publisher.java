/*
 * Single entry point for sending an event to its type's subscribers.
 */
package com.google.firebase.events;

/** Hands an event to the listeners subscribed to its type. */
public interface Publisher {
  void publish(Event<?> event);
}
