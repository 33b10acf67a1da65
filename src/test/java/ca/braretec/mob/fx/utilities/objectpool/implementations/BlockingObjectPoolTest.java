package ca.braretec.mob.fx.utilities.objectpool.implementations;

import ca.braretec.mob.fx.utilities.factory.contracts.ObjectFactoryInterface;

import org.junit.Test;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

public class BlockingObjectPoolTest {

    @Test
    public void blocksWhenAllInstancesAreOutUntilOneIsReleased() throws Exception {
        BlockingObjectPool<StringBuilder> pool = new BlockingObjectPool<>(StringBuilder.class, 2, new ObjectFactoryInterface() {
            @Override
            public <T> T create(Class<T> type) {
                return type.cast(new StringBuilder());
            }
        });

        FutureTask<StringBuilder> first = pool.acquireObject();
        first.run();
        FutureTask<StringBuilder> second = pool.acquireObject();
        second.run();
        assertNotSame(first.get(), second.get());

        FutureTask<StringBuilder> third = pool.acquireObject();
        new Thread(third).start();
        try {
            third.get(300, TimeUnit.MILLISECONDS);
            fail("a third instance was handed out beyond the maximum of 2");
        } catch (TimeoutException expected) {
            // still waiting for a release
        }

        pool.releaseObject(first.get());
        assertSame(first.get(), third.get(5, TimeUnit.SECONDS));
    }
}
