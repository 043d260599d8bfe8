/*
 * Chooses a T at run time from class names tried in the order they were added; the default from
 * the constructor is returned when the list is empty or nothing loads.
 */
package com.privavan.lib.common;

import android.util.Log;

import java.util.ArrayList;

// Picks the first added implementation that can be loaded by name, else the default.
public class ProviderLookup<T> {
  private final Class<T> type;
  private final T defaultProvider;
  private final ArrayList<String> implementations = new ArrayList<String>();

  public ProviderLookup(Class<T> type, T defaultProvider) {
    this.type = type;
    this.defaultProvider = defaultProvider;
  }

  public final void addImplementation(String className) {
    implementations.add(className);
  }

  public final T getProvider() {
    for (String name : implementations) {
      try {
        // Every failure, including a class that is not a T and so fails the cast, is logged and
        // skipped; each successful call builds a fresh instance.
        return type.cast(Class.forName(name).getDeclaredConstructor().newInstance());
      } catch (Exception e) {
        Log.w("ProviderLookup", "cannot load " + name, e);
      }
    }
    return defaultProvider;
  }
}
