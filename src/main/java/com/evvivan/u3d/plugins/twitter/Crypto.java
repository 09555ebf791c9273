package com.evvivan.u3d.plugins.twitter;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

class Crypto {
    private static final String HEX_DIGITS = "0123456789ABCDEF";
    
    public static String encodeHexString(String value) {
    	return bytesToHex(value.getBytes());
    }
    
    public static String hexToString(String value) {
    	return new String(hexToBytes(value));
    }
    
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
     * @return  a hex-encoded ciphertext.
     */
    static String encryptString(String password, String plaintext) throws Exception  {
        return bytesToHex(aesEncrypt(deriveKey(password.getBytes()), plaintext.getBytes()));
    }

    /**
     * Decrypts a previously encrypted ciphertext.
     *
     * @param   password that derive decryption key.
     * @param   ctext hex-encoded ciphertext.
     * @return  decrypted plaintext.
     */
    static String decryptString(String password, String ctext) throws Exception  {
        byte[] plaintext = aesDecrypt(deriveKey(password.getBytes()), hexToBytes(ctext));
      
        return new String(plaintext);
    }

    /**
     * Derives an AES key from a password by seeding a SHA1PRNG generator with it.
     *
     * @param   password to drive a key.
     * @return  encryption key as a byte[] (16 bytes).
     */
    private static byte[] deriveKey(byte[] password) throws Exception {
        KeyGenerator secretKeyGen = KeyGenerator.getInstance("AES");
        
        SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG", "Crypto");
        secureRandom.setSeed(password);
        secretKeyGen.init(128, secureRandom);
        
        return secretKeyGen.generateKey().getEncoded(); // 16 bytes
    }
    
    public static String bytesToHex(byte[] bytes) {
    	if(bytes != null) {
    		final StringBuffer result = new StringBuffer(bytes.length * 2);
            for (int i = 0; i < bytes.length; i++) {
                appendHexByte(result, bytes[i]);
            }
            return result.toString();
    	}
    	return "";
    }

    private static void appendHexByte(StringBuffer result, byte b) {
        result.append(HEX_DIGITS.charAt((b >> 4) & 0xf)).append(HEX_DIGITS.charAt(b & 0xf));
    }

    /**
     * Encrypts a plaintext with a given encryption key.
     *
     * @param   encKey AES key.
     * @param   plainText to be encrypted.
     * @return  encrypted bytes.
     */
    private static byte[] aesEncrypt(byte[] encKey, byte[] plainText) throws Exception  {
        SecretKeySpec secretKey = new SecretKeySpec(encKey, "AES");
        String method = "AES";
        
        Cipher cipher = Cipher.getInstance(method);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        
        return cipher.doFinal(plainText);
    }

    /**
     * Decrypts a ciphertext with AES key.
     *
     * @param   decKey AES key.
     * @param   cipherText to be decrypted.
     * @return  decrypted text
     */
    private static byte[] aesDecrypt(byte[] decKey, byte[] cipherText) throws Exception  {
        SecretKeySpec secretKey = new SecretKeySpec(decKey, "AES");

        String method = "AES";
        Cipher cipher = Cipher.getInstance(method);
        cipher.init(Cipher.DECRYPT_MODE, secretKey);

        return cipher.doFinal(cipherText);
    }
}
