/*
 * Writes the body of an EmfCommentRecord. It writes the comment identifier and the public comment
 * identifier, then the part chosen by the public identifier through one of four writers.
 * TextRecordWriter, SelectRecordWriter and EmptyRecordWriter each cast the record to their own
 * subclass, so the identifier must match the record's actual type.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfrecords;

import com.belvovio.parser.internal.shaded.library.imaging.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.shaded.library.imaging.internal.streams.StreamWriter2;

public class CommentRecordWriter {
    public final boolean writeRecord(com.belvovio.parser.internal.metafile.records3.CommentRecord3 record, StreamWriter2 writer) {
    
        // EmfRecordDispatcher routes only EmfCommentRecord instances here, so this cast holds on
        // that path.
        com.belvovio.parser.internal.metafile.records3.EmfCommentRecord r = (com.belvovio.parser.internal.metafile.records3.EmfCommentRecord) record;
        writer.write(r.getCommentIdentifier() & 0xffffffffL);
        writer.write(r.getPublicCommentIdentifier() & 0xffffffffL);
        boolean result;
        // Both identifiers are already in the stream before this switch runs, so a throwing case
        // leaves them written.
        switch ((int) r.getPublicCommentIdentifier()) {
            case 1073741828:
                result = new TextRecordWriter().writeRecord(r, writer);
                break;
            case 2:
                result = new GdiCommentWriter().writeRecord(r, writer);
                break;
            case -2147483647:
                result = new SelectRecordWriter().writeRecord(r, writer);
                break;
            case 3:
                result = new EmptyRecordWriter().writeRecord(r, writer);
                break;
            // Values 64 and 128 are rejected outright. Any other unlisted value falls to default
            // and also throws ArgumentOutOfRangeException.
            case 64:
            case 128:
                throw new ArgumentOutOfRangeException("This comment record is reserved and MUST NOT be used in an EMF metafile.");
            default:
                throw new ArgumentOutOfRangeException("identefier");
        }
        return result;
    }
}
