/*
 * Replaces record[0] with a CommentRecord2 built from it, without reading anything from the
 * stream, and returns true.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfreaders;

import com.belvovio.parser.internal.imaging.io.Stream;
import com.belvovio.parser.internal.metafile.records3.CommentRecord2;
import com.belvovio.parser.internal.metafile.records3.EmfCommentRecord;

public class CommentRecordReader
{
	public final boolean readRecord(EmfCommentRecord[] record, Stream dataStream)
    {
        record[0] = new CommentRecord2(record[0]);
        return true;
    }
}
