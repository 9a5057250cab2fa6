/*
 * Rebuilds one font of a parsed CFF font set as a standalone CFF font. Glyphs that the
 * GlyphSelector does not report as used are cut down to a single endchar charstring. buildFontAt
 * queues write operations in output order: the header, the name data, a rewritten top DICT, the
 * string and global subroutine INDEXes, and then the charset, encoding, FDSelect, CharStrings,
 * FDArray and Private data that the top DICT points to. New offsets are unknown while the
 * operations are queued, so offset entries hold Markers that later MarkerRefs or LabelRefs fill
 * in. Three passes over the queue then lay out, resolve and write the bytes.
 */
package com.belvovio.parser.internal.emfplus;

import java.util.ArrayList;
import com.belvovio.parser.internal.conversion.layout.render.system.runtime.collections.ListHelper;
import com.belvovio.parser.internal.conversion.layout.render.system.runtime.io.BiffStream;

public class CffFontBuilder extends FontBase {

    /**
     * Queue of FontBase.WritableOp entries in output order; the final passes cast every element to
     * WritableOp, so nothing else may be added.
     */
    private ArrayList commands;
    /**
     * Placed first in the queue, so a MarkerRef resolved against it gives an offset from the start
     * of the built font.
     */
    private FontBase.Label labelTarget;
    /**
     * Consulted once per glyph index by buildCharStringsIndex.
     */
    private GlyphSelector glyphFilter;

    public CffFontBuilder(DataReader reader, int startOffset, int length, GlyphSelector glyphFilter) throws Exception {
        super(reader, startOffset, length);
        this.glyphFilter = glyphFilter;
        this.parse();
        // Glyph counts are read after parse because charsetLength and fdSelectLength in
        // buildFontAt need them; the count of a font's CharStrings INDEX is its glyph count.
        for (int i = 0; i < this.fonts.length; ++i) {
            this.seek(this.fonts[i].getCharStringsOffset());
            this.fonts[i].setGlyphCount(this.input.readCount());
        }
    }

    public byte[] buildFont() throws Exception {
        return this.buildFontAt(0);
    }

