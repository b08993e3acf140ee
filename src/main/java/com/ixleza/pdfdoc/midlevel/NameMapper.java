package com.ixleza.pdfdoc.midlevel;

/**
 * Maps the names of classes and methods looked up by reflection to their names in
 * this build. Names are kept as they are, so each name is its own mapping.
 */
public class NameMapper {

    public static String mapClassName(String className) {
        return className;
    }

    /**
     * Every argument comes back unchanged; the type and parameter types are not consulted.
     */
    public static String mapMethodName(String methodName, Class<?> type, Class<?>[] parameterTypes) {
        return methodName;
    }
}
