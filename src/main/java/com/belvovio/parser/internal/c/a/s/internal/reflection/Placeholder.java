/*
 * Declares an empty class that has only a no-argument constructor.
 */
package com.belvovio.parser.internal.c.a.s.internal.reflection;

public class Placeholder {

    public Placeholder() {

    }
}
