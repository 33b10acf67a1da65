/*
 * Lets Dagger's runtime binding graph build ValidationMediaMetaStaticDeserializer and fill its
 * superclass members. The supertype binding is resolved in attach, so attach has to run before get
 * or injectMembers can work. Each get calls the no-argument constructor and then injects the
 * members.
 */
package ca.braretec.mob.mediafx.serialization.gen.typed;

import ca.braretec.mob.fx.utilities.serialization.StaticJsonParserDeserializerBase;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * ca.braretec.mob.mediafx.serialization.gen.typed.ValidationMediaMetaStaticDeserializer adapter.
 */
public final class ValidationMediaMetaStaticDeserializer$$InjectAdapter extends Binding<ValidationMediaMetaStaticDeserializer> implements Provider<ValidationMediaMetaStaticDeserializer>, MembersInjector<ValidationMediaMetaStaticDeserializer> {
    private Binding<StaticJsonParserDeserializerBase> supertype;

    public ValidationMediaMetaStaticDeserializer$$InjectAdapter() {
        // The keys name the provided type and its members-injection entry. Passing false keeps the
        // binding non-singleton, so each request gets a new deserializer.
        super("ca.braretec.mob.mediafx.serialization.gen.typed.ValidationMediaMetaStaticDeserializer", "members/ca.braretec.mob.mediafx.serialization.gen.typed.ValidationMediaMetaStaticDeserializer", false, ValidationMediaMetaStaticDeserializer.class);
    }

    @Override
    public void attach(Linker linker) {
        // Looks up member injection for StaticJsonParserDeserializerBase so its injected fields
        // get values.
        supertype = (Binding<StaticJsonParserDeserializerBase>) linker.requestBinding("members/ca.braretec.mob.fx.utilities.serialization.StaticJsonParserDeserializerBase", ValidationMediaMetaStaticDeserializer.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // The superclass members binding is the only dependency reported.
        injectMembersBindings.add(supertype);
    }

    @Override
    public ValidationMediaMetaStaticDeserializer get() {
        ValidationMediaMetaStaticDeserializer result = new ValidationMediaMetaStaticDeserializer();
        // Members are injected before the new instance is returned.
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(ValidationMediaMetaStaticDeserializer object) {
        supertype.injectMembers(object);
    }

}
