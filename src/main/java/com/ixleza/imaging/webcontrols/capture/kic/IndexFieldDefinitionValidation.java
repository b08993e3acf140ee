/*
 * Checks a whole map of index field definitions and reports every failing field in a single
 * exception. validateIndexFields walks the entries in the map's insertion order and calls
 * validateField on each. validateField enforces the required rule, then parses non-empty values by
 * type name as a date, a double, a float or a currency amount. Failures are collected by field
 * name rather than stopping at the first one. The optional locale drives both the date and
 * currency parsing and falls back to the JVM default.
 */
package com.ixleza.imaging.webcontrols.capture.kic;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class IndexFieldDefinitionValidation {
    /**
     * Decoded at class load; entries serve both as type names to compare with and as message text.
     */
    private final static String[] strings;

    static {
        String[] tmpStrings = new String[12];
        tmpStrings[0] = "";
        tmpStrings[1] = "";
        tmpStrings[2] = "\017h\007.n3";
        tmpStrings[3] = "5o\037)";
        tmpStrings[4] = "\002h\030>n/~\023";
        tmpStrings[5] = "\010s\036)l$o";
        tmpStrings[6] = "\005|\036)";
        tmpStrings[7] = "\007q\005-\177";
        tmpStrings[8] = "";
        tmpStrings[9] = "";
        tmpStrings[10] = "\005|\036)_(p\017";
        tmpStrings[11] = "";

        // each character is XOR-decoded with a key chosen by its position
        for (int i = 0; i < tmpStrings.length; i++) {
            char[] ccs = tmpStrings[i].toCharArray();
            for (int j = 0; j < ccs.length; j++) {
                // Position 4 falls to the default case and uses key 11.
                int cch = j % 5;
                int cc;
                switch (cch) {
                    case 0: {
                        cc = 65;
                        break;
                    }
                    case 1: {
                        cc = 29;
                        break;
                    }
                    case 2: {
                        cc = 106;
                        break;
                    }
                    case 3: {
                        cc = 76;
                        break;
                    }

                    default: {
                        cc = 11;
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
     * Every field is checked before anything is thrown, so a caller gets all the failures at once
     * in map order.
     */
    public static void validateIndexFields(LinkedHashMap<String, IndexFieldDefinition> indexFields, Locale dateLocale) {
        String badIndexFields = "";

        List<String> keyList = new ArrayList<String>(indexFields.keySet());
        for (int i = 0; i < keyList.size(); i++) {
            IndexFieldDefinition def = indexFields.get(keyList.get(i));
            try {
                validateField(def, dateLocale);
            }
            catch (Exception ex) {
                // Only the field name is kept; the message and cause from validateField are
                // dropped here.
                badIndexFields += def.name + ","; 
            }
        }
        if (badIndexFields.length() > 0) {
            // Drops the trailing comma, so failures in fields A and C build "A,C," and report
            // "A,C".
            String indexFieldList = badIndexFields.substring(0, badIndexFields.length() - 1);
            throw new IllegalArgumentException(strings[0] + indexFieldList);
        }
    }

    private static void validateField(IndexFieldDefinition def, Locale dateLocale) throws IllegalArgumentException {
        // Required means required, lowercased, equals strings[3]; an empty value fails only in
        // that case.
        if ((def.required != null && def.required.toLowerCase().equals(strings[3]))
            && ((def.fieldValue == null) || (def.fieldValue.length() == 0)))
                throw new IllegalArgumentException(strings[9] + def.name + strings[8]);
        else {
            try {
                // empty values are not type-checked
                if (def.fieldValue != null && def.fieldValue.length() != 0) {
                    // validate date
                    if (def.fieldTypeName.equals(strings[6]) || def.fieldTypeName.equals(strings[10])) {
                        checkDate(def.fieldValue, dateLocale); // dates are only valid if they are null or they parse correctly (using local format)
                    }
                    // validate number
                    else if (def.fieldTypeName.equals(strings[5]) || def.fieldTypeName.equals(strings[2])) {
                        // Double.parseDouble trims whitespace and accepts forms like "1e3", but
                        // rejects grouping such as "1,000".
                        Double.parseDouble(def.fieldValue);
                    }
                    // validate floating-point value
                    else if (def.fieldTypeName.equals(strings[7])) {
                        // The parsed value is discarded; only whether parsing succeeds matters.
                        Float.parseFloat(def.fieldValue);
                    }
                    // validate currency
                    else if (def.fieldTypeName.equals(strings[4])) {
                        // Currency uses the same locale argument as dates, so a null dateLocale
                        // means the JVM default currency format.
                        NumberFormat currencyInstance = NumberFormat.getCurrencyInstance(dateLocale != null ? dateLocale : Locale.getDefault());
                        // NumberFormat.parse(String) throws ParseException only when the start of
                        // the text cannot be parsed, and ignores any text after it.
                        currencyInstance.parse(def.fieldValue);
                    }
                }
            }
            catch (Exception ex) {
                // Any failure, including one from a null fieldTypeName, becomes
                // IllegalArgumentException; validateIndexFields catches it and records only the
                // field name.
                throw new IllegalArgumentException(strings[1] + def.name + strings[11] + def.fieldValue);
            }
            
        }
            
    }

    // throws ParseException if a non-null value is not a short-format date
    private static void checkDate(String value, Locale dateLocale) throws ParseException {
        // validateField never passes null here because it already skips null and empty values.
        if (value == null)
            return;

        java.text.DateFormat dateFormat = null;
        if (dateLocale != null)
            dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, dateLocale);
        else
            dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
        // Strict parsing rejects impossible dates such as day 32 instead of rolling them over.
        dateFormat.setLenient(false);
        dateFormat.parse(value);
    }
}
