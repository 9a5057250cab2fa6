/*
 * Loads the comment kind whose payload begins with a second, public comment identifier. It picks a
 * loader for each allowed value and throws for reserved or unknown ones. A loaded record replaces
 * record[0] and takes the enclosing record's size.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metafilerecords;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.records.PublicCommentRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.DataBlock2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;

public final class CommentRecordLoader {
    private CommentRecordLoader() {
    }

    /**
     * Loads comment record.
     *
     * @param record    the record.
     * @param reader    the binary reader.
     * @param size      the size.
     * @param function  the comment identifier.
     * @return true if loaded successfully, false otherwise.
     */
    public static boolean loadCommentRecord(final DataBlock2[] record, final BinaryReader reader, final int size,
                                            final int function) {
        PublicCommentRecord result;
        // The identifier is read as a signed int and widened to long, so a value with the top bit
        // set stays negative. Casting back to int for the switch lets it match the negative case
        // label.
        long identifier = reader.readInt32();
        switch ((int) identifier) {
            case -2147483647:
                result = SkippingRecordLoader.loadSkippingRecord(record[0], reader, function, identifier);
                break;
            case 2:
                result = BeginGroupCommentLoader.load(record[0], reader, function, identifier);
                break;
            case 3:
                result = EndGroupCommentLoader.load(record[0], reader, function, identifier);
                break;
            // Both reserved values throw instead of being skipped, so the exception leaves this
            // method and no record is stored.
            case 64:
            case 128:
                throw new ArgumentOutOfRangeException("This comment record is reserved and MUST NOT be used in an EMF metafile.");
            case 1073741828:
                result = MultiFormatsCommentLoader.load(record[0], reader, function, identifier);
                break;
            // An unlisted identifier throws rather than falling back to a raw record as
            // CommentRecordHandler does for unknown outer identifiers.
            default:
                throw new ArgumentOutOfRangeException("PublicCommentIdentifier");
        }

        // A loader returning null leaves record[0] untouched and yields false. Otherwise the new
        // record takes the slot and is given the enclosing size.
        if (result != null) {
            record[0] = result;
            result.setSize(size);
            return true;
        }

        return false;
    }
}
