package com.weltaren.share.model;

import java.util.Random;

public class RandomString {
    /**
     * The default pool has 26 upper-case letters, 26 lower-case letters and 10 digits, 62
     * characters in all.
     */
    public static final String SOURCES = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890";

    /**
     * create a string made up of characters picked at random from the given characters
     * @param rng the random number generator
     * @param characters the characters to pick from
     * @param length the length of the string
     * @return the random string
     */
    public static String generateString(Random rng, String characters, int length)
    {
        // Each position is drawn on its own, so characters can repeat. A length of 0 gives "".
        char[] text = new char[length];
        for (int i = 0; i < length; i++)
        {
            text[i] = characters.charAt(rng.nextInt(characters.length()));
        }
        return new String(text);
    }

}
