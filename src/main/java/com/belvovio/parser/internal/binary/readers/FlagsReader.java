package com.belvovio.parser.internal.binary.readers;

import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;
import com.belvovio.parser.internal.graphics3.BlendBrushData;
import com.belvovio.parser.internal.graphics3.BlendData;
import com.belvovio.parser.internal.graphics3.BlendPattern;
import com.belvovio.parser.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.graphics3.RecordBase;
import com.belvovio.parser.internal.graphics3.TransformMatrixObject;

/**
 * Reads optional transform and blend data, selected by the flags passed in.
 */
public class FlagsReader extends RecordReader {
    private final long flags;

    public FlagsReader(long flags) {
        this.flags = flags;
    }

    public RecordBase read(StreamReader2 reader) {
        TransformMatrixObject output = new TransformMatrixObject();
        // Bit 2 means a transform matrix comes first in the stream.
        if ((this.flags & 2L) > 0L) {
            output.setTransformMatrix((Matrix2) new MetadataReader().read(reader));
        }

        // which blend entries follow depends on flag bits 4, 8 and 16
        BlendData[] patterns = new BlendData[2];
        // Bit 8 alone gives one pattern in slot 1; bits 8 and 16 give two patterns. Bit 4 alone
        // gives blend brush data in slot 0; bits 4 and 16 give one pattern in slot 0. Bits 4 and 8
        // together read nothing. Bit 16 alone gives one pattern in slot 0.
        if ((this.flags & 4L) == 0L) {
            if ((this.flags & 8L) != 0L) {
                if ((this.flags & 16L) == 0L) {
                    patterns[1] = (BlendPattern) new PairReader().read(reader);
                } else {
                    patterns[0] = (BlendPattern) new PairReader().read(reader);
                    patterns[1] = (BlendPattern) new PairReader().read(reader);
                }
            } else if ((this.flags & 16L) != 0L) {
                patterns[0] = (BlendPattern) new PairReader().read(reader);
            }
        } else if ((this.flags & 8L) == 0L) {
            if ((this.flags & 16L) == 0L) {
                patterns[0] = (BlendBrushData) new BlendBrushDataReader().read(reader);
            } else {
                patterns[0] = (BlendPattern) new PairReader().read(reader);
            }
        }

        output.setBlendPattern(patterns);

        return output;
    }
}
