package org.jpedal.utils;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Stand-in for JPedal's Messages (org.jpedal.utils): the viewer's texts, from the resource bundle
 * org.jpedal.international.messages; a key it does not hold comes back as it is.
 */
public class Messages {

    public static String getMessage(final String key) {
        try {
            return ResourceBundle.getBundle("org.jpedal.international.messages").getString(key);
        } catch (final MissingResourceException e) {
            return key;
        }
    }
}
