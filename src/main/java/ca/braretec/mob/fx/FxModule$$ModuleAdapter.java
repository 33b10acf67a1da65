/*
 * Registers FxModule's three provider methods with Dagger's object graph. getBindings contributes
 * one ProvidesBinding per key to the BindingsGroup, and each binding calls back into the same
 * FxModule instance when get is called. Only the threading pool binding has a dependency: attach
 * asks the Linker for the named "threadingpoolconfiguration" config, getDependencies reports it,
 * and get resolves it. Bindings are looked up by these key strings, so each must match the fully
 * qualified interface name, with the @Named prefix on qualified keys.
 */
package ca.braretec.mob.fx;

import ca.braretec.mob.fx.utilities.concurrent.contracts.ThreadingPoolServiceInterface;
import ca.braretec.mob.fx.utilities.config.contracts.ConfigProviderInterface;
import ca.braretec.mob.fx.utilities.log.contracts.EventTrackingServiceInterface;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

public final class FxModule$$ModuleAdapter extends ModuleAdapter<FxModule> {
  /**
   * Entry-point keys, matching the module's injects list; the default-config key is bound but is
   * not an entry point.
   */
  private static final String[] INJECTS = { "ca.braretec.mob.fx.utilities.concurrent.contracts.ThreadingPoolServiceInterface", "ca.braretec.mob.fx.utilities.log.contracts.EventTrackingServiceInterface" };

  private static final Class<?>[] STATIC_INJECTIONS = {
  };

  private static final Class<?>[] INCLUDES = {
  };

  public FxModule$$ModuleAdapter() {
    // complete is false because the named config comes from another module, so that unresolved key
    // is not an error here; library is true so that unused bindings are not reported.
    super(FxModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, false /*complete*/, true /*library*/);
  }

  @Override
  public FxModule newModule() {
    return new FxModule();
  }

  @Override
  public void getBindings(BindingsGroup map, FxModule module) {
    map.contributeProvidesBinding("ca.braretec.mob.fx.utilities.concurrent.contracts.ThreadingPoolServiceInterface", new ProvideThreadingPoolServiceProvidesAdapter(module));
    map.contributeProvidesBinding("ca.braretec.mob.fx.utilities.log.contracts.EventTrackingServiceInterface", new ProvideEventTrackingServiceProvidesAdapter(module));
    // This unqualified key is distinct from the @Named key that the threading pool requests, so it
    // does not satisfy that dependency.
    map.contributeProvidesBinding("ca.braretec.mob.fx.utilities.config.contracts.ConfigProviderInterface", new ProvideDefaultConfigProvidesAdapter(module));
  }

  public static final class ProvideThreadingPoolServiceProvidesAdapter extends ProvidesBinding<ThreadingPoolServiceInterface> implements Provider<ThreadingPoolServiceInterface> {
    private final FxModule module;

    private Binding<ConfigProviderInterface> config;

    public ProvideThreadingPoolServiceProvidesAdapter(FxModule module) {
      // true marks the binding a singleton, matching @Singleton on the module method; the last two
      // arguments identify the providing module and method.
      super("ca.braretec.mob.fx.utilities.concurrent.contracts.ThreadingPoolServiceInterface", true, "ca.braretec.mob.fx.FxModule", "provideThreadingPoolService");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // config stays null until the linker calls attach, so get works only after linking.
      config = (Binding<ConfigProviderInterface>) linker.requestBinding("@javax.inject.Named(value=threadingpoolconfiguration)/ca.braretec.mob.fx.utilities.config.contracts.ConfigProviderInterface", FxModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings,
        Set<Binding<?>> injectMembersBindings) {
      // Reporting config lets the graph link and check it before this binding is used.
      getBindings.add(config);
    }

    @Override
    public ThreadingPoolServiceInterface get() {
      // The result is cached by the graph because of the singleton flag, so the config is read
      // once per graph.
      return module.provideThreadingPoolService(config.get());
    }
  }

  public static final class ProvideEventTrackingServiceProvidesAdapter extends ProvidesBinding<EventTrackingServiceInterface> implements Provider<EventTrackingServiceInterface> {
    private final FxModule module;

    public ProvideEventTrackingServiceProvidesAdapter(FxModule module) {
      super("ca.braretec.mob.fx.utilities.log.contracts.EventTrackingServiceInterface", true, "ca.braretec.mob.fx.FxModule", "provideEventTrackingService");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public EventTrackingServiceInterface get() {
      // This binding has no dependencies, so it keeps the base attach and getDependencies.
      return module.provideEventTrackingService();
    }
  }

  public static final class ProvideDefaultConfigProvidesAdapter extends ProvidesBinding<ConfigProviderInterface> implements Provider<ConfigProviderInterface> {
    private final FxModule module;

    public ProvideDefaultConfigProvidesAdapter(FxModule module) {
      super("ca.braretec.mob.fx.utilities.config.contracts.ConfigProviderInterface", true, "ca.braretec.mob.fx.FxModule", "provideDefaultConfig");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public ConfigProviderInterface get() {
      return module.provideDefaultConfig();
    }
  }
}
