package com.belvovio.parser.internal.c.a.s.internal.diagnostics;

/**
 * Provides a set of methods and properties that help you trace the execution of your code.
 */
public class Trace {

    public static void write(String message){
        // Trace output goes through the Debug writer.
        Debug.writeLine(message);
    }

}
