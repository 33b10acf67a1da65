/*
 * Registers each providing method of AndroidFxModule with Dagger's object graph under a string
 * key, with one nested adapter class per method. getBindings hands every adapter to the
 * BindingsGroup under the fully qualified type name, with an @Named prefix where the method is
 * qualified. When the graph is linked, an adapter's attach asks the Linker for the bindings of its
 * method's parameters, and getDependencies reports those same bindings for validation. Later, get
 * resolves them in parameter order and calls the matching module method. Every adapter holds the
 * single module instance passed to getBindings. Several requested keys are not contributed here
 * and must be bound by another module in the same graph: ContextProviderInterface,
 * ThreadingPoolServiceInterface, WebViewClientProviderInterface and the maxnumberofwebviews
 * Integer.
 */
package ca.braretec.mob.androidfx;

import android.webkit.WebViewClient;

import ca.braretec.mob.androidfx.activities.contracts.ActivityInfoProviderInterface;
import ca.braretec.mob.androidfx.application.contracts.ContextProviderInterface;
import ca.braretec.mob.androidfx.application.contracts.GooglePlayServicesInfoServiceInterface;
import ca.braretec.mob.androidfx.device.images.contracts.ImageSizeChooserInterface;
import ca.braretec.mob.androidfx.device.info.contracts.DeviceDynamicInfoInterface;
import ca.braretec.mob.androidfx.device.info.contracts.DeviceStaticInfoInterface;
import ca.braretec.mob.androidfx.loaders.tasks.factory.contracts.LoaderTaskResultFactoryInterface;
import ca.braretec.mob.androidfx.utilities.concurrent.contracts.SchedulerInterface;
import ca.braretec.mob.androidfx.utilities.datetime.contracts.DateTimeServiceInterface;
import ca.braretec.mob.androidfx.utilities.injection.contracts.IcoMoonCharInjectorInterface;
import ca.braretec.mob.androidfx.views.pools.contracts.WebViewClientProviderInterface;
import ca.braretec.mob.androidfx.views.pools.contracts.WebViewsFactoryInterface;
import ca.braretec.mob.androidfx.views.pools.contracts.WebViewsPoolInterface;
import ca.braretec.mob.androidfx.widgets.textviews.contracts.TextSizeProviderInterface;
import ca.braretec.mob.fx.encryption.contracts.EncryptionServiceInterface;
import ca.braretec.mob.fx.errors.contracts.ErrorMessagesProviderInterface;
import ca.braretec.mob.fx.utilities.concurrent.contracts.ThreadingPoolServiceInterface;
import ca.braretec.mob.fx.utilities.config.contracts.ConfigProviderInterface;
import ca.braretec.mob.fx.utilities.log.contracts.LoggingServiceInterface;
import ca.braretec.mob.fx.utilities.preference.contracts.PreferencesReaderServiceInterface;
import ca.braretec.mob.fx.utilities.preference.contracts.PreferencesServiceInterface;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * Typed on AndroidFxModule, so newModule and getBindings work with that module class directly; the
 * base class keeps the arrays passed to its constructor.
 */
public final class AndroidFxModule$$ModuleAdapter extends ModuleAdapter<AndroidFxModule> {
  /**
   * Empty, so no class gets static field injection through this module.
   */
  private static final Class<?>[] STATIC_INJECTIONS = {
  };

  /**
   * Empty, so this module pulls in no other modules itself; dependencies it cannot satisfy must
   * come from modules combined with it when the graph is built.
   */
  private static final Class<?>[] INCLUDES = {
  };

  private static final String[] INJECTS = { "ca.braretec.mob.androidfx.utilities.datetime.contracts.DateTimeServiceInterface", "ca.braretec.mob.fx.utilities.log.contracts.LoggingServiceInterface", "ca.braretec.mob.androidfx.utilities.concurrent.contracts.SchedulerInterface", "ca.braretec.mob.androidfx.device.info.contracts.DeviceStaticInfoInterface", "ca.braretec.mob.androidfx.device.images.contracts.ImageSizeChooserInterface", "ca.braretec.mob.androidfx.activities.contracts.ActivityInfoProviderInterface", "ca.braretec.mob.fx.utilities.preference.contracts.PreferencesReaderServiceInterface", "ca.braretec.mob.fx.utilities.preference.contracts.PreferencesServiceInterface", "ca.braretec.mob.androidfx.loaders.tasks.factory.contracts.LoaderTaskResultFactoryInterface", "ca.braretec.mob.androidfx.application.contracts.GooglePlayServicesInfoServiceInterface", "ca.braretec.mob.fx.errors.contracts.ErrorMessagesProviderInterface", "ca.braretec.mob.fx.encryption.contracts.EncryptionServiceInterface", "ca.braretec.mob.androidfx.widgets.textviews.contracts.TextSizeProviderInterface", "ca.braretec.mob.androidfx.utilities.injection.contracts.IcoMoonCharInjectorInterface", "ca.braretec.mob.androidfx.device.info.contracts.DeviceDynamicInfoInterface", "members/android.webkit.WebViewClient", "ca.braretec.mob.androidfx.views.pools.contracts.WebViewsFactoryInterface", "ca.braretec.mob.androidfx.views.pools.contracts.WebViewsPoolInterface" };

