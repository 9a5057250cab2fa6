/*
 * Scans metafile entries for runs of consecutive escape records of type 15 whose data forms a
 * valid enhanced-escape chunk, and rebuilds each run into one EmfMetafile. assembleMetafiles
 * decides where each run starts and ends. joinEscapeChunks checks the run's chunk count and sizes
 * against its first chunk, then concatenates the chunk payloads into a byte array that backs the
 * new metafile. Entries of any other kind only end a run and are not returned.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.emfescape;

import java.io.ByteArrayInputStream;
import java.util.Collection;
import java.util.List;

public final class EscapeRecordAssembler
{
    /// <summary>
/// Assembles metafile records from a sequence of meta-escape enhanced metafile records.
/// </summary>
/// <param name="metafileRecords">Metafile records.</param>
/// <returns>Metafiles found in the <paramref name="metafileRecords"/>.</returns>
    public static List<com.belvovio.parser.internal.imaging.internal.metafile.EmfMetafile> assembleMetafiles(Collection<com.belvovio.parser.internal.imaging.internal.metafile.MetafileEntry> metafileRecords)
    {
        // Chunks of the current run, kept in input order and cleared after each run is joined.
        java.util.ArrayList<com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.escape.EnhancedEscapeChunk> escapeChunks = new java.util.ArrayList<com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.escape.EnhancedEscapeChunk>();
        // True while the previous record was a valid chunk, so the first non-chunk record, or the
        // end of the input, knows a run must be joined.
        boolean inChunkSequence = false;

        // Holds one EmfMetafile per run, in the order the runs end. It stays empty when no entry
        // qualifies, including for an empty input.
        java.util.ArrayList<com.belvovio.parser.internal.imaging.internal.metafile.EmfMetafile> result = new java.util.ArrayList<com.belvovio.parser.internal.imaging.internal.metafile.EmfMetafile>();

        for (com.belvovio.parser.internal.imaging.internal.metafile.MetafileEntry record : metafileRecords)
        {
            com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.escape.EscapeRecord escapeRecord = null;
            // Entries that are not escape records leave escapeRecord null, so all they can do is
            // close a run.
            if (record instanceof com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.escape.EscapeRecord)
                escapeRecord = (com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.escape.EscapeRecord)record;


            // isValidChunk screens the raw data first, and data that fails it is handled like any
            // other entry, which ends a run. Data that passes this screen but fails isValid on the
            // built chunk aborts the whole scan with an exception.
            if (escapeRecord != null && escapeRecord.getType() == 15 &&
                com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.escape.EnhancedEscapeChunk.isValidChunk(escapeRecord.getData()))
            {
                com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.escape.EnhancedEscapeChunk chunk = new com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.escape.EnhancedEscapeChunk(escapeRecord.getData());
                if (chunk.isValid())
                {
                    escapeChunks.add(chunk);
                    inChunkSequence = true;
                    // continue skips the run-closing code below, so only a non-chunk entry ends a
                    // run. Two runs with nothing between them are therefore joined as one, and
                    // together they must match the first chunk's recordCount.
                    continue;
                }
                else
                {
                    throw new com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.exceptions.FormatException2("META_ESCAPE_ENHANCED_METAFILE record contains invalid data.");
                }
            }

            if (inChunkSequence)
            {
                result.add(joinEscapeChunks(escapeChunks));
                escapeChunks.clear();
                inChunkSequence = false;
            }
        }

        // A run that reaches the end of the input has no later entry to close it, so it is joined
        // here.
        if (inChunkSequence)
        {
            result.add(joinEscapeChunks(escapeChunks));
        }

        return result;
    }

    /// <summary>
    /// Concatenates the chunk payloads into one EMF metafile.
    /// </summary>
    private static com.belvovio.parser.internal.imaging.internal.metafile.EmfMetafile joinEscapeChunks(List<com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.escape.EnhancedEscapeChunk> chunks)
    {
        // The recordCount and totalSize of the first chunk are taken to describe the whole run.
        // The same fields on later chunks are not compared with them.
        com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.escape.EnhancedEscapeChunk firstChunk = chunks.get(0);
        // A run that is cut short or carries extra chunks fails here, for example 2 chunks when
        // recordCount is 3.
        if (chunks.size() != firstChunk.recordCount)
        {
            throw new com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.exceptions.FormatException2("Unexpected end of META_ESCAPE_ENHANCED_METAFILE records sequence.");
        }

        // The sum is kept as a long so that many large chunk buffers cannot overflow it before it
        // is compared with totalSize.
        long availableSize = 0;
        for (com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.escape.EnhancedEscapeChunk chunk : chunks)
        {
            availableSize += chunk.data.length;
        }

        // totalSize must fit both in the bytes the chunks actually hold and in an int array
        // length. For example, data lengths of 100 and 40 give 140, so any totalSize from 0 to 140
        // passes.
        if (firstChunk.totalSize < 0 || firstChunk.totalSize > availableSize || firstChunk.totalSize > Integer.MAX_VALUE)
        {
            throw new com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.exceptions.FormatException2("Invalid total size of META_ESCAPE_ENHANCED_METAFILE records sequence.");
        }

        byte[] emfData = new byte[(int)firstChunk.totalSize];
        int offset = 0;
        for(com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.escape.EnhancedEscapeChunk chunk : chunks)
        {
            // Guards the copy. With totalSize 120 and chunk sizes 100 and 40, the second chunk
            // starts at offset 100, and 100 + 40 > 120, so this check throws.
            if (offset + chunk.chunkSize > emfData.length)
            {
                throw new com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.exceptions.FormatException2("Invalid size of a META_ESCAPE_ENHANCED_METAFILE record in the sequence.");
            }

            // Only chunkSize bytes of each chunk's data are copied. If the chunk sizes add up to
            // less than totalSize, the tail of emfData stays zero.
            System.arraycopy(chunk.data, 0, emfData, offset, (int)chunk.chunkSize);
            offset += chunk.chunkSize;
        }

        return new com.belvovio.parser.internal.imaging.internal.metafile.EmfMetafile(new ByteArrayInputStream(emfData));
    }

    /**
     * The constructor is private, so the class is used only through its static method.
     */
    private EscapeRecordAssembler(){}
}
