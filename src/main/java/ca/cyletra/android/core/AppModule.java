/*
 * Supplies the app's objects to a Dagger object graph that also includes three framework modules.
 * Most providers read from the ApplicationInterface given to the constructor: its service locator,
 * its context provider, or a named ConfigProviderInterface through getConfig. The rest build small
 * objects (an assets provider, a text size provider, a web view client provider) or return a fixed
 * web view limit. Because overrides is true, these bindings take precedence over same-keyed
 * bindings from the included modules.
 */
package ca.cyletra.android.core;

import android.webkit.WebViewClient;

import ca.cyletra.android.config.AssetsProvider;
import ca.braretec.mob.androidfx.AndroidFxModule;
import ca.braretec.mob.androidfx.application.contracts.ApplicationInterface;
import ca.braretec.mob.androidfx.application.contracts.ContextProviderInterface;
import ca.braretec.mob.androidfx.assets.AssetsProviderInterface;
import ca.braretec.mob.androidfx.device.info.contracts.DeviceStaticInfoInterface;
import ca.braretec.mob.androidfx.views.pools.contracts.WebViewClientProviderInterface;
import ca.braretec.mob.androidfx.widgets.textviews.contracts.TextSizeProviderInterface;
import ca.braretec.mob.androidfx.widgets.textviews.textsize.TextSizeProvider;
import ca.braretec.mob.fx.FxModule;
import ca.braretec.mob.fx.servicelocator.contracts.ServiceLocatorInterface;
import ca.braretec.mob.fx.utilities.config.contracts.ConfigProviderInterface;
import ca.braretec.mob.videofx.VideoFxModule;

import dagger.Module;
import dagger.Provides;

import java.lang.ref.WeakReference;

import javax.inject.Named;
import javax.inject.Singleton;

/**
 * Global module for application
 */
@Module(
        includes = {
                FxModule.class,
                AndroidFxModule.class,
                VideoFxModule.class
        },
        injects = {
                ServiceLocatorInterface.class,
                ContextProviderInterface.class,
                ApplicationInterface.class,
                ConfigProviderInterface.class,
                AssetsProviderInterface.class
        },
        library = true, overrides = true, complete = false
)
public class AppModule {

    // Held weakly, so the module alone does not keep the application reachable. Every provider
    // that reads it calls get at request time rather than caching the result.
    private final WeakReference<ApplicationInterface> mApplication;

    public AppModule(ApplicationInterface application) {
        mApplication = new WeakReference<>(application);
    }

    @Provides
    public ServiceLocatorInterface provideServiceLocator() {
        // Not singleton, so each injection asks the application for its service locator again.
        return mApplication.get().getServiceLocator();
    }

    @Provides
    public ContextProviderInterface provideContext() {
        return mApplication.get().getContextProvider();
    }

    @Singleton
    @Provides
    public AssetsProviderInterface provideAssetsProvider(final
                                                         ContextProviderInterface contextProvider) {
        return new AssetsProvider(contextProvider);
    }

    @Provides
    public ApplicationInterface provideApplicationInterface() {
        return mApplication.get();
    }

    @Named("loggingconfiguration")
    @Provides
    public ConfigProviderInterface provideLoggingServiceConfig() {
        // Each named config provider passes its own @Named value to getConfig, so a qualifier and
        // its lookup name must change together.
        return mApplication.get().getConfig("loggingconfiguration");
    }

    @Named("threadingpoolconfiguration")
    @Provides
    public ConfigProviderInterface provideThreadPoolServiceConfig() {
        return mApplication.get().getConfig("threadingpoolconfiguration");
    }

    @Named("preferencesreaderinterface")
    @Provides
    public ConfigProviderInterface providePreferencesReaderServiceConfig() {
        return mApplication.get().getConfig("preferencesreaderinterface");
    }

    @Named("preferenceswriterinterface")
    @Provides
    public ConfigProviderInterface providePreferencesWriterServiceConfig() {
        return mApplication.get().getConfig("preferenceswriterinterface");
    }

    @Named("imageratioconfiguration")
    @Provides
    public ConfigProviderInterface provideImageSizeChooserConfig() {
        return mApplication.get().getConfig("imageratioconfiguration");
    }

    @Named("maxnumberofwebviews")
    @Provides
    @Singleton
    public Integer provideMaxNumberOfWebViews() {
        // Autoboxed to Integer, the type the named binding is keyed under; as a singleton it is
        // created once per graph.
        return 2;
    }

    @Named("validationmediaapiconfiguration")
    @Provides
    public ConfigProviderInterface provideValidationMediaApiServiceInterface() {
        // Uses the same lookup name as its qualifier, like the other named config providers.
        return mApplication.get().getConfig("validationmediaapiconfiguration");
    }

    @Singleton
    @Provides
    public TextSizeProviderInterface provideTextSizeProvider(DeviceStaticInfoInterface deviceStaticInfo) {
        // Singleton, so one TextSizeProvider built from 360.0F and the injected device info serves
        // the whole graph.
        return new TextSizeProvider(360.0F, deviceStaticInfo);
    }

    // The WebView factory of AndroidFxModule gives each WebView the default WebViewClient.
    @Singleton
    @Provides
    public WebViewClientProviderInterface provideWebViewClientProvider(final WebViewClient webViewClient) {
        // The lambda captures the injected client and gives back that same instance on every call.
        return () -> webViewClient;
    }
}
