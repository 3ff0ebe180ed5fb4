package com.alvarex;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import schoolserver.SchoolServer;

/**
 * Runs the app under Robolectric against the school server stand-in: the server starts once per JVM
 * and the app's URL settings point at it before any app class loads. The server's classes (and Gson,
 * which they hand out) are shared with the sandbox, so tests see the same data as the app.
 */
public class AppRunner extends RobolectricTestRunner {
    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        try {
            SchoolServer.get().pointAppHere();
        } catch (java.io.IOException e) {
            throw new InitializationError(e);
        }
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("schoolserver")
                .doNotAcquirePackage("com.google.gson.")
                .build();
    }
}
