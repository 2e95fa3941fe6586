/*
 * Deferred getter; implementations here may build on the first call, rebuild each time, or return
 * a constant.
 */
package com.google.firebase.inject;

/** Hands out an instance of T, made or looked up when asked. */
public interface Provider<T> {
  T get();
}
