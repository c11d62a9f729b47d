package com.brarezo.app;

import com.brarezo.stub.StubServer;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Starts the stand-in server before Robolectric's sandbox exists, and loads it (and the Gson that
 * it answers with) outside the sandbox, so that each test sees the same server.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        try {
            StubServer.start();
            // The JDK's TLS classes fail to initialise once the sandbox runs: one call first sets them up.
            ((HttpsURLConnection) new URL("https://app.example/index.php/restful_api/user/0").openConnection()).getResponseCode();
        } catch (Exception e) {
            throw new InitializationError(e);
        }
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("com.brarezo.stub")
                .doNotAcquirePackage("com.google.gson")
                .build();
    }
}
