/*
 * Declares how this library's Android-side services are built and shared in a Dagger object graph.
 * Each @Provides method receives its collaborators as parameters, which the graph resolves from
 * this module or from others, and returns a concrete implementation behind an interface.
 * @Singleton makes the graph keep one instance per binding. Dependencies chain between methods:
 * static device info feeds dynamic info, image size choosing and text sizing, while logging and
 * the scheduler feed the Google Play services info service. The module has no fields, so all
 * shared state lives in the singleton instances the graph holds.
 */
package ca.braretec.mob.androidfx;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import ca.braretec.mob.androidfx.activities.contracts.ActivityInfoProviderInterface;
import ca.braretec.mob.androidfx.activities.implementations.ActivityInfoProvider;
import ca.braretec.mob.androidfx.application.contracts.ContextProviderInterface;
import ca.braretec.mob.androidfx.application.contracts.GooglePlayServicesInfoServiceInterface;
import ca.braretec.mob.androidfx.application.implementations.GooglePlayServicesInfoService;
import ca.braretec.mob.androidfx.device.images.contracts.ImageSizeChooserInterface;
import ca.braretec.mob.androidfx.device.images.implementation.ImageSizeChooser;
import ca.braretec.mob.androidfx.device.info.contracts.DeviceDynamicInfoInterface;
import ca.braretec.mob.androidfx.device.info.contracts.DeviceStaticInfoInterface;
import ca.braretec.mob.androidfx.device.info.implementations.DeviceDynamicInfo;
import ca.braretec.mob.androidfx.device.info.implementations.DeviceStaticInfo;
import ca.braretec.mob.androidfx.encryption.implementations.RSAEncryptionService;
import ca.braretec.mob.androidfx.errors.AndroidErrorMessagesProvider;
import ca.braretec.mob.androidfx.loaders.tasks.factory.contracts.LoaderTaskResultFactoryInterface;
import ca.braretec.mob.androidfx.loaders.tasks.factory.implementations.LoaderTaskResultFactory;
import ca.braretec.mob.androidfx.utilities.concurrent.contracts.SchedulerInterface;
import ca.braretec.mob.androidfx.utilities.concurrent.implementations.Scheduler;
import ca.braretec.mob.androidfx.utilities.datetime.contracts.DateTimeServiceInterface;
import ca.braretec.mob.androidfx.utilities.datetime.implementations.DateTimeService;
import ca.braretec.mob.androidfx.utilities.injection.contracts.IcoMoonCharInjectorInterface;
import ca.braretec.mob.androidfx.utilities.log.AndroidLoggingService;
import ca.braretec.mob.androidfx.utilities.preference.implementations.PreferencesService;
import ca.braretec.mob.androidfx.views.pools.contracts.WebViewClientProviderInterface;
import ca.braretec.mob.androidfx.views.pools.contracts.WebViewsFactoryInterface;
import ca.braretec.mob.androidfx.views.pools.contracts.WebViewsPoolInterface;
import ca.braretec.mob.androidfx.views.pools.implementations.WebViewsFactory;
import ca.braretec.mob.androidfx.views.pools.implementations.WebViewsPool;
import ca.braretec.mob.androidfx.views.web.AndroidWebClient;
import ca.braretec.mob.androidfx.widgets.textviews.contracts.TextSizeProviderInterface;
import ca.braretec.mob.androidfx.widgets.textviews.textsize.TextSizeProvider;
import ca.braretec.mob.fx.encryption.contracts.EncryptionServiceInterface;
import ca.braretec.mob.fx.errors.contracts.ErrorMessagesProviderInterface;
import ca.braretec.mob.fx.utilities.concurrent.contracts.ThreadingPoolServiceInterface;
import ca.braretec.mob.fx.utilities.config.contracts.ConfigProviderInterface;
import ca.braretec.mob.fx.utilities.log.contracts.LoggingServiceInterface;
import ca.braretec.mob.fx.utilities.preference.contracts.PreferencesReaderServiceInterface;
import ca.braretec.mob.fx.utilities.preference.contracts.PreferencesServiceInterface;

import dagger.Module;
import dagger.Provides;

import java.util.Locale;

import javax.inject.Named;
import javax.inject.Singleton;

/**
 * complete = false lets parameters such as ContextProviderInterface,
 * ThreadingPoolServiceInterface, WebViewClientProviderInterface and the maxnumberofwebviews
 * Integer stay unbound here. library = true stops unused provisions from being flagged. The
 * injects list names the types the graph may be asked for directly.
 */
@Module(
	injects = {
		DateTimeServiceInterface.class,
		LoggingServiceInterface.class,
		SchedulerInterface.class,
		DeviceStaticInfoInterface.class,
		ImageSizeChooserInterface.class,
		ActivityInfoProviderInterface.class,
		PreferencesReaderServiceInterface.class,
		PreferencesServiceInterface.class,
		LoaderTaskResultFactoryInterface.class,
		GooglePlayServicesInfoServiceInterface.class,
		ErrorMessagesProviderInterface.class,
		EncryptionServiceInterface.class,
		TextSizeProviderInterface.class,
		IcoMoonCharInjectorInterface.class,
		DeviceDynamicInfoInterface.class,
		WebViewClient.class,
		WebViewsFactoryInterface.class,
		WebViewsPoolInterface.class
	},
	complete = false,
	library = true
)
public class AndroidFxModule {

	// The loggingconfiguration name must match provideLoggingServiceDefaultConfig, which supplies
	// this config, unless another binding for that name is present.
	@Provides
	@Singleton
	public LoggingServiceInterface provideLoggingService(@Named("loggingconfiguration") final ConfigProviderInterface config) {
		return new AndroidLoggingService(config);
	}

