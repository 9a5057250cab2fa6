/*
 * Holds a major, minor and build number that nothing shown changes after construction. The nested
 * LayoutKind registers the names LayoutBuilding and Conversion with EnumHelper for the values 0
 * and 1, matching its two int constants, and its private constructor leaves only those constants
 * in use.
 */
package com.belvovio.parser.internal.c.a.n.internal.content;

import com.belvovio.parser.internal.c.a.n.internal.unsigned.EnumHelper;

public class Version {

    private int major;
    public int getMajor() {
        return this.major;
    }

    private int minor;
    public int getMinor() {
        return this.minor;
    }

    private int build;
    public int getBuild() {
        return this.build;
    }

    public Version(int major, int minor, int build) {
        this.major = major;
        this.minor = minor;
        this.build = build;
    }

    public static final class LayoutKind extends EnumHelper {
        public static final int LAYOUT_BUILDING = 0;
        public static final int CONVERSION = 1;
        static {
            register(new Descriptor(Version.LayoutKind.class, Integer.class) {
                {
                    addConstant("LayoutBuilding", 0L);
                    addConstant("Conversion", 1L);
                }
            });
        }

        private LayoutKind() {
        }
    }
}
