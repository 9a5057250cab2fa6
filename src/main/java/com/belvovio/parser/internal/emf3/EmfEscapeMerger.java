/*
 * Reassembles metafile data that arrives in pieces inside escape records of kind 15.
 * mergeEscapeRecords scans the records in order, decodes each matching escape's payload into an
 * un.ky part and gathers consecutive parts. When a non-matching record ends such a run,
 * combineRecords checks the parts' counts and sizes, concatenates their po bytes into one array
 * and wraps it as a dx.w9 read from memory. A malformed part or an inconsistent size throws id.ky.
 */
package com.belvovio.parser.internal.emf3;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Merges the enhanced metafile data split over META_ESCAPE_ENHANCED_METAFILE records.
 */
public final class EmfEscapeMerger
{
    /**
     * Returns only the merged results, one per completed run; records that are not parts only end
     * a run and are not copied into the list.
     */
    public static List<com.belvovio.parser.internal.c.a.s.internal.dx.w9> mergeEscapeRecords(
        Collection<com.belvovio.parser.internal.c.a.s.internal.dx.ky> records)
    {
        boolean previousRecordsAreEnGage = false;
        List<com.belvovio.parser.internal.c.a.s.internal.un.ky> engage =
            new ArrayList<com.belvovio.parser.internal.c.a.s.internal.un.ky>();
        List<com.belvovio.parser.internal.c.a.s.internal.dx.w9> result =
            new ArrayList<com.belvovio.parser.internal.c.a.s.internal.dx.w9>();
        for (com.belvovio.parser.internal.c.a.s.internal.dx.ky record : records)
        {
            // Only un.w9 records can be parts; any other type gets null here and takes the
            // run-ending branch.
            com.belvovio.parser.internal.c.a.s.internal.un.w9 escapeRecord =
                record instanceof com.belvovio.parser.internal.c.a.s.internal.un.w9
                ? (com.belvovio.parser.internal.c.a.s.internal.un.w9)record
                : null;
            // 15: META_ESCAPE_ENHANCED_METAFILE
            if (escapeRecord != null
                && escapeRecord.ky() == 15
                && com.belvovio.parser.internal.c.a.s.internal.un.ky.w9(escapeRecord.ut()))
            {
                com.belvovio.parser.internal.c.a.s.internal.un.ky part =
                    new com.belvovio.parser.internal.c.a.s.internal.un.ky(escapeRecord.ut());
                // A payload accepted by the static un.ky.w9 check but rejected by the parsed
                // part's w9() aborts the whole merge rather than being skipped.
                if (part.w9())
                {
                    engage.add(part);
                    previousRecordsAreEnGage = true;
                }
                else
                {
                    throw new com.belvovio.parser.internal.c.a.s.internal.id.ky("META_ESCAPE_ENHANCED_METAFILE record contains invalid data.");
                }
            }
            else
            {
                if (previousRecordsAreEnGage)
                {
                    result.add(combineRecords(engage));
                    // Clearing after combining starts the next run empty, so a later sequence is
                    // not merged with this one.
                    engage.clear();
                    previousRecordsAreEnGage = false;
                }
            }
        }

        return result;
    }

    private static com.belvovio.parser.internal.c.a.s.internal.dx.w9 combineRecords(
        List<com.belvovio.parser.internal.c.a.s.internal.un.ky> source)
    {
        com.belvovio.parser.internal.c.a.s.internal.un.ky head = source.get(0);
        // The first part's ky must equal the number of gathered parts; a run of 3 parts whose head
        // holds 4 fails here.
        if (source.size() != head.ky)
        {
            throw new com.belvovio.parser.internal.c.a.s.internal.id.ky("Unexpected end of META_ESCAPE_ENHANCED_METAFILE records sequence.");
        }

        long totalSize = 0;
        for (com.belvovio.parser.internal.c.a.s.internal.un.ky record : source)
        {
            if (record.ut_3 < 0)
            {
                throw new com.belvovio.parser.internal.c.a.s.internal.id.ky("Invalid size of a META_ESCAPE_ENHANCED_METAFILE record in the sequence.");
            }

            totalSize += record.ut_3;
        }

        // head.v6 must lie between 0 and the summed ut_3 sizes and fit an int array length;
        // summing into a long keeps large sizes from wrapping before this test.
        if (head.v6 < 0 || head.v6 > totalSize || head.v6 > Integer.MAX_VALUE)
        {
            throw new com.belvovio.parser.internal.c.a.s.internal.id.ky("Invalid total size of META_ESCAPE_ENHANCED_METAFILE records sequence.");
        }

        byte[] buffer = new byte[(int)head.v6];

        int buffOffset = 0;
        for (com.belvovio.parser.internal.c.a.s.internal.un.ky record : source)
        {
            // Together with the check above, this forces head.v6 to equal the sum: for parts of
            // 100, 100 and 50 bytes, v6 must be 250 and the copies land at offsets 0, 100 and 200;
            // a v6 of 200 fails on the third part.
            if (buffOffset + record.ut_3 > buffer.length)
            {
                throw new com.belvovio.parser.internal.c.a.s.internal.id.ky("Invalid size of a META_ESCAPE_ENHANCED_METAFILE record in the sequence.");
            }

            System.arraycopy(record.po, 0, buffer, buffOffset, (int)record.ut_3);
            buffOffset += record.ut_3;
        }

        return new com.belvovio.parser.internal.c.a.s.internal.dx.w9(new ByteArrayInputStream(buffer));
    }
}
