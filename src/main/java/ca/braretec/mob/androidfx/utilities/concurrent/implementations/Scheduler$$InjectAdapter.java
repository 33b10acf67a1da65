/*
 * Lets Dagger build Scheduler: attach asks the linker for the ThreadingPoolServiceInterface
 * binding, getDependencies reports it, and get constructs a new Scheduler from that binding's
 * instance.
 */
package ca.braretec.mob.androidfx.utilities.concurrent.implementations;

import ca.braretec.mob.fx.utilities.concurrent.contracts.ThreadingPoolServiceInterface;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<Scheduler>} implementation which satisfies
 * Dagger's required API contracts.
 */
public final class Scheduler$$InjectAdapter extends Binding<Scheduler> implements Provider<Scheduler> {
  private Binding<ThreadingPoolServiceInterface> threadPoolService;

  public Scheduler$$InjectAdapter() {
    // The two strings are the provide and members keys; true marks the binding as a singleton,
    // matching @Singleton on Scheduler.
    super("ca.braretec.mob.androidfx.utilities.concurrent.implementations.Scheduler", "members/ca.braretec.mob.androidfx.utilities.concurrent.implementations.Scheduler", true, Scheduler.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    threadPoolService = (Binding<ThreadingPoolServiceInterface>) linker.requestBinding("ca.braretec.mob.fx.utilities.concurrent.contracts.ThreadingPoolServiceInterface", Scheduler.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(threadPoolService);
  }

  @Override
  public Scheduler get() {
    // attach must have run first, or threadPoolService is still null here.
    Scheduler result = new Scheduler(threadPoolService.get());
    return result;
  }

}
