/*
 * Registers the four provider methods of MediaFxModule with the Dagger 1 object graph under string
 * keys, with one nested binding class per method. The graph calls newModule and getBindings first,
 * then attach on each binding to resolve its dependencies by key, then get to build an instance by
 * calling the matching module method with the resolved values. Dependencies flow from the
 * deserializer, the named config and the device info into the validation API service, from that
 * service into the media facade, and from the facade plus a context provider into the media
 * loader.
 */
package ca.braretec.mob.mediafx;

import ca.braretec.mob.androidfx.application.contracts.ContextProviderInterface;
import ca.braretec.mob.androidfx.device.info.contracts.DeviceDynamicInfoInterface;
import ca.braretec.mob.fx.utilities.config.contracts.ConfigProviderInterface;
import ca.braretec.mob.mediafx.business.contracts.MediaFacadeInterface;
import ca.braretec.mob.mediafx.client.contracts.ValidationMediaApiServiceInterface;
import ca.braretec.mob.mediafx.controllers.loaders.MediaLoader;
import ca.braretec.mob.mediafx.serialization.gen.GenericStaticDeserializer;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * A manifest of {@code @Provides} methods for {@link MediaFxModule}.
 */
public final class MediaFxModule$$ModuleAdapter extends ModuleAdapter<MediaFxModule> {
  /** Keys of the types this module can inject. */
  private static final String[] INJECTS = {
      "members/ca.braretec.mob.mediafx.serialization.gen.GenericStaticDeserializer",
      "ca.braretec.mob.mediafx.client.contracts.ValidationMediaApiServiceInterface",
      "ca.braretec.mob.mediafx.business.contracts.MediaFacadeInterface",
      "members/ca.braretec.mob.mediafx.controllers.loaders.MediaLoader",
  };

  /** Classes receiving static injection from this module. */
  private static final Class<?>[] STATIC_INJECTIONS = {
  };

  /** A list of the includes modules for this module. */
  private static final Class<?>[] INCLUDES = {
  };

  public MediaFxModule$$ModuleAdapter() {
    // Passes the injectable keys with no static injections or includes and overrides off. Complete
    // is off because the context provider, device info and named config are resolved from other
    // modules, and library is on so unused bindings here are not reported.
    super(MediaFxModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, false /*complete*/, true /*library*/);
  }

  @Override
  public MediaFxModule newModule() {
    // Every binding below calls its provider method on the instance returned here.
    return new MediaFxModule();
  }

  @Override
  public void getBindings(BindingsGroup map, MediaFxModule module) {
    // Each key is the fully qualified type name and must match the key other bindings request in
    // attach; changing it on one side only leaves a dependency unresolved.
    map.contributeProvidesBinding("ca.braretec.mob.mediafx.serialization.gen.GenericStaticDeserializer", new ProvideGenericStaticDeserializerServiceProvidesAdapter(module));
    map.contributeProvidesBinding("ca.braretec.mob.mediafx.client.contracts.ValidationMediaApiServiceInterface", new ProvideValidationMediaApiServiceProvidesAdapter(module));
    map.contributeProvidesBinding("ca.braretec.mob.mediafx.business.contracts.MediaFacadeInterface", new ProvideMediaFacadeProviderProvidesAdapter(module));
    map.contributeProvidesBinding("ca.braretec.mob.mediafx.controllers.loaders.MediaLoader", new ProvideMediaLoaderProviderProvidesAdapter(module));
  }