    /**
     * fontIndex must be valid for fonts. nameOffsets and topDictOffsets are read at fontIndex and
     * fontIndex + 1, so each holds one more entry than there are fonts. Each call replaces the
     * shared commands and labelTarget fields, so calls must not overlap.
     */
    public byte[] buildFontAt(int fontIndex) throws Exception {
        FontBase.FontDictEntry fontDict = this.fonts[fontIndex];
        this.commands = new ArrayList();
        this.labelTarget = new FontBase.Label();
        ListHelper.add(this.commands, this.labelTarget);
        // The header bytes are copied unchanged from the start of the input.
        ListHelper.add(this.commands, new FontBase.RawDataOp(this.input, 0, this.headerSize));
        this.emitOperator(1, 1);
        FontBase.IntOperand nameIdxOperand = new FontBase.IntOperand(1);
        ListHelper.add(this.commands, nameIdxOperand);
        FontBase.Label nameIdxLabel = new FontBase.Label();
        ListHelper.add(this.commands, nameIdxLabel);
        // Only this font's name bytes are taken from the source name data.
        ListHelper.add(this.commands, new FontBase.RawDataOp(this.input, this.nameOffsets[fontIndex], this.nameOffsets[fontIndex + 1] - this.nameOffsets[fontIndex]));
        // Linked only after the name bytes are queued, so both the operand and its label come
        // earlier in the list.
        FontBase.LabelRef nameIdxRef = new FontBase.LabelRef(nameIdxOperand, nameIdxLabel);
        ListHelper.add(this.commands, nameIdxRef);
        this.emitOperator(1, 2);
        FontBase.IntOperand strIdxOperand = new FontBase.IntOperand(2);
        ListHelper.add(this.commands, strIdxOperand);
        FontBase.Label strIdxLabel = new FontBase.Label();
        ListHelper.add(this.commands, strIdxLabel);

        FontBase.Marker charsetMark = null;
        FontBase.Marker encodingMark = null;
        FontBase.Marker charStringsMark = null;
        FontBase.Marker privateMark = null;
        FontBase.Marker fdArrayMark = null;
        FontBase.Marker fdSelectMark = null;

        // Walks the source top DICT one entry at a time. Entries with no offset are copied byte
        // for byte. Offset-bearing entries become a Marker plus their operator, so the operand can
        // be written once the new layout is known.
        seek(this.topDictOffsets[fontIndex]);
        int cursor;
        while (true) {
            if (position() >= this.topDictOffsets[fontIndex + 1]) {
                break;
            }
            int startOffset = position();
            FontBase.DictEntry entry = readDictEntry();
            // Saved because some branches move the read position and must seek back here before
            // the next entry is read.
            cursor = position();
            if ("charset".equals(entry.name)) {
                // Charset operands 0, 1 and 2 name predefined charsets with no data to copy, so
                // those entries are kept as they are; larger values are offsets. The entry must
                // carry at least one operand.
                if (((Integer)entry.operands.get(0)).intValue() > 2) {
                    charsetMark = new FontBase.Marker();
                    ListHelper.add(this.commands, charsetMark);
                    ListHelper.add(this.commands, new FontBase.OperatorOp(15));
                } else {
                    ListHelper.add(this.commands, new FontBase.RawDataOp(this.input, startOffset, cursor - startOffset));
                }
            } else if ("Encoding".equals(entry.name)) {
                // Encoding operands 0 and 1 likewise name predefined encodings and are copied
                // unchanged.
                if (((Integer)entry.operands.get(0)).intValue() > 1) {
                    encodingMark = new FontBase.Marker();
                    ListHelper.add(this.commands, encodingMark);
                    ListHelper.add(this.commands, new FontBase.OperatorOp(16));
                } else {
                    ListHelper.add(this.commands, new FontBase.RawDataOp(this.input, startOffset, cursor - startOffset));
                }
            } else if ("CharStrings".equals(entry.name)) {
                charStringsMark = new FontBase.Marker();
                ListHelper.add(this.commands, charStringsMark);
                ListHelper.add(this.commands, new FontBase.OperatorOp(17));
            } else if ("Private".equals(entry.name)) {
                // The private DICT size is taken from fontDict rather than from this entry, and it
                // grows for every Subrs operand that is widened to five bytes.
                int updatedSize = this.sumSubrSizes(fontDict.getPrivateOffset(), fontDict.getPrivateSize());
                ListHelper.add(this.commands, new FontBase.PrivateDictOp(updatedSize));
                // sumSubrSizes left the read position inside the private DICT, so the walk returns
                // to the end of this entry.
                this.seek(cursor);
                privateMark = new FontBase.Marker();
                ListHelper.add(this.commands, privateMark);
                ListHelper.add(this.commands, new FontBase.OperatorOp(18));
            } else if ("FDArray".equals(entry.name)) {
                fdArrayMark = new FontBase.Marker();
                ListHelper.add(this.commands, fdArrayMark);
                // FDArray and FDSelect use two-byte operators: escape 12 followed by 36 or 37.
                ListHelper.add(this.commands, new FontBase.OperatorOp(12));
                ListHelper.add(this.commands, new FontBase.OperatorOp(36));
            } else if ("FDSelect".equals(entry.name)) {
                fdSelectMark = new FontBase.Marker();
                ListHelper.add(this.commands, fdSelectMark);
                ListHelper.add(this.commands, new FontBase.OperatorOp(12));
                ListHelper.add(this.commands, new FontBase.OperatorOp(37));
            } else {
                ListHelper.add(this.commands, new FontBase.RawDataOp(this.input, startOffset, cursor - startOffset));
            }
        }

        // Links strIdxOperand to strIdxLabel once every top-DICT entry has been queued.
        ListHelper.add(this.commands, new FontBase.LabelRef(strIdxOperand, strIdxLabel));
        // The string and global subroutine INDEXes are copied whole from the source.
        ListHelper.add(this.commands, new FontBase.RawDataOp(this.input, this.stringIndexOffset, this.indexLength(this.stringIndexOffset)));
        ListHelper.add(this.commands, new FontBase.RawDataOp(this.input, this.globalSubrsOffset, this.indexLength(this.globalSubrsOffset)));

        // A section is appended only if its top-DICT entry produced a Marker. Its MarkerRef
        // resolves against labelTarget, which gives an offset from the font's start.
        if (encodingMark != null) {
            ListHelper.add(this.commands, new FontBase.MarkerRef(encodingMark, this.labelTarget));
            ListHelper.add(this.commands, new FontBase.RawDataOp(this.input, fontDict.getEncodingOffset(), this.encodingLength(fontDict.getEncodingOffset())));
        }
        if (charsetMark != null) {
            ListHelper.add(this.commands, new FontBase.MarkerRef(charsetMark, this.labelTarget));
            ListHelper.add(this.commands, new FontBase.RawDataOp(this.input, fontDict.getCharsetOffset(), this.charsetLength(fontDict.getCharsetOffset(), fontDict.getGlyphCount())));
        }
        if (fdSelectMark != null) {
            ListHelper.add(this.commands, new FontBase.MarkerRef(fdSelectMark, this.labelTarget));
            ListHelper.add(this.commands, new FontBase.RawDataOp(this.input, fontDict.getFdSelectOffset(), this.fdSelectLength(fontDict.getFdSelectOffset(), fontDict.getGlyphCount())));
        }
        if (charStringsMark != null) {
            ListHelper.add(this.commands, new FontBase.MarkerRef(charStringsMark, this.labelTarget));
            // CharStrings are rebuilt rather than copied, so that unused glyphs shrink.
            byte[] updatedBytes = this.buildCharStringsIndex(this.readIndexOffsets(fontDict.getCharStringsOffset()));
            ListHelper.add(this.commands, new FontBase.BytesOp(updatedBytes));
        }
        if (fdArrayMark != null) {
            ListHelper.add(this.commands, new FontBase.MarkerRef(fdArrayMark, this.labelTarget));
            // Queues the FD dicts first, then each FD's private DICT and local Subrs.
            this.writeLocalSubrs(this.readIndexOffsets(fontDict.getFdArrayOffset()));
        }
        if (privateMark != null) {
            ListHelper.add(this.commands, new FontBase.MarkerRef(privateMark, this.labelTarget));
            this.writeSubrs(fontDict.getPrivateOffset(), fontDict.getPrivateSize());
        }

        // A one-element array lets each layout call advance the shared running size.
        int[] total = { 0 };
        for (int i = 0; i < this.commands.size(); ++i) {
            ((FontBase.WritableOp)this.commands.get(i)).layout(total);
        }
        // Resolving runs only after every op is laid out, because a reference may point at an op
        // that comes later in the list.
        for (int i = 0; i < this.commands.size(); ++i) {
            ((FontBase.WritableOp)this.commands.get(i)).resolve();
        }
        // total[0] now holds the sum of every op's laid-out size.
        byte[] output = new byte[total[0]];
        for (int i = 0; i < this.commands.size(); ++i) {
            ((FontBase.WritableOp)this.commands.get(i)).write(output);
        }
        return output;
    }

