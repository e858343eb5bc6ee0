package com.mirivel.wowo.reader.page;

/**
 * Hilt uses this entry to inject fields into MainActivity.
 */
public interface MainActivity_GeneratedInjector {
    void injectMainActivity(MainActivity mainActivity);
}
