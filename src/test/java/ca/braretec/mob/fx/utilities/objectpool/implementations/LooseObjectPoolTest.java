/*
 * Checks that LooseObjectPool creates instances on demand without a cap, hands released instances
 * back out, and keeps no more idle instances than its ideal number.
 */
package ca.braretec.mob.fx.utilities.objectpool.implementations;

import ca.braretec.mob.fx.utilities.factory.contracts.ObjectFactoryInterface;

import org.junit.Test;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

public class LooseObjectPoolTest {

    @Test
    public void createsOnDemandReusesReleasedAndKeepsOnlyTheIdealNumber() {
        // The ideal number of idle instances is 1.
        LooseObjectPool<StringBuilder> pool = new LooseObjectPool<>(StringBuilder.class, 1, new ObjectFactoryInterface() {
            @Override
            public <T> T create(Class<T> type) {
                return type.cast(new StringBuilder());
            }
        });

        StringBuilder first = pool.acquireObject();
        // The pool starts empty, so both acquires create new instances.
        StringBuilder second = pool.acquireObject();
        assertNotSame(first, second);

        // With an ideal size of 1 the older released instance is dropped.
        pool.releaseObject(first);
        pool.releaseObject(second);
        // The pool holds only the later released instance and hands it back.
        assertSame(second, pool.acquireObject());
        // The pool is empty again, so this acquire creates a new instance.
        StringBuilder fresh = pool.acquireObject();
        assertNotSame(first, fresh);
        assertNotSame(second, fresh);
    }
}
