/*
 * Keeps an integer value per non-negative index and mirrors the whole table into a PdfStream as
 * two big-endian bytes per index, from 0 up to the highest index written. The store can start
 * empty, be loaded by decoding an existing stream, or be bypassed so that every index maps to
 * itself. Each setRawValue call re-serializes the table through saveState unless the updating flag
 * is set. loadFrom, recalculate and beginBatch/endBatch use that flag to group many writes into
 * one save or none. The readiness checks and rebuild methods act only when the owner's encoding is
 * a CompositeEncoding.
 */
package com.belvovio.parser.internal.c.a.p.internal.cidfont;

import com.belvovio.parser.internal.c.a.p.internal.compression.CompressorFactory;
import com.belvovio.parser.internal.c.a.p.internal.encoding.CompositeEncoding;
import com.belvovio.parser.internal.c.a.p.internal.encoding.GlyphSequence;
import com.belvovio.parser.internal.c.a.p.internal.filters.StreamCodec;
import com.belvovio.parser.internal.c.a.p.internal.truetype.Glyph;
import com.belvovio.parser.internal.c.a.p.internal.truetype.GlyphChar;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfBoolean2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfStream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;

/**
 * Stores a 16-bit value per index and keeps it serialized (big-endian pairs) in a PdfStream.
 */
public class CellValueStore {
    /**
     * Highest index written so far. serialize emits indices 0..lastIndex, so the stream holds
     * 2*(lastIndex+1) bytes. Because this starts at 0, even an empty store serializes one zero
     * pair.
     */
    private int lastIndex = 0;
    private Dictionary2<Integer, Integer> values = new Dictionary2<>();
    /**
     * When set, getValue returns its argument, and the setters and rebuild methods return early.
     * setRawValue does not check this flag.
     */
    private boolean bypassed = false;
    private CidFont owner;
    private PdfStream data;
    /**
     * While true, saveState does nothing, so bulk changes do not re-encode the stream once per
     * value.
     */
    private boolean updating = false;

    // Initialize empty store
    public CellValueStore(CidFont owner) {
        this.owner = owner;
    }

    // Load from existing data
    public CellValueStore(PdfStream data, CidFont owner) {
        this.owner = owner;
        this.data = data;
        // loadFrom sets updating, so the setRawValue calls made while reading do not write back
        // into the stream being read.
        loadFrom(data);
    }

    // Bypassed mode: every index maps to itself
    public CellValueStore(String unused, CidFont owner) {
        this.owner = owner;
        bypassed = true;
    }

    // ==================== VALUE ACCESS ====================

    // Get stored value by index, 0 if missing
    public int getValue(int glyphId) {
        if (bypassed)
            return glyphId;
        // A missing index and a stored 0 both give 0. The readiness checks treat either one as
        // unmapped.
        return values.containsKey(glyphId) ? values.get_Item(glyphId) : 0;
    }

    // Check that every char code of the given encoding has a non-zero mapping
    public boolean isReady(PdfBoolean2 pdfEncoding) {
        if (bypassed)
            return true;

        GlyphSequence glyphs = owner.getEncoding();
        if (glyphs instanceof CompositeEncoding) {
            int[] ids = ((CompositeEncoding) glyphs).getCharCodes(pdfEncoding);
            for (int id : ids) {
                // Every char code the encoding reports must map to a non-zero value. A
                // non-composite encoding skips this loop and counts as ready.
                if (!values.containsKey(id) || values.get_Item(id) == 0)
                    return false;
            }
        }
        return true;
    }

    // All given glyph IDs have mapping
    public boolean allReady(Iterable<Integer> glyphIds) {
        if (bypassed)
            return true;

        if (TypeHelper.isInstance(owner.getEncoding(), CompositeEncoding.class)) {
            for (int glyphId : glyphIds) {
                if (!values.containsKey(glyphId) || values.get_Item(glyphId) == 0)
                    return false;
            }
            return true;
        }
        // Unlike isReady and isReadyAt, a non-composite encoding yields false here. A composite
        // encoding with an empty iterable yields true.
        return false;
    }

