/*
 * Registers the single data-bound layout, base_recycler_view, under id 1, and returns the binder
 * mappers of two dependent libraries so binding lookups this module cannot answer are passed on to
 * them.
 */
package com.zenmetix.androidapp;

public class DataBinderMapperImpl extends androidx.databinding.DataBinderMapper {
  private static final android.util.SparseIntArray layoutIds = new android.util.SparseIntArray(1);
  static {
    layoutIds.put(com.zenmetix.androidapp.R.layout.base_recycler_view, 1);
  }
  @Override
  public java.util.List<androidx.databinding.DataBinderMapper> collectDependencies() {
    java.util.ArrayList<androidx.databinding.DataBinderMapper> result = new java.util.ArrayList<androidx.databinding.DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    return result;
  }
}
