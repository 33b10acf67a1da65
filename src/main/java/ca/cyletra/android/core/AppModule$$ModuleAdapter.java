/*
 * Registers the provider methods of AppModule with a Dagger object graph. The constructor hands
 * Dagger the module's injects list, includes and flags. getBindings then adds one ProvidesBinding
 * for each of the thirteen provider methods, each under a string key made of an optional
 * qualifier, a slash and the type's full name. When the graph links, attach asks the Linker for
 * the bindings of a method's parameters and getDependencies reports them for graph checks. get
 * then calls the matching AppModule method with the values those bindings produce. Every adapter
 * shares the one AppModule instance passed to getBindings.
 */
package ca.cyletra.android.core;

import android.webkit.WebViewClient;

import ca.braretec.mob.androidfx.AndroidFxModule;
import ca.braretec.mob.androidfx.application.contracts.ApplicationInterface;
import ca.braretec.mob.androidfx.application.contracts.ContextProviderInterface;
import ca.braretec.mob.androidfx.assets.AssetsProviderInterface;
import ca.braretec.mob.androidfx.device.info.contracts.DeviceStaticInfoInterface;
import ca.braretec.mob.androidfx.views.pools.contracts.WebViewClientProviderInterface;
import ca.braretec.mob.androidfx.widgets.textviews.contracts.TextSizeProviderInterface;
import ca.braretec.mob.fx.FxModule;
import ca.braretec.mob.fx.servicelocator.contracts.ServiceLocatorInterface;
import ca.braretec.mob.fx.utilities.config.contracts.ConfigProviderInterface;
import ca.braretec.mob.videofx.VideoFxModule;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link dagger.internal.ModuleAdapter} for {@link AppModule}.
 */
public final class AppModule$$ModuleAdapter extends ModuleAdapter<AppModule> {

    /**
     * These are fully qualified names matching the injects attribute of AppModule, in the same
     * order. Because they are plain strings, renaming or moving one of these interfaces must be
     * mirrored here, or Dagger looks up a type name that no longer exists.
     */
    private static final String[] INJECTS = {
            "ca.braretec.mob.fx.servicelocator.contracts.ServiceLocatorInterface",
            "ca.braretec.mob.androidfx.application.contracts.ContextProviderInterface",
            "ca.braretec.mob.androidfx.application.contracts.ApplicationInterface",
            "ca.braretec.mob.fx.utilities.config.contracts.ConfigProviderInterface",
            "ca.braretec.mob.androidfx.assets.AssetsProviderInterface",
    };

    /**
     * Empty because the module asks for no static field injection.
     */
    private static final Class<?>[] STATIC_INJECTIONS = {
    };

    /**
     * These are the modules whose bindings load alongside this one, the same three named in the
     * includes attribute of AppModule.
     */
    private static final Class<?>[] INCLUDES = {
            FxModule.class,
            AndroidFxModule.class,
            VideoFxModule.class
    };

    /**
     * The arguments are module class, injects, static injections, overrides, includes, complete
     * and library. The values true, false and true mirror overrides = true, complete = false and
     * library = true on AppModule. So these bindings may replace same-keyed ones from the included
     * modules, and the module may rely on bindings it does not provide.
     */
    public AppModule$$ModuleAdapter() {
        super(AppModule.class, INJECTS, STATIC_INJECTIONS, true, INCLUDES, false, true);
    }

