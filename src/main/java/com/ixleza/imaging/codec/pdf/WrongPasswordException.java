/*
 * Unchecked exception for a rejected PDF password; the no-argument form uses a default message
 * built once at class load, while the other form uses the caller's text.
 */
package com.ixleza.imaging.codec.pdf;

public class WrongPasswordException extends RuntimeException
{
	private static final long serialVersionUID = -595124741619219880L;
	private static final String message;
   
   public WrongPasswordException()
   {
      super(message);
   }
   public WrongPasswordException(String subMessage)
   {
      super(subMessage);
   }
   // decode the default message
   static {
       String s = "";
       char[] chars = s.toCharArray();
       int len = chars.length;
       int cbIndex=0;
       while (cbIndex < len) {
           // Each character is XORed with one of five values chosen by its index modulo 5.
           chars[cbIndex]^=(cbIndex % 5 == 0 ? 25 : cbIndex % 5 == 1 ? 38 : cbIndex % 5 == 2 ? 18 : cbIndex % 5 == 3 ? 66 : 121);
           cbIndex++;
       }
       message = new String(chars).intern();
   }

}
