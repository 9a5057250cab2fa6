/*
 * Rebuilds embedded enhanced metafiles from a sequence of metafile records. Each escape record
 * with id 0x0F whose data carries the header signature is parsed into an EmfHeader and added to
 * the current run, and the next record that does not match closes that run. joinRecords checks a
 * closed run against its first header's block count and total size, then concatenates the payloads
 * into one EmfMetafile; several runs yield several metafiles, in input order.
 */
package com.belvovio.parser.internal.emf2;

import com.belvovio.parser.internal.imaging.vector.render.internal.escape.EmfHeader;
import com.belvovio.parser.internal.imaging.vector.render.internal.escape.EscapeRecord;
import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.metafile.EmfMetafile;
import com.belvovio.parser.internal.c.a.e.internal.metafile.MetafileRecord;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Enhanced metafile assembler
 *
 */
public final class EnhancedMetafileAssembler {
    public static List<EmfMetafile> assemble(Collection<MetafileRecord> records) {
        boolean insideEmfPlusSequence = false;
        List<EmfHeader> currentSequence = new ArrayList<EmfHeader>();
        List<EmfMetafile> result = new ArrayList<EmfMetafile>();

        for (MetafileRecord record : records) {
            EscapeRecord escapeRecord = null;
            if (record instanceof EscapeRecord) {
                escapeRecord = (EscapeRecord) record;
            }

            if (escapeRecord != null && escapeRecord.getEscapeId() == 0x0F && EmfHeader.hasSignature(escapeRecord.getData())) {
                EmfHeader emfHeader = new EmfHeader(escapeRecord.getData());
                if (!emfHeader.isValid()) {
                    throw new GraphicsException("META_ESCAPE_ENHANCED_METAFILE record contains invalid data.");
                }

                currentSequence.add(emfHeader);
                insideEmfPlusSequence = true;
            } else {
                if (insideEmfPlusSequence) {
                    result.add(joinRecords(currentSequence));
                    // The joined metafile owns its own byte array, so reusing this list for the
                    // next run does not affect it.
                    currentSequence.clear();
                    insideEmfPlusSequence = false;
                }
            }
        }

        return result;
    }

    private static EmfMetafile joinRecords(List<EmfHeader> emfHeaders) {
        EmfHeader firstHeader = emfHeaders.get(0);
        int sequenceLength = emfHeaders.size();
        // The run length must equal the first header's block count exactly; a run of 3 headers
        // whose first header announces 4 blocks is rejected.
        if (sequenceLength != firstHeader.blockCount) {
            throw new GraphicsException("Unexpected end of META_ESCAPE_ENHANCED_METAFILE records sequence.");
        }

        long availableSize = 0;
        for (EmfHeader header : emfHeaders) {
            availableSize += header.payload.length;
        }
        // The declared total must fit in the payloads actually received and in an int, since it
        // becomes the length of the array below.
        if (firstHeader.emfSize < 0 || firstHeader.emfSize > availableSize || firstHeader.emfSize > Integer.MAX_VALUE) {
            throw new GraphicsException("Invalid size of a META_ESCAPE_ENHANCED_METAFILE records sequence.");
        }

        byte[] emfData = new byte[(int) firstHeader.emfSize];
        int offset = 0;
        for (EmfHeader header : emfHeaders) {
            if (offset + header.size > emfData.length) {
                throw new GraphicsException("Invalid size of a META_ESCAPE_ENHANCED_METAFILE record in the sequence.");
            }

            // Each header contributes its size field's worth of bytes at the running offset; for
            // example sizes 100, 100 and 50 with an emfSize of 250 land at offsets 0, 100 and 200.
            System.arraycopy(header.payload, 0, emfData, offset, (int) header.size);
            offset += header.size;
        }

        return new EmfMetafile(new ByteArrayInputStream(emfData));
    }
}
