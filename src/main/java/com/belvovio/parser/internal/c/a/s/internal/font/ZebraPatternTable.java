package com.belvovio.parser.internal.c.a.s.internal.font;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.casting.ValueProvider;
import com.belvovio.parser.internal.c.a.s.internal.comparison.BinaryReader;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;

/**
 * Metrics table: full entries for the first glyphs, then one short value per remaining glyph.
 */
public class ZebraPatternTable {

    static {
        // Registers a factory so ObjectCasts can create Anchor instances; it runs once, when the
        // class loads.
        ObjectCasts.registerFactory(Anchor.class, new ValueProvider() {
            public Anchor create() {
                return new Anchor();
            }

            @Override
            public Object get() {
                return create();
            }
        });
    }

    public Anchor[] anchors;
    public short[] deltas;

    /**
     * Initializes a new instance of this class.
     *
     * @param reader Binary reader.
     * @param size Glyph metrics count.
     * @param count Glyph count.
     */
    public ZebraPatternTable(BinaryReader reader, int size, int count) {
        // Reads size full entries, then one short for each remaining glyph.
        anchors = (Anchor[]) ArrayHelper2.toArray(ArrayHelper2.newArray(ObjectCasts.typeOf(Anchor.class), size));
        for (int i = 0; i < anchors.length; i++) {
            anchors[i] = new Anchor(reader);
        }
        // When count is less than size, no deltas are read.
        deltas = new short[Math.max(0, count - size)];
        for (int i = 0; i < deltas.length; i++) {
            deltas[i] = reader.readShort();
        }
    }

    /**
     * Gets the anchor with the specified index.
     *
     * @param index Anchor index.
     */
    public final Anchor get(int index) {
        // Indices past the full entries reuse the x coordinate of the last full entry and take y
        // from the deltas.
        if (index < anchors.length) {
            return anchors[index];
        }
        // With no full entries, a default Anchor supplies the x coordinate.
        Anchor x = anchors.length > 0 ? anchors[anchors.length - 1].copy() : new Anchor();
        short y = 0;
        // Indices past both arrays get y 0 and no exception is thrown. A negative index still
        // throws from the array access.
        if (index - anchors.length < deltas.length) {
            y = deltas[index - anchors.length];
        }
        return new Anchor(x.xCoordinate, y);
    }
}
