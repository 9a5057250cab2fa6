/*
 * Static parser settings: mode and enabled are shared by all threads, while depth is kept per
 * thread and starts at zero.
 */
package com.belvovio.parser;

class ParserState {
    private static int mode;
    private static boolean enabled;
    private static final ThreadLocal<Integer> depth;

    static {
        depth = new ThreadLocal<Integer>() {
            @Override
            protected Integer initialValue() {
                return 0;
            }
        };

        // Runs clear so the shared values start as mode 48 and enabled true.
        clear();
    }

    public static void clear() {
        mode = 48;
        enabled = true;

        // Only the calling thread's depth is reset; other threads keep theirs.
        depth.set(0);
    }

    static int getMaxSize () {
        // Only mode 128 with enabled false gives 256; with the defaults the result is 4096.
        if (mode == 128 && !enabled) {
            return 256;
        }
        return 4096;
    }

    static int getDepth () {
        return depth.get();
    }

    static void setDepth (int value) {
        depth.set(value);
    }

    static int getMode() {
        return mode;
    }

    static void setMode(int value) {
        mode = value;
    }

    static void setEnabled(boolean value) {
        enabled = value;
    }
}
