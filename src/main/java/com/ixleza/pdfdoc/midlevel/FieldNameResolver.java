package com.ixleza.pdfdoc.midlevel;

/**
 * Maps the name of a field of a class read by reflection to its name in this
 * build. Field names are kept as they are, so the name is its own mapping.
 */
public class FieldNameResolver {

    /**
     * The type is ignored; every name, null included, maps to itself unchanged.
     */
    public static String resolve(Class<?> type, String fieldName) {
        return fieldName;
    }
}
