/*
 * Wraps a java.io.InputStream as the library Stream type through Stream.fromJava.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;

import java.io.InputStream;

class StreamAdapter {
    public static Stream fromInputStream(InputStream stream) {
        return Stream.fromJava(stream);
    }
}
