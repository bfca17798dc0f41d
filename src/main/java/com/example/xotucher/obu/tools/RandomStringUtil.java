/*
 * Builds a string of the given length with SecureRandom, picking each character from uppercase A–Z
 * (codes 65–90), lowercase a–z (97–122) or the digits. A length of zero or less gives an empty
 * string.
 */
package com.example.xotucher.obu.tools;

import java.security.SecureRandom;

public class RandomStringUtil {

    public static String generateRandomString(int length){
        SecureRandom random = new SecureRandom();
        int i = 0;
        StringBuffer sb = new StringBuffer();
        String digit = "";
        while(i < length){
            // The class is chosen first, each with a one-third chance, so a single digit (1/30) is
            // likelier than a single letter (1/78).
            int t = random.nextInt(3);
            switch (t) {
                case 0:
                    sb.append(String.valueOf((char) (random.nextInt(26) + 65)));
                    break;
                case 1:
                    sb.append(String.valueOf((char) (random.nextInt(26) + 97)));
                    break;
                case 2:
                    digit = String.valueOf(random.nextInt(10));
                    sb.append(digit);
                    break;
            }
            i++;
        }
        return sb.toString();
    }
}
