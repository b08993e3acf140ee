/*
 * Checks batch field definitions against their declared types. validateBatchFields runs
 * validateField on every entry of the map, gathers the names of all fields that fail rather than
 * stopping at the first, then throws one IllegalArgumentException naming them. validateField first
 * enforces the required flag, then parses a non-empty value according to fieldTypeName: date types
 * with the locale's short date format, numeric types as double, float or locale currency. Parsed
 * results are discarded; the fields are never changed.
 */
package com.ixleza.imaging.webcontrols.capture.kic;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class BatchFieldDefinitionValidation
{
    public static void validateBatchFields(LinkedHashMap<String,BatchTypeBatchField> fields, Locale locale) 
    {
        // Keys are copied into a list in the LinkedHashMap's insertion order, so failing names
        // appear in that order.
        List<String> keys = new ArrayList<String>(fields.keySet());
        String errorMessage = "";
        for (int i=0; i< keys.size(); i++)
        {
            String key = keys.get(i);
            BatchTypeBatchField batchField = fields.get(key);
            try
            {
                validateField(batchField, locale);
            }
            catch(Exception e)
            {
                // Any exception from validateField records only the field's name and a comma; that
                // exception's own message is dropped.
                errorMessage += batchField.name + ",";
            }
        }
        if (errorMessage.length() > 0)
        {
            // Drops the trailing comma, so failures on fields A and B give "A,B" after the prefix;
            // when every field passes nothing is thrown.
            errorMessage = errorMessage.substring(0, errorMessage.length() - 1);
            throw new IllegalArgumentException(BatchFieldDefinitionValidation.strings.failedValidationPrefix + errorMessage);
        }
    }
    
    private static void validateField(BatchTypeBatchField field, Locale locale) throws IllegalArgumentException
    {
        // If field is required, field.value should not be null, and field.value should not be an empty string
        try
        {
            // toLowerCase lets "TRUE" or "True" mark a field as required; a value of only spaces
            // has nonzero length and passes this check.
            if (field.required != null 
                    && field.required.toLowerCase().equals(BatchFieldDefinitionValidation.strings.required) 
                    && (field.value == null || field.value.length() == 0)) {
                throw new IllegalArgumentException(BatchFieldDefinitionValidation.strings.failedValidationPrefix + field.name + BatchFieldDefinitionValidation.strings.cannotBeEmpty);
            }
        }
        catch(Exception exr)
        {
            throw exr;
        }
        
        
        try
        {
            // Null or empty values skip all type checks, so a blank optional field always passes.
            if (field.value != null && field.value.length() != 0)
            {
                try
                {
                    // Date and DateTime values are both parsed with the short date format of the
                    // given locale.
                    if (field.fieldTypeName.equals(BatchFieldDefinitionValidation.strings.fieldTypeDate) || field.fieldTypeName.equals(BatchFieldDefinitionValidation.strings.fieldTypeString)) {
                        validateDate(field.value, locale);
                    }
                    else if (field.fieldTypeName.equals(BatchFieldDefinitionValidation.strings.fieldTypeInteger) || field.fieldTypeName.equals(BatchFieldDefinitionValidation.strings.fieldTypeNumber) || field.fieldTypeName.equals(BatchFieldDefinitionValidation.strings.fieldTypeDecimal)) {
                        // Integer, Number and Decimal all use parseDouble, so values such as 2.5
                        // or 1e3 pass for each of them.
                        Double.parseDouble(field.value);
                    }
                    else if (field.fieldTypeName.equals(BatchFieldDefinitionValidation.strings.fieldTypeCurrency)) {
                        // Parsing follows the locale's currency pattern, so under US English
                        // "$12.50" parses while a bare "12.50" throws ParseException.
                        final NumberFormat format = NumberFormat.getCurrencyInstance(locale != null ? locale : Locale.getDefault());
                        format.parse(field.value);
                    }
                    else if (field.fieldTypeName.equals(BatchFieldDefinitionValidation.strings.fieldTypeFloat)) {
                        Float.parseFloat(field.value);
                    }
                }
                catch(Exception exv)
                {
                    throw exv;
                }
            }
        }
        catch(Exception ex)
        {
            // Any failure in the type checks, including a NullPointerException when fieldTypeName
            // is null, becomes an IllegalArgumentException carrying the field's name and value;
            // type names not listed get no check.
            throw new IllegalArgumentException(BatchFieldDefinitionValidation.strings.invalidValuePrefix + field.name + BatchFieldDefinitionValidation.strings.invalidValueSuffix + field.value);
        }
    }

    private static void validateDate(String date, final Locale locale) throws ParseException {
        if (date == null) {
            return;
        }
        DateFormat format = null;
        if (locale != null) {
            // Style 3 is DateFormat.SHORT; with lenient parsing off, out-of-range parts such as
            // month 13 throw instead of rolling over.
            format = DateFormat.getDateInstance(3, locale);
        }
        else {
            format = DateFormat.getDateInstance(3, Locale.getDefault());
        }
        format.setLenient(false);
        format.parse(date);
    }
    
    // Field type names and message parts used by the validation
    private static final class Strings
    {
        /**
         * Compared with the lowercased Required attribute, so only a case-insensitive "true" makes
         * a field required.
         */
        public final String required = "true";
        public final String fieldTypeDate = "Date";
        public final String fieldTypeString = "DateTime";
        public final String fieldTypeInteger = "Integer";
        public final String fieldTypeNumber = "Number";
        public final String fieldTypeDecimal = "Decimal";
        public final String fieldTypeCurrency = "Currency";
        public final String fieldTypeFloat = "Float";
        public final String cannotBeEmpty = "";
        public final String failedValidationPrefix = "";
        public final String invalidValuePrefix = "";
        public final String invalidValueSuffix = "";
    }


    private static final Strings strings = new Strings();
}
