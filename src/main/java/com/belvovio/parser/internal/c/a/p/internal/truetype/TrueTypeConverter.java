/*
 * Converts a TrueType font into a new TrueType font, either whole or limited to a collection of
 * character codes. convertSubset creates the destination, raises its maxp value to at least 255,
 * updates its bounds and builds a GlyphSubset. It then copies the glyphs, writes the cmap, copies
 * the maxp, hhea, name, OS/2 and head tables from the source, and sets the glyph count last.
 * prepareTables and writeCmap both read the subset field, so convertSubset must set it before they
 * run.
 */
package com.belvovio.parser.internal.c.a.p.internal.truetype;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;
import java.util.Collection;

class TrueTypeConverter extends FontConverter {
    /**
     * Becomes true when the subset had no glyphs and only the frame glyph from mapNotdefGlyph was
     * added.
     */
    protected boolean emptySubset = false;
    protected GlyphSubset subset;

    public TrueTypeConverter(FontFactory input) {
        super(input);
        // Only TrueTypeFont input is accepted; any other format fails here rather than later at a
        // cast.
        if (!(this.input instanceof TrueTypeFont)) {
            throw new ConversionException("Incorrect type of font passed to conversion into TTF format");
        }
    }

    /**
     * Converts font to new format
     *
     * @return New font instance
     */
    @Override
    public TrueTypeFont convert() {
        // A null code collection means the subset is built without a code restriction.
        return convertSubset((Collection) null);
    }

    /**
     * Converts font subset to new format
     *
     * @param codes Char codes to include in subset
     * @return New font instance
     */
    public TrueTypeFont convertSubset(Collection<Long> codes) {
        TrueTypeFont source = TypeHelper.cast(this.input, TrueTypeFont.class);
        TrueTypeFont destination = (TrueTypeFont) FontFactory.create(FontSource2.TTF, super.input, new FontOptions(true));

        if (TypeHelper.convertTo(Integer.valueOf(destination.getContext().getMaxp().getMaxValue()), 8) < 255) {
            destination.getContext().getMaxp().setMaxValue(255);
        }

        updateBounds(destination);
        this.subset = codes != null ? createSubsetFor(source, codes) : createSubset(source);
        // The count returned here is what setGlyphCount writes at the end: the number of copied
        // glyphs, or 1 for an empty subset.
        int glyphCount = this.prepareTables(destination);
        this.writeCmap(destination);
        this.copyTable(source.getContext().getMaxp(), destination.getContext().getMaxp());
        this.copyTable(source.getContext().getHhea(), destination.getContext().getHhea());
        this.copyTable(source.getContext().getName(), destination.getContext().getName());
        this.copyTable(source.getContext().getOs2(), destination.getContext().getOs2());
        this.copyTable(source.getContext().getHead(), destination.getContext().getHead());
        this.setGlyphCount(destination, glyphCount);
        return destination;
    }

    /**
     * Creates font glyph subset.
     *
     * @param font Source font that will be converted to subset
     * @return Glyph subset
     */
    private GlyphSubset createSubset(TrueTypeFont font) {
        Collection<Long> codes = null;
        return this.createSubsetFor(font, codes);
    }

    private GlyphSubset createSubsetFor(TrueTypeFont font, Collection<Long> codes) {
        return new GlyphSubset(font, codes);
    }

    /**
     * Writes chars mappings to glyphs and updates cmap table
     *
     * @param font Target font to process
     */
    protected void writeCmap(TrueTypeFont font) {
        CmapTable2 cmap = font.getContext().getCmap();

        // A code-based subset updates the destination's existing cmap entries. Otherwise every
        // subtable is removed and replaced by one record for the subset's platform and encoding,
        // which gets a mapping for each code.
        if (subset.usesCodes()) {
            for (long code : subset.getCodes()) {
                cmap.updateOffsets(code, subset.getGlyphIndex(code));
            }
        } else {
            //remove all subtables and add a single one for the subset
            for (CmapTable2.CmapRecord item : cmap.getRecords()) {
                cmap.removeSubtable(item.getPlatformId(), item.getEncodingId());
            }

            cmap.addRecord(TypeHelper.toInt(Integer.valueOf(subset.getPlatformId()), 8), TypeHelper.toInt(Integer.valueOf(subset.getEncodingId()), 8), 4);

            CmapTable table = cmap.getSubtables(subset.getPlatformId(), subset.getEncodingId())[0];

            for (long code : subset.getCodes()) {
                //Add mapping code->index to cmap table
                table.addMapping(code, subset.getGlyphIndex(code));
            }
        }
    }

    protected int prepareTables(TrueTypeFont font) {
        font.getContext().getLoca().update();
        font.getContext().getCmap().updateLength(TypeHelper.toLong(Integer.valueOf(65535), 9));

        // An empty subset still gets one glyph, which mapNotdefGlyph maps at code 65535, so the
        // result never has zero glyphs.
        if (subset.getCount() == 0) {
            this.mapNotdefGlyph(font);
            this.emptySubset = true;
            return 1;
        }

        return font.copyGlyphsFromMap(subset);
    }

    @Override
    protected void updateBounds(TrueTypeFont destination) {
        TrueTypeFont src = TypeHelper.cast(this.input, TrueTypeFont.class);

        // Bounds are computed only when the source has a context but no head table. In that case
        // xMin and the rounded yMax are written into the destination's head.
        if (src.getContext() != null && src.getContext().getHead() == null) {
            double xMin = 0;
            double yMax = 0;
            // One-element arrays serve as out-parameters for computeBounds.
            double[] yMaxRef = {yMax};
            double[] xMinRef = {xMin};
            this.computeBounds(this.input, xMinRef, yMaxRef);
            yMax = yMaxRef[0];
            xMin = xMinRef[0];
            destination.getContext().getHead().setXMin(TypeHelper.convertTo(Double.valueOf(xMin), 14));
            destination.getContext().getHead().setYMax(TypeHelper.convertTo(Double.valueOf(MathHelper.round(yMax)), 14));
        }
    }

    @Override
    protected void computeBounds(FontFormat font, double[] left, double[] top) {
        // Reads from this converter's input regardless of which font is passed in.
        FontUtils.readScaleOffsets(TypeHelper.cast(this.input, TrueTypeFont.class), left, top);
    }

    /**
     * A table that is missing on either side is skipped rather than copied.
     */
    protected void copyTable(FontTable source, FontTable destination) {
        if (source != null && destination != null) {
            destination.copyFrom(source);
        }
    }

    protected void setGlyphCount(TrueTypeFont target, int count) {
        TrueTypeFont source = TypeHelper.cast(this.input, TrueTypeFont.class);
        // convertSubset calls this after the table copies, so this count is what the returned
        // font's maxp and hhea hold.
        target.getContext().getMaxp().setCount(count);
        target.getContext().getHhea().setCount(count);
    }

    protected void mapNotdefGlyph(TrueTypeFont destination) {
        // Adds the frame glyph from FontUtils.createFrame and points code 65535 at its index.
        int notdef = destination.addGlyph(FontUtils.createFrame(destination));
        destination.getContext().getCmap().updateOffsets(65535L, notdef);
    }
}
