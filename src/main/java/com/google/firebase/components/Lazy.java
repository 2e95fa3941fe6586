/*
 * Memoizes a provider with double-checked locking: the volatile provider field doubles as the
 * not-yet-made flag.
 */
package com.google.firebase.components;

import com.google.firebase.inject.Provider;

/** Asks its provider once, on the first get(), and hands out that instance afterwards. */
class Lazy<T> implements Provider<T> {
  private volatile Provider<T> provider;
  private volatile T instance;

  Lazy(Provider<T> provider) {
    this.provider = provider;
  }

  @Override
  public T get() {
    if (provider != null) {
      synchronized (this) {
        if (provider != null) {
          // The instance is written before provider is cleared, so a thread that sees a null
          // provider also sees the instance; if get throws, provider stays set and the next call
          // retries.
          instance = provider.get();
          provider = null;
        }
      }
    }
    return instance;
  }
}