    /**
     * Always queues an OperandOp for index; when index is zero, no operator follows it.
     */
    private void emitOperand(int index, int opcode) {
        ListHelper.add(this.commands, new FontBase.OperandOp(index));
        if (index == 0) {
            return;
        }
        ListHelper.add(this.commands, new FontBase.OperatorOp(opcode));
    }

    /**
     * Queues an IntOperand built from codeLen, with its value set to 1.
     */
    private void emitCallHint(int codeLen) {
        FontBase.IntWriter hint = new FontBase.IntOperand(codeLen);
        hint.setValue(1);
        ListHelper.add(this.commands, hint);
    }

    /**
     * For a nonzero index, queues an OperandOp, an OperatorOp and the IntOperand from
     * emitCallHint, all built from the same index and opcode. For zero, only the OperandOp is
     * queued.
     */
    private void emitOperator(int index, int opcode) {
        this.emitOperand(index, opcode);
        if (index > 0) {
            this.emitCallHint(opcode);
        }
    }

    /**
     * Returns fdPrivateSize grown by the extra bytes needed to rewrite each Subrs operand as a
     * five-byte integer. An entry's operand length is its total length less the one-byte operator,
     * so a three-byte Subrs entry (two-byte operand) adds 5 - 2 = 3. Leaves the read position at
     * the end of the private DICT.
     */
    private int sumSubrSizes(int fdPrivateOffset, int fdPrivateSize) throws Exception {
        int updated = fdPrivateSize;
        this.seek(fdPrivateOffset);
        while (this.position() < fdPrivateOffset + fdPrivateSize) {
            int start = this.position();
            FontBase.DictEntry entry = this.readDictEntry();
            int end = this.position();
            if ("Subrs".equals(entry.name)) {
                updated += 5 - (end - start - 1);
            }
        }
        return updated;
    }

