/*
 * Checks that ServiceLocator.getCurrent() is the locator held by the application. It then walks
 * AppModule's Dagger @Module annotation, including modules it includes, and requires a non-null
 * resolution for every class each module lists in injects.
 */
package ca.braretec.mob.fx.servicelocator.implementations;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import ca.braretec.mob.fx.servicelocator.contracts.ServiceLocatorInterface;
import ca.cyletra.android.core.AppModule;
import ca.cyletra.android.core.CbcApplication;

import dagger.Module;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DaggerServiceLocatorTest {

    @Test
    public void resolvesEveryInjectsKeyOfEveryModule() {
        ServiceLocatorInterface locator = ServiceLocator.getCurrent();
        // Robolectric's application is cast to CbcApplication, so the test needs that application
        // class to be configured.
        assertSame(((CbcApplication) RuntimeEnvironment.getApplication()).getServiceLocator(), locator);
        resolveAll(locator, AppModule.class);
    }

    /**
     * Resolves a module's injects and then recurses into its includes; a module reached through
     * two paths is checked twice, and the assert message names both the module and the failing
     * key.
     */
    private static void resolveAll(ServiceLocatorInterface locator, Class<?> module) {
        Module annotation = module.getAnnotation(Module.class);
        for (Class<?> key : annotation.injects()) {
            assertNotNull(module.getSimpleName() + " injects " + key.getName(), locator.resolve(key));
        }
        for (Class<?> included : annotation.includes()) {
            resolveAll(locator, included);
        }
    }
}
