package testing;

import com.standin.server.StandInServer;

import org.junit.AssumptionViolatedException;
import org.junit.runner.notification.RunNotifier;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.io.IOException;

/**
 * Robolectric runner for the app's tests. It loads ObjectBox and the stand-in server outside the
 * sandboxes: ObjectBox's JNI library can be loaded by one class loader per JVM only, and one stand-in
 * server serves every test. It starts that server and points the app's settings at it before any
 * Application is created.
 * The app opens its ObjectBox store as it starts (Repo.init), so on a machine for which ObjectBox
 * serves no native library each test stops on that assumption instead of failing.
 */
public class AppTestRunner extends RobolectricTestRunner {
    private static final String NO_STORE = storeProblem();

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        try {
            StandInServer.start().pointAppHere();
        } catch (IOException e) {
            throw new InitializationError(e);
        }
    }

    private static String storeProblem() {
        try {
            io.objectbox.internal.NativeLibraryLoader.ensureLoaded();
            return null;
        } catch (Throwable t) {
            return "ObjectBox has no native library for " + System.getProperty("os.arch") + ": " + t;
        }
    }

    @Override
    protected void runChild(FrameworkMethod method, RunNotifier notifier) {
        if (NO_STORE != null) {
            notifier.fireTestStarted(describeChild(method));
            notifier.fireTestAssumptionFailed(new org.junit.runner.notification.Failure(describeChild(method),
                    new AssumptionViolatedException(NO_STORE)));
            notifier.fireTestFinished(describeChild(method));
            return;
        }
        super.runChild(method, notifier);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("io.objectbox.")
                .doNotAcquirePackage("com.standin.server.")
                .build();
    }
}
