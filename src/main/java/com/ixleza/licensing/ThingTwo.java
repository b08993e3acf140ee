/*
 * Declares an empty public class; only the implicit constructor exists.
 */
package com.ixleza.licensing;

public class ThingTwo {
}
