/*
 * Runs each test under Robolectric with the class loader configuration the base runner builds for
 * that test method, changed only so that the sandbox loader never loads the named class itself.
 */
package apphost;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/** Keeps com.video.maker.VMaker (its native library binds to one class loader) outside the sandboxes. */
public class AppRunner extends RobolectricTestRunner {
    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // The sandbox therefore takes that class from the outer loader.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass("com.video.maker.VMaker").build();
    }
}
