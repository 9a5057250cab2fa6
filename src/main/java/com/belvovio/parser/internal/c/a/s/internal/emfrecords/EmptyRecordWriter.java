/*
 * Handles the comment case that has no extra body: it writes nothing and returns true.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfrecords;

import com.belvovio.parser.internal.metafile.records3.EmfCommentRecord;
import com.belvovio.parser.internal.shaded.library.imaging.internal.streams.StreamWriter2;

public class EmptyRecordWriter {
    
    public final boolean writeRecord(EmfCommentRecord record, StreamWriter2 writer) {
        // The cast still requires a CommentRecord2; any other record throws ClassCastException.
        com.belvovio.parser.internal.metafile.records3.CommentRecord2 c = (com.belvovio.parser.internal.metafile.records3.CommentRecord2) record;
        return true;
    }
    
}
