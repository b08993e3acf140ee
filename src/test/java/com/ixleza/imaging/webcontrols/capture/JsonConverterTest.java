/*
 * Checks the JSON writers for lists of ordered maps, of strings and of Hashtables.
 */
package com.ixleza.imaging.webcontrols.capture;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.jupiter.api.Test;

class JsonConverterTest {

    @Test
    void listsAndMapsBecomeJsonWithEscapes() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("name", "a\"b/c\n\u00e9");
        map.put("k", "\\\t\b\f\r");
        assertEquals("[{\"name\":\"a\\\"b\\/c\\n\\u00e9\",\"k\":\"\\\\\\t\\b\\f\\r\"},{}]",
                JsonConverter.linkedMapListToJson(List.of(map, new LinkedHashMap<>())));
        assertEquals("[\"x\",\"y\"]", JsonConverter.listToJson(List.of("x", "y")));
        Hashtable<String, String> dict = new Hashtable<>();
        dict.put("id", "7");
        assertEquals("[{\"id\":\"7\"}]", JsonConverter.dictListToJson(List.of(dict)));
    }
}
