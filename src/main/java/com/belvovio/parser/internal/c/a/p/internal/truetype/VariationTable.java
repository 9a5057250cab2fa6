/*
 * Derives a loca table for a font subset from a source loca table. Entry i is the running total of
 * the byte lengths of the selected glyphs before i, so unselected glyphs get zero length. Values
 * are rebuilt lazily while dirty. attachFont registers the table for change and remove
 * notifications, which only set dirty. attachFont must come before getValues, because recompute
 * reads the font.
 */
package com.belvovio.parser.internal.c.a.p.internal.truetype;

import com.belvovio.parser.internal.c.a.p.internal.util.Observed;

/**
 * The Location Table variation to support partial loading and generation of font
 */
class VariationTable extends LocaTable implements IChangeArgsHandler, IChangeHandler, IRemoveHandler {

    private OffsetList values;
    private LocaTable source;
    private boolean dirty;
    private Object lock;
    private FontSubset font;

    VariationTable(LocaTable source) {
        super(source.getFile(), 0l, 0, 0l);
        lock = new Object();
        // Starts dirty, so the first getValues computes the offsets; the zeros added below are
        // only placeholders of the source's size.
        dirty = true;
        values = new OffsetList(source.getValues().size());
        for (int i = 0; i < source.getValues().size(); i++) {
            values.add(0l);
        }
        this.source = source;
    }

    void attachFont(FontSubset font) {
        this.font = font;
        font.getObservers().changeArgsHandlers.add(this);
        font.getObservers().removeHandlers.add(this);
        font.getObservers().changeHandlers.add(this);
    }

    @Override
    public OffsetList getValues() {
        recompute();
        return values;
    }

    /**
     * For example, source 0,40,40,100 with glyph set {2} gives 0,0,0,60. Glyph 2 adds 100 − 40 =
     * 60 only after its own entry is written.
     */
    private void recompute() {
        if (dirty) {

            synchronized (lock) {
                if (dirty) {
                    long sum = 0;
                    for (int i = 0; i < values.size(); i++) {
                        values.set(i, sum);
                        if (font.getGlyphSet().contains(i)) {
                            values.set(i, sum);
                            long val1 = source.getValues().get(i);
                            // Lengths are taken as unsigned 32-bit differences of consecutive
                            // source entries.
                            sum = (sum & 0xFFFFFFFFL)
                                    + ((source.getValues().get(i + 1) & 0xFFFFFFFFL) - (val1 & 0xFFFFFFFFL) & 0xFFFFFFFFL);
                        }
                    }
                    dirty = false;
                }
            }
        }
    }

    @Override
    @Observed
    public void onSourceChanged(Object obj, ChangeArgs changeArgs) {
        dirty = true;
    }

    @Override
    @Observed
    public void onSourceChanged(Object obj) {
        dirty = true;
    }

    @Override
    @Observed
    public void onSourceRemoved(Object obj, ChangeArgs changeArgs) {
        dirty = true;
    }
}
