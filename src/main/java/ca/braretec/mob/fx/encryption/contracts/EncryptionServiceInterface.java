package ca.braretec.mob.fx.encryption.contracts;

import java.security.PublicKey;

/**
 * Interface for an encryption service to verify data using the RSA encryption algorithm
 */
public interface EncryptionServiceInterface {

    /**
     * The name that identifies the RSA implementation
     */
    String RSA_ALGORITHIM_IMPLEMENTATION_NAME = "rsaencryption";

    /**
     * Verifies that the provided signature matches that public key and data
     * @param publicKey Public key used to verify the data
     * @param data Data that was signed
     * @param signature Signed data to compare against the provided data
     * @return true if the signature matches the provided public key and data, otherwise false
     */
    boolean verify(PublicKey publicKey, String data, String signature);

    /**
     * Generates a public key from plain text.
     * @param keyPEM String representation of a public key in plain text.
     * @return Public key object.
     */
    PublicKey generatePublicKey(String keyPEM);
}
