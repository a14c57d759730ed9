/*
 * Verifies a purchase's signed data against an RSA public key. The key is decoded and parsed
 * first, and only a key that parses leads to a SHA1withRSA check of the data's UTF-8 bytes against
 * the decoded signature.
 */
package com.meldaro.sdk;

import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks that a purchase's data was signed with the private half of the app's public key.
 */
public class Security {

    /**
     * The key is a Base64 X.509 RSA public key, the signature Base64 SHA1withRSA. A key that
     * cannot be decoded is an IOException; a signature that does not match is false.
     */
    static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) throws IOException {
        PublicKey key;
        try {
            byte[] encodedKey = Base64.decode(base64PublicKey, Base64.DEFAULT);
            key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encodedKey));
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            // A key string that is not valid Base64 (IllegalArgumentException) and a malformed key
            // spec both end here. This lets the caller tell a misconfigured key apart from a
            // purchase whose signature fails.
            throw new IOException("Invalid public key", e);
        }
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            // A signature string that is not valid Base64 is treated like one that does not match.
            return false;
        }
    }
}
