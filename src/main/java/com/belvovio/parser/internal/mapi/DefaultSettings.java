/*
 * Static read settings that reset restores to their defaults; only the counter can be read,
 * through getCounter.
 */
package com.belvovio.parser.internal.mapi;

class DefaultSettings {

    static {
        // The fields below have no initializers; if one were added, it would run after this block
        // and overwrite reset's value.
        reset();
    }

    private static boolean limitAccess;

    private static int readDepthLimit;

    private static int readCount;

    static void reset() {
        readDepthLimit = 48;
        limitAccess = true;
        readCount = 0;
    }

    static int getCounter() {
        return readCount;
    }
}