    /**
     * indexTable holds the FDArray INDEX offsets, one more than there are font dicts, so fdCount
     * is its length less one. All FD dicts are queued first, each followed by a LabelRef for its
     * own IntOperand. Then the private DICT and Subrs of each FD that has them are appended in FD
     * order.
     */
    private void writeLocalSubrs(int[] indexTable) throws Exception {
        int fdCount = indexTable.length - 1;
        this.emitOperator(fdCount, 4);
        FontBase.IntOperand[] fdArrayMarks = new FontBase.IntOperand[fdCount];
        for (int i = 0; i < fdArrayMarks.length; ++i) {
            fdArrayMarks[i] = new FontBase.IntOperand(4);
            ListHelper.add(this.commands, fdArrayMarks[i]);
        }

        FontBase.Label fdArrayLabel = new FontBase.Label();
        ListHelper.add(this.commands, fdArrayLabel);
        FontBase.Marker[] privateMarks = new FontBase.Marker[fdCount];
        int[] fdPrivateSizes = new int[fdCount];
        int[] fdPrivateOffsets = new int[fdCount];

        for (int i = 0; i < fdCount; ++i) {
            this.seek(indexTable[i]);
            while (this.position() < indexTable[i + 1]) {
                int start = this.position();
                FontBase.DictEntry entry = this.readDictEntry();
                int end = this.position();
                if ("Private".equals(entry.name)) {
                    // For an FD, the private size and offset come from this entry's own operands:
                    // size first, then offset.
                    fdPrivateSizes[i] = ((Integer)entry.operands.get(0)).intValue();
                    fdPrivateOffsets[i] = ((Integer)entry.operands.get(1)).intValue();
                    int updated = this.sumSubrSizes(fdPrivateOffsets[i], fdPrivateSizes[i]);
                    // Returns to the entry's end, because sumSubrSizes read into the private DICT.
                    this.seek(end);
                    ListHelper.add(this.commands, new FontBase.PrivateDictOp(updated));
                    privateMarks[i] = new FontBase.Marker();
                    ListHelper.add(this.commands, privateMarks[i]);
                    ListHelper.add(this.commands, new FontBase.OperatorOp(18));
                } else {
                    ListHelper.add(this.commands, new FontBase.RawDataOp(this.input, start, end - start));
                }
            }
            ListHelper.add(this.commands, new FontBase.LabelRef(fdArrayMarks[i], fdArrayLabel));
        }

        for (int i = 0; i < fdCount; ++i) {
            // An FD dict without a Private entry leaves its Marker null and gets no private data.
            if (privateMarks[i] == null) {
                continue;
            }
            ListHelper.add(this.commands, new FontBase.MarkerRef(privateMarks[i], this.labelTarget));
            this.writeSubrs(fdPrivateOffsets[i], fdPrivateSizes[i]);
        }
    }

