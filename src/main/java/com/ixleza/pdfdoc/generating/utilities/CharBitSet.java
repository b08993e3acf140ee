/*
 * Stores a set of char values as a fixed bitmap of 32-bit words, one bit per possible char. A char
 * maps to word c / 32 and bit c % 32, and add, remove and contains use that mapping to set, clear
 * or test one bit. first and last scan the words from either end and locate the lowest or highest
 * set bit in the first nonzero word they meet. unionIntoThis ORs another set's words into this
 * one.
 */
package com.ixleza.pdfdoc.generating.utilities;

import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class CharBitSet {
    private static final int MAX_CHAR = 65535;
    private static final int BITS_PER_WORD = 32;
    /**
     * Sized once by the constructor and never reallocated.
     */
    private int[] words;

    public void add(char c) {
        int i = wordIndex(c);
        // For 'A' (65): word 65 / 32 = 2, bit 65 % 32 = 1. Adding the same char twice leaves the
        // bit unchanged.
        int bitOffset = bitOffset(c);
        words[i] |= (1 << bitOffset);
    }

    public void remove(char c) {
        int i = wordIndex(c);
        int bitOffset = bitOffset(c);
        words[i] &= ~(1 << bitOffset);
    }

    public boolean contains(char c) {
        int i = wordIndex(c);
        int bitOffset = bitOffset(c);
        return (words[i] & (1 << bitOffset)) != 0;
    }

    public void unionIntoThis(CharBitSet charBitSet) {
        // Every instance gets the same array length from the constructor, so this covers the whole
        // bitmap.
        int length = Math.min(words.length, charBitSet.words.length);
        for (int i = 0; i < length; ++i) {
            words[i] |= charBitSet.words[i];
        }
    }

    private static int wordIndex(char c) {
        return c / BITS_PER_WORD;
    }

    private static int bitOffset(char c) {
        return c % BITS_PER_WORD;
    }

    public char first() {
        for (int i = 0; i < words.length; ++i) {
            if (words[i] != 0) {
                // Word index times 32 plus the bit position gives the char back: bit 1 of words[2]
                // gives 65.
                return (char) (i * BITS_PER_WORD + lowestBitIndex(words[i]));
            }
        }
        // An empty set yields 65535.
        return MAX_CHAR;
    }

    public char last() {
        for (int i = words.length - 1; i >= 0; --i) {
            if (words[i] != 0) {
                return (char) (i * BITS_PER_WORD + highestBitIndex(words[i]));
            }
        }
        return MAX_CHAR;
    }

    private int highestBitIndex(int i) {
        if (i == 0) {
            throw new IllegalArgumentException(messages[1]);
        }
        int n;
        // The mask starts at bit 31, and the unsigned shift moves it right without filling in sign
        // bits.
        int mask = 1 << (BITS_PER_WORD - 1);

        n = BITS_PER_WORD - 1;
        for (; n >= 0; --n) {
            if ((i & mask) != 0) {
                return n;
            }
            mask >>>= 1;
        }
        return n;
    }

    private int lowestBitIndex(int i) {
        int n = 0;
        if (i == 0) {
            throw new IllegalArgumentException(messages[0]);
        }
        // This loop ends because a nonzero value always has a set bit.
        while ((i & 1) == 0) {
            ++n;
            i >>>= 1;
        }
        return n;
    }

    public static CharBitSet for8BitASCII() {
        CharBitSet charBitSet = new CharBitSet();
        // Chars 0 to 255 fill words 0 to 7 completely.
        for (int i = 0; i < 256; ++i) {
            charBitSet.add((char) i);
        }
        return charBitSet;
    }

    public CharBitSet() {
        // (65535 + 32) / 32 = 2048 words, which is 65536 bits, one for every char value.
        words = new int[(MAX_CHAR + BITS_PER_WORD) / BITS_PER_WORD];
    }

    private static final String[] messages;

    static {
        messages = new String[] { decode(""), decode("") };
    }

    // Decodes an obfuscated message string by XOR with a repeating five-value key.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 84;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 84;
                    break;
                case 3:
                    key = 127;
                    break;
                default:
                    key = 22;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
