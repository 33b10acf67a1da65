/*
 * Tests BlockingObjectPool with a cap on live instances. Acquires run as FutureTasks, usually on
 * their own threads, so an acquire that blocks at the cap can be observed by timing out on it. The
 * shared factory counts creations and can be slowed through mCreateMs to force acquires to
 * overlap. Other tests raise, lower or remove the cap with updateMaxNumberOfInstances and check
 * who gets released or newly created instances.
 */
package ca.braretec.mob.fx.utilities.objectpool.implementations;

import ca.braretec.mob.fx.utilities.factory.contracts.ObjectFactoryInterface;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

public class BlockingObjectPoolTest {

    /**
     * Counts factory calls, so a test can prove that racing acquires did not both create an
     * instance.
     */
    private final AtomicInteger mCreated = new AtomicInteger();
    /**
     * Read by the factory on the acquiring threads, so it is volatile; it stays 0 unless a test
     * sets it.
     */
    private volatile long mCreateMs;
    private final ObjectFactoryInterface mFactory = new ObjectFactoryInterface() {
        @Override
        public <T> T create(Class<T> type) {
            mCreated.incrementAndGet();
            try {
                // Makes creation slow enough that a second acquire arrives while the first is
                // still creating; an interrupt becomes an IllegalStateException.
                Thread.sleep(mCreateMs);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return type.cast(new StringBuilder());
        }
    };

    /** Runs an acquire task on a thread of its own. */
    private static FutureTask<StringBuilder> acquire(BlockingObjectPool<StringBuilder> pool) {
        FutureTask<StringBuilder> task = pool.acquireObject();
        // The task runs on its own thread, so an acquire that blocks at the cap does not stall the
        // test thread.
        new Thread(task).start();
        return task;
    }

    private static StringBuilder take(BlockingObjectPool<StringBuilder> pool) throws Exception {
        // Fails with a TimeoutException if no instance comes within 2 seconds.
        return acquire(pool).get(2, TimeUnit.SECONDS);
    }

    @Test
    public void blocksWhenAllInstancesAreOutUntilOneIsReleased() throws Exception {
        BlockingObjectPool<StringBuilder> pool = new BlockingObjectPool<>(StringBuilder.class, 2, new ObjectFactoryInterface() {
            @Override
            public <T> T create(Class<T> type) {
                return type.cast(new StringBuilder());
            }
        });

        FutureTask<StringBuilder> first = pool.acquireObject();
        // The first two acquires run on the test thread, since they fit within the maximum of 2
        // and return at once.
        first.run();
        FutureTask<StringBuilder> second = pool.acquireObject();
        second.run();
        assertNotSame(first.get(), second.get());

        FutureTask<StringBuilder> third = pool.acquireObject();
        // The third acquire would block at the cap, so it runs on a thread of its own.
        new Thread(third).start();
        try {
            // Timing out after 300 ms is the expected outcome while both instances are out.
            third.get(300, TimeUnit.MILLISECONDS);
            fail("a third instance was handed out beyond the maximum of 2");
        } catch (TimeoutException expected) {
            // still waiting for a release
        }

        pool.releaseObject(first.get());
        // The released instance goes to the waiting third acquire rather than a new one being
        // created.
        assertSame(first.get(), third.get(5, TimeUnit.SECONDS));
    }

    @Test
    public void twoAcquiresRacingForTheLastInstanceCreateOnlyOne() throws Exception {
        mCreateMs = 300;
        BlockingObjectPool<StringBuilder> pool = new BlockingObjectPool<>(StringBuilder.class, 1, mFactory);
        FutureTask<StringBuilder> first = acquire(pool);
        FutureTask<StringBuilder> second = acquire(pool);
        // With creation taking 300 ms, one second is enough for the winning acquire to finish.
        Thread.sleep(1000);
        assertEquals(1, mCreated.get());
        // Exactly one acquire finished; the other still waits because the cap of 1 is used up.
        assertEquals(1, (first.isDone() ? 1 : 0) + (second.isDone() ? 1 : 0));
    }

    @Test
    public void anUnboundedPoolTakesAMaximum() throws Exception {
        BlockingObjectPool<StringBuilder> pool = new BlockingObjectPool<>(StringBuilder.class, mFactory);
        // Sets a cap of 1 on a pool built without one; passing null means the caller does not
        // collect removed instances.
        pool.updateMaxNumberOfInstances(1, null);
        assertNotNull(take(pool));
    }

    @Test
    public void anExhaustedPoolMadeUnboundedHandsOutMore() throws Exception {
        BlockingObjectPool<StringBuilder> pool = new BlockingObjectPool<>(StringBuilder.class, 1, mFactory);
        take(pool);
        // Passing null as the maximum removes the cap, so the second take succeeds although one
        // instance is already out.
        pool.updateMaxNumberOfInstances(null, null);
        assertNotNull(take(pool));
    }

    @Test
    public void shrinkingOverIdleInstancesKeepsTheCapacityToGrowAgain() throws Exception {
        BlockingObjectPool<StringBuilder> pool = new BlockingObjectPool<>(StringBuilder.class, 2, mFactory);
        StringBuilder first = take(pool);
        pool.releaseObject(take(pool));
        // Both instances are now idle in the pool.
        pool.releaseObject(first);
        List<StringBuilder> removed = new ArrayList<>();
        // Shrinking to 1 drops one idle instance and hands it back through the removed list.
        pool.updateMaxNumberOfInstances(1, removed);
        assertEquals(1, removed.size());

        pool.updateMaxNumberOfInstances(2, null);
        // After growing back to 2, two takes must yield distinct instances, so a fresh one can be
        // created.
        assertNotSame(take(pool), take(pool));
    }

    @Test
    public void raisingTheMaximumWakesEveryWaiter() throws Exception {
        BlockingObjectPool<StringBuilder> pool = new BlockingObjectPool<>(StringBuilder.class, 1, mFactory);
        take(pool);
        FutureTask<StringBuilder> first = acquire(pool);
        FutureTask<StringBuilder> second = acquire(pool);
        // Gives both acquires time to start waiting at the cap of 1.
        Thread.sleep(300);

        pool.updateMaxNumberOfInstances(3, null);
        // Raising the cap to 3 must wake both waiters, each getting its own instance.
        assertNotSame(first.get(2, TimeUnit.SECONDS), second.get(2, TimeUnit.SECONDS));
    }
}
