package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/** SoundAnnotation represents a sound annotation object. 
    All properties and methods are internal to pdf framework and should be used by experienced 
    developers only.
*/
@AtalaInternal
public class SoundAnnotation extends AnnotationBase
{
    /** Creates a new, empty SoundAnnotation. */
    public SoundAnnotation() {
        // Every instance carries the sound subtype from construction on, before any property is
        // set.
        setAnnotSubType( AnnotationSubtype.SOUND );
    }

    /**The sound object to be played when the annotation is activated. 
    */
    @PdfProperty(flags=1)
    public final SoundObject getSound() { return sound; }
    public final void setSound( SoundObject soundObject ) { sound = soundObject; }
    private SoundObject sound;

    /** The name of an icon to be used in displaying the annotation. */
    @PdfProperty(flags=12)
    public final String getName() { return name; }
    public final void setName( String n ) { name = n; }
    private String name;
    public static String defaultName() { return defaultName; }
    private static final String defaultName;

    static {
        // Decoded once when the class loads, so defaultName() always returns the same interned
        // instance.
        defaultName = decode("@`EnNvb");
    }

    /** Removes the xor mask from a stored key. */
    private static String decode( String text )
    {
        // Each character is XORed with a key that repeats every five positions. For example, index
        // 7 uses 7 % 5 = 2, so mask 32. Running decode twice gives back its input.
        char[] data = text.toCharArray();
        int i = 0;
        while (i < data.length) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 19;
                    break;
                case 1:
                    mask = 16;
                    break;
                case 2:
                    mask = 32;
                    break;
                case 3:
                    mask = 15;
                    break;
                default:
                    mask = 37;
                    break;
            }
            data[i] = (char) (data[i] ^ mask);
            i++;
        }
        // Interning makes equal decoded keys share one instance.
        return new String(data).intern();
    }

}
