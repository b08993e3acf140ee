/*
 * Holds constant flags and a table of fourteen messages, and offers static methods that each throw
 * an AssertionError carrying one of those messages. The static initializer runs every stored
 * string through decode, which XORs each character with a key that repeats every five positions,
 * and stores the results in messages before any method can read it. Each unsupported overload uses
 * a different index, so each of the fourteen entries belongs to exactly one method. The
 * constructor takes a viewer, a printer name and a decoder but does nothing with them.
 */
package org.jpedal.examples.viewer.utils;

import org.jpedal.examples.viewer.gui.popups.AccessPropertiesPopup;
import org.jpedal.examples.viewer.gui.popups.AnnotInfoPopup;
import org.jpedal.examples.viewer.gui.popups.AnnotPropertiesPopup;
import org.jpedal.examples.viewer.gui.popups.AnnotTextPropertiesPopup;
import org.jpedal.examples.viewer.gui.popups.ExceptionPopup;
import org.jpedal.examples.viewer.gui.popups.OptionsPopup;
import org.jpedal.examples.viewer.gui.popups.PageModePopup;
import org.jpedal.examples.viewer.gui.popups.RecentPagesPopup;
import org.jpedal.examples.viewer.gui.popups.SearchBarPopup;
import org.jpedal.examples.viewer.gui.popups.SearchWindowPopup;
import org.jpedal.objects.DocumentObjects;

public class PopupStubs {
	
	public final static boolean SUPPORTED=true;

	/**
	 * Nine int constants, MODE_0 through MODE_8, each equal to its own numeric suffix.
	 */
	public final static int
    MODE_0=0,
    MODE_1=1,
    MODE_2=2,
    MODE_3=3,
    MODE_4=4,
    MODE_5=5,
    MODE_6=6,
    MODE_7=7,
    MODE_8=8;
	
	/**
	 * Twelve constants that all share the value -1, so comparing against any one of them is the
	 * same as comparing against any other.
	 */
	public final static int
	UNSET_1=-1,
	UNSET_2=-1,
	UNSET_3=-1,
	UNSET_4=-1,
	UNSET_5=-1,
	UNSET_6=-1,
	UNSET_7=-1,
	UNSET_8=-1,
	UNSET_9=-1,
	UNSET_10=-1,
	UNSET_11=-1,
	UNSET_12=-1;
	
	/**
	 * Filled once by the static block and read only by the throwing methods; index i holds the
	 * decoded form of the i-th stored string.
	 */
	private static final String[] messages;

	/** reverses the XOR masking of the stored strings */
	private static String decode(final String masked) {
		// Works on a fresh character array from toCharArray, so the argument string itself is left
		// unchanged.
		final char[] chars = masked.toCharArray();
		for (int pos = 0; pos < chars.length; pos++) {
			final int mask;
			// The key cycles through five values by position: index 7 gives 7 % 5 = 2 and uses
			// 122, and index 10 wraps to 0 and uses 61.
			switch (pos % 5) {
				case 0:
					mask = 61;
					break;
				case 1:
					mask = 11;
					break;
				case 2:
					mask = 122;
					break;
				case 3:
					mask = 71;
					break;
				default:
					mask = 80;
					break;
			}
			// XOR with the same key is its own inverse, so running the output through this loop
			// again gives back the input.
			chars[pos] = (char) (chars[pos] ^ mask);
		}
		// Interning returns the pooled instance, so equal decoded texts share one String object.
		return new String(chars).intern();
	}
	
	static{
		// Sized to 14 because the methods below use indices 0 through 13.
		final String[] decoded=new String[14];
		decoded[0] = decode("");
		decoded[1] = decode("");
		decoded[2] = decode("");
		decoded[3] = decode("");
		decoded[4] = decode("");
		decoded[5] = decode("");
		decoded[6] = decode("");
		decoded[7] = decode("");
		decoded[8] = decode("");
		decoded[9] = decode("");
		decoded[10] = decode("");
		decoded[11] = decode("");
		decoded[12] = decode("");
		decoded[13] = decode("");
	    messages=decoded;
	}
	
    //stubs for unimplemented methods
    public PopupStubs(final org.jpedal.gui.ViewerGUI currentGUI, final String printerSelected, final org.jpedal.Decoder decode_pdf) {
    }

    public static void unsupported(final String str) {
        // Every overload throws instead of returning. AssertionError is an Error rather than an
        // Exception, so ordinary catch (Exception) blocks in callers do not stop it.
        throw new AssertionError(messages[10]);
    }

    public static void unsupported(final OptionsPopup optionsAttributes) {
        throw new AssertionError(messages[7]);
    }
    public static void unsupported(final int w,final DocumentObjects some_obj,final AnnotPropertiesPopup annotProperties) {
        throw new AssertionError(messages[13]);
    }

    public static void unsupported2(final String str) {
        throw new AssertionError(messages[9]);
    }

    public static void unsupported(final int w,final DocumentObjects some_obj,final AnnotTextPropertiesPopup annotTextProperties) {
        throw new AssertionError(messages[2]);
    }
 
    public static void unsupported(final org.jpedal.examples.viewer.objects.UserAnnotations user_annotations) {
        throw new AssertionError(messages[4]);
    }

    public static void unsupported(final int w,final DocumentObjects some_obj,final RecentPagesPopup recentPages) {
        throw new AssertionError(messages[3]);
    }

    public static void unsupported(final int w,final DocumentObjects some_obj,final AccessPropertiesPopup accessProperties) {
        throw new AssertionError(messages[5]);
    }

    public static void unsupported(final int w,final DocumentObjects some_obj,final ExceptionPopup exception_popup) {
        throw new AssertionError(messages[11]);
    }

    public static void unsupported(final int w,final DocumentObjects some_obj,final SearchBarPopup searchBar) {
        throw new AssertionError(messages[8]);
    }

    public static void unsupported(final int w,final DocumentObjects some_obj,final SearchWindowPopup s_w) {
        throw new AssertionError(messages[12]);
    }

    public static void unsupported(final int w,final DocumentObjects some_obj,final PageModePopup pm) {
        throw new AssertionError(messages[6]);
    }

    public static void unsupported(final int w,final DocumentObjects some_obj,final AnnotInfoPopup annot_info) {
        throw new AssertionError(messages[0]);
    }
    
    /**
     * Declared to return String, yet it always throws, so callers never receive a value.
     */
    public static String unsupported() {
    	throw new AssertionError(messages[1]);
    }
    
    
}
