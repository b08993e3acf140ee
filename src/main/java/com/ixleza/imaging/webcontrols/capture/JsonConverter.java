/*
 * Builds JSON text by hand from Java string containers: a list of strings, a list of dictionaries
 * or linked maps, or a single map. Every string, key and value goes through stringToJson, which
 * quotes and escapes it. The container methods wrap those pieces in brackets or braces and put
 * commas between them. All syntax tokens and escape sequences come from one shared
 * NetworkEncodingStrings instance whose fields are final constants. Values must be strings, so the
 * deepest output is a list of flat string-to-string objects.
 */
package com.ixleza.imaging.webcontrols.capture;

import java.util.Dictionary;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * This class contains helper functions for generating json from various containers.
 */
class JsonConverter
{
    /**
     * Each field holds a token or escape sequence exactly as it is written to the output; as Java
     * literals, reverseSolidus is the two characters \\ and escapedQuotationMark is \" .
     */
    private static final class NetworkEncodingStrings
    {
        final String listStart = "[";
        final String listEnd = "]";
        final String mapStart = "{";
        final String mapEnd = "}";
        final String mapKeyValueSeparator = ":";
        final String mapItemSeparator = ",";
        final String quotationMark = "\"";
        final String escapedQuotationMark = "\\\"";
        final String reverseSolidus = "\\\\";
        final String solidus = "\\/";
        final String backspace = "\\b";
        final String horizontalTab = "\\t";
        final String lineFeed = "\\n";
        final String formFeed = "\\f";
        final String carriageReturn = "\\r";
        final String escapeNonAsciiUsingFormat = "\\u%04x";
    }
    
    private static final NetworkEncodingStrings strings = new NetworkEncodingStrings();
    
    public static String listToJson(List<String> list)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(strings.listStart);
        for (String item : list)
        {
            // After the opening bracket the builder has length 1, so a comma goes in only once an
            // item has been appended, and every item adds at least its two quotes; the list a, b
            // gives ["a","b"] with one comma, and an empty list gives [].
            if (sb.length() > 1)
            {
                sb.append(strings.mapItemSeparator);
            }
            sb.append(JsonConverter.stringToJson(item));
        }
        sb.append(strings.listEnd);
        return sb.toString();
    }
    
    public static String dictListToJson(List<Dictionary<String, String>> list)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(strings.listStart);
        // Each dictionary becomes a nested object through dictToJson, using the same first-item
        // test on builder length as listToJson.
        for (final Dictionary<String,String> item : list)
        {
            if (sb.length() > 1)
            {
                sb.append(strings.mapItemSeparator);
            }
            sb.append(dictToJson(item));
        }
        sb.append(strings.listEnd);
        return sb.toString();
    }
    
    public static String linkedMapListToJson(List<LinkedHashMap<String, String>> list)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(strings.listStart);
        // Each map becomes a nested object through linkedHashMapToJson, so keys inside every
        // object keep their insertion order.
        for (final LinkedHashMap<String,String> item : list)
        {
            if (sb.length() > 1)
            {
                sb.append(strings.mapItemSeparator);
            }
            sb.append(linkedHashMapToJson(item));
        }
        sb.append(strings.listEnd);
        return sb.toString();
    }
    
    public static String linkedHashMapToJson(LinkedHashMap<String, String> map)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(strings.mapStart);
        // Pairs come out in the map's insertion order; a null key or value reaches stringToJson
        // and throws NullPointerException.
        for (final String key : map.keySet())
        {
            if (sb.length() > 1)
            {
                sb.append(strings.mapItemSeparator);
            }
            sb.append(JsonConverter.stringToJson(key));
            sb.append(strings.mapKeyValueSeparator);
            sb.append(JsonConverter.stringToJson(map.get(key)));
        }
        sb.append(strings.mapEnd);
        return sb.toString();
    }
    
    
    public static String dictToJson(Dictionary<String, String> map)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(strings.mapStart);
        
        // Pairs come out in whatever order the dictionary's keys() enumeration yields, which need
        // not match the order they were added.
        Enumeration<String> keys = map.keys();
        while (keys.hasMoreElements())
        {
            String key = keys.nextElement();
            if (sb.length() > 1)
            {
                sb.append(strings.mapItemSeparator);
            }
            sb.append(JsonConverter.stringToJson(key));
            sb.append(strings.mapKeyValueSeparator);
            sb.append(JsonConverter.stringToJson(map.get(key)));
        }
        sb.append(strings.mapEnd);
        return sb.toString();
    }
    
    public static String stringToJson(String str) 
    {
        // Capacity covers the text plus its two quotes; escapes may still grow the builder, and a
        // null str throws NullPointerException here.
        StringBuilder sb = new StringBuilder(str.length() + 2);
        sb.append(strings.quotationMark); 
        for (int i=0; i<str.length();i++) 
        {
            final char curChar = str.charAt(i);
            // Each listed character gets its two-character JSON escape; the slash is written as \/
            // too, which JSON permits but does not require.
            switch(curChar)
            {
                case '"':
                    sb.append(strings.escapedQuotationMark);
                    break;
                case '\\':
                    sb.append(strings.reverseSolidus);
                    break;
                case '/':
                    sb.append(strings.solidus);
                    break;
                case '\b':
                    sb.append(strings.backspace);
                    break;
                case '\f':
                    sb.append(strings.formFeed);
                    break;
                case '\n':
                    sb.append(strings.lineFeed);
                    break;
                case '\r':
                    sb.append(strings.carriageReturn);
                    break;
                case '\t':
                    sb.append(strings.horizontalTab);
                    break;
                default:
                    //Characters from space through 0x7f are kept as they are
                    if (curChar >= 0x20 && curChar <= 0x7f)
                    {
                        sb.append(curChar);
                    }
                    else
                    {
                        sb.append(
                                String.format(strings.escapeNonAsciiUsingFormat, (int) curChar));
                    }
            }
        }
        sb.append(strings.quotationMark);
        
        return sb.toString();
    }
}