  /**
   * Builds a new MediaLoader on each get, because this binding is not a singleton, from the
   * context provider and the media facade.
   */
  public static final class ProvideMediaLoaderProviderProvidesAdapter extends ProvidesBinding<MediaLoader>
      implements Provider<MediaLoader> {
    private final MediaFxModule module;
    private Binding<ContextProviderInterface> contextProvider;
    private Binding<MediaFacadeInterface> mediaFacade;

    public ProvideMediaLoaderProviderProvidesAdapter(MediaFxModule module) {
      // The false argument marks this binding unscoped, matching the provider method that lacks
      // @Singleton; the last two arguments identify the module and method the binding comes from.
      super("ca.braretec.mob.mediafx.controllers.loaders.MediaLoader", false, "ca.braretec.mob.mediafx.MediaFxModule", "provideMediaLoaderProvider");
      this.module = module;
      // Library mode exempts this binding from the unused-binding check.
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // attach must run before get, since get dereferences these two fields; both keys are looked
      // up through this class's class loader.
      contextProvider = (Binding<ContextProviderInterface>) linker.requestBinding("ca.braretec.mob.androidfx.application.contracts.ContextProviderInterface", MediaFxModule.class, getClass().getClassLoader());
      mediaFacade = (Binding<MediaFacadeInterface>) linker.requestBinding("ca.braretec.mob.mediafx.business.contracts.MediaFacadeInterface", MediaFxModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Reporting both dependencies lets the graph link and validate them; injectMembersBindings
      // stays empty because the loader is built by a provider method, not by member injection.
      getBindings.add(contextProvider);
      getBindings.add(mediaFacade);
    }

    @Override
    public MediaLoader get() {
      // Arguments follow provideMediaLoaderProvider's order of context provider, then facade; that
      // method swaps them when it calls the MediaLoader constructor.
      return module.provideMediaLoaderProvider(contextProvider.get(), mediaFacade.get());
    }
  }

  /**
   * Singleton binding (true in the constructor) that builds the media facade from the validation
   * API service.
   */
  public static final class ProvideMediaFacadeProviderProvidesAdapter extends ProvidesBinding<MediaFacadeInterface>
      implements Provider<MediaFacadeInterface> {
    private final MediaFxModule module;
    private Binding<ValidationMediaApiServiceInterface> validationMediaApiService;

    public ProvideMediaFacadeProviderProvidesAdapter(MediaFxModule module) {
      super("ca.braretec.mob.mediafx.business.contracts.MediaFacadeInterface", true, "ca.braretec.mob.mediafx.MediaFxModule", "provideMediaFacadeProvider");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      validationMediaApiService = (Binding<ValidationMediaApiServiceInterface>) linker.requestBinding("ca.braretec.mob.mediafx.client.contracts.ValidationMediaApiServiceInterface", MediaFxModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(validationMediaApiService);
    }

    @Override
    public MediaFacadeInterface get() {
      // Because the binding is a singleton, the graph reuses the first facade returned here
      // instead of building a new one on every request.
      return module.provideMediaFacadeProvider(validationMediaApiService.get());
    }
  }

  /**
   * Singleton binding for the validation API service, which needs the named config, the shared
   * deserializer and the device info.
   */
  public static final class ProvideValidationMediaApiServiceProvidesAdapter extends ProvidesBinding<ValidationMediaApiServiceInterface>
      implements Provider<ValidationMediaApiServiceInterface> {
    private final MediaFxModule module;
    private Binding<ConfigProviderInterface> apiConfig;
    private Binding<GenericStaticDeserializer> staticDeserializer;
    private Binding<DeviceDynamicInfoInterface> deviceDynamicInfo;

    public ProvideValidationMediaApiServiceProvidesAdapter(MediaFxModule module) {
      super("ca.braretec.mob.mediafx.client.contracts.ValidationMediaApiServiceInterface", true, "ca.braretec.mob.mediafx.MediaFxModule", "provideValidationMediaApiService");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // The key carries the @Named qualifier, so only a ConfigProviderInterface bound under that
      // exact name satisfies it; an unqualified config binding does not match.
      apiConfig = (Binding<ConfigProviderInterface>) linker.requestBinding("@javax.inject.Named(value=validationmediaapiconfiguration)/ca.braretec.mob.fx.utilities.config.contracts.ConfigProviderInterface", MediaFxModule.class, getClass().getClassLoader());
      staticDeserializer = (Binding<GenericStaticDeserializer>) linker.requestBinding("ca.braretec.mob.mediafx.serialization.gen.GenericStaticDeserializer", MediaFxModule.class, getClass().getClassLoader());
      deviceDynamicInfo = (Binding<DeviceDynamicInfoInterface>) linker.requestBinding("ca.braretec.mob.androidfx.device.info.contracts.DeviceDynamicInfoInterface", MediaFxModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(apiConfig);
      getBindings.add(staticDeserializer);
      getBindings.add(deviceDynamicInfo);
    }

    @Override
    public ValidationMediaApiServiceInterface get() {
      // Arguments go in the module method's parameter order: config, deserializer, device info.
      return module.provideValidationMediaApiService(apiConfig.get(), staticDeserializer.get(), deviceDynamicInfo.get());
    }
  }

  /**
   * Singleton binding with no dependencies, so it overrides only get and keeps the base attach and
   * getDependencies.
   */
  public static final class ProvideGenericStaticDeserializerServiceProvidesAdapter extends ProvidesBinding<GenericStaticDeserializer>
      implements Provider<GenericStaticDeserializer> {
    private final MediaFxModule module;

    public ProvideGenericStaticDeserializerServiceProvidesAdapter(MediaFxModule module) {
      super("ca.braretec.mob.mediafx.serialization.gen.GenericStaticDeserializer", true, "ca.braretec.mob.mediafx.MediaFxModule", "provideGenericStaticDeserializerService");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public GenericStaticDeserializer get() {
      return module.provideGenericStaticDeserializerService();
    }
  }
}
