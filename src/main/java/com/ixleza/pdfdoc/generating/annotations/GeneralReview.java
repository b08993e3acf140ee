/*
 * Supplies a review process whose five state names are decoded at class load and passed to the
 * ReviewProcess constructor. The static index getters return positions 0 to 4 in that array, so
 * the array order must match the getters. getProcessName returns the separately decoded process
 * name.
 */
package com.ixleza.pdfdoc.generating.annotations;

/**
 * A generalized review process with accept/reject/complete/cancel
 */
public class GeneralReview extends ReviewProcess
{
    private static String[] stateNames;
    private static final String processName;

    /* Initialize the state names */
    static
    {
        // Uses its own decode, whose mask cycle differs from the one in DefaultWidgetTemplates, so
        // encoded strings cannot be moved between the classes.
        processName = decode(";\002h\036W\036");
        stateNames = new String[] {
            decode("'\010p\022"),
            decode("(\004}\022B\035\002z"),
            decode(";\002t\022Q\035\002z"),
            decode("*\006p\024W\005\013{\023"),
            decode("*\010s\007^\014\023{\023")
        };
    }

    /* Reverses the XOR mask applied to the embedded strings */
    private static String decode(String s)
    {
        // Same five-step XOR cycle by i mod 5, but with masks 105, 103, 30, 119 and 50; applying
        // it twice returns the input.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int mask;
            switch (i % 5)
            {
                case 0:
                    mask = 105;
                    break;
                case 1:
                    mask = 103;
                    break;
                case 2:
                    mask = 30;
                    break;
                case 3:
                    mask = 119;
                    break;
                default:
                    mask = 50;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public GeneralReview()
    {
        // Every instance is given the same static array reference.
        super(stateNames);
    }

    @Override
    public String getProcessName()
    {
        return processName;
    }

    public static int getNoneStateIndex()
    {
        return 0;
    }

    public static int getAcceptedStateIndex()
    {
        return 1;
    }

    public static int getRejectedStateIndex()
    {
        return 2;
    }
    public static int getCancelledStateIndex()
    {
        return 3;
    }
    public static int getCompletedStateIndex()
    {
        return 4;
    }
}
