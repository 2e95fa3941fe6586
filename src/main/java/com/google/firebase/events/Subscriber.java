package com.google.firebase.events;

import java.util.concurrent.Executor;

/** Subscribes listeners to the events of one type, on the default or on a given executor. */
public interface Subscriber {
  <T> void subscribe(Class<T> type, EventListener<? super T> listener);

  <T> void subscribe(Class<T> type, Executor executor, EventListener<? super T> listener);
}
