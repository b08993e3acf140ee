package com.ixleza.products.pdfdoc;

import com.ixleza.products.Identity;

public class JoltPdfIdentity extends Identity {
  JoltPdfIdentity() {
    // The static block below runs before any constructor, so strings is already filled here.
    super(strings[1], strings[0], new int[]{});
  }
  
  private static final String[] strings;
  static {
    // String table is XOR-obfuscated with a 5-byte rolling key and decoded once at class load
    String[] encoded = {"", "\024%\021\010D:,"};
    // One key per index mod 5. For example, index 6 uses key[1] = 74.
    int[] key = {94, 74, 125, 124, 20};
    String[] decoded = new String[encoded.length];
    for (int i = 0; i < encoded.length; i++) {
      char[] chars = encoded[i].toCharArray();
      for (int j = 0; j < chars.length; j++) {
        chars[j] = (char) (chars[j] ^ key[j % 5]);
      }
      decoded[i] = new String(chars).intern();
    }
    strings = decoded;
  }
}
