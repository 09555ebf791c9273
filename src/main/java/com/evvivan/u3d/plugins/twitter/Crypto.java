package com.evvivan.u3d.plugins.twitter;

import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Hex helpers and password-based AES-GCM whose whole output is one hex string.
 */
class Crypto {
    private static final String HEX_DIGITS = "0123456789ABCDEF";
    
    public static String encodeHexString(String value) {
    	return bytesToHex(value.getBytes());
    }
    
    public static String hexToString(String value) {
    	return new String(hexToBytes(value));
    }
    
    /**
     * Two hex digits per byte, in either case. An odd trailing digit is dropped: "0aF" gives
     * {0x0A}. A non-hex pair throws NumberFormatException.
     */
    public static byte[] hexToBytes(String value) {
        final int len = value.length() / 2;
        final byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            result[i] = Integer.valueOf(value.substring(2 * i, 2 * i + 2), 16).byteValue();
        }
        return result;
    }   

    /**
     * Encrypts plain-text with a given passphrase.
     *
     * @param   password that derive encryption key.
     * @param   plaintext text to encrypt.
     * @return  a hex-encoded random salt followed by the hex-encoded ciphertext.
     */
    static String encryptString(String password, String plaintext) throws Exception  {
        // Output layout is 32 hex chars of salt, 24 of IV, then the ciphertext with its 16-byte
        // tag. A 5-byte plaintext gives 32 + 2*(12+5+16) = 98 chars.
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        return bytesToHex(salt) + bytesToHex(aesEncrypt(deriveKey(password.toCharArray(), salt), plaintext.getBytes()));
    }

    /**
     * Decrypts a previously encrypted ciphertext.
     *
     * @param   password that derive decryption key.
     * @param   ctext hex-encoded salt and ciphertext, as encryptString gives them.
     * @return  decrypted plaintext.
     */
    static String decryptString(String password, String ctext) throws Exception  {
        // The first 32 hex chars hold the 16-byte salt, and the rest is IV plus ciphertext. A
        // wrong password or altered text fails the GCM tag check and throws.
        byte[] plaintext = aesDecrypt(deriveKey(password.toCharArray(), hexToBytes(ctext.substring(0, 32))), hexToBytes(ctext.substring(32)));
      
        return new String(plaintext);
    }

    /**
     * Derives an AES key from a password and a salt with PBKDF2.
     *
     * @param   password to drive a key.
     * @param   salt stored with the ciphertext.
     * @return  encryption key as a byte[] (16 bytes).
     */
    private static byte[] deriveKey(char[] password, byte[] salt) throws Exception {
        SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        
        // 10000 iterations and 128 output bits give an AES-128 key. Changing either makes earlier
        // ciphertexts undecryptable.
        return factory.generateSecret(new PBEKeySpec(password, salt, 10000, 128)).getEncoded(); // 16 bytes
    }
    
    public static String bytesToHex(byte[] bytes) {
    	if(bytes != null) {
    		final StringBuffer result = new StringBuffer(bytes.length * 2);
            for (int i = 0; i < bytes.length; i++) {
                appendHexByte(result, bytes[i]);
            }
            return result.toString();
    	}
    	// Null input gives an empty string instead of throwing.
    	return "";
    }

    private static void appendHexByte(StringBuffer result, byte b) {
        // High nibble first: byte 0xA5 appends 'A' then '5'. Masking after the shift keeps
        // negative bytes within 0..15.
        result.append(HEX_DIGITS.charAt((b >> 4) & 0xf)).append(HEX_DIGITS.charAt(b & 0xf));
    }

    /**
     * Encrypts a plaintext with a given encryption key.
     *
     * @param   encKey AES key.
     * @param   plainText to be encrypted.
     * @return  a random 12-byte IV followed by the AES-GCM encrypted bytes.
     */
    private static byte[] aesEncrypt(byte[] encKey, byte[] plainText) throws Exception  {
        SecretKeySpec secretKey = new SecretKeySpec(encKey, "AES");
        String method = "AES/GCM/NoPadding";
        // A fresh random IV on every call. GCM must not see the same IV twice under one key.
        byte[] iv = new byte[12];
        new SecureRandom().nextBytes(iv);
        
        Cipher cipher = Cipher.getInstance(method);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, new GCMParameterSpec(128, iv));
        
        byte[] cipherText = cipher.doFinal(plainText);
        // The IV goes at the front and the ciphertext follows it. aesDecrypt relies on this order.
        byte[] result = Arrays.copyOf(iv, iv.length + cipherText.length);
        System.arraycopy(cipherText, 0, result, iv.length, cipherText.length);
        return result;
    }

    /**
     * Decrypts a ciphertext with AES key.
     *
     * @param   decKey AES key.
     * @param   cipherText IV and encrypted bytes, as aesEncrypt gives them.
     * @return  decrypted text
     */
    private static byte[] aesDecrypt(byte[] decKey, byte[] cipherText) throws Exception  {
        SecretKeySpec secretKey = new SecretKeySpec(decKey, "AES");

        String method = "AES/GCM/NoPadding";
        Cipher cipher = Cipher.getInstance(method);
        // The IV is read from the first 12 bytes. The tag length must match the 128 bits used when
        // encrypting.
        cipher.init(Cipher.DECRYPT_MODE, secretKey, new GCMParameterSpec(128, cipherText, 0, 12));

        return cipher.doFinal(cipherText, 12, cipherText.length - 12);
    }
}