    /**
     * Each key contributed here must equal the key that adapter passes to its own super
     * constructor, or the binding sits under a key that no injection point asks for.
     */
    @Override
    public void getBindings(BindingsGroup bindings, AppModule module) {
        // Unqualified bindings use only the interface's full name as their key.
        bindings.contributeProvidesBinding("ca.braretec.mob.fx.servicelocator.contracts" +
                ".ServiceLocatorInterface", new ProvideServiceLocatorProvidesAdapter(module));
        bindings.contributeProvidesBinding("ca.braretec.mob.androidfx.application.contracts" +
                ".ContextProviderInterface", new ProvideContextProvidesAdapter(module));
        bindings.contributeProvidesBinding("ca.braretec.mob.androidfx.assets.AssetsProviderInterface",
                new ProvideAssetsProviderProvidesAdapter(module));
        bindings.contributeProvidesBinding("ca.braretec.mob.androidfx.application.contracts" +
                ".ApplicationInterface", new ProvideApplicationInterfaceProvidesAdapter(module));
        // The split literals join into one key. For example, "...loggingconfiguration)/ca" +
        // ".braretec.mob..." gives "...loggingconfiguration)/ca.braretec.mob...". Dropping the dot at
        // the join changes the key so the binding is never found.
        bindings.contributeProvidesBinding("@javax.inject.Named(value=loggingconfiguration)/ca" +
                ".braretec.mob.fx.utilities.config.contracts.ConfigProviderInterface",
                new ProvideLoggingServiceConfigProvidesAdapter(module));
        bindings.contributeProvidesBinding("@javax.inject.Named(value=threadingpoolconfiguration)/ca" +
                ".braretec.mob.fx.utilities.config.contracts.ConfigProviderInterface",
                new ProvideThreadPoolServiceConfigProvidesAdapter(module));
        bindings.contributeProvidesBinding("@javax.inject.Named(value=preferencesreaderinterface)/ca" +
                ".braretec.mob.fx.utilities.config.contracts.ConfigProviderInterface",
                new ProvidePreferencesReaderServiceConfigProvidesAdapter(module));
        bindings.contributeProvidesBinding("@javax.inject.Named(value=preferenceswriterinterface)/ca" +
                ".braretec.mob.fx.utilities.config.contracts.ConfigProviderInterface",
                new ProvidePreferencesWriterServiceConfigProvidesAdapter(module));
        bindings.contributeProvidesBinding("@javax.inject.Named(value=imageratioconfiguration)/ca" +
                ".braretec.mob.fx.utilities.config.contracts.ConfigProviderInterface",
                new ProvideImageSizeChooserConfigProvidesAdapter(module));
        // The key names java.lang.Integer, not int, because provideMaxNumberOfWebViews returns the
        // boxed type.
        bindings.contributeProvidesBinding("@javax.inject.Named(value=maxnumberofwebviews)/java" +
                ".lang.Integer", new ProvideMaxNumberOfWebViewsProvidesAdapter(module));
        // The qualifier is validationmediaapiconfiguration, the same name AppModule passes to
        // getConfig for this binding.
        bindings.contributeProvidesBinding("@javax.inject.Named(value=validationmediaapiconfiguration)/ca" +
                ".braretec.mob.fx.utilities.config.contracts.ConfigProviderInterface", new ProvideValidationMediaApiServiceInterfaceProvidesAdapter(module));
        bindings.contributeProvidesBinding("ca.braretec.mob.androidfx.widgets.textviews.contracts" +
                ".TextSizeProviderInterface", new ProvideTextSizeProviderProvidesAdapter(module));
        bindings.contributeProvidesBinding("ca.braretec.mob.androidfx.views.pools.contracts" +
                ".WebViewClientProviderInterface", new ProvideWebViewClientProviderProvidesAdapter(module));
    }


    /**
     * A {@link ProvidesBinding} which implements {@link Provider}.
     */
    public static final class ProvideWebViewClientProviderProvidesAdapter extends ProvidesBinding<WebViewClientProviderInterface> implements Provider<WebViewClientProviderInterface> {
        /**
         * This is the AppModule instance given to getBindings; get delegates to its provider
         * method.
         */
        private final AppModule module;
        /**
         * This is the binding for the WebViewClient parameter. It stays null until attach runs, so
         * get relies on the graph having linked this binding first.
         */
        private Binding<WebViewClient> webViewClient;

        public ProvideWebViewClientProviderProvidesAdapter(AppModule module) {
            // The arguments are key, singleton flag, declaring module and method name. Here true
            // matches the @Singleton on provideWebViewClientProvider, so the graph builds the
            // provider once and reuses it.
            super("ca.braretec.mob.androidfx.views.pools.contracts.WebViewClientProviderInterface", true, "ca.cyletra.android.core.AppModule", "provideWebViewClientProvider");
            this.module = module;
            // Marks the binding as library-provided, matching library = true, so Dagger does not
            // report it as unused when nothing in the graph requests it.
            setLibrary(true);
        }

