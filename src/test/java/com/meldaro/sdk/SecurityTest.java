/*
 * Signs a small purchase JSON with a fresh 2048-bit RSA key pair and checks verifyPurchase three
 * ways. The matching data passes, and the data with x changed to y fails. A key string that does
 * not parse as an encoded key throws IOException rather than returning false.
 */
package com.meldaro.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecurityTest {

    @Test
    public void verifiesDataSignedWithTheKeyAndRefusesChangedDataAndABadKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        String data = "{\"productId\":\"x\",\"purchaseToken\":\"t\"}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(pair.getPrivate());
        signer.update(data.getBytes(StandardCharsets.UTF_8));
        String signature = Base64.getEncoder().encodeToString(signer.sign());
        // getEncoded gives the X.509 form that verifyPurchase parses, and standard Base64 is what
        // Android's DEFAULT mode decodes.
        String key = Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());

        assertTrue(Security.verifyPurchase(key, data, signature));
        assertFalse(Security.verifyPurchase(key, data.replace("x", "y"), signature));
        assertThrows(IOException.class, () -> Security.verifyPurchase("YOUR_BASE64_PUBLIC_KEY", data, signature));
    }
}
