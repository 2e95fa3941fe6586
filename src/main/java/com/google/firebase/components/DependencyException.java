/*
 * Unchecked, so it escapes constructors and factories, such as ComponentContext's lookups, without
 * throws clauses.
 */
package com.google.firebase.components;

/** Thrown when components or their dependencies do not fit together. */
public class DependencyException extends RuntimeException {
  public DependencyException(String message) {
    super(message);
  }
}
