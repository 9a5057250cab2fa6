/*
 * Lists the fixed byte offsets of the profile header fields and wraps a stream, rewound to its
 * start, in a FilterParams reader. Offsets count from position 0, so offsetSize is 0 and each
 * later field starts where the earlier ones end.
 */
package com.belvovio.parser.internal.c.a.b.internal.icc;

import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.core.ported.base.internal.streams.FilterParams;

/**
 * Contains defined Offsets used in the Profile Header.
 */
class ProfileOffsets {
    public static final int bitOne = 1;
    public static final int bitOneAlt = 1; // alternative name
    public static final int bitTwo = 2;
    public static final int bitTwoAlt = 2; // alternative name
    public static final int bitFour = 4;
    public static final int bitFourAlt = 4; // alternative name
    public static final int bitEight = 8;
    public static final int bitEightAlt = 8; // alternative name
    static final int offsetSize = 0;
    static final int offsetCmmId = 4;
    static final int offsetVersion = 8;
    static final int offsetDeviceClass = 12;
    static final int offsetColorSpace = 16;
    static final int offsetPcs = 20;
    /**
     * The date takes 12 bytes, because the next field, offsetMagic, starts at 24 + 12 = 36.
     */
    static final int offsetDate = 24;
    static final int offsetMagic = 36;
    static final int offsetPlatform = 40;
    static final int offsetFlags = 44;
    static final int offsetManufacturer = 48;
    static final int offsetModel = 52;
    static final int offsetAttributes = 56;
    static final int offsetReserved = 60;
    static final int offsetRenderingIntent = 64;
    /**
     * The illuminant spans 68 to 80, which is 12 bytes and room for three 4-byte components.
     */
    static final int offsetIlluminant = 68;
    static final int offsetCreator = 80;
    static final int offsetProfileId = 84;
    private FilterParams reader;


    public ProfileOffsets(AbstractStream stream) {
        // Rewinding first makes the reader begin at the header's first byte, whatever position the
        // stream was at.
        stream.setPosition(0);
        reader = new FilterParams(stream);
    }
}
