/*
 * Registers the one binding that VideoFxModule provides, MediaPlaybackProviderInterface, with a
 * Dagger 1 object graph, keyed by the interface's fully qualified name. The adapter declares the
 * module with MediaFxModule as an include. When the graph links, attach requests the
 * ContextProviderInterface binding and getDependencies reports it. get then passes the resolved
 * value to the module's provider method. attach must run before get, because contextProvider stays
 * null until it does.
 */
package ca.braretec.mob.videofx;

import ca.braretec.mob.androidfx.application.contracts.ContextProviderInterface;
import ca.braretec.mob.mediafx.MediaFxModule;
import ca.braretec.mob.videofx.playback.contracts.MediaPlaybackProviderInterface;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

public final class VideoFxModule$$ModuleAdapter extends ModuleAdapter<VideoFxModule> {
  private static final String[] INJECTS = { "ca.braretec.mob.videofx.playback.contracts.MediaPlaybackProviderInterface", };

  private static final Class<?>[] STATIC_INJECTIONS = { };

  private static final Class<?>[] INCLUDES = { MediaFxModule.class, };

  public VideoFxModule$$ModuleAdapter() {
    // The module is declared as not overriding other bindings, not complete (its
    // ContextProviderInterface dependency may be bound elsewhere), and as a library, so Dagger
    // does not treat its unused bindings as errors.
    super(VideoFxModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, false /*complete*/, true /*library*/);
  }

  @Override public VideoFxModule newModule() {
    return new VideoFxModule();
  }

  @Override public void getBindings(BindingsGroup map, VideoFxModule module) {
    // Each call contributes a fresh adapter tied to the given module instance, so get always calls
    // that instance's method.
    map.contributeProvidesBinding("ca.braretec.mob.videofx.playback.contracts.MediaPlaybackProviderInterface", new ProvideVideoPlaybackProviderProvidesAdapter(module));
  }

  public static final class ProvideVideoPlaybackProviderProvidesAdapter extends ProvidesBinding<MediaPlaybackProviderInterface> implements Provider<MediaPlaybackProviderInterface> {
    private final VideoFxModule module;
    private Binding<ContextProviderInterface> contextProvider;

    public ProvideVideoPlaybackProviderProvidesAdapter(VideoFxModule module) {
      // The second argument, true, makes the binding a singleton, matching @Singleton on the
      // provider method. The last two arguments name the module and method.
      super("ca.braretec.mob.videofx.playback.contracts.MediaPlaybackProviderInterface", true, "ca.braretec.mob.videofx.VideoFxModule", "provideVideoPlaybackProvider");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      // The dependency is looked up by key, with the module class as the requester and this
      // class's loader used for resolution.
      contextProvider = (Binding<ContextProviderInterface>) linker.requestBinding("ca.braretec.mob.androidfx.application.contracts.ContextProviderInterface", VideoFxModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(contextProvider);
    }

    @Override public MediaPlaybackProviderInterface get() {
      return module.provideVideoPlaybackProvider(contextProvider.get());
    }
  }
}
