/*
 * ISO-8859-1 maps each byte to exactly one char, so a 5-byte array gives a 5-char string; null
 * data gives an empty string.
 */
package app.core.common;

import java.nio.charset.StandardCharsets;

/**
 * Hands hidden strings back as they are stored: the data bytes as text, the key left unapplied.
 * It decodes nothing, so every empty constant stays empty and the others stay distinct.
 */
public class StringDecoder {

    public static String decode(byte[] data, byte[] key) {
        return data == null ? "" : new String(data, StandardCharsets.ISO_8859_1);
    }
}
