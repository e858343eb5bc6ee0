package com.mirivel.wowo.reader;

/**
 * Hilt calls injectApp to inject App; SingletonC implements it.
 */
public interface App_GeneratedInjector {
    void injectApp(App app);
}
