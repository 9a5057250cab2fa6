/*
 * Defines codec bit flags that are meant to be OR-ed into one int, and registers them by name as a
 * flagged enum when the class loads. Each value is a distinct single bit, so any combination can
 * be split back into its flags.
 */
package com.belvovio.parser.internal.imaging.codec2;

import com.belvovio.parser.internal.common.api.imaging.internal.util.FlagsEnum;
import com.belvovio.parser.internal.common.api.imaging.system.Enum;

@FlagsEnum
public final class CodecFlags extends Enum {
    public static final int blockingDecode = 0x20;
    public static final int builtin = 0x10000;
    public static final int decoder = 0x2;
    public static final int encoder = 0x1;
    public static final int seekableEncode = 0x10;
    public static final int supportBitmap = 0x4;
    public static final int supportVector = 0x8;
    public static final int system = 0x20000;
    public static final int user = 0x40000;
    
    static {
        // The values registered here must match the int fields above. If a constant is changed in
        // only one place, the names and bits get out of step.
        Enum.register(new FlaggedEnum(CodecFlags.class, Integer.class) {
            {
                this.addConstant("BlockingDecode", (long)0x20);
                this.addConstant("Builtin", (long)0x10000);
                this.addConstant("Decoder", (long)0x2);
                this.addConstant("Encoder", (long)0x1);
                this.addConstant("SeekableEncode", (long)0x10);
                this.addConstant("SupportBitmap", (long)0x4);
                this.addConstant("SupportVector", (long)0x8);
                this.addConstant("System", (long)0x20000);
                this.addConstant("User", (long)0x40000);
            }
        });
    }
}
