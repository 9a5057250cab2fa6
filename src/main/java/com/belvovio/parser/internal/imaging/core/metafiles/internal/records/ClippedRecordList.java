/*
 * Holds a flat list of metafile records together with a WMF header and a placeable header, and
 * decides how those records are iterated. While the clip header is set, iteration walks the stored
 * records. Once the clip header is null, iteration walks the first enhanced metafile that
 * updateFirstRecord found among them, if there is one. So updateFirstRecord has to run after the
 * records change and before iterator is called.
 */
package com.belvovio.parser.internal.imaging.core.metafiles.internal.records;

import com.belvovio.parser.internal.emf.EmfMetafile;
import com.belvovio.parser.internal.emf.EmfRecord2;
import com.belvovio.parser.internal.imaging.metafiles.formats.internal.reader.EmfEscapeRecordAssembler;
import com.belvovio.parser.internal.imaging.core.metafiles.internal.wmf.ClipFormat;
import com.belvovio.parser.internal.c.a.b.internal.wmf.WmfHeader;
import com.belvovio.parser.internal.c.a.b.internal.wmf.WmfPlaceableHeader;
import com.belvovio.parser.internal.imaging.core.metafiles.internal.wmfrecords.MetafileRecord;

import java.awt.Rectangle;
import java.util.List;

public class ClippedRecordList extends RecordCollection {
    private WmfHeader brush = null;
    private WmfPlaceableHeader clip = null;
    private ClipFormat format = null;
    private EmfMetafile firstRecord;

    /**
     * Leaves firstRecord null; call updateFirstRecord after adding records if iteration without a
     * clip should use an embedded metafile.
     */
    public ClippedRecordList(WmfHeader brush, WmfPlaceableHeader clip) {
        super();
        this.brush = brush;
        this.clip = clip;
    }

    public ClippedRecordList(MetafileRecord[] rrs, WmfHeader brush, WmfPlaceableHeader clip) {
        super(rrs);
        this.brush = brush;
        this.clip = clip;
        this.updateFirstRecord();
    }

    public void updateFirstRecord() {
        List migrated = EmfEscapeRecordAssembler.readEnhancedMetafiles(this.getRecords());
        // An empty result keeps any earlier firstRecord rather than clearing it.
        if (!migrated.isEmpty()) {
            this.firstRecord = (EmfMetafile) migrated.get(0);
        }
    }

    public WmfHeader getBrush() {
        return this.brush;
    }

    public WmfPlaceableHeader getClip() {
        return this.clip;
    }

    public ClipFormat getFormat() {
        return this.format;
    }

    public EmfMetafile getFirstRecord() {
        return this.firstRecord;
    }

    /**
     * Inserts ahead of the current last record, e.g. [a, b, c] becomes [a, b, x, c]; on an empty
     * list the index is -1 and the add throws.
     */
    public void insertBeforeLast(EmfRecord2 record) {
        this.records.add(this.records.size() - 1, record);
    }

    public void clearClip() {
        this.clip = null;
    }

    /**
     * Replaces any existing clip header with a new one, which also sends iterator back to the
     * stored records.
     */
    public void setClip(Rectangle rectangle, short dpi) {
        this.clip = new WmfPlaceableHeader();
        this.clip.bounds = rectangle;
        this.clip.unitsPerInch = dpi;
    }

    @Override
    public RecordIterator iterator() {
        return new SequenceRecordIterator(this);
    }
}
