/*
 * Base for decomposers that work over a tiled raster and record, per buffer slot, an integer in
 * indexList, plus a key map filled by subclasses through mapIndex. Subclasses implement decompose
 * and write their results with setPixelValue, setValue and mapIndex. createSequence turns the
 * index list, key map and count into a CachedSequence. applyTo extends the raster's serialized
 * form with the key map and count. The reading constructor loads a key map and count from a
 * BinaryReader.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.decomposition;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.maps.IntKeyMap;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.serialization.ObjectSerializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.serialization.Serializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p491.CachedSequence;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.IntList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tasks.SimpleTaskFeedback;
import com.belvovio.parser.internal.c.a.p.internal.image.Color2;
import com.belvovio.parser.internal.c.a.p.internal.image.RasterImage4;
import com.belvovio.parser.internal.c.a.p.internal.segmentation.DxfValueList;
import com.belvovio.parser.internal.c.a.p.internal.segmentation.ImprovementData;
import com.belvovio.parser.internal.c.a.p.internal.sources.ImageSourceList;
import com.belvovio.parser.internal.c.a.p.internal.threading.TaskFeedback;

public abstract class TiledDecomposer extends TiledRaster {
    protected final DxfValueList valueList;
    private final IntList indexList;
    private final IntKeyMap keyMap;
    private int count;
    private ImprovementData dataStream;

    protected TiledDecomposer(RasterImage4 src, DxfValueList valueList) {
        super(src, valueList.getTable());
        this.valueList = valueList;
        // One entry per slot of the whole tiled buffer, all starting at 0, so any slot a subclass
        // never writes keeps 0.
        this.indexList = createFilledIntArray(TiledDecomposer.this.getTotalBufferSize(), 0);
        this.keyMap = new IntKeyMap();
        // Count starts at 1 before any decomposition has changed it.
        this.count = 1;
        this.dataStream = valueList.getStream();
    }

    protected TiledDecomposer(RasterImage4 src, DxfValueList valueList, BinaryReader reader) {
        this(src, valueList);
        // The base constructor first builds fresh state, then the reader's key/value pairs and
        // count replace it; a size of zero or less reads no pairs.
        int keyMapSize = reader.readInt32();
        if (keyMapSize > 0) {
            for (int i = 0; i < keyMapSize; i++) {
                int key = reader.readInt32();
                int value = reader.readInt32();
                this.keyMap.put(key, value);
            }
        }
        this.count = reader.readInt32();
    }

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int value) {
        this.count = value;
    }

    public final ImprovementData getDataStream() {
        return this.dataStream;
    }

    public final void setDataStream(ImprovementData value) {
        this.dataStream = value;
    }

    public ImageSourceList createSequence() {
        // Non-direct value lists need the count scaled before iterating
        int iterationCount = this.valueList.isDirect() ? this.count : MathUtils.scaleBy(this.count, 2);
        CachedSequence sequence = CachedSequence.create(this.valueList, this.bounds, this.source, this.indexList, this.keyMap);
        // One addItem per iteration, so with a direct value list and a count of 3 the sequence
        // gets three items.
        for (int i = 0; i < iterationCount; i++) {
            sequence.addItem();
        }
        return sequence;
    }

    @Override
    public void applyTo(BinaryWriter writer) {
        // After the raster's own data it writes the key map size, each key as an int followed by
        // its value written through the Color2 serializer, and finally the count.
        super.applyTo(writer);
        ObjectSerializer valueSerializer = Serializer.forType(TypeUtils.typeOf(Color2.class));
        writer.writeInt32(this.keyMap.size());
        for (IntKeyMap.KeyValue pair : this.keyMap) {
            writer.writeInt32(pair.key());
            valueSerializer.write(Integer.valueOf(pair.value()), writer);
        }
        writer.writeInt32(this.count);
    }

    public final void decompose(boolean doDraw) {
        decompose(new SimpleTaskFeedback(), doDraw);
    }

    public abstract void decompose(TaskFeedback feedback, boolean doDraw);

    protected final void mapIndex(int index, int value) {
        // Note the swap: the value becomes the map key and the index its value.
        this.keyMap.set(value, index);
    }

    protected final void setPixelValue(int x, int y, int value) {
        // Converts the coordinates to a flat buffer slot through getPixelIndex; setValue below
        // skips that step for callers that already hold the slot.
        this.indexList.set(getPixelIndex(x, y), value);
    }

    protected final void setValue(int i, int value) {
        this.indexList.set(i, value);
    }
}
