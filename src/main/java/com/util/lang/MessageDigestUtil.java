/*
 * Hashes a string's UTF-8 bytes with a named MessageDigest algorithm, such as the MD5 or SHA-1
 * constants, and returns the digest as lowercase hex.
 */
package com.util.lang;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MessageDigestUtil {
	
	public final static String MD5 = "MD5";
    public final static String SHA1 = "SHA-1";

    public static String SHA12(String inStr, String digestMethod){
        byte[] digest = null;
        try {
            MessageDigest md = MessageDigest.getInstance(digestMethod);
            md.update(inStr.getBytes("UTF-8"));
            digest = md.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // 每个字节转成两位16进制字符
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < digest.length; i++) {
            // Masking turns the signed byte into 0 to 255, so byte -1 becomes 255 and prints as
            // ff.
            int value = digest[i] & 0xff;
            // Pads one-digit values, so 10 becomes 0a and each byte gives two characters: 32 in
            // all for MD5, 40 for SHA-1.
            if (value < 16) {
                sb.append(0);
            }
            sb.append(Integer.toHexString(value));
        }
        return sb.toString().toLowerCase();
    }
}
