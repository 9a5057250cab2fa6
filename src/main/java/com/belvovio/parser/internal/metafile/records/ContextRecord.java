/*
 * Metafile record of type 0x43 that carries one value, read by the ValueRecord base. When
 * rendered, it passes that value unchanged to the recorder's applyMode.
 */
package com.belvovio.parser.internal.metafile.records;

import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.recordbase.ValueRecord;
import com.belvovio.parser.internal.c.a.s.internal.render5.MetafileRecorder;

public  final class ContextRecord extends ValueRecord {
    public int getType() {
        return 0x43;
    }

    @Override
    protected void render(MetafileRecorder recorder, Metafile2 metafile, int state)
            throws ParseException2 {
        recorder.applyMode(value);
    }
}
