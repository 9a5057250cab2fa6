/*
 * Builds the qualified element keys used by the colorant classes by joining WorkerRange's
 * namespace prefix with a local name; for example, "xmpG" with ":black" gives "xmpG:black". The
 * top-level keys name the mode, swatch name and type attributes shared by every colorant, while
 * each nested class groups the keys for one color space.
 */
package com.belvovio.parser.internal.imaging.xmpcolor;

import com.belvovio.parser.internal.imaging.core.shared.internal.lang.StringHelper;

class SwatchNames {
    /**
     * Keys for the A, B and L magnitudes, written by LabColorant.getName.
     */
    public static class LabSwatchNames {
        public static final String labAKey = StringHelper.concat(new String[]{WorkerRange.namespacePrefix, ":A"});
        public static final String labBKey = StringHelper.concat(new String[]{WorkerRange.namespacePrefix, ":B"});
        public static final String labLKey = StringHelper.concat(new String[]{WorkerRange.namespacePrefix, ":L"});
    }

    /**
     * Keys for the red, green and blue magnitudes, written by RgbColorant.getName.
     */
    public static class RgbSwatchNames {
        public static final String blueKey = StringHelper.concat(new String[]{WorkerRange.namespacePrefix, ":blue"});
        public static final String greenKey = StringHelper.concat(new String[]{WorkerRange.namespacePrefix, ":green"});
        public static final String redKey = StringHelper.concat(new String[]{WorkerRange.namespacePrefix, ":red"});
    }

    /**
     * Keys for the four ink magnitudes, written by CmykColorant.getName.
     */
    public static class CmykSwatchNames {
        public static final String blackKey = StringHelper.concat(new String[]{WorkerRange.namespacePrefix, ":black"});
        public static final String cyanKey = StringHelper.concat(new String[]{WorkerRange.namespacePrefix, ":cyan"});
        public static final String magentaKey = StringHelper.concat(new String[]{WorkerRange.namespacePrefix, ":magenta"});
        public static final String yellowKey = StringHelper.concat(new String[]{WorkerRange.namespacePrefix, ":yellow"});
    }

    /**
     * Colorant stores the mode, swatch name and type under these keys in its attributes.
     */
    public static final String modeKey = StringHelper.concat(new String[]{WorkerRange.namespacePrefix, ":mode"});
    public static final String swatchNameKey = StringHelper.concat(new String[]{WorkerRange.namespacePrefix, ":swatchName"});
    public static final String typeKey = StringHelper.concat(new String[]{WorkerRange.namespacePrefix, ":type"});
}
