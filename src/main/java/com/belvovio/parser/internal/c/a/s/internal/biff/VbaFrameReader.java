package com.belvovio.parser.internal.c.a.s.internal.biff;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.compound.DirectoryEntry;
import com.belvovio.parser.internal.compound.RootEntry;
import com.belvovio.parser.internal.compound.StreamEntry;

public class VbaFrameReader {
    private final int moduleIndex;
    private final RootEntry frame;
    private String frameName;

    public VbaFrameReader(RootEntry framesStorage, int moduleIndex) {
        if (framesStorage == null) {
            throw new ArgumentNullException();
        }
        this.moduleIndex = moduleIndex;
        this.frame = framesStorage;
        readName();
    }

    public void matchFrame(RootEntry dirRoot) {
        if (!dirRoot.addChild(frame)) {
        }
    }

    private void readName() {
        DirectoryEntry dictionary = this.frame.findChild("\u0003VBFrame");
        StreamEntry object = dictionary instanceof StreamEntry ? (StreamEntry) dictionary : null;
        if (object == null) {
            throw new InvalidOperationException();
        }
        this.frameName = ByteStrings.decode(object.getData(), moduleIndex);
    }
}
