/*
 * Groups runs of consecutive enhanced-metafile escape records from a metafile record collection
 * and rebuilds each run as an EMF metafile. readEnhancedMetafiles scans the records once. While a
 * run is open, it adds each validated escape payload to one shared list. The first non-escape
 * record, or the end of input, closes the run and passes that list to assembleMetafile.
 * assembleMetafile checks the run against the count and total size in its first record, then joins
 * the payloads into one byte array that EmfMetafile parses. A failed check throws
 * DataFormatException2 and ends the whole scan.
 */
package com.belvovio.parser.internal.imaging.metafiles.formats.internal.reader;

import com.belvovio.parser.internal.imaging.metafiles.formats.internal.escapes.EncodedBitmap;
import com.belvovio.parser.internal.imaging.metafiles.formats.internal.escapes.EnhancedMetafileRecord;
import com.belvovio.parser.internal.imaging.metafiles.formats.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.emf.EmfMetafile;
import com.belvovio.parser.internal.emf.EmfRecord2;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Assembles META_ESCAPE_ENHANCED_METAFILE records into embedded EMF metafiles
 */
public final class EmfEscapeRecordAssembler {

    /**
     * Only static methods, so instances are never created.
     */
    private EmfEscapeRecordAssembler() {
    }

    /**
     * Assembles META_ESCAPE_ENHANCED_METAFILE records into embedded EMF metafiles
     */
    public static List<EmfMetafile> readEnhancedMetafiles(Collection<EmfRecord2> metafileRecords) {
        // Reused for every run: it is cleared after each assembly, and assembleMetafile copies the
        // bytes out rather than keeping the list.
        List<EnhancedMetafileRecord> escapeRecords = new ArrayList<EnhancedMetafileRecord>();
        List<EmfMetafile> enhancedMetafiles = new ArrayList<EmfMetafile>();

        // True exactly while escapeRecords is non-empty.
        boolean isInsideEscape = false;
        for (EmfRecord2 record : metafileRecords) {
            // Records that are not EncodedBitmap can never start a run; they only close one.
            final EncodedBitmap encodedBitmap = record instanceof EncodedBitmap ? (EncodedBitmap) record : null;
            // type 15 marks an escape that carries enhanced metafile data
            final boolean isEnhancedMetafileRecord = encodedBitmap != null
                && encodedBitmap.getType() == 15
                && EnhancedMetafileRecord.isEscapeHeader(encodedBitmap.getPayload());

            if (isEnhancedMetafileRecord) {
                final EnhancedMetafileRecord escapeRecord = new EnhancedMetafileRecord(encodedBitmap.getPayload());
                // The exception discards any metafiles already assembled in this call.
                if (!escapeRecord.isValid()) {
                    throw new DataFormatException2("META_ESCAPE_ENHANCED_METAFILE record contains invalid data.");
                }

                escapeRecords.add(escapeRecord);
                // Runs with nothing between them merge into one list, so two back-to-back runs of
                // 2 records each whose header says 2 fail the count check as a run of 4.
                isInsideEscape = true;
            } else if (isInsideEscape) {
                // A run is assembled when a later non-escape record follows it, or below when it
                // ends the collection.
                enhancedMetafiles.add(assembleMetafile(escapeRecords));
                escapeRecords.clear();
                isInsideEscape = false;
            }
        }

        if (isInsideEscape) {
            enhancedMetafiles.add(assembleMetafile(escapeRecords));
        }

        // Empty when no escape run is found; one entry per run, including one that ends the
        // collection, in input order.
        return enhancedMetafiles;
    }

    private static EmfMetafile assembleMetafile(List<EnhancedMetafileRecord> escapeRecords) {
        // The list is non-empty here because a run is only assembled while one is open.
        final EnhancedMetafileRecord headerRecord = escapeRecords.get(0);
        // For example, a header with recordCount 3 followed by only 2 escape records throws here.
        if (escapeRecords.size() != headerRecord.recordCount) {
            throw new DataFormatException2("Unexpected end of META_ESCAPE_ENHANCED_METAFILE records sequence.");
        }

        // Summed as a long so that many large sizes cannot overflow.
        long availableSize = 0;
        for (EnhancedMetafileRecord escapeRecord : escapeRecords) {
            availableSize += escapeRecord.size;
        }
        // Together with the check in the copy loop, this makes totalSize equal the size sum
        // exactly. With sizes 100 and 100, a totalSize of 250 fails here. A totalSize of 150
        // passes here, but the second copy then fails (100 + 100 > 150).
        if (headerRecord.totalSize < 0 || headerRecord.totalSize > availableSize
            || headerRecord.totalSize > Integer.MAX_VALUE) {
            throw new DataFormatException2("Invalid total size of META_ESCAPE_ENHANCED_METAFILE records sequence.");
        }

        byte[] data = new byte[(int) headerRecord.totalSize];
        int dstOffset = 0;
        for (EnhancedMetafileRecord escapeRecord : escapeRecords) {
            if (dstOffset + escapeRecord.size > data.length) {
                throw new DataFormatException2("Invalid size of a META_ESCAPE_ENHANCED_METAFILE record in the sequence.");
            }

            System.arraycopy(escapeRecord.data, 0, data, dstOffset, (int) escapeRecord.size);
            dstOffset += escapeRecord.size;
        }

        // The metafile is parsed from a stream over the newly assembled array.
        return new EmfMetafile(new ByteArrayInputStream(data));
    }
}
