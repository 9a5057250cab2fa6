/*
 * Models a WMF metafile image on top of MetafileImage, holding an optional extended header and a
 * config record whose bounds decide getType. Size and header queries compute a WmfRectPair through
 * MetafileBoundsCalculator on first use and cache it in rectPair, which setRectPair can replace.
 * toEmfMetafiles scans the record list for escape records and rebuilds the EMF images they carry.
 * updateOffsets rewrites each record's length from a running total that starts at the extended
 * header's count.
 */
package com.belvovio.parser.internal.c.a.s.internal.wmf;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.MetafileImage;
import com.belvovio.parser.internal.core.api.shared.internal.metafiles.EmfMetafile;
import com.belvovio.parser.internal.c.a.s.internal.graphics2.Graphics2;
import com.belvovio.parser.internal.c.a.s.internal.metafile.MetafileBoundsCalculator;
import com.belvovio.parser.internal.c.a.s.internal.metafile.WmfRectPair;
import com.belvovio.parser.internal.c.a.s.internal.records5.ConfigRecord;
import com.belvovio.parser.internal.c.a.s.internal.records5.ExtendedIntRecord;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;
import com.belvovio.parser.internal.c.a.s.internal.render2.EmfRenderer;
import com.belvovio.parser.internal.c.a.s.internal.render2.RenderSettings;
import com.belvovio.parser.internal.c.a.s.internal.streams.MemoryStream2;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.wmfrecords.EmfEscapeRecord;
import com.belvovio.parser.internal.c.a.s.internal.writers.WmfWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

public class WmfImage extends MetafileImage {
    private ExtendedIntRecord extendedHeader;
    private ConfigRecord config;
    /**
     * Stays null until the first size or header query, or until setRectPair is called.
     */
    private WmfRectPair rectPair = null;

    public final ExtendedIntRecord getExtendedHeader() {
        return this.extendedHeader;
    }

    public final void setExtendedHeader(ExtendedIntRecord value) {
        this.extendedHeader = value;
    }

    public final ConfigRecord getConfig() {
        return this.config;
    }

    public final void setConfig(ConfigRecord value) {
        this.config = value;
    }

    @Override
    public int getType() {
        // Returns 1 when there is no config, or when its bounds have zero width or zero height;
        // otherwise returns 2. Example: bounds with left 0, right 0, top 0 and bottom 100 give 1.
        return (getConfig() == null
                || getConfig().getBounds().getLeft() == getConfig().getBounds().getRight()
                || getConfig().getBounds().getTop() == getConfig().getBounds().getBottom())
                        ? 1
                        : 2;
    }

    @Override
    public Rectangle2 getHeader() {
        ensureRectPair();
        return this.rectPair.getFrame();
    }

    @Override
    public int getPixelWidth() {
        ensureRectPair();
        // Type 2 reads the pixel frame; type 1 reads the logical frame.
        if (getType() == 2) {
            return this.rectPair.getPixelFrame().getPixelWidth();
        } else {
            return this.rectPair.getFrame().getPixelWidth();
        }
    }

    private void ensureRectPair() {
        if (this.rectPair == null) {
            // Computed once from the current records and settings; it is not recomputed when
            // config or data change later.
            this.rectPair = new MetafileBoundsCalculator(this, RenderSettings.getInstance()).calculate();
        }
    }

    @Override
    public int getPixelHeight() {
        ensureRectPair();
        if (getType() == 2) {
            return this.rectPair.getPixelFrame().getPixelHeight();
        } else {
            return this.rectPair.getFrame().getPixelHeight();
        }
    }

    public final float getFloatHeight() {
        ensureRectPair();
        return this.rectPair.getFrame().getWidth();
    }

    @Override
    public int getWidth() {
        ensureRectPair();
        // With getType as defined here returning only 1 or 2, this branch is not taken, and the
        // width comes from the pixel frame.
        if (getType() != 2 && getType() != 1) {
            return this.rectPair.getFrame().getWidth();
        }
        return this.rectPair.getPixelFrame().getWidth();
    }

    public final float getFloatWidth() {
        ensureRectPair();
        return this.rectPair.getFrame().getHeight();
    }

    @Override
    public int getHeight() {
        ensureRectPair();
        if (getType() != 2 && getType() != 1) {
            return this.rectPair.getFrame().getHeight();
        }
        return this.rectPair.getPixelFrame().getHeight();
    }

    @Override
    public float getDpiX() {
        // Type 2 implies a non-null config, so the short-circuit keeps getConfig() from being
        // dereferenced when it is null. The 16-bit mask reads the value as unsigned: 1440 gives
        // 1440, while 0 falls back to 72.
        if (getType() != 2 || (getConfig().getUnitsPerInch() & 65535) <= 0) {
            return 72.0f;
        }
        return getConfig().getUnitsPerInch() & 65535;
    }

    @Override
    public float getDpiY() {
        // Same rule as getDpiX; both axes use the single unitsPerInch value.
        if (getType() != 2 || (getConfig().getUnitsPerInch() & 65535) <= 0) {
            return 72.0f;
        }
        return getConfig().getUnitsPerInch() & 65535;
    }

