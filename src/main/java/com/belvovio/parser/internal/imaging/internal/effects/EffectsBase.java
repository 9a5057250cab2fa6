/*
 * Decodes the effect flag byte of an effects block and runs a nested record reader for each
 * supported flag that is set.
 */
package com.belvovio.parser.internal.imaging.internal.effects;

import com.belvovio.parser.internal.common.adapted.port.internal.imaging.internal.annotations.FlagsAnnotation;
import com.belvovio.parser.internal.common.adapted.port.internal.imaging.internal.handlers.RecordReaderBase;
import com.belvovio.parser.internal.common.adapted.port.internal.imaging.internal.reading.ReadContext;
import com.belvovio.parser.internal.common.adapted.port.internal.fills.EffectData;
import com.belvovio.parser.internal.common.adapted.port.internal.system.EnumBase;

public abstract class EffectsBase extends RecordReaderBase
{
    /**
     * Fill runs before outline, and both run when both bits are set, as with a byte of 3. The
     * LENS, CANVAS and CONTAINER bits are read here but start no reader.
     */
    protected final void writeEffects(ReadContext context)
    {
        byte effects = context.getReader().readByte();
        if ((effects & EffectFlags.FILL) != 0)
        {
            processRecord(EffectData.class, context, new FillHandler(), 0);
        }

        if ((effects & EffectFlags.OUTLINE) != 0)
        {
            processRecord(EffectData.class, context, new FontRecordWriter(), 0);
        }
    }

    /**
     * Bit flags that combine within one byte. The static block registers their names with
     * EnumBase, and the private constructor prevents instances.
     */
    @FlagsAnnotation
    public static final class EffectFlags extends EnumBase
    {
        static
        {
            EnumBase.register(new EffectFlagsInfo());
        }

        private EffectFlags()
        {
        }

        /**
         * NONE is zero, so it never matches a bit test and only names the empty set.
         */
        public static final byte NONE = 0;
        public static final byte FILL = 1;
        public static final byte OUTLINE = 1 << 1;
        public static final byte LENS = 1 << 2;
        public static final byte CANVAS = 1 << 3;
        public static final byte CONTAINER = 1 << 4;

        private static final class EffectFlagsInfo extends EnumBase.EnumInfo
        {
            EffectFlagsInfo()
            {
                super(EffectFlags.class, Byte.class);

                addConstant("None", NONE);
                addConstant("Fill", FILL);
                addConstant("Outline", OUTLINE);
                addConstant("Lens", LENS);
                addConstant("Canvas", CANVAS);
                addConstant("Container", CONTAINER);
            }
        }
    }
}
