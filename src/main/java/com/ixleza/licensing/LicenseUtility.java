/*
 * Runs an external checker program from a given directory and turns the first line it prints into
 * a license answer. The command path, arguments, cipher settings, messages and reply prefixes all
 * come from fixed indexes of the strings table, built once in the static initializer. The reply is
 * Base64 decoded and Triple-DES decrypted by decrypt, then its prefix picks true, false or an
 * exception. The started process sits in a shared static field that each call replaces.
 */
package com.ixleza.licensing;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import org.bouncycastle.util.encoders.Base64;

/**
 * {@link LicenseUtility#hasKofaxLicense(String, boolean)} runs the license checker found in the input directory
 * and parses its output to check for a license
 *
 */
public class LicenseUtility {

    /**
     * Decrypt using 192-bit Triple-DES Algorithm
     *
     * @param srcTxt the source text
     * @return The DES decrypted value
     * @throws Exception If it failed to decrypt!
     */
    private static String decrypt(String srcTxt) throws Exception {
        // Index 0 holds the key text and index 1 the algorithm name used for both the key factory
        // and the cipher.
        final String key = strings[0];
        final String algo = strings[1];

        // Create the KeySpec based on the given key.
        DESedeKeySpec spec = null;
        // Index 2 names the charset for the key bytes; DESedeKeySpec needs at least 24 bytes or it
        // throws InvalidKeyException.
        byte[] textArr = key.getBytes(strings[2]);
        spec = new DESedeKeySpec(textArr);

        final SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(algo);
        final Cipher cipher = Cipher.getInstance(algo);

        cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(spec));

        // The decrypted bytes become a String using the platform default charset.
        final String decryptedText = new String(cipher.doFinal(Base64.decode(srcTxt)));
        return decryptedText;
    }

    private static Process process = null;

    private static final String[] strings;

    /**
     * Five-character mask that the static block applies cyclically to each table entry.
     */
    private final static char[] keys = {0x5E, 0x1D, 0X47, 0x5F, 0x3C};

    static {
        String[] temp = new String[11];
        int i = -1;
        temp[++i] = "";
        temp[++i] = "";
        temp[++i] = "";
        temp[++i] = "";
        temp[++i] = "";
        temp[++i] = "";
        temp[++i] = "";
        temp[++i] = "";
        temp[++i] = "";
        temp[++i] = "";
        temp[++i] = "";

        // each stored string is XOR-masked with the repeating keys
        for (int index = 0; index < temp.length; index++) {
            char[] chars = temp[index].toCharArray();
            int pos = 0;
            while (pos < chars.length) {
                // Position pos uses keys[pos % 5], so the mask repeats every five characters;
                // applying it twice restores the text.
                chars[pos] = (char) (chars[pos] ^ keys[pos % 5]);
                pos++;
            }
            // Interning lets equal entries share one String instance.
            temp[index] = new String(chars).intern();
        }
        strings = temp;
        process = null;
    }


    /**
     * Any I/O, empty-output or decryption failure is wrapped in RuntimeException; a null
     * dotnetInstall throws NullPointerException.
     */
    public static final boolean hasKofaxLicense(String dotnetInstall, boolean dotNetCat) throws RuntimeException {

        String line = "";
        String fullPath = strings[6];
        if (!dotnetInstall.endsWith("")) {
            dotnetInstall += "";
        }
        fullPath = dotnetInstall + fullPath;

        final File workDir = new File(dotnetInstall);
        // Checked first so a missing directory gives IllegalArgumentException instead of a process
        // start failure.
        if (!workDir.exists()) {
            throw new IllegalArgumentException(strings[8] + dotnetInstall);
        }

        final List<String> args = new ArrayList<String>();
        args.add(fullPath);
        args.add(strings[5]);
        if (dotNetCat) {
            // Extra argument is passed only when dotNetCat is true.
            args.add(strings[7]);
        }

        try {
            final ProcessBuilder processBuilder = new ProcessBuilder(args);
            processBuilder.directory(workDir);

            process = processBuilder.start();
            final BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // Only the first line of standard output is used.
            line = reader.readLine();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        try {
            // No output, or a blank first line, is reported as a failure carrying the message at
            // index 10.
            if (line == null || line.equals("")) {
                throw new Exception(strings[10]);
            }

            String decrypted = decrypt(line);

            if (decrypted.startsWith(strings[4])) {
                return true;
            } else if (decrypted.startsWith(strings[3]) || decrypted.startsWith(strings[9])) {
                // These two prefixes mark an error reply, and the decrypted text becomes the
                // exception message.
                throw new Exception(decrypted);
            } else {
                return false;
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
