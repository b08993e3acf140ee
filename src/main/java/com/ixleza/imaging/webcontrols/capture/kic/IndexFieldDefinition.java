/*
 * Holds one index field's settings as JAXB XML attributes bound straight to public fields, and
 * checks its value. Validate rejects a required field whose value is null or empty, and otherwise
 * checks values of one type name as dates. The error messages are built from a decoded string
 * table plus the field name and value. checkDate does the date check as a strict short-format
 * parse.
 */
package com.ixleza.imaging.webcontrols.capture.kic;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Locale;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class IndexFieldDefinition {

    @XmlAttribute(name = "Name")
    public String name;
    @XmlAttribute(name = "DefaultValue")
    public String defaultValue;
    @XmlAttribute(name = "FieldValue")
    public String fieldValue;
    @XmlAttribute(name = "FieldTypeName")
    public String fieldTypeName;
    @XmlAttribute(name = "_2XReleaseID")
    public String _2XReleaseID;
    @XmlAttribute(name = "Required")
    public String required;
    @XmlAttribute(name = "Hidden")
    public String hidden;
    /**
     * Decoded once in the static block below; Validate uses its entries both to compare against
     * and to build messages.
     */
    private final static String[] strings;

    static {
        String[] tmpStrings = new String[6];
        tmpStrings[0] = "";
        tmpStrings[1] = "";
        tmpStrings[2] = "";
        tmpStrings[3] = "";
        tmpStrings[4] = "G5\011\021";
        tmpStrings[5] = "w&\010\021";

        // each character is XOR-decoded with a key chosen by its position
        for (int i = 0; i < tmpStrings.length; i++) {
            char[] ccs = tmpStrings[i].toCharArray();
            for (int j = 0; j < ccs.length; j++) {
                // Position 6 gives 6 % 5 = 1, so that character is XORed with 84.
                int cch = j % 5;
                int cc;
                switch (cch) {
                    case 0: {
                        cc = 3;
                        break;
                    }
                    case 1: {
                        cc = 84;
                        break;
                    }
                    case 2: {
                        cc = 125;
                        break;
                    }
                    case 3: {
                        cc = 116;
                        break;
                    }

                    default: {
                        cc = 21;
                        break;
                    }
                }
                ccs[j] ^= cc;
            }
            tmpStrings[i] = new String(ccs).intern();
        }
        
        strings = tmpStrings;
    };

    /**
     * A field counts as required only when required, lowercased, equals strings[5], so any other
     * text or null leaves it optional.
     */
    public void Validate() throws IllegalArgumentException {
        if ((required != null && required.toLowerCase().equals(strings[5]))
            && ((fieldValue == null) || (fieldValue.length() == 0)))
                throw new IllegalArgumentException(strings[0] + name + strings[3]);
        else {
            // Any exception raised in this block is rethrown as IllegalArgumentException,
            // including one from a null fieldTypeName or from a failed parse.
            try {
                // validate date
                if (fieldTypeName.equals(strings[4]))
                    checkDate(fieldValue, null); // dates are only valid if they are null or they parse correctly (using local format)
            }
            catch (Exception ex) {
                // The message joins strings[2], the name, strings[1] and the bad value, and the
                // caught exception is not attached as a cause.
                throw new IllegalArgumentException(strings[2] + name + strings[1] + fieldValue);
            }
        }
            
    }


    // throws ParseException if a non-null value is not a short-format date
    private void checkDate(String value, Locale dateLocale) throws ParseException {
        if (value == null)
            return;

        java.text.DateFormat dateFormat = null;
        // Validate always passes null here, so the JVM default locale decides which short date
        // pattern is used.
        if (dateLocale != null)
            dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, dateLocale);
        else
            dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
        // Strict mode rejects out-of-range parts such as month 13 instead of rolling them into the
        // next year.
        dateFormat.setLenient(false);
        // parse(String) needs only a leading date to succeed and ignores any text that follows it;
        // the parsed Date is discarded.
        dateFormat.parse(value);
    }
}