    /**
     * Queues a private DICT with its Subrs entry replaced by a Marker and operator 19, then
     * appends the local Subrs INDEX right after the DICT. The MarkerRef resolves against
     * privateDictLabel because the Subrs operand is an offset from the private DICT's start, not
     * from the font's start.
     */
    private void writeSubrs(int privateOffset, int privateSize) throws Exception {
        FontBase.Label privateDictLabel = new FontBase.Label();
        ListHelper.add(this.commands, privateDictLabel);
        FontBase.Marker subrsMark = null;
        int subrsOffset = -1;
        this.seek(privateOffset);
        while (this.position() < privateOffset + privateSize) {
            int start = this.position();
            FontBase.DictEntry entry = this.readDictEntry();
            int end = this.position();
            if ("Subrs".equals(entry.name)) {
                subrsMark = new FontBase.Marker();
                ListHelper.add(this.commands, subrsMark);
                ListHelper.add(this.commands, new FontBase.OperatorOp(19));
                // The source operand is relative to the private DICT, so privateOffset is added to
                // locate the INDEX in the input.
                subrsOffset = privateOffset + ((Integer)entry.operands.get(0)).intValue();
                // Skips the raw copy so the old Subrs entry is not written as well.
                continue;
            }
            ListHelper.add(this.commands, new FontBase.RawDataOp(this.input, start, end - start));
        }
        if (subrsMark != null) {
            ListHelper.add(this.commands, new FontBase.MarkerRef(subrsMark, privateDictLabel));
            ListHelper.add(this.commands, new FontBase.RawDataOp(this.input, subrsOffset, this.indexLength(subrsOffset)));
        }
    }

    /**
     * rawOffsets are absolute input positions of each charstring plus the end of the last, one
     * more than the glyph count. The new INDEX has a two-byte big-endian count, an offset size,
     * offsets starting at 1, then the data. Every glyph keeps its slot, so glyph IDs do not
     * change. For three glyphs of 10 bytes, unused and 20 bytes, the offsets are 1, 11, 12, 32 and
     * offSize is 1.
     */
    private byte[] buildCharStringsIndex(int[] rawOffsets) throws Exception {
        int[] glyphLengths = new int[rawOffsets.length];
        ArrayList glyphData = new ArrayList();
        // INDEX offsets begin at 1, so the running offset starts there.
        int cursor = 1;
        for (int i = 0; i < glyphLengths.length - 1; ++i) {
            glyphLengths[i] = cursor;
            if (this.glyphFilter.isGlyphUsed(i)) {
                cursor += rawOffsets[i + 1] - rawOffsets[i];
                this.seek(rawOffsets[i]);
                byte[] glyphCopy = this.input.readBlock(rawOffsets[i + 1] - rawOffsets[i]);
                ListHelper.add(glyphData, glyphCopy);
                continue;
            }
            // a glyph that is not kept becomes a lone endchar operator
            ++cursor;
            byte[] placeholder = new byte[] { 14 };
            ListHelper.add(glyphData, placeholder);
        }
        glyphLengths[glyphLengths.length - 1] = cursor;
        BiffStream output = new BiffStream();
        int count = glyphLengths.length - 1;
        output.writeByte((byte)(count >> 8 & 0xFF));
        output.writeByte((byte)(count & 0xFF));
        // The smallest width that holds the final offset; a final offset of 300 needs two bytes.
        int offSize = cursor <= 255 ? 1 : (cursor <= 65535 ? 2 : (cursor <= 16777215 ? 3 : 4));
        output.writeByte((byte)offSize);
        for (int i = 0; i < glyphLengths.length; ++i) {
            for (int j = 0; j < (offSize & 0xFF); ++j) {
                // Writes each offset big-endian in exactly offSize bytes.
                output.writeByte((byte)(glyphLengths[i] >> ((offSize & 0xFF) - 1 - j) * 8 & 0xFF));
            }
        }
        for (int i = 0; i < glyphData.size(); ++i) {
            byte[] payload = (byte[])glyphData.get(i);
            output.write(payload, 0, payload.length);
        }
        return output.toArray();
    }
}
