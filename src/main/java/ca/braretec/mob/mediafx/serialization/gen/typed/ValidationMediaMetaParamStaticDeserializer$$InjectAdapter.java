/*
 * Lets Dagger's runtime binding graph construct and inject
 * ValidationMediaMetaParamStaticDeserializer. attach must run before get or injectMembers, because
 * it fills the supertype binding that injectMembers delegates to. Instances themselves come from
 * the no-argument constructor.
 */
package ca.braretec.mob.mediafx.serialization.gen.typed;

import ca.braretec.mob.fx.utilities.serialization.StaticJsonParserDeserializerBase;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * ca.braretec.mob.mediafx.serialization.gen.typed.ValidationMediaMetaParamStaticDeserializer adapter.
 */
public final class ValidationMediaMetaParamStaticDeserializer$$InjectAdapter extends Binding<ValidationMediaMetaParamStaticDeserializer> implements Provider<ValidationMediaMetaParamStaticDeserializer>, MembersInjector<ValidationMediaMetaParamStaticDeserializer> {
    private Binding<StaticJsonParserDeserializerBase> supertype;

    public ValidationMediaMetaParamStaticDeserializer$$InjectAdapter() {
        // The first key identifies the provided type and the second its members-injection key. The
        // false argument marks the binding as not a singleton, so each get builds a new instance.
        super("ca.braretec.mob.mediafx.serialization.gen.typed.ValidationMediaMetaParamStaticDeserializer", "members/ca.braretec.mob.mediafx.serialization.gen.typed.ValidationMediaMetaParamStaticDeserializer", false, ValidationMediaMetaParamStaticDeserializer.class);
    }

    @Override
    public void attach(Linker linker) {
        // Resolves the members binding of StaticJsonParserDeserializerBase, so that fields
        // injected into the superclass are filled after construction.
        supertype = (Binding<StaticJsonParserDeserializerBase>) linker.requestBinding("members/ca.braretec.mob.fx.utilities.serialization.StaticJsonParserDeserializerBase", ValidationMediaMetaParamStaticDeserializer.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Only the superclass members count as dependencies; construction needs none, so
        // getBindings is left untouched.
        injectMembersBindings.add(supertype);
    }

    @Override
    public ValidationMediaMetaParamStaticDeserializer get() {
        ValidationMediaMetaParamStaticDeserializer result = new ValidationMediaMetaParamStaticDeserializer();
        // Superclass member injection runs before the instance is handed out.
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(ValidationMediaMetaParamStaticDeserializer object) {
        supertype.injectMembers(object);
    }

}
