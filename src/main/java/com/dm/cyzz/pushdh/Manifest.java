package com.dm.cyzz.pushdh;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
  public static final class permission {
    /**
     * The value starts with a dot, so it is not a complete permission name.
     */
    public static final String C2D_MESSAGE = ".permission.C2D_MESSAGE";
  }
}
