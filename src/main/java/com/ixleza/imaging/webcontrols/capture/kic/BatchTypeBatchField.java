/*
 * Holds one batch field as read from XML by JAXB, which with FIELD access binds the public fields
 * to the attributes FieldTypeName, Name, Required, Value and Hidden and keeps any other attributes
 * in xmlAnyAttribute by qualified name. Validate applies the required-value rule, then checks only
 * the Date type by parsing the value in the default locale's short date format.
 */
package com.ixleza.imaging.webcontrols.capture.kic;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)     
public class BatchTypeBatchField
{
    /**
     * Collects every attribute not bound to one of the named fields below.
     */
    @XmlAnyAttribute
    public Map<QName, String> xmlAnyAttribute;
    @XmlAttribute(name="FieldTypeName")
    public String fieldTypeName;
    
    @XmlAttribute(name="Name")
    public String name;
    @XmlAttribute(name="Required")
    public String required;
    @XmlAttribute(name="Value" )
    public String value;
    @XmlAttribute(name="Hidden")
    public String hidden;
    
    public void Validate() throws IllegalArgumentException {
        try
        {
            // A case-insensitive "true" in Required with a null or empty value throws before any
            // type check runs.
            if (required != null 
                    && required.toLowerCase().equals(strings.required) 
                    && (value == null || value.length() == 0)) {
                throw new IllegalArgumentException(strings.failedValidationPrefix + name + strings.cannotBeEmpty);
            }
        }
        catch(Exception exr)
        {
            throw exr;
        }
        
        
        try
        {
            // Only Date is checked, with a null locale so the default is used; a null
            // fieldTypeName throws NullPointerException, which the catch turns into
            // IllegalArgumentException, and an empty Date value also fails because parsing empty
            // text throws.
            if (fieldTypeName.equals(strings.fieldTypeDate)) {
                validateDate(value, null);
            }
        }
        catch(Exception ex)
        {
            throw new IllegalArgumentException(strings.invalidValuePrefix + name + strings.invalidValueSuffix + value);
        }
        return;
    }

    private void validateDate(String date, final Locale locale) throws ParseException {
        if (date == null) {
            return;
        }
        DateFormat format = null;
        if (locale != null) {
            format = DateFormat.getDateInstance(3, locale);
        }
        else {
            // Style 3 is DateFormat.SHORT; strict parsing rejects out-of-range parts instead of
            // rolling them over.
            format = DateFormat.getDateInstance(3, Locale.getDefault());
        }
        format.setLenient(false);
        format.parse(date);
    }
    
    // Field type name and message parts used by the validation
    private static final class Strings
    {
        public final String fieldTypeDate = "Date";
        public final String failedValidationPrefix = "";
        public final String invalidValuePrefix = "";
        public final String invalidValueSuffix = "";
        public final String required = "true";
        public final String cannotBeEmpty = "";
    }
    
    private static final Strings strings = new Strings();
}
