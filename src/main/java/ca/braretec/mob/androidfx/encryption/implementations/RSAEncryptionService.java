/*
 * Turns Base64 X.509-encoded RSA public keys into PublicKey objects and checks SHA1withRSA
 * signatures over strings, logging failures through the inherited log method. generatePublicKey
 * produces the key that verify then takes. verify reports every decode, key or signature failure
 * as false, while generatePublicKey throws unchecked exceptions.
 */
package ca.braretec.mob.androidfx.encryption.implementations;

import android.util.Base64;

import ca.braretec.mob.fx.encryption.abstracts.AbstractEncryptionService;
import ca.braretec.mob.fx.encryption.contracts.EncryptionServiceInterface;
import ca.braretec.mob.fx.utilities.log.LogEventType;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class RSAEncryptionService extends AbstractEncryptionService implements EncryptionServiceInterface {

	private static final String KEY_FACTORY_ALGORITHM = "RSA";
	private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

	@Inject
	public RSAEncryptionService() {
		super();
	}

	@Override
	public PublicKey generatePublicKey(final String encodedPublicKey) {
		try {
			// Base64.DEFAULT tolerates line breaks in the key text; malformed Base64 makes decode
			// throw IllegalArgumentException, which propagates uncaught.
			final byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
			final KeyFactory keyFactory = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM);
			return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
		} catch (NoSuchAlgorithmException e) {
			// A missing RSA key factory is a platform problem no caller can handle, so it surfaces
			// unchecked.
			throw new RuntimeException(e);
		} catch (InvalidKeySpecException e) {
			log(LogEventType.ERROR, "Invalid key specification.");
			// Bad key bytes are logged and rethrown unchecked, so callers declare no checked
			// exceptions.
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Verifies that the data was signed with the given signature.
	 *
	 * @param publicKey the public key used to verify the signature
	 * @param signedData the signed string (signed, not encrypted)
	 * @param signature the Base64 encoded signature for the data
	 * @return true if the signature is valid, false otherwise
	 */
	@Override
	public boolean verify(final PublicKey publicKey, final String signedData, final String signature) {

		byte[] signatureData;

		try {
			// The signature is decoded before any Signature setup, so bad Base64 returns false
			// without touching the crypto provider.
			signatureData = Base64.decode(signature, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			log(LogEventType.ERROR, "Base64 decoding failed.");
			return false;
		}

		try {
			Signature signatureAlgorithm = Signature.getInstance(SIGNATURE_ALGORITHM);

			signatureAlgorithm.initVerify(publicKey);
			// getBytes uses the platform default charset, so the signer must encode the same
			// string with the same charset or non-ASCII data will not verify.
			signatureAlgorithm.update(signedData.getBytes());

			// A mismatch returns false; signature bytes the algorithm cannot parse raise
			// SignatureException instead.
			final boolean verified = signatureAlgorithm.verify(signatureData);
			if (!verified) {
				log(LogEventType.ERROR, "Signature verification failed.");
			}
			return verified;
		} catch (NoSuchAlgorithmException e) {
			log(LogEventType.ERROR, "NoSuchAlgorithmException.");
		} catch (InvalidKeyException e) {
			log(LogEventType.ERROR, "Invalid key specification.");
		} catch (SignatureException e) {
			log(LogEventType.ERROR, "Signature exception.");
		}

		// Reached only after one of the caught exceptions has been logged.
		return false;
	}

}
