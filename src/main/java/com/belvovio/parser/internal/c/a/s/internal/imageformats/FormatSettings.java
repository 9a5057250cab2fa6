/*
 * Static settings shared by every caller, set by resetDefaults when the class loads; getLimit
 * derives its result from version and flag, and each setter changes that shared state.
 */
package com.belvovio.parser.internal.c.a.s.internal.imageformats;

class FormatSettings {

    private static int version;
    private static boolean flag;
    private static int index;

    static {
        resetDefaults();
    }

    static void resetDefaults() {
        version = 48;
        flag = true;
        index = 0;
    }

    /**
     * Only version 128 with flag false gives 256; the defaults (48, true) give 4096.
     */
    static int getLimit() {
        if (version == 128 && !flag) {
            return 256;
        } else {
            return 4096;
        }
    }

    static void setIndex(int value) {
        index = value;
    }

    static int getVersion() {
        return version;
    }

    static void setVersion(int value) {
        version = value;
    }

    static void setFlag(boolean value) {
        flag = value;
    }
}
