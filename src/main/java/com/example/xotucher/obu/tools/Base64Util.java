package com.example.xotucher.obu.tools;

import android.util.Base64;

public class Base64Util {

	/**
	 * base64 编码
	 * @param binaryData
	 * @return
	 * @throws Exception
	 */
    public static String encodeBase64(byte[] binaryData) throws Exception{
        // DEFAULT adds a line break every 76 characters plus a trailing one. The String uses the
        // platform charset.
        String encoded = new String(Base64.encode(binaryData, Base64.DEFAULT));

        return encoded;
    }

    /**
     * base64 解码
     * @param base64String
     * @return
     * @throws Exception
     */
    
    public static byte[] decodeBase64(String base64String) throws Exception{    
        
        // Decoding tolerates those line breaks. Malformed input throws IllegalArgumentException.
        byte[] decode=Base64.decode(base64String.getBytes(), Base64.DEFAULT);
        
        return decode;
    }
}