        @Override
        public void attach(Linker linker) {
            // Looks up the binding keyed android.webkit.WebViewClient, naming AppModule as the
            // requirer and loading through this class's loader. The unchecked cast holds because
            // that key resolves to a WebViewClient binding.
            webViewClient = (Binding<WebViewClient>) linker.requestBinding("android.webkit.WebViewClient", AppModule.class, getClass().getClassLoader());
        }

        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            // Only the parameter needed by get is reported; this binding injects no members, so
            // injectMembersBindings is left as it is.
            getBindings.add(webViewClient);
        }

        @Override
        public WebViewClientProviderInterface get() {
            // Resolves the WebViewClient and passes it to the module, which wraps it in a provider
            // lambda.
            return module.provideWebViewClientProvider(webViewClient.get());
        }
    }


    /**
     * A {@link ProvidesBinding} which implements {@link Provider}.
     */
    public static final class ProvideTextSizeProviderProvidesAdapter extends ProvidesBinding<TextSizeProviderInterface> implements Provider<TextSizeProviderInterface> {
        private final AppModule module;
        /**
         * Binding for the DeviceStaticInfoInterface parameter, filled in by attach.
         */
        private Binding<DeviceStaticInfoInterface> deviceStaticInfo;

        public ProvideTextSizeProviderProvidesAdapter(AppModule module) {
            // Here true matches @Singleton on provideTextSizeProvider, so one TextSizeProvider is
            // shared across the graph.
            super("ca.braretec.mob.androidfx.widgets.textviews.contracts.TextSizeProviderInterface", true, "ca.cyletra.android.core.AppModule", "provideTextSizeProvider");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public void attach(Linker linker) {
            // AppModule has no provider for DeviceStaticInfoInterface, so the binding this key
            // finds must come from another module in the graph.
            deviceStaticInfo = (Binding<DeviceStaticInfoInterface>) linker.requestBinding("ca.braretec.mob.androidfx.device.info.contracts.DeviceStaticInfoInterface", AppModule.class, getClass().getClassLoader());
        }

        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(deviceStaticInfo);
        }

        @Override
        public TextSizeProviderInterface get() {
            // Hands the resolved device info to the module method, which builds the
            // TextSizeProvider.
            return module.provideTextSizeProvider(deviceStaticInfo.get());
        }
    }


    /**
     * A {@link ProvidesBinding} which implements {@link Provider}.
     */
    public static final class ProvideValidationMediaApiServiceInterfaceProvidesAdapter extends ProvidesBinding<ConfigProviderInterface> implements Provider<ConfigProviderInterface> {
        private final AppModule module;

        public ProvideValidationMediaApiServiceInterfaceProvidesAdapter(AppModule module) {
            // Here false means not singleton, so each request calls
            // provideValidationMediaApiServiceInterface again, and that asks the application's
            // getConfig afresh.
            super("@javax.inject.Named(value=validationmediaapiconfiguration)/ca.braretec.mob.fx.utilities.config.contracts.ConfigProviderInterface", false, "ca.cyletra.android.core.AppModule", "provideValidationMediaApiServiceInterface");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public ConfigProviderInterface get() {
            // The method has no parameters, so this adapter overrides neither attach nor
            // getDependencies and only delegates.
            return module.provideValidationMediaApiServiceInterface();
        }
    }


    /**
     * A {@link ProvidesBinding} which implements {@link Provider}.
     */
    public static final class ProvideMaxNumberOfWebViewsProvidesAdapter extends ProvidesBinding<Integer> implements Provider<Integer> {
        private final AppModule module;

        public ProvideMaxNumberOfWebViewsProvidesAdapter(AppModule module) {
            // The flag true matches @Singleton on provideMaxNumberOfWebViews.
            super("@javax.inject.Named(value=maxnumberofwebviews)/java.lang.Integer", true, "ca.cyletra.android.core.AppModule", "provideMaxNumberOfWebViews");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public Integer get() {
            // Returns the module's boxed value, which is 2 with the AppModule shown.
            return module.provideMaxNumberOfWebViews();
        }
    }

    /**
     * A {@link ProvidesBinding} which implements {@link Provider}.
     */
    public static final class ProvideImageSizeChooserConfigProvidesAdapter extends ProvidesBinding<ConfigProviderInterface> implements Provider<ConfigProviderInterface> {
        private final AppModule module;

        public ProvideImageSizeChooserConfigProvidesAdapter(AppModule module) {
            // The @Named value imageratioconfiguration differs from the method name
            // provideImageSizeChooserConfig; only the key decides which injection points receive
            // this config.
            super("@javax.inject.Named(value=imageratioconfiguration)/ca.braretec.mob.fx.utilities.config.contracts.ConfigProviderInterface", false, "ca.cyletra.android.core.AppModule", "provideImageSizeChooserConfig");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public ConfigProviderInterface get() {
            return module.provideImageSizeChooserConfig();
        }
    }

    /**
     * A {@link ProvidesBinding} which implements {@link Provider}.
     */
    public static final class ProvidePreferencesWriterServiceConfigProvidesAdapter extends ProvidesBinding<ConfigProviderInterface> implements Provider<ConfigProviderInterface> {
        private final AppModule module;

        public ProvidePreferencesWriterServiceConfigProvidesAdapter(AppModule module) {
            // This binding is not singleton, so each injection of this named config leads to a
            // fresh getConfig call on the application.
            super("@javax.inject.Named(value=preferenceswriterinterface)/ca.braretec.mob.fx.utilities.config.contracts.ConfigProviderInterface", false, "ca.cyletra.android.core.AppModule", "providePreferencesWriterServiceConfig");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public ConfigProviderInterface get() {
            return module.providePreferencesWriterServiceConfig();
        }
    }


    /**
     * A {@link ProvidesBinding} which implements {@link Provider}.
     */
    public static final class ProvidePreferencesReaderServiceConfigProvidesAdapter extends ProvidesBinding<ConfigProviderInterface> implements Provider<ConfigProviderInterface> {
        private final AppModule module;

        public ProvidePreferencesReaderServiceConfigProvidesAdapter(AppModule module) {
            // The preferencesreaderinterface qualifier keeps this apart from the other
            // ConfigProviderInterface bindings that share the same type.
            super("@javax.inject.Named(value=preferencesreaderinterface)/ca.braretec.mob.fx.utilities.config.contracts.ConfigProviderInterface", false, "ca.cyletra.android.core.AppModule", "providePreferencesReaderServiceConfig");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public ConfigProviderInterface get() {
            return module.providePreferencesReaderServiceConfig();
        }
    }


    /**
     * A {@link ProvidesBinding} which implements {@link Provider}.
     */
    public static final class ProvideThreadPoolServiceConfigProvidesAdapter extends ProvidesBinding<ConfigProviderInterface> implements Provider<ConfigProviderInterface> {
        private final AppModule module;

        public ProvideThreadPoolServiceConfigProvidesAdapter(AppModule module) {
            // The qualifier is threadingpoolconfiguration, while the method is named
            // provideThreadPoolServiceConfig; the key uses the qualifier.
            super("@javax.inject.Named(value=threadingpoolconfiguration)/ca.braretec.mob.fx.utilities.config.contracts.ConfigProviderInterface", false, "ca.cyletra.android.core.AppModule", "provideThreadPoolServiceConfig");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public ConfigProviderInterface get() {
            return module.provideThreadPoolServiceConfig();
        }
    }


    /**
     * A {@link ProvidesBinding} which implements {@link Provider}.
     */
    public static final class ProvideLoggingServiceConfigProvidesAdapter extends ProvidesBinding<ConfigProviderInterface> implements Provider<ConfigProviderInterface> {
        private final AppModule module;

        public ProvideLoggingServiceConfigProvidesAdapter(AppModule module) {
            // This key is built the same way as the other named configs: the @Named annotation
            // text, a slash, then the interface's full name.
            super("@javax.inject.Named(value=loggingconfiguration)/ca.braretec.mob.fx.utilities.config.contracts.ConfigProviderInterface", false, "ca.cyletra.android.core.AppModule", "provideLoggingServiceConfig");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public ConfigProviderInterface get() {
            return module.provideLoggingServiceConfig();
        }
    }


    /**
     * A {@link ProvidesBinding} which implements {@link Provider}.
     */
    public static final class ProvideApplicationInterfaceProvidesAdapter extends ProvidesBinding<ApplicationInterface> implements Provider<ApplicationInterface> {
        private final AppModule module;

        public ProvideApplicationInterfaceProvidesAdapter(AppModule module) {
            // This binding is not singleton, so each request reads the application through the
            // module's weak reference again.
            super("ca.braretec.mob.androidfx.application.contracts.ApplicationInterface", false, "ca.cyletra.android.core.AppModule", "provideApplicationInterface");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public ApplicationInterface get() {
            // Returns whatever the module's weak reference holds at call time.
            return module.provideApplicationInterface();
        }
    }


    /**
     * A {@link ProvidesBinding} which implements {@link Provider}.
     */
    public static final class ProvideAssetsProviderProvidesAdapter extends ProvidesBinding<AssetsProviderInterface> implements Provider<AssetsProviderInterface> {
        private final AppModule module;
        /**
         * Binding for the ContextProviderInterface parameter; its key resolves to
         * ProvideContextProvidesAdapter, which is registered by this same module.
         */
        private Binding<ContextProviderInterface> contextProvider;

        public ProvideAssetsProviderProvidesAdapter(AppModule module) {
            // Here true matches @Singleton on provideAssetsProvider, so one AssetsProvider is
            // built.
            super("ca.braretec.mob.androidfx.assets.AssetsProviderInterface", true, "ca.cyletra.android.core.AppModule", "provideAssetsProvider");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public void attach(Linker linker) {
            // Requests the context provider by the same key that getBindings uses for
            // ProvideContextProvidesAdapter.
            contextProvider = (Binding<ContextProviderInterface>) linker.requestBinding("ca.braretec.mob.androidfx.application.contracts.ContextProviderInterface", AppModule.class, getClass().getClassLoader());
        }

        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(contextProvider);
        }

        @Override
        public AssetsProviderInterface get() {
            // Passes the resolved context provider into the module, which wraps it in a new
            // AssetsProvider.
            return module.provideAssetsProvider(contextProvider.get());
        }
    }


    /**
     * A {@link ProvidesBinding} which implements {@link Provider}.
     */
    public static final class ProvideContextProvidesAdapter extends ProvidesBinding<ContextProviderInterface> implements Provider<ContextProviderInterface> {
        private final AppModule module;

        public ProvideContextProvidesAdapter(AppModule module) {
            // The method name provideContext differs from the bound type ContextProviderInterface;
            // the key uses the type.
            super("ca.braretec.mob.androidfx.application.contracts.ContextProviderInterface", false, "ca.cyletra.android.core.AppModule", "provideContext");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public ContextProviderInterface get() {
            // Each call asks the application for its context provider.
            return module.provideContext();
        }
    }


    /**
     * A {@link ProvidesBinding} which implements {@link Provider}.
     */
    public static final class ProvideServiceLocatorProvidesAdapter extends ProvidesBinding<ServiceLocatorInterface> implements Provider<ServiceLocatorInterface> {
        private final AppModule module;

        public ProvideServiceLocatorProvidesAdapter(AppModule module) {
            // The key is the bare interface name because provideServiceLocator carries no
            // qualifier.
            super("ca.braretec.mob.fx.servicelocator.contracts.ServiceLocatorInterface", false, "ca.cyletra.android.core.AppModule", "provideServiceLocator");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public ServiceLocatorInterface get() {
            // Delegates to the module, which reads the service locator from the application.
            return module.provideServiceLocator();
        }
    }

}