    @Override
    public Graphics2 getGraphics() {
        throw new NotSupportedException("Unable to create graphics from wmf metafile.");
    }

    @Override
    public void loadOptions(SeekableStream stream) {
        // Serializes this image into the given stream through WmfWriter.
        new WmfWriter(stream).write(this);
    }

    @Override
    public Bitmap2 getSize() {
        return new EmfRenderer(this, RenderSettings.getInstance()).getDefaultRenderSize();
    }

    // Reassembles the EMF images carried in escape records, both chunked and tail-appended.
    public final EmfMetafile[] toEmfMetafiles() {
        // datastream gathers chunks from uncompressed escape records, and dpos is its filled
        // length. tail gathers tail chunks from compressed records, and tpos is its filled length.
        byte[] datastream = null;
        byte[] tail = null;
        int dpos = 0;
        int tpos = 0;
        List<EmfMetafile> files = new List<EmfMetafile>();
        Iterator<StructureBase> it = getData().iterator();
        try {
            while (it.hasNext()) {
                StructureBase record = (StructureBase) it.next();
                if (ObjectCasts.isInstanceOf(record, EmfEscapeRecord.class)) {
                    EmfEscapeRecord escapeRecord = ObjectCasts.castTo(record, EmfEscapeRecord.class);
                    if (!escapeRecord.isCompressed()) {
                        byte[] chunk = escapeRecord.getChunk();
                        // The buffer grows by exactly the chunk length each time, and the bytes
                        // already gathered are copied across.
                        byte[] grown = new byte[dpos + chunk.length];
                        if (datastream != null) {
                            System.arraycopy(datastream, 0, grown, 0, dpos);
                        }
                        datastream = grown;
                        ArrayHelper2.copy(ArrayHelper2.wrap(chunk), 0, ArrayHelper2.wrap(datastream),
                                dpos, chunk.length);
                        dpos += chunk.length;
                        // The total size is read as unsigned 32 bits. Example: chunks of 100 and
                        // 50 bytes with a total of 150 complete one image on the second chunk, and
                        // the buffer is then reset for the next image. Chunks that never add up
                        // exactly to the total are not parsed.
                        if (dpos == (escapeRecord.getTotalSize() & 4294967295L)) {
                            MemoryStream2 stream = new MemoryStream2(datastream);
                            files.addItem((EmfMetafile) MetafileImage.readImage(stream));
                            dpos = 0;
                            datastream = null;
                        }
                    } else {
                        // The first tail chunk allocates exactly its own length, and later chunks
                        // extend the array, so tpos always equals tail.length.
                        if (tail == null) {
                            tail = new byte[escapeRecord.getTailChunk().length];
                        } else {
                            byte[] next = new byte[tail.length + escapeRecord.getTailChunk().length];
                            System.arraycopy(tail, 0, next, 0, tail.length);
                            tail = next;
                        }
                        ArrayHelper2.copy(ArrayHelper2.wrap(escapeRecord.getTailChunk()), 0, ArrayHelper2.wrap(tail), tpos,
                                escapeRecord.getTailChunk().length);
                        tpos += escapeRecord.getTailChunk().length;
                    }
                }
            }
        } finally {
            // The iterator is disposed if it supports it, even when the scan throws.
            if (ObjectCasts.implementsInterface(it, IDisposable.class)) {
                ((IDisposable) it).dispose();
            }
        }
        // All tail chunks form a single image, parsed after the scan. A RuntimeException during
        // that parse is dropped, and the result simply lacks that image.
        if (tail != null && tail.length > 0) {
            try {
                MemoryStream2 stream2 = new MemoryStream2(tail);
                files.addItem((EmfMetafile) MetafileImage.readImage(stream2));
            } catch (RuntimeException e) {
            }
        }
        // Chunked images appear in the order they completed, with any tail image last.
        return (EmfMetafile[]) files.toArray(new EmfMetafile[0]);
    }

    public final WmfRectPair getRectPair() {
        ensureRectPair();
        return this.rectPair;
    }

    public final void setRectPair(WmfRectPair value) {
        this.rectPair = value;
    }

    // Recomputes each record's offset from the header count and stores the running total in the header.
    public final void updateOffsets() {
        // Example: with header count 9 and records whose positions are 5 and 7, record 0 gets
        // length 18 and the total becomes 14. Record 1 then gets length 28 and the total becomes
        // 21, and 21 is stored as the header's address.
        long offset = 0 + (getExtendedHeader().getCount() & 65535);
        for (int i = 0; i < getData().size(); i++) {
            StructureBase current = (StructureBase) getData().getRecord(i);
            // Twice the running total is masked to unsigned 32 bits before being stored.
            current.setLength((offset * 2) & 4294967295L);
            offset += current.getPosition() & 4294967295L;
        }
        getExtendedHeader().setAddress(offset & 4294967295L);
    }
}