	// The thread pool service parameter has no provider in this module.
	@Provides
	@Singleton
	public SchedulerInterface provideScheduler(final ThreadingPoolServiceInterface threadPoolService) {
		return new Scheduler(threadPoolService);
	}

	@Provides
	@Singleton
	public DeviceStaticInfoInterface provideDeviceStaticInfo(final ContextProviderInterface context) {
		return new DeviceStaticInfo(context);
	}
	
	// Activity info and static info both come from this module, so their singletons are reused
	// here.
	@Provides
	@Singleton
	public DeviceDynamicInfoInterface provideDeviceDynamicInfo(final ContextProviderInterface context,
														     final DeviceStaticInfoInterface deviceStaticInfo,
														     final ActivityInfoProviderInterface activityInfoProvider) {
		return new DeviceDynamicInfo(context, deviceStaticInfo, activityInfoProvider);
	}

	// The config arrives last here but goes first to the ImageSizeChooser constructor; keep that
	// order when changing either signature.
	@Provides
	@Singleton
	public ImageSizeChooserInterface provideImageSizeChooser(final DeviceStaticInfoInterface deviceInfo,
															final DeviceDynamicInfoInterface deviceDynamicInfo,
															@Named("imageratioconfiguration") final ConfigProviderInterface config) {
		return new ImageSizeChooser(config, deviceInfo, deviceDynamicInfo);
	}

	@Provides
	@Singleton
	public ActivityInfoProviderInterface provideActivityInfoProvider(final ContextProviderInterface context) {
		return new ActivityInfoProvider(context);
	}

	// Constructs its own PreferencesService, so the reader interface and the full preferences
	// interface get two distinct objects of the same class.
	@Provides
	@Singleton
	public PreferencesReaderServiceInterface providePreferencesReaderService(final ContextProviderInterface context) {
		return new PreferencesService(context);
	}

	// A second PreferencesService built from the same context, cached under the
	// PreferencesServiceInterface key.
	@Provides
	@Singleton
	public PreferencesServiceInterface providePreferencesService(final ContextProviderInterface context) {
		return new PreferencesService(context);
	}

	@Provides
	@Singleton
	public LoaderTaskResultFactoryInterface provideLoaderTaskResultFactory() {
		return new LoaderTaskResultFactory();
	}

	@Provides
	@Singleton
	public WebViewClient provideWebViewClient() {
		return new AndroidWebClient();
	}

	// Locale.getDefault() is read once, when the singleton is first created. Locale changes after
	// that are not seen by this service.
	@Provides
	@Singleton
	public DateTimeServiceInterface provideDateTimeService() {
		return new DateTimeService(Locale.getDefault());
	}

	// Pulls logging and the scheduler from this module, so creating this service may also create
	// both of them.
	@Provides
	@Singleton
	public GooglePlayServicesInfoServiceInterface provideGooglePlayServicesService(final ContextProviderInterface context,
																				 final LoggingServiceInterface loggingService,
																				 final SchedulerInterface scheduler) {
		return new GooglePlayServicesInfoService(context, loggingService, scheduler);
	}

	@Provides
	@Singleton
	public ErrorMessagesProviderInterface provideErrorMessagesProvider(final ContextProviderInterface context) {
		return new AndroidErrorMessagesProvider(context);
	}

	@Provides
	@Singleton
	public EncryptionServiceInterface provideEncryptionService() {
		return new RSAEncryptionService();
	}

	// The WebViewClient bound in this module is not a parameter here; the client comes through
	// WebViewClientProviderInterface instead.
	@Provides
	@Singleton
	public WebViewsFactoryInterface provideWebViewFactory(final ContextProviderInterface context,
														final WebViewClientProviderInterface webViewClientProvider) {
		return new WebViewsFactory(context, webViewClientProvider);
	}

	// The pool is told to hold WebView instances, with its size limit taken from the
	// maxnumberofwebviews binding supplied elsewhere.
	@Provides
	@Singleton
	public WebViewsPoolInterface provideWebViewsPool(@Named("maxnumberofwebviews") final Integer maxNumberOfWebViewsInstance, 
													final WebViewsFactoryInterface webViewsFactory) {
		return new WebViewsPool(WebView.class, maxNumberOfWebViewsInstance, webViewsFactory);
	}

	// Returns the same shared constant as provideLoggingServiceDefaultConfig, so both named
	// configs are one object unless one binding is replaced.
	@Provides
	@Singleton
	@Named("imageratioconfiguration")
	public ConfigProviderInterface providerImageSizeChooserDefaultConfig() {
		return ConfigProviderInterface.DEFAULT_CONFIG_PROVIDER;
	}

	@Provides
	@Singleton
	@Named("loggingconfiguration")
	public ConfigProviderInterface provideLoggingServiceDefaultConfig() {
		return ConfigProviderInterface.DEFAULT_CONFIG_PROVIDER;
	}

	// The 360.0F value is fixed and has no binding of its own, so changing it means editing this
	// method.
	@Provides
	@Singleton
	public TextSizeProviderInterface provideDefaultTextSizeProvider(final DeviceStaticInfoInterface deviceInfo) {
		return new TextSizeProvider(360.0F, deviceInfo);
	}

	// Hands out an existing interface constant rather than building a new injector.
	@Provides
	@Singleton
	public IcoMoonCharInjectorInterface provideDefaultIcoMoonInjector() {
		return IcoMoonCharInjectorInterface.DEFAULT_ICO_MOON_INJECTOR;
	}

}
