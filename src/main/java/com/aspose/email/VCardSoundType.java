/*
 * Integer constants for the audio formats a VCardSound can carry. The static block registers each
 * constant with a decoded name at class load.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

public final class VCardSoundType extends j {
    static {
        j.register(new j.e(VCardSoundType.class, Integer.class) {
            {
                addConstant(StringDecoder.decode(new byte[]{}), VCardSoundType.BASIC);
                addConstant(StringDecoder.decode(new byte[]{}), VCardSoundType.WAVE);
                addConstant(StringDecoder.decode(new byte[]{}), VCardSoundType.PCM);
                addConstant(StringDecoder.decode(new byte[]{}), VCardSoundType.AIFF);
                addConstant(StringDecoder.decode(new byte[]{}), VCardSoundType.MPEG);
                addConstant(StringDecoder.decode(new byte[]{}), VCardSoundType.MP4);
                addConstant(StringDecoder.decode(new byte[]{}), VCardSoundType.OGG);
                addConstant(StringDecoder.decode(new byte[]{}), VCardSoundType.WMA);
            }
        });
    }

    /**
     * Values run from 0 to 7 without gaps. They are plain indices, not bit flags, so a VCardSound
     * holds exactly one type.
     */
    public static final int BASIC = 0;

    public static final int WAVE = 1;

    public static final int PCM = 2;

    public static final int AIFF = 3;

    public static final int MPEG = 4;

    public static final int MP4 = 5;

    public static final int OGG = 6;

    public static final int WMA = 7;
}
