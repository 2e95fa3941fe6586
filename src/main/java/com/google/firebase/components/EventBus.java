/*
 * Routes events to listeners registered per event type, each paired with its own Executor. Until
 * drainPendingEvents runs, publish only queues events; the drain swaps the queue for null under
 * the lock and republishes its contents, after which publish dispatches at once. Listener lookup
 * and queue changes happen under the bus lock, while the executors run outside it.
 */
package com.google.firebase.components;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventListener;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

class EventBus implements Subscriber, Publisher {
  private final Map<Class<?>, ConcurrentHashMap<EventListener<Object>, Executor>> listenersByType =
      new HashMap<>();
  private final Executor defaultExecutor;
  // Events are queued here until drainPendingEvents() is called; null afterwards.
  private Queue<Event<?>> pendingEvents = new ArrayDeque<>();

  EventBus(Executor defaultExecutor) {
    this.defaultExecutor = defaultExecutor;
  }

  private synchronized Set<Map.Entry<EventListener<Object>, Executor>> listenersFor(
      Event<?> event) {
    Map<EventListener<Object>, Executor> classHandlers =
        this.listenersByType.get(event.getType());
    if (classHandlers == null) {
      return Collections.emptySet();
    }
    // The live entry set of a ConcurrentHashMap is returned, so publish can iterate it after the
    // lock is released while subscribe keeps adding entries.
    return classHandlers.entrySet();
  }

  void drainPendingEvents() {
    Queue<Event<?>> localPendingEvents = null;
    synchronized (this) {
      // A second call finds null and does nothing.
      if (pendingEvents != null) {
        localPendingEvents = pendingEvents;
        pendingEvents = null;
      }
    }
    if (localPendingEvents != null) {
      for (Event<?> event : localPendingEvents) {
        // Since pendingEvents is now null, each publish here dispatches directly, and listeners
        // subscribed before the drain also receive the queued events.
        publish(event);
      }
    }
  }

  public void publish(Event<?> event) {
    Preconditions.checkNotNull(event);
    synchronized (this) {
      if (pendingEvents != null) {
        pendingEvents.add(event);
        return;
      }
    }
    for (Map.Entry<EventListener<Object>, Executor> entry : listenersFor(event)) {
      Executor executor = entry.getValue();
      executor.execute(EventDispatchTask.create(entry, event));
    }
  }

  @Override
  public <T> void subscribe(Class<T> type, EventListener<? super T> listener) {
    subscribe(type, this.defaultExecutor, listener);
  }

  @Override
  public synchronized <T> void subscribe(
      Class<T> type, Executor executor, EventListener<? super T> listener) {
    Preconditions.checkNotNull(type);
    Preconditions.checkNotNull(listener);
    Preconditions.checkNotNull(executor);
    if (!listenersByType.containsKey(type)) {
      listenersByType.put(type, new ConcurrentHashMap<>());
    }
    // Subscribing the same listener again for a type replaces its executor rather than adding a
    // second entry.
    listenersByType.get(type).put((EventListener<Object>)listener, executor);
  }
}