    // Single glyph ID has mapping
    public boolean isReadyAt(int glyphId) {
        if (bypassed)
            return true;

        if (TypeHelper.isInstance(owner.getEncoding(), CompositeEncoding.class)) {
            if (!values.containsKey(glyphId) || values.get_Item(glyphId) == 0)
                return false;
        }
        return true;
    }

    // ==================== RECALCULATE ====================

    // Rebuild from glyph sequence
    public void recalculate(PdfBoolean2 pdfEncoding) {
        if (bypassed)
            return;

        try {
            // Suppresses the save inside each setRawValue, so the table is written once at the
            // end. If the loop throws, finally clears the flag but the save below is skipped.
            updating = true;
            GlyphSequence glyphs = owner.getEncoding();
            if (glyphs instanceof CompositeEncoding) {
                CompositeEncoding composite = (CompositeEncoding) glyphs;
                int[] charCodes = composite.getCharCodes(pdfEncoding);
                Glyph[] glyphArray = glyphs.getGlyphs(pdfEncoding);
                for (int i = 0; i < charCodes.length; i++) {
                    // The glyph array may be shorter than the char codes. Only GlyphChar entries
                    // overwrite a value, and other positions keep what they had.
                    if (i < glyphArray.length && glyphArray[i] instanceof GlyphChar) {
                        setRawValue(charCodes[i], (int) ((GlyphChar) glyphArray[i]).getCode());
                    }
                }
            }
        } finally {
            updating = false;
        }
        saveState();
    }

    // Refresh values without clearing
    public void refreshValues(PdfBoolean2 pdfEncoding) {
        if (bypassed)
            return;

        // Same mapping as recalculate, but updating is left unset, so every setRawValue call
        // re-serializes the stream.
        GlyphSequence glyphs = owner.getEncoding();
        if (TypeHelper.isInstance(glyphs, CompositeEncoding.class)) {
            CompositeEncoding composite = (CompositeEncoding) glyphs;
            int[] charCodes = composite.getCharCodes(pdfEncoding);
            Glyph[] glyphArray = glyphs.getGlyphs(pdfEncoding);
            for (int i = 0; i < charCodes.length; i++) {
                if (i < glyphArray.length && TypeHelper.isInstance(glyphArray[i], GlyphChar.class)) {
                    setRawValue(charCodes[i], (int) ((GlyphChar) glyphArray[i]).getCode());
                }
            }
        }
    }

    // ==================== VALUE SETTERS ====================

    // Set mapping from a glyph - CompositeEncoding only
    public void setValue(int glyphId, Glyph glyph) {
        if (bypassed)
            return;

        if (TypeHelper.isInstance(owner.getEncoding(), CompositeEncoding.class)) {
            if (TypeHelper.isInstance(glyph, GlyphChar.class)) {
                setRawValue(glyphId, (int) ((GlyphChar) glyph).getCode());
            }
        }
    }

    // Set raw value, filling skipped indices with 0
    public void setRawValue(int glyphId, int charValue) {
        // Example: with lastIndex 2, setRawValue(5, 0x41) adds 3, 4 and 5 as 0, moves lastIndex to
        // 5, then sets 5 to 0x41. A negative index is stored but never serialized, because
        // serialize starts at 0.
        if (glyphId > lastIndex) {
            for (int i = lastIndex + 1; i <= glyphId; i++) {
                if (!values.containsKey(i)) {
                    values.addItem(i, 0);
                }
            }
            lastIndex = glyphId;
        }
        values.set_Item(glyphId, charValue);
        saveState();
    }

    // ==================== SERIALIZATION ====================

    // Get underlying PdfStream
    public PdfStream getData() {
        // Saves first so the returned stream matches the table. Inside a batch the save is
        // suppressed, and the stream may lag behind.
        saveState();
        return data;
    }

    // Check if store is bypassed
    public boolean isBypassed() {
        return bypassed;
    }

    // Get owner CidFont
    public CidFont getOwner() {
        return owner;
    }

