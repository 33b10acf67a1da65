/*
 * Lets Dagger create RSAEncryptionService instances and fill in their members. attach resolves the
 * members binding of AbstractEncryptionService, and get builds an instance and passes it through
 * injectMembers, which hands the whole job to that superclass binding. attach must run before get
 * or injectMembers, because supertype stays null until then.
 */
package ca.braretec.mob.androidfx.encryption.implementations;

import ca.braretec.mob.fx.encryption.abstracts.AbstractEncryptionService;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger InjectAdapter implementation.
 */
public final class RSAEncryptionService$$InjectAdapter extends Binding<RSAEncryptionService>
		implements Provider<RSAEncryptionService>, MembersInjector<RSAEncryptionService> {
	private Binding<AbstractEncryptionService> supertype;

	public RSAEncryptionService$$InjectAdapter() {
		super(
				"ca.braretec.mob.androidfx.encryption.implementations.RSAEncryptionService",
				"members/ca.braretec.mob.androidfx.encryption.implementations.RSAEncryptionService", true,
				RSAEncryptionService.class);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void attach(Linker linker) {
		// The members/ key prefix requests field injection of the superclass rather than a
		// provider for it.
		supertype = (Binding<AbstractEncryptionService>)linker.requestBinding(
				"members/ca.braretec.mob.fx.encryption.abstracts.AbstractEncryptionService",
				RSAEncryptionService.class, getClass().getClassLoader(), false, true);
	}

	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		// The superclass binding is reported only as a members dependency, not as something get
		// needs to construct the object.
		injectMembersBindings.add(supertype);
	}

	@Override
	public RSAEncryptionService get() {
		RSAEncryptionService result = new RSAEncryptionService();
		injectMembers(result);
		return result;
	}

	@Override
	public void injectMembers(RSAEncryptionService object) {
		supertype.injectMembers(object);
	}

}
