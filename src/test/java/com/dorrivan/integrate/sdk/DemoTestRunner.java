/*
 * Replaces the build-system properties Robolectric would read with two fixed paths.
 */
package com.dorrivan.integrate.sdk;

import java.util.Properties;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/** Runs a test class on the SDK demo's resource package (demo manifest, target/demo.ap_) instead of the shell's. */
public class DemoTestRunner extends RobolectricTestRunner {

    public DemoTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    /**
     * These keys stand in for the properties file the build would produce. The paths are relative
     * to the working directory, so the tests must run where target/demo.ap_ has been built.
     */
    @Override
    protected Properties getBuildSystemApiProperties() {
        Properties p = new Properties();
        p.setProperty("android_merged_manifest", "src/demo/AndroidManifest.xml");
        p.setProperty("android_resource_apk", "target/demo.ap_");
        return p;
    }
}
