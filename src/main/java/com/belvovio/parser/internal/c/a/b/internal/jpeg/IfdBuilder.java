/*
 * Queues encodable entries in call order and later writes them all to one output stream. addTile
 * and addStrip each append an optional parameter segment, then a scan header numbered from a
 * counter the two methods share, then the data entry. Because writeAll walks the list in insertion
 * order, each header is emitted ahead of its data.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg;

import com.belvovio.parser.internal.imaging.engine.codecs.internal.collections.ObjectList;

public class IfdBuilder {
    private final ObjectList<IfdEntry> entries;

    private final com.belvovio.parser.internal.c.a.b.internal.jpeg.ScanBitWriter stream;
    /**
     * Shared scan counter that starts at 0 and is incremented before use, so the first scan is
     * numbered 1.
     */
    private int entryId;

    public IfdBuilder(com.belvovio.parser.internal.c.a.b.internal.jpeg.ScanBitWriter outputStream) {
        this.stream = outputStream;
        entries = new ObjectList<IfdEntry>();
    }

    public final void writeAll() {
        for (int i = 0; i < entries.size(); i++) {
            entries.get(i).encode(stream);
        }
    }

    public final void addEntry(IfdEntry item) {
        entries.add(item);
    }

    public final void addTile(byte[][] data, int[] tilePointer, FrameHeader header) {
        if (header.getColorTransform() != null) {
            addEntry(MarkerSegment.createParameterHeader(header.getColorTransform()));
        }
        entryId++;
        // A predictor of 0 gives one component per scan, and any other value uses all components;
        // for example, predictor 1 with 3 components gives 3.
        int componentsInScan = header.getPredictor() == 0 ? 1 : header.getNumComponents();
        addEntry(MarkerSegment.createScanHeader(entryId, componentsInScan, header.getPrecision(), header.getPredictor()));
        addEntry(new ImageDecodeTask(data, tilePointer, header));
    }

    public final void addStrip(int stripNumber, byte[] data, int stripPointer, FrameHeader header) {
        if (header.getColorTransform() != null) {
            addEntry(MarkerSegment.createParameterHeader(header.getColorTransform()));
        }
        entryId++;
        int componentsInScan = header.getPredictor() == 0 ? 1 : header.getNumComponents();
        addEntry(MarkerSegment.createScanHeader(entryId, componentsInScan, header.getPrecision(), header.getPredictor()));
        addEntry(new StripData(stripNumber, data, stripPointer, header));
    }
}
