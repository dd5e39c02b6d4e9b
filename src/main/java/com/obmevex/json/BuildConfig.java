package com.obmevex.json;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
