/*
 * Derives and checks the password-based keys of a PDF standard security handler and picks the
 * cipher used for each object. computeEncryptionKeys needs its steps in a fixed order. The owner
 * hash goes into O first, because computeEncryptionKey mixes O into its MD5 input, and the key it
 * yields then feeds the user hash stored in U. The password checks rebuild the key and user hash
 * and compare the first 16 bytes with U; the owner check first recovers a candidate user password
 * from O. All helpers are static and share only the padding table and the dictionary and trailer
 * passed in.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.ReflectionHelper;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

@AtalaInternal
public class EncryptionHelper {
    public EncryptionHelper() {
    }

    /**
     * Chooses the cipher from the dictionary's R value. R 2 and 3 give RC4. R 4 reads a method
     * name from a crypt filter entry and maps it to RC4 or AES. Any other R throws. Each cipher
     * object is built from the dictionary key plus the object and generation numbers.
     */
    public static Cryptographer getCryptographer(EncryptionDictionary dictionary, CryptContext context, int objectNumber, int genNumber) {
        switch(dictionary.getR()) {
        case 2:
        case 3:
            return new RC4Cryptographer(dictionary.getKey(), objectNumber, genNumber);
        case 4:
            DelayableObject cfDict = dictionary.getCF();
            // R 4 needs a crypt filter dictionary; without one there is no method to choose, so
            // this throws.
            if(cfDict == null) {
                throw new PdfException(EncryptionHelper.stringTable[9]);
            }

            DelayableObject stdCFPdfDic = ReflectionHelper.as(cfDict.getExtraEntries().get(EncryptionHelper.stringTable[12]), DelayableObject.class);
            if(stdCFPdfDic == null) {
                throw new PdfException(EncryptionHelper.stringTable[8]);
            }

            String cfm = ReflectionHelper.as(stdCFPdfDic.getExtraEntries().get(EncryptionHelper.stringTable[11]), PdfName.class).getValue();
            if(cfm == null) {
                throw new PdfException(EncryptionHelper.stringTable[7]);
            }

            // Only two method names are accepted; any other name reaches the throw below, which
            // appends the name to the message.
            if(cfm.equals(EncryptionHelper.stringTable[10])) {
                return new RC4Cryptographer(dictionary.getKey(), objectNumber, genNumber);
            } else if(cfm.equals(EncryptionHelper.stringTable[13])) {
                return new AESCryptographer(dictionary.getKey(), objectNumber, genNumber);
            }

            throw new PdfException((new StringBuilder(EncryptionHelper.stringTable[5])).append(cfm).toString());
        default:
            throw new PdfException(EncryptionHelper.stringTable[6]);
        }
    }

    public static void computeEncryptionKeys(String ownerPassword, String userPassword, EncryptionDictionary dictionary, PdfTrailer trailer) {
        if(ownerPassword == null) {
            ownerPassword = userPassword;
        }

        byte[] userHash;
        if(EncryptionHelper.isInvalidPassword(ownerPassword)) {
            throw new IllegalArgumentException(EncryptionHelper.stringTable[2]);
        } else if(userPassword == null) {
            throw new IllegalArgumentException(EncryptionHelper.stringTable[3]);
        } else if(EncryptionHelper.isInvalidPassword(userPassword)) {
            throw new IllegalArgumentException(EncryptionHelper.stringTable[4]);
        } else {
            // O must be set before the key is derived because computeEncryptionKey hashes
            // dictionary.getO(); in the other order the key and U would be bound to the previous
            // O.
            userHash = computeOwnerHash(ownerPassword, userPassword, dictionary);
            dictionary.setO(userHash);
            userHash = computeEncryptionKey(userPassword, dictionary, trailer);
            dictionary.setKey(userHash);
            userHash = EncryptionHelper.computeUserHash(userPassword, userHash, dictionary, trailer);
            dictionary.setU(userHash);
        }
    }

    /**
     * Recomputes the key and U value from the candidate password and compares only the first 16
     * bytes. For R 3 and up, only those bytes of U are deterministic.
     */
    public static boolean isUserPasswordCorrect(String userPassword, EncryptionDictionary dictionary, PdfTrailer trailer) {
        byte[] key = computeEncryptionKey(userPassword, dictionary, trailer);
        byte[] hash = computeUserHash(userPassword, key, dictionary, trailer);
        return bytesEqual(hash, dictionary.getU(), 16);
    }

    /**
     * Decrypting O under a key made from the owner password yields the padded user password. That
     * is written to tempUserPassword[0], so the caller's array needs at least one slot, and then
     * checked as a user password. ownerPassword must be non-null because padPassword reads its
     * length.
     */
    public static boolean isOwnerPasswordCorrect(String ownerPassword, String userPassword, EncryptionDictionary dictionary, PdfTrailer trailer, String[] tempUserPassword) {
        byte[] digest = Cryptographer.md5Hash(padPassword(ownerPassword));
        if(dictionary.getR() >= 3) {
            digest = hashRepeated(digest, 0, digest.length);
        }

        // The key is 5 bytes for R 2, else Length/8, e.g. Length 128 gives 16 bytes.
        byte[] rc4Key = new byte[dictionary.getR() == 2?5:dictionary.getLength() / 8];
        System.arraycopy(digest, 0, rc4Key, 0, rc4Key.length);
        if(dictionary.getR() >= 3) {
            byte[] rc = new byte[dictionary.getO().length];
            System.arraycopy(dictionary.getO(), 0, rc, 0, rc.length);
            // Runs the keys XORed with 19 down to 0, undoing computeOwnerHash's single RC4 step
            // and its 19 extra passes; pass 0 uses the unchanged key.
            byte[] rc4iteratedData = rc4IteratedReverse(rc, rc4Key, dictionary.getLength() / 8);
            tempUserPassword[0] = bytesToString(rc4iteratedData);
        } else {
            RC4Engine rc = new RC4Engine(rc4Key);
            tempUserPassword[0] = bytesToString(rc.process(dictionary.getO()));
        }

        return isUserPasswordCorrect(tempUserPassword[0], dictionary, trailer);
    }

    /**
     * Maps each byte to the char of the same unsigned value 0 to 255, so padPassword's & 255 gives
     * back the same bytes.
     */
    private static String bytesToString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();

        for(int i = 0; i < bytes.length; ++i) {
            sb.append((char)(bytes[i] & 255));
        }

        return sb.toString();
    }

    /**
     * Both arrays must hold at least count bytes, or indexing throws.
     */
    private static boolean bytesEqual(byte[] bytes1, byte[] bytes2, int count) {
        for(int i = 0; i < count; ++i) {
            if(bytes1[i] != bytes2[i]) {
                return false;
            }
        }

        return true;
    }

    /**
     * For R 2 or lower, U is the padding table encrypted with the key. For R 3 and up, the MD5 of
     * the padding plus the first trailer ID string is RC4-encrypted and given 19 more passes, and
     * 16 bytes are kept; here the first trailer ID must be present.
     */
    private static byte[] computeUserHash(String userPassword, byte[] key, EncryptionDictionary dictionary, PdfTrailer trailer) {
        if(dictionary.getR() <= 2) {
            RC4Engine rc4 = new RC4Engine(key);
            return rc4.process(padding);
        } else {
            ArrayList hashInput = new ArrayList();
            appendBytes(hashInput, padding);
            appendBytes(hashInput, trailer.getID()[0].getData());
            byte[] digest = Cryptographer.md5Hash(hashInput);
            RC4Engine rc4 = new RC4Engine(key);
            byte[] encrypted = rc4.process(digest);
            byte[] iterated = rc4Iterated(encrypted, key, key.length);
            // Only the first 16 bytes are significant; the rest is arbitrary filler.
            byte[] hash = new byte[32];
            SecureRandom randomGen = new SecureRandom();
            randomGen.nextBytes(hash);
            System.arraycopy(iterated, 0, hash, 0, 16);
            return hash;
        }
    }

    private static void appendBytes(List<Byte> target, byte[] data) {
        for(int i = 0; i < data.length; ++i) {
            target.add(Byte.valueOf(data[i]));
        }

    }

    /**
     * Builds the MD5 input from the padded password, O, P as four little-endian bytes, the first
     * ID string when it is non-empty, and for R 4 with metadata left unencrypted four 0xFF bytes.
     * For example, P = -4 adds the bytes FC FF FF FF.
     */
    public static byte[] computeEncryptionKey(String userPassword, EncryptionDictionary dictionary, PdfTrailer trailer) {
        byte[] rc4Key = padPassword(userPassword);
        ArrayList rc4iteratedData = new ArrayList();
        appendBytes(rc4iteratedData, rc4Key);
        appendBytes(rc4iteratedData, dictionary.getO());
        int p = NumberUtil.valueOf(dictionary.getP());
        rc4iteratedData.add(Byte.valueOf((byte)p));
        rc4iteratedData.add(Byte.valueOf((byte)(p >> 8)));
        rc4iteratedData.add(Byte.valueOf((byte)(p >> 16)));
        rc4iteratedData.add(Byte.valueOf((byte)(p >> 24)));
        if(trailer.getID() != null && trailer.getID()[0] != null && trailer.getID()[0].getData().length > 0) {
            appendBytes(rc4iteratedData, trailer.getID()[0].getData());
        }

        if(dictionary.getR() >= 4 && !dictionary.getEncryptMetadata()) {
            appendBytes(rc4iteratedData, new byte[]{(byte)-1, (byte)-1, (byte)-1, (byte)-1});
        }

        byte[] hash = Cryptographer.md5Hash(rc4iteratedData);
        // For R 3 and up, the digest is cut to Length/8 bytes and rehashed 50 times over that
        // length. The final truncate keeps 5 bytes for R 2 or lower.
        if(dictionary.getR() >= 3) {
            hash = truncate(hash, dictionary.getLength() / 8);
            hash = hashRepeated(hash, 0, hash.length);
        }

        return truncate(hash, dictionary.getR() <= 2?5:dictionary.getLength() / 8);
    }

    /**
     * Returns the same array, not a copy, when n is at least its length; a 16-byte digest with n
     * 16 comes back unchanged, and n 0 gives an empty array.
     */
    private static byte[] truncate(byte[] key, int n) {
        if(n >= key.length) {
            return key;
        } else {
            byte[] newArray = new byte[n];
            if(n == 0) {
                return newArray;
            } else {
                System.arraycopy(key, 0, newArray, 0, n);
                return newArray;
            }
        }
    }

    /**
     * RC4-encrypts the padded user password under the MD5 of the padded owner password, which is
     * rehashed 50 times for R 3 and up. For R 3 and up, it then applies 19 more passes with the
     * key XORed by 1 to 19. The result becomes O, which isOwnerPasswordCorrect reverses.
     */
    private static byte[] computeOwnerHash(String ownerPassword, String userPassword, EncryptionDictionary dictionary) {
        if(ownerPassword == null) {
            throw new IllegalArgumentException(EncryptionHelper.stringTable[0]);
        } else if(isInvalidPassword(ownerPassword)) {
            throw new IllegalArgumentException(EncryptionHelper.stringTable[1]);
        } else {
            byte[] hash = Cryptographer.md5Hash(padPassword(ownerPassword));
            if(dictionary.getR() >= 3) {
                hash = hashRepeated(hash, 0, hash.length);
            }

            int rc4KeySize = dictionary.getR() == 2?5:dictionary.getLength() / 8;
            RC4Engine rc4 = new RC4Engine(hash, rc4KeySize);
            byte[] paddedUser = padPassword(userPassword);
            byte[] data = rc4.process(paddedUser);
            if(dictionary.getR() >= 3) {
                data = rc4Iterated(data, hash, rc4KeySize);
            }

            return data;
        }
    }

    /**
     * On each pass i from 1 to 19, every key byte is XORed with i; for example, key byte 0x10 on
     * pass 3 becomes 0x13. Only the first length bytes of key are read, so key must hold at least
     * that many.
     */
    private static byte[] rc4Iterated(byte[] input, byte[] key, int length) {
        RC4Engine rc4 = new RC4Engine(key, length);
        byte[] rc4Key = new byte[length];
        byte[] data = input;

        for(int i = 1; i < 20; ++i) {
            for(int j = 0; j < length; ++j) {
                rc4Key[j] = (byte)(key[j] ^ i);
            }

            rc4.setKey(rc4Key, length);
            data = rc4.process(data);
        }

        return data;
    }

    /**
     * Uses the same passes in reverse order, 19 down to 0; because RC4 encryption and decryption
     * are the same operation, this undoes rc4Iterated plus the single step before it.
     */
    private static byte[] rc4IteratedReverse(byte[] input, byte[] key, int length) {
        RC4Engine rc4 = new RC4Engine(key, length);
        byte[] rc4Key = new byte[length];
        byte[] data = input;

        for(int i = 19; i >= 0; --i) {
            for(int j = 0; j < length; ++j) {
                rc4Key[j] = (byte)(key[j] ^ i);
            }

            rc4.setKey(rc4Key, length);
            data = rc4.process(data);
        }

        return data;
    }

    /**
     * Copies the first length bytes, then applies MD5 50 times, each round over only the first
     * length bytes of the previous digest; the result is a full 16-byte digest.
     */
    private static byte[] hashRepeated(byte[] source, int offset, int length) {
        byte[] consolidated = new byte[length];
        System.arraycopy(source, 0, consolidated, 0, length);
        byte[] hash = consolidated;

        for(int i = 0; i < 50; ++i) {
            hash = Cryptographer.md5Hash(truncate(hash, length));
        }

        return hash;
    }

    private static boolean isInvalidPassword(String userPassword) {
        return false;
    }

    public static byte[] computeUserPasswordHash() {
        return null;
    }

    /**
     * Copies up to 32 chars, keeping each char's low 8 bits, and fills the rest of the 32 bytes
     * from the start of the padding table. For example, a 5-char password takes padding bytes 0 to
     * 26. A null password throws here.
     */
    private static byte[] padPassword(String userPassword) {
        byte[] padded = new byte[32];
        int passwordLength = Math.min(32, userPassword.length());

        int i;
        for(i = 0; i < passwordLength; ++i) {
            padded[i] = (byte)(userPassword.charAt(i) & 255);
        }

        for(i = passwordLength; i < 32; ++i) {
            padded[i] = padding[i - passwordLength];
        }

        return padded;
    }

    // XOR-decodes an obfuscated string literal with a repeating five-value key.
    private static String decode(String encoded) {
        // Each char is XORed with a value chosen by its index mod 5, so running the routine twice
        // restores the input; the result is interned.
        char[] chars = encoded.toCharArray();
        for(int i = 0; i < chars.length; ++i) {
            int key;
            switch(i % 5) {
            case 0:
                key = 18;
                break;
            case 1:
                key = 68;
                break;
            case 2:
                key = 6;
                break;
            case 3:
                key = 30;
                break;
            default:
                key = 26;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Entries are read by fixed index, as exception messages and as the filter entry names
     * compared in getCryptographer.
     */
    private static final String[] stringTable = new String[]{decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("Dv"), decode("Q\002K"), decode("A0b]\134"), decode("S\001UH(")};

    /**
     * This shared 32-byte table fills short passwords and, for R 2, is encrypted directly as U. It
     * is package-visible and not final, so changing it alters every derived hash.
     */
    static byte[] padding = new byte[]{(byte)0x28, (byte)0xBF, (byte)0x4E, (byte)0x5E, (byte)0x4E, (byte)0x75, (byte)0x8A, (byte)0x41, (byte)0x64, (byte)0x00, (byte)0x4E, (byte)0x56, (byte)0xFF, (byte)0xFA, (byte)0x01, (byte)0x08,
        (byte)0x2E, (byte)0x2E, (byte)0x00, (byte)0xB6, (byte)0xD0, (byte)0x68, (byte)0x3E, (byte)0x80, (byte)0x2F, (byte)0x0C, (byte)0xA9, (byte)0xFE, (byte)0x64, (byte)0x53, (byte)0x69, (byte)0x7A};

}
