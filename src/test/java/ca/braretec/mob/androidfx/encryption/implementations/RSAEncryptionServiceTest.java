/*
 * Checks the RSA EncryptionService from the ServiceLocator against a signature made with the JDK.
 * Each run uses a new 2048-bit key pair and signs a JSON string with SHA1withRSA. The service must
 * rebuild the public key from its Base64 encoding. It must accept the signature for the original
 * data, and reject it for changed data or under another key.
 */
package ca.braretec.mob.androidfx.encryption.implementations;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import ca.braretec.mob.fx.encryption.contracts.EncryptionServiceInterface;
import ca.braretec.mob.fx.servicelocator.implementations.ServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Signature;

@RunWith(RobolectricTestRunner.class)
public class RSAEncryptionServiceTest {

    @Test
    public void verifiesAGoodSignatureAndRejectsABadOne() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        String data = "{\"orderId\":\"12345\",\"productId\":\"premium\"}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(data.getBytes());
        // Base64.DEFAULT adds line breaks to the output, so verify has to accept signatures in
        // that form.
        String signature = Base64.encodeToString(signer.sign(), Base64.DEFAULT);

        EncryptionServiceInterface rsa = ServiceLocator.getCurrent().resolve(EncryptionServiceInterface.class);
        // getEncoded returns the public key in X.509 SubjectPublicKeyInfo form, and the Base64 of
        // those bytes is what generatePublicKey parses.
        PublicKey key = rsa.generatePublicKey(Base64.encodeToString(keys.getPublic().getEncoded(), Base64.DEFAULT));

        assertTrue(rsa.verify(key, data, signature));
        // Changing the productId from premium to free alters the signed bytes, so the check must
        // fail.
        assertFalse(rsa.verify(key, data.replace("premium", "free"), signature));
        // The key comes from a new pair, so the signature cannot match it even though the data is
        // unchanged.
        assertFalse(rsa.verify(generator.generateKeyPair().getPublic(), data, signature));
    }
}
