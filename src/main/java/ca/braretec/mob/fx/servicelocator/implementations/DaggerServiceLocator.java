/*
 * Service locator backed by a Dagger object graph. Lookups and injection are passed straight to
 * the graph, and construction registers the instance as the process-wide current locator held by
 * ServiceLocator.
 */
package ca.braretec.mob.fx.servicelocator.implementations;

import dagger.ObjectGraph;

import java.io.Serializable;

public class DaggerServiceLocator extends ServiceLocator implements Serializable {
    private final ObjectGraph mGraph;

    public DaggerServiceLocator(ObjectGraph graph) {
        mGraph = graph;

        // Cannot have multiple instances of the ServiceLocator
        if (ServiceLocator.getCurrent() != null) {
            // A second construction fails here unless ServiceLocator.setCurrentTest(null) has
            // cleared the static first.
            throw new IllegalArgumentException("There can only be one ServiceLocator per app");
        }
        // Set the static
        setCurrent(this);

    }

    @Override
    public <T> T resolve(Class<T> serviceClass) {
        return mGraph.get(serviceClass);
    }

    @Override
    public <T> T  injectDependencies (T object) {
            return mGraph.inject(object);
     }

}
