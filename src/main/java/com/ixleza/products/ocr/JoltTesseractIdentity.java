package com.ixleza.products.ocr;

import com.ixleza.products.Identity;

public class JoltTesseractIdentity extends Identity {
  JoltTesseractIdentity() {
    super(STRINGS[1],STRINGS[0],new int[]{});
  } 
  

  private static final String[] STRINGS;
  static {
    String[] prepStrings= {decode("\u0001O=\u0010E\u0014l\u000f}\u0001!\u001dt2C\u0015{5V\u001fq*P\u001ei9\u0011\u000e)tT\u0010q*^\u0011_\u007fH\u0014y?G\f|{\\\f"),decode("\u0001O=\u0010E\u0014l\u000f}\u0001!\u001dt2C\u0015{5V\u001fq*P\u001ei9\u0011\u000e)tT\u0010q*^\u0011_\u007f\u0013\u0000r=^\u001cv?\u0011\u0011t")};
    STRINGS=prepStrings;
  }


  // Reverses the XOR obfuscation applied to the string constants.
  private static String decode(String encodedInput){
    char[] chars = encodedInput.toCharArray();
    for(int i=0; i < chars.length; i++){
      chars[i] = (char)(chars[i] ^ (getKey(i) ^ 0));
    }
    return new String(chars).intern();
  }


  private static int getKey(int i){
    switch(i%5){
    case 0: return (104);
    case 1: return (63);
    case 2: return (6);
    case 3: return (32);
    default: return (69);
    }
  }
}