    // Reverse lookup: first index holding the given value
    public long findKeyByValue(int charCode) {
        // In bypassed mode the char code itself is the answer. Otherwise the first key, in getKeys
        // order, whose value matches is returned.
        if (bypassed)
            return TypeHelper.convert(charCode, 9);
        for (Object keyObj : values.getKeys()) {
            int key = (Integer) TypeHelper.unbox(keyObj, int.class);
            if (values.get_Item(key) == charCode) {
                return TypeHelper.convert(key, 9);
            }
        }
        // Not found returns 0, which cannot be told apart from a match at index 0.
        return 0;
    }

    // Ensure stream exists and is saved
    public void initialize() {
        // Creates and registers the stream on first use. saveState then writes the current table
        // into it.
        if (data == null) {
            byte[] emptyData = serialize();
            data = loadFromBytes(emptyData);
        }
        saveState();
    }

    /**
     * Must be paired with endBatch. endBatch does not save, so call getData, initialize or a
     * setter afterwards to persist the batched values.
     */
    public void beginBatch() {
        updating = true;
    }

    public void endBatch() {
        updating = false;
    }

    // Persist to PdfStream
    private void saveState() {
        if (updating)
            return;

        byte[] rawData = serialize();
        // The first save creates a new object under the document's next object number. Later saves
        // re-encode into the same stream.
        if (data == null) {
            data = loadFromBytes(rawData);
        } else {
            // Compress and write back into the existing stream
            byte[] compressedData = CompressorFactory.getCompressor(0).compress(rawData);
            data.getCodec().encode(
                    com.belvovio.parser.internal.c.a.p.internal.compression.CompressionOptionsFactory.getOptions(0),
                    data, new MemoryStream2(compressedData));
        }
    }

    // Serialize values to byte array, two bytes (high, low) per index
    private byte[] serialize() {
        MemoryStream2 ms = new MemoryStream2();
        byte[] result;
        try {
            BinaryWriter writer = new BinaryWriter(ms);
            try {
                // Example: 0x1234 is written as 0x12 then 0x34. Bits above 16 are dropped, so
                // 0x12345 becomes 0x23, 0x45.
                for (int i = 0; i <= lastIndex; i++) {
                    int value = getValue(i);
                    byte hb = (byte) (value >> 8);
                    byte lb = (byte) (value & 0xFF);
                    writer.write(hb);
                    writer.write(lb);
                }
                ms.close();
                result = ms.toArray();
            } finally {
                if (writer != null)
                    writer.dispose();
            }
        } finally {
            if (ms != null)
                ms.dispose();
        }
        return result;
    }

    // Create and register stream from raw byte array
    private PdfStream loadFromBytes(byte[] rawData) {
        // Also assigns the data field, so callers and the field refer to the same new stream.
        data = com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory.createStream(owner, 0, rawData);
        com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory.registerObject(owner, owner.getDocument().nextObjectNumber(), 0, data);
        return data;
    }

    // Deserialize values from PdfStream (reverse of saveState)
    private void loadFrom(PdfStream stream) {
        updating = true;
        try {
            StreamCodec rs = stream.getCodec();
            try {
                Stream decoded = rs.decode();
                BinaryReader reader = new BinaryReader(decoded);
                try {
                    int id = 0;
                    while (decoded.getPosition() < decoded.getLength()) {
                        byte hb = 0, lb = 0;
                        // An odd byte count leaves a lone final byte, which becomes a high byte
                        // with low 0. For example, bytes 01 02 03 load as index 0 = 0x0102 and
                        // index 1 = 0x0300.
                        if (decoded.getPosition() < decoded.getLength()) {
                            hb = reader.readByte();
                        }
                        if (decoded.getPosition() < decoded.getLength()) {
                            lb = reader.readByte();
                        }
                        // Masking with 0xFF undoes sign extension of the byte, so 0xFF 0xFF reads
                        // as 65535 rather than a negative value.
                        int val = ((hb & 0xFF) << 8) + (lb & 0xFF);
                        setRawValue(id++, val);
                    }
                } finally {
                    if (reader != null)
                        reader.dispose();
                }
            } finally {
                // The codec is disposed once reading ends, even if decoding fails.
                if (rs != null) {
                    rs.dispose();
                    rs = null;
                }
            }
        } finally {
            updating = false;
        }
    }
}