  public AndroidFxModule$$ModuleAdapter() {
    // Arguments in order: module class, entry points, static injections, overrides false (these
    // bindings may not replace others with the same key), includes, complete false (unresolved
    // parameters are allowed at module level) and library true (unused bindings are not reported).
    // The last two mirror complete = false and library = true on the @Module annotation.
    super(AndroidFxModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  /**
   * Builds the module through its public no-argument constructor, for cases where the runtime
   * needs an instance it was not handed.
   */
  @Override
  public AndroidFxModule newModule() {
    return new AndroidFxModule();
  }

  /**
   * Contributes one adapter per providing method, twenty in all, each under the key that
   * requestBinding calls elsewhere must match character for character. Contributing an adapter
   * builds nothing. Objects are created only when get is first called on a binding, so the order
   * of these calls does not set the order of creation.
   */
  @Override
  public void getBindings(BindingsGroup map, AndroidFxModule module) {
    map.contributeProvidesBinding("ca.braretec.mob.fx.utilities.log.contracts.LoggingServiceInterface", new ProvideLoggingServiceProvidesAdapter(module));
    map.contributeProvidesBinding("ca.braretec.mob.androidfx.utilities.concurrent.contracts.SchedulerInterface", new ProvideSchedulerProvidesAdapter(module));
    map.contributeProvidesBinding("ca.braretec.mob.androidfx.device.info.contracts.DeviceStaticInfoInterface", new ProvideDeviceStaticInfoProvidesAdapter(module));
    map.contributeProvidesBinding("ca.braretec.mob.androidfx.device.info.contracts.DeviceDynamicInfoInterface", new ProvideDeviceDynamicInfoProvidesAdapter(module));
    map.contributeProvidesBinding("ca.braretec.mob.androidfx.device.images.contracts.ImageSizeChooserInterface", new ProvideImageSizeChooserProvidesAdapter(module));
    map.contributeProvidesBinding("ca.braretec.mob.androidfx.activities.contracts.ActivityInfoProviderInterface", new ProvideActivityInfoProviderProvidesAdapter(module));
    map.contributeProvidesBinding("ca.braretec.mob.fx.utilities.preference.contracts.PreferencesReaderServiceInterface", new ProvidePreferencesReaderServiceProvidesAdapter(module));
    map.contributeProvidesBinding("ca.braretec.mob.fx.utilities.preference.contracts.PreferencesServiceInterface", new ProvidePreferencesServiceProvidesAdapter(module));
    map.contributeProvidesBinding("ca.braretec.mob.androidfx.loaders.tasks.factory.contracts.LoaderTaskResultFactoryInterface", new ProvideLoaderTaskResultFactoryProvidesAdapter(module));
    // Plain type key with no members/ prefix; this is the key other providers would request to
    // receive the WebViewClient built by the module.
    map.contributeProvidesBinding("android.webkit.WebViewClient", new ProvideWebViewClientProvidesAdapter(module));
    map.contributeProvidesBinding("ca.braretec.mob.androidfx.utilities.datetime.contracts.DateTimeServiceInterface", new ProvideDateTimeServiceProvidesAdapter(module));
    map.contributeProvidesBinding("ca.braretec.mob.androidfx.application.contracts.GooglePlayServicesInfoServiceInterface", new ProvideGooglePlayServicesServiceProvidesAdapter(module));
    map.contributeProvidesBinding("ca.braretec.mob.fx.errors.contracts.ErrorMessagesProviderInterface", new ProvideErrorMessagesProviderProvidesAdapter(module));
    map.contributeProvidesBinding("ca.braretec.mob.fx.encryption.contracts.EncryptionServiceInterface", new ProvideEncryptionServiceProvidesAdapter(module));
    map.contributeProvidesBinding("ca.braretec.mob.androidfx.views.pools.contracts.WebViewsFactoryInterface", new ProvideWebViewFactoryProvidesAdapter(module));
    map.contributeProvidesBinding("ca.braretec.mob.androidfx.views.pools.contracts.WebViewsPoolInterface", new ProvideWebViewsPoolProvidesAdapter(module));
    // Qualified bindings use the form @javax.inject.Named(value=NAME)/TYPE. The
    // imageratioconfiguration and loggingconfiguration bindings therefore do not clash, even
    // though both are ConfigProviderInterface.
    map.contributeProvidesBinding("@javax.inject.Named(value=imageratioconfiguration)/ca.braretec.mob.fx.utilities.config.contracts.ConfigProviderInterface", new ProviderImageSizeChooserDefaultConfigProvidesAdapter(module));
    map.contributeProvidesBinding("@javax.inject.Named(value=loggingconfiguration)/ca.braretec.mob.fx.utilities.config.contracts.ConfigProviderInterface", new ProvideLoggingServiceDefaultConfigProvidesAdapter(module));
    map.contributeProvidesBinding("ca.braretec.mob.androidfx.widgets.textviews.contracts.TextSizeProviderInterface", new ProvideDefaultTextSizeProviderProvidesAdapter(module));
    map.contributeProvidesBinding("ca.braretec.mob.androidfx.utilities.injection.contracts.IcoMoonCharInjectorInterface", new ProvideDefaultIcoMoonInjectorProvidesAdapter(module));
  }

  /**
   * Supplies LoggingServiceInterface from the loggingconfiguration-qualified config, which
   * ProvideLoggingServiceDefaultConfigProvidesAdapter in this same module also binds.
   */
  public static final class ProvideLoggingServiceProvidesAdapter extends ProvidesBinding<LoggingServiceInterface> implements Provider<LoggingServiceInterface> {
    private final AndroidFxModule module;

    /**
     * Null until attach runs, so getDependencies and get are only valid after linking.
     */
    private Binding<ConfigProviderInterface> config;

    public ProvideLoggingServiceProvidesAdapter(AndroidFxModule module) {
      // Arguments are the provide key, the singleton flag (true, matching @Singleton on
      // provideLoggingService), and the module class name and method name that identify this
      // binding in error messages.
      super("ca.braretec.mob.fx.utilities.log.contracts.LoggingServiceInterface", true, "ca.braretec.mob.androidfx.AndroidFxModule", "provideLoggingService");
      this.module = module;
      // Library flag: graph validation does not report this binding as an error when nothing
      // requests LoggingServiceInterface.
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // The requested key must equal the one under which the loggingconfiguration config is
      // contributed in getBindings. AndroidFxModule.class is passed as the requester, so a missing
      // binding is reported against this module.
      config = (Binding<ConfigProviderInterface>) linker.requestBinding("@javax.inject.Named(value=loggingconfiguration)/ca.braretec.mob.fx.utilities.config.contracts.ConfigProviderInterface", AndroidFxModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings,
        Set<Binding<?>> injectMembersBindings) {
      // Reporting config lets the graph check the whole chain for missing keys and cycles.
      // injectMembersBindings stays untouched because a provides method has no injected fields.
      getBindings.add(config);
    }

    @Override
    public LoggingServiceInterface get() {
      // config.get() resolves the config first, then provideLoggingService builds the service.
      // Because the binding is declared singleton, the graph reuses the first result rather than
      // calling this again.
      return module.provideLoggingService(config.get());
    }
  }

  /**
   * Supplies SchedulerInterface from ThreadingPoolServiceInterface, a key no adapter in this class
   * contributes.
   */
  public static final class ProvideSchedulerProvidesAdapter extends ProvidesBinding<SchedulerInterface> implements Provider<SchedulerInterface> {
    private final AndroidFxModule module;

    private Binding<ThreadingPoolServiceInterface> threadPoolService;

    public ProvideSchedulerProvidesAdapter(AndroidFxModule module) {
      super("ca.braretec.mob.androidfx.utilities.concurrent.contracts.SchedulerInterface", true, "ca.braretec.mob.androidfx.AndroidFxModule", "provideScheduler");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // If no module in the graph binds ThreadingPoolServiceInterface, linking fails here, naming
      // AndroidFxModule as the requester.
      threadPoolService = (Binding<ThreadingPoolServiceInterface>) linker.requestBinding("ca.braretec.mob.fx.utilities.concurrent.contracts.ThreadingPoolServiceInterface", AndroidFxModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings,
        Set<Binding<?>> injectMembersBindings) {
      getBindings.add(threadPoolService);
    }

    @Override
    public SchedulerInterface get() {
      // The thread pool service is resolved on each call, but with the singleton flag set the
      // scheduler is built only once.
      return module.provideScheduler(threadPoolService.get());
    }
  }

  /**
   * Supplies DeviceStaticInfoInterface from the context provider alone. This binding is the root
   * of several chains: the dynamic info, image size chooser and text size provider adapters all
   * request it.
   */
  public static final class ProvideDeviceStaticInfoProvidesAdapter extends ProvidesBinding<DeviceStaticInfoInterface> implements Provider<DeviceStaticInfoInterface> {
    private final AndroidFxModule module;

    private Binding<ContextProviderInterface> contextProvider;

    public ProvideDeviceStaticInfoProvidesAdapter(AndroidFxModule module) {
      super("ca.braretec.mob.androidfx.device.info.contracts.DeviceStaticInfoInterface", true, "ca.braretec.mob.androidfx.AndroidFxModule", "provideDeviceStaticInfo");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // ContextProviderInterface comes from outside this module, like every other context request
      // in this class.
      contextProvider = (Binding<ContextProviderInterface>) linker.requestBinding("ca.braretec.mob.androidfx.application.contracts.ContextProviderInterface", AndroidFxModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings,
        Set<Binding<?>> injectMembersBindings) {
      getBindings.add(contextProvider);
    }

    @Override
    public DeviceStaticInfoInterface get() {
      // Built on first request and then shared, so every consumer sees the same static info
      // object.
      return module.provideDeviceStaticInfo(contextProvider.get());
    }
  }

  /**
   * Supplies DeviceDynamicInfoInterface, the only adapter here that depends both on another device
   * binding and on the activity info binding.
   */
  public static final class ProvideDeviceDynamicInfoProvidesAdapter extends ProvidesBinding<DeviceDynamicInfoInterface> implements Provider<DeviceDynamicInfoInterface> {
    private final AndroidFxModule module;

    private Binding<ContextProviderInterface> contextProvider;

    private Binding<DeviceStaticInfoInterface> deviceStaticInfo;

    private Binding<ActivityInfoProviderInterface> activityInfoProvider;

    public ProvideDeviceDynamicInfoProvidesAdapter(AndroidFxModule module) {
      super("ca.braretec.mob.androidfx.device.info.contracts.DeviceDynamicInfoInterface", true, "ca.braretec.mob.androidfx.AndroidFxModule", "provideDeviceDynamicInfo");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // The three requests are independent lookups; the Linker decides when each one is actually
      // linked.
      contextProvider = (Binding<ContextProviderInterface>) linker.requestBinding("ca.braretec.mob.androidfx.application.contracts.ContextProviderInterface", AndroidFxModule.class, getClass().getClassLoader());
      deviceStaticInfo = (Binding<DeviceStaticInfoInterface>) linker.requestBinding("ca.braretec.mob.androidfx.device.info.contracts.DeviceStaticInfoInterface", AndroidFxModule.class, getClass().getClassLoader());
      // Satisfied inside this module by ProvideActivityInfoProviderProvidesAdapter, which itself
      // needs only the context provider.
      activityInfoProvider = (Binding<ActivityInfoProviderInterface>) linker.requestBinding("ca.braretec.mob.androidfx.activities.contracts.ActivityInfoProviderInterface", AndroidFxModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings,
        Set<Binding<?>> injectMembersBindings) {
      // Each of the three parameters is reported so validation sees every edge, including the one
      // to DeviceStaticInfoInterface, which the image size chooser also reaches.
      getBindings.add(contextProvider);
      getBindings.add(deviceStaticInfo);
      getBindings.add(activityInfoProvider);
    }

    @Override
    public DeviceDynamicInfoInterface get() {
      // Arguments follow the parameter order of provideDeviceDynamicInfo: context, static info,
      // activity info.
      return module.provideDeviceDynamicInfo(contextProvider.get(), deviceStaticInfo.get(), activityInfoProvider.get());
    }
  }

  /**
   * Supplies ImageSizeChooserInterface. The first get triggers a chain: static info (needs
   * context), then dynamic info (needs context, that same static info and activity info), then the
   * imageratioconfiguration config. Each is a singleton, so the static info passed here is the
   * same object the dynamic info received.
   */
  public static final class ProvideImageSizeChooserProvidesAdapter extends ProvidesBinding<ImageSizeChooserInterface> implements Provider<ImageSizeChooserInterface> {
    private final AndroidFxModule module;

    private Binding<DeviceStaticInfoInterface> deviceStaticInfo;

    private Binding<DeviceDynamicInfoInterface> deviceDynamicInfo;

    private Binding<ConfigProviderInterface> config;

    public ProvideImageSizeChooserProvidesAdapter(AndroidFxModule module) {
      super("ca.braretec.mob.androidfx.device.images.contracts.ImageSizeChooserInterface", true, "ca.braretec.mob.androidfx.AndroidFxModule", "provideImageSizeChooser");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      deviceStaticInfo = (Binding<DeviceStaticInfoInterface>) linker.requestBinding("ca.braretec.mob.androidfx.device.info.contracts.DeviceStaticInfoInterface", AndroidFxModule.class, getClass().getClassLoader());
      deviceDynamicInfo = (Binding<DeviceDynamicInfoInterface>) linker.requestBinding("ca.braretec.mob.androidfx.device.info.contracts.DeviceDynamicInfoInterface", AndroidFxModule.class, getClass().getClassLoader());
      // Qualified key for the image ratio config. It is bound in this module by
      // ProviderImageSizeChooserDefaultConfigProvidesAdapter, under exactly this string.
      config = (Binding<ConfigProviderInterface>) linker.requestBinding("@javax.inject.Named(value=imageratioconfiguration)/ca.braretec.mob.fx.utilities.config.contracts.ConfigProviderInterface", AndroidFxModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings,
        Set<Binding<?>> injectMembersBindings) {
      getBindings.add(deviceStaticInfo);
      getBindings.add(deviceDynamicInfo);
      // All three dependencies are reported, although dynamic info already depends on static info;
      // the graph tolerates the shared edge.
      getBindings.add(config);
    }

    @Override
    public ImageSizeChooserInterface get() {
      // Arguments follow the provides method's parameter order; the module method, not this
      // adapter, reorders them for the implementation's constructor.
      return module.provideImageSizeChooser(deviceStaticInfo.get(), deviceDynamicInfo.get(), config.get());
    }
  }

  /**
   * Supplies ActivityInfoProviderInterface from the context provider. Both DeviceDynamicInfo and
   * any direct consumer receive this one instance.
   */
  public static final class ProvideActivityInfoProviderProvidesAdapter extends ProvidesBinding<ActivityInfoProviderInterface> implements Provider<ActivityInfoProviderInterface> {
    private final AndroidFxModule module;

    private Binding<ContextProviderInterface> contextProvider;

    public ProvideActivityInfoProviderProvidesAdapter(AndroidFxModule module) {
      super("ca.braretec.mob.androidfx.activities.contracts.ActivityInfoProviderInterface", true, "ca.braretec.mob.androidfx.AndroidFxModule", "provideActivityInfoProvider");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      contextProvider = (Binding<ContextProviderInterface>) linker.requestBinding("ca.braretec.mob.androidfx.application.contracts.ContextProviderInterface", AndroidFxModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings,
        Set<Binding<?>> injectMembersBindings) {
      getBindings.add(contextProvider);
    }

    @Override
    public ActivityInfoProviderInterface get() {
      // Singleton flag true, so the activity info provider is created once however many bindings
      // depend on it.
      return module.provideActivityInfoProvider(contextProvider.get());
    }
  }

  /**
   * Supplies PreferencesReaderServiceInterface. It is a separate binding from
   * PreferencesServiceInterface, with its own key and its own singleton instance.
   */
  public static final class ProvidePreferencesReaderServiceProvidesAdapter extends ProvidesBinding<PreferencesReaderServiceInterface> implements Provider<PreferencesReaderServiceInterface> {
    private final AndroidFxModule module;

    private Binding<ContextProviderInterface> contextProvider;

    public ProvidePreferencesReaderServiceProvidesAdapter(AndroidFxModule module) {
      super("ca.braretec.mob.fx.utilities.preference.contracts.PreferencesReaderServiceInterface", true, "ca.braretec.mob.androidfx.AndroidFxModule", "providePreferencesReaderService");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // Same context key as the preferences service adapter; both share the single context
      // provider binding.
      contextProvider = (Binding<ContextProviderInterface>) linker.requestBinding("ca.braretec.mob.androidfx.application.contracts.ContextProviderInterface", AndroidFxModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings,
        Set<Binding<?>> injectMembersBindings) {
      getBindings.add(contextProvider);
    }

    @Override
    public PreferencesReaderServiceInterface get() {
      // providePreferencesReaderService builds its own object, so this instance is not the one
      // returned for PreferencesServiceInterface.
      return module.providePreferencesReaderService(contextProvider.get());
    }
  }

  /**
   * Supplies PreferencesServiceInterface from the context provider; each of the two preferences
   * keys caches its own object.
   */
  public static final class ProvidePreferencesServiceProvidesAdapter extends ProvidesBinding<PreferencesServiceInterface> implements Provider<PreferencesServiceInterface> {
    private final AndroidFxModule module;

    private Binding<ContextProviderInterface> contextProvider;

    public ProvidePreferencesServiceProvidesAdapter(AndroidFxModule module) {
      super("ca.braretec.mob.fx.utilities.preference.contracts.PreferencesServiceInterface", true, "ca.braretec.mob.androidfx.AndroidFxModule", "providePreferencesService");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      contextProvider = (Binding<ContextProviderInterface>) linker.requestBinding("ca.braretec.mob.androidfx.application.contracts.ContextProviderInterface", AndroidFxModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings,
        Set<Binding<?>> injectMembersBindings) {
      getBindings.add(contextProvider);
    }

    @Override
    public PreferencesServiceInterface get() {
      // Called at most once per graph because of the singleton flag.
      return module.providePreferencesService(contextProvider.get());
    }
  }

  /**
   * Supplies LoaderTaskResultFactoryInterface. The method takes no parameters, so attach and
   * getDependencies are not overridden and the base class's behaviour is used.
   */
  public static final class ProvideLoaderTaskResultFactoryProvidesAdapter extends ProvidesBinding<LoaderTaskResultFactoryInterface> implements Provider<LoaderTaskResultFactoryInterface> {
    private final AndroidFxModule module;

    public ProvideLoaderTaskResultFactoryProvidesAdapter(AndroidFxModule module) {
      super("ca.braretec.mob.androidfx.loaders.tasks.factory.contracts.LoaderTaskResultFactoryInterface", true, "ca.braretec.mob.androidfx.AndroidFxModule", "provideLoaderTaskResultFactory");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public LoaderTaskResultFactoryInterface get() {
      // No dependencies to resolve; the call goes straight to the module.
      return module.provideLoaderTaskResultFactory();
    }
  }

  /**
   * Supplies a WebViewClient under the plain type key. The WebViewsFactory adapter does not use
   * it; that adapter requests WebViewClientProviderInterface, a different key.
   */
  public static final class ProvideWebViewClientProvidesAdapter extends ProvidesBinding<WebViewClient> implements Provider<WebViewClient> {
    private final AndroidFxModule module;

    public ProvideWebViewClientProvidesAdapter(AndroidFxModule module) {
      super("android.webkit.WebViewClient", true, "ca.braretec.mob.androidfx.AndroidFxModule", "provideWebViewClient");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public WebViewClient get() {
      // One WebViewClient instance is shared by everything that requests this key.
      return module.provideWebViewClient();
    }
  }

  /**
   * Supplies DateTimeServiceInterface with no dependencies; the locale is read inside the module
   * method.
   */
  public static final class ProvideDateTimeServiceProvidesAdapter extends ProvidesBinding<DateTimeServiceInterface> implements Provider<DateTimeServiceInterface> {
    private final AndroidFxModule module;

    public ProvideDateTimeServiceProvidesAdapter(AndroidFxModule module) {
      super("ca.braretec.mob.androidfx.utilities.datetime.contracts.DateTimeServiceInterface", true, "ca.braretec.mob.androidfx.AndroidFxModule", "provideDateTimeService");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public DateTimeServiceInterface get() {
      // Runs once, so the locale used is the one in effect at the first request.
      return module.provideDateTimeService();
    }
  }

  /**
   * Supplies GooglePlayServicesInfoServiceInterface, which depends on two other bindings of this
   * module. The first get therefore also builds the logging service (and its loggingconfiguration
   * config) and the scheduler (and the external thread pool service), if they do not already
   * exist.
   */
  public static final class ProvideGooglePlayServicesServiceProvidesAdapter extends ProvidesBinding<GooglePlayServicesInfoServiceInterface> implements Provider<GooglePlayServicesInfoServiceInterface> {
    private final AndroidFxModule module;

    private Binding<ContextProviderInterface> contextProvider;

    private Binding<LoggingServiceInterface> loggingService;

    private Binding<SchedulerInterface> scheduler;

    public ProvideGooglePlayServicesServiceProvidesAdapter(AndroidFxModule module) {
      super("ca.braretec.mob.androidfx.application.contracts.GooglePlayServicesInfoServiceInterface", true, "ca.braretec.mob.androidfx.AndroidFxModule", "provideGooglePlayServicesService");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // Context comes from outside this module, while the logging and scheduler requests resolve
      // to adapters in this class.
      contextProvider = (Binding<ContextProviderInterface>) linker.requestBinding("ca.braretec.mob.androidfx.application.contracts.ContextProviderInterface", AndroidFxModule.class, getClass().getClassLoader());
      loggingService = (Binding<LoggingServiceInterface>) linker.requestBinding("ca.braretec.mob.fx.utilities.log.contracts.LoggingServiceInterface", AndroidFxModule.class, getClass().getClassLoader());
      scheduler = (Binding<SchedulerInterface>) linker.requestBinding("ca.braretec.mob.androidfx.utilities.concurrent.contracts.SchedulerInterface", AndroidFxModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings,
        Set<Binding<?>> injectMembersBindings) {
      getBindings.add(contextProvider);
      getBindings.add(loggingService);
      // Reporting all three edges lets validation reach ThreadingPoolServiceInterface through the
      // scheduler, so a missing thread pool binding is caught even though this method never names
      // it.
      getBindings.add(scheduler);
    }

    @Override
    public GooglePlayServicesInfoServiceInterface get() {
      // Arguments follow provideGooglePlayServicesService's order: context, logging, scheduler.
      return module.provideGooglePlayServicesService(contextProvider.get(), loggingService.get(), scheduler.get());
    }
  }

  /**
   * Supplies ErrorMessagesProviderInterface from the context provider only.
   */
  public static final class ProvideErrorMessagesProviderProvidesAdapter extends ProvidesBinding<ErrorMessagesProviderInterface> implements Provider<ErrorMessagesProviderInterface> {
    private final AndroidFxModule module;

    private Binding<ContextProviderInterface> contextProvider;

    public ProvideErrorMessagesProviderProvidesAdapter(AndroidFxModule module) {
      super("ca.braretec.mob.fx.errors.contracts.ErrorMessagesProviderInterface", true, "ca.braretec.mob.androidfx.AndroidFxModule", "provideErrorMessagesProvider");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      contextProvider = (Binding<ContextProviderInterface>) linker.requestBinding("ca.braretec.mob.androidfx.application.contracts.ContextProviderInterface", AndroidFxModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings,
        Set<Binding<?>> injectMembersBindings) {
      getBindings.add(contextProvider);
    }

    @Override
    public ErrorMessagesProviderInterface get() {
      return module.provideErrorMessagesProvider(contextProvider.get());
    }
  }

  /**
   * Supplies EncryptionServiceInterface with no dependencies, so only get is overridden.
   */
  public static final class ProvideEncryptionServiceProvidesAdapter extends ProvidesBinding<EncryptionServiceInterface> implements Provider<EncryptionServiceInterface> {
    private final AndroidFxModule module;

    public ProvideEncryptionServiceProvidesAdapter(AndroidFxModule module) {
      super("ca.braretec.mob.fx.encryption.contracts.EncryptionServiceInterface", true, "ca.braretec.mob.androidfx.AndroidFxModule", "provideEncryptionService");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public EncryptionServiceInterface get() {
      // The singleton flag means one encryption service object serves the whole graph.
      return module.provideEncryptionService();
    }
  }

  /**
   * Supplies WebViewsFactoryInterface from the context provider and a
   * WebViewClientProviderInterface, neither of which is contributed in this class.
   */
  public static final class ProvideWebViewFactoryProvidesAdapter extends ProvidesBinding<WebViewsFactoryInterface> implements Provider<WebViewsFactoryInterface> {
    private final AndroidFxModule module;

    private Binding<ContextProviderInterface> contextProvider;

    private Binding<WebViewClientProviderInterface> webViewClientProvider;

    public ProvideWebViewFactoryProvidesAdapter(AndroidFxModule module) {
      super("ca.braretec.mob.androidfx.views.pools.contracts.WebViewsFactoryInterface", true, "ca.braretec.mob.androidfx.AndroidFxModule", "provideWebViewFactory");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      contextProvider = (Binding<ContextProviderInterface>) linker.requestBinding("ca.braretec.mob.androidfx.application.contracts.ContextProviderInterface", AndroidFxModule.class, getClass().getClassLoader());
      // This key differs from the android.webkit.WebViewClient key bound in this module, so that
      // binding does not satisfy the request; another module must bind
      // WebViewClientProviderInterface.
      webViewClientProvider = (Binding<WebViewClientProviderInterface>) linker.requestBinding("ca.braretec.mob.androidfx.views.pools.contracts.WebViewClientProviderInterface", AndroidFxModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings,
        Set<Binding<?>> injectMembersBindings) {
      getBindings.add(contextProvider);
      getBindings.add(webViewClientProvider);
    }

    @Override
    public WebViewsFactoryInterface get() {
      // The factory is shared: the pool adapter and any direct requester of
      // WebViewsFactoryInterface receive this same instance.
      return module.provideWebViewFactory(contextProvider.get(), webViewClientProvider.get());
    }
  }

  /**
   * Supplies WebViewsPoolInterface from a named Integer limit and the factory bound just above.
   */
  public static final class ProvideWebViewsPoolProvidesAdapter extends ProvidesBinding<WebViewsPoolInterface> implements Provider<WebViewsPoolInterface> {
    private final AndroidFxModule module;

    /**
     * Holds the binding for the maxnumberofwebviews-qualified Integer, which no adapter here
     * contributes.
     */
    private Binding<Integer> maxNumberOfWebViewsInstance;

    private Binding<WebViewsFactoryInterface> webViewsFactory;

    public ProvideWebViewsPoolProvidesAdapter(AndroidFxModule module) {
      super("ca.braretec.mob.androidfx.views.pools.contracts.WebViewsPoolInterface", true, "ca.braretec.mob.androidfx.AndroidFxModule", "provideWebViewsPool");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // Qualified key for the pool limit. The name inside must match the @Named value on the
      // module parameter and the name used by the module that binds it.
      maxNumberOfWebViewsInstance = (Binding<Integer>) linker.requestBinding("@javax.inject.Named(value=maxnumberofwebviews)/java.lang.Integer", AndroidFxModule.class, getClass().getClassLoader());
      webViewsFactory = (Binding<WebViewsFactoryInterface>) linker.requestBinding("ca.braretec.mob.androidfx.views.pools.contracts.WebViewsFactoryInterface", AndroidFxModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings,
        Set<Binding<?>> injectMembersBindings) {
      getBindings.add(maxNumberOfWebViewsInstance);
      // Reporting the factory edge also pulls in the factory's own context and client provider
      // requirements during validation.
      getBindings.add(webViewsFactory);
    }

    @Override
    public WebViewsPoolInterface get() {
      // The Integer is passed through as resolved; the factory comes from its singleton binding.
      return module.provideWebViewsPool(maxNumberOfWebViewsInstance.get(), webViewsFactory.get());
    }
  }

  /**
   * Supplies the imageratioconfiguration config. The method name string must match
   * providerImageSizeChooserDefaultConfig as written in the module.
   */
  public static final class ProviderImageSizeChooserDefaultConfigProvidesAdapter extends ProvidesBinding<ConfigProviderInterface> implements Provider<ConfigProviderInterface> {
    private final AndroidFxModule module;

    public ProviderImageSizeChooserDefaultConfigProvidesAdapter(AndroidFxModule module) {
      super("@javax.inject.Named(value=imageratioconfiguration)/ca.braretec.mob.fx.utilities.config.contracts.ConfigProviderInterface", true, "ca.braretec.mob.androidfx.AndroidFxModule", "providerImageSizeChooserDefaultConfig");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public ConfigProviderInterface get() {
      // Returns the shared default constant from ConfigProviderInterface.
      return module.providerImageSizeChooserDefaultConfig();
    }
  }

  /**
   * Supplies the loggingconfiguration config. It returns the same constant as the image ratio
   * config, so both qualified keys resolve to one object.
   */
  public static final class ProvideLoggingServiceDefaultConfigProvidesAdapter extends ProvidesBinding<ConfigProviderInterface> implements Provider<ConfigProviderInterface> {
    private final AndroidFxModule module;

    public ProvideLoggingServiceDefaultConfigProvidesAdapter(AndroidFxModule module) {
      super("@javax.inject.Named(value=loggingconfiguration)/ca.braretec.mob.fx.utilities.config.contracts.ConfigProviderInterface", true, "ca.braretec.mob.androidfx.AndroidFxModule", "provideLoggingServiceDefaultConfig");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public ConfigProviderInterface get() {
      return module.provideLoggingServiceDefaultConfig();
    }
  }

  /**
   * Supplies TextSizeProviderInterface and reuses the DeviceStaticInfoInterface singleton.
   */
  public static final class ProvideDefaultTextSizeProviderProvidesAdapter extends ProvidesBinding<TextSizeProviderInterface> implements Provider<TextSizeProviderInterface> {
    private final AndroidFxModule module;

    private Binding<DeviceStaticInfoInterface> deviceStaticInfo;

    public ProvideDefaultTextSizeProviderProvidesAdapter(AndroidFxModule module) {
      super("ca.braretec.mob.androidfx.widgets.textviews.contracts.TextSizeProviderInterface", true, "ca.braretec.mob.androidfx.AndroidFxModule", "provideDefaultTextSizeProvider");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      deviceStaticInfo = (Binding<DeviceStaticInfoInterface>) linker.requestBinding("ca.braretec.mob.androidfx.device.info.contracts.DeviceStaticInfoInterface", AndroidFxModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings,
        Set<Binding<?>> injectMembersBindings) {
      getBindings.add(deviceStaticInfo);
    }

    @Override
    public TextSizeProviderInterface get() {
      // Static info is resolved first, then passed to provideDefaultTextSizeProvider, which adds
      // its own fixed value.
      return module.provideDefaultTextSizeProvider(deviceStaticInfo.get());
    }
  }

  /**
   * Supplies IcoMoonCharInjectorInterface with no dependencies.
   */
  public static final class ProvideDefaultIcoMoonInjectorProvidesAdapter extends ProvidesBinding<IcoMoonCharInjectorInterface> implements Provider<IcoMoonCharInjectorInterface> {
    private final AndroidFxModule module;

    public ProvideDefaultIcoMoonInjectorProvidesAdapter(AndroidFxModule module) {
      super("ca.braretec.mob.androidfx.utilities.injection.contracts.IcoMoonCharInjectorInterface", true, "ca.braretec.mob.androidfx.AndroidFxModule", "provideDefaultIcoMoonInjector");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public IcoMoonCharInjectorInterface get() {
      // The module returns an interface constant, so the singleton flag caches an object that
      // already exists.
      return module.provideDefaultIcoMoonInjector();
    }
  }
}
