package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

/// <summary>
/// A font based on geometry data about glyphs.
/// </summary>
public class GlyphFont extends FontBase {
    private String name;
    private GlyphOutline defaultMetrics;
    private GlyphOutline[] metrics;
    private int flags;
    /**
     * Field initializers run before the constructor body, so these objects get this font before
     * source, flags and codes are set.
     */
    private MetricsProvider cmapTable = new MetricsProvider(this);
    private TableCollection cmap = new TableCollection();
    private GlyphInfoImpl cmapIndex = new GlyphInfoImpl(this);
    private FontDefinition source;
    private List<Integer> codes;
    private Object lockA = new Object();
    private Object lockB = new Object();

    /// <summary>
    /// Initializes a new instance of the <see cref="GlyphFont"/> class.
    /// </summary>
    /// <param name="provider">Information about a font source and licensing.</param>
    public GlyphFont(FontDefinition provider) {
        source = provider;
        flags = 0;
        codes = new List<Integer>();
    }

    /// <summary>
    /// Gets the table collection of the font.
    /// </summary>
    public final TableCollection getCmap() {
        return cmap;
    }

    /// <summary>
    /// Gets the metrics glyph collection.
    /// </summary>
    public final GlyphOutline[] getMetrics() {
        return metrics;
    }

    /// <summary>
    /// Sets the glyph metrics collection.
    /// </summary>
    /// <param name="value">value.</param>
    public final void setMetrics(GlyphOutline[] value) {
        metrics = value;
    }

    /// <summary>
    /// Gets the default glyph metrics . If the font is a monospaced font, many or all of the glyphs have the same width.
    /// </summary>
    public final GlyphOutline getDefaultMetrics() {
        return defaultMetrics;
    }

    /// <summary>
    /// Sets the default glyph metrics. If the font is a monospaced font, many or all of the glyphs have the same width.
    /// </summary>
    /// <param name="value">The default width.</param>
    public final void setDefaultMetrics(GlyphOutline value) {
        defaultMetrics = value;
    }

    /// <summary>
    /// Gets the list of the possible glyph codes.
    /// </summary>
    public final List<Integer> getCodes() {
        return codes;
    }

    /// <summary>
    /// Gets the type of the font.
    /// </summary>
    @Override
    public int getType() {
        return 2;
    }

    /// <summary>
    /// Gets the name of the font.
    /// </summary>
    @Override
    public String getName() {
        return name;
    }

    /// <summary>
    /// Gets whether the font is a symbolic font or not.
    /// </summary>
    public final boolean isSymbolic() {
        // Requires default metrics to be set.
        return getDefaultMetrics().getInfo().symbolic;
    }

    /// <summary>
    /// Gets the count of glyphs in this typeface.
    /// </summary>
    public int getGlyphCount() {
        return getCmap().getNameTable().getCount();
    }

    /// <summary>
    /// Gets the font geometry of the default Unicode cmap. If there are multiple Unicode cmaps, the one with the highest Glyph count will be chosen.
    /// If there are no Unicode cmaps, the wider cmap will be chosen from all.
    /// </summary>
    @Override
    public Geometry getGeometry() {
        return cmapTable;
    }

    /// <summary>
    /// Gets mapping of indices to glyph geometry in the default Unicode cmap.
    /// If there are multiple Unicode cmaps, the one with the highest Glyph count will be chosen.
    /// If there are no Unicode cmaps, the wider cmap will be chosen from all.
    /// </summary>
    @Override
    public GlyphInfo getGlyphMapping() {
        return cmapIndex;
    }

    /// <summary>
    /// Gets an object describing the origin of this font.
    /// </summary>
    @Override
    public FontDefinition getSource() {
        return source;
    }

    /// <summary>
    /// Gets an object that provides access to the general font settings.
    /// </summary>
    @Override
    public GlyphRenderer getHeader() {
        return new ContextualGlyphRenderer(this);
    }

    /// <summary>
    /// Extracts the glyph geometry of the font.
    /// </summary>
    /// <param name="glyphId">The glyph Id.</param>
    @Override
    public GlyphGeometry getGlyph(GlyphId glyphId) {
        FontValue v;

        // FontValue ids are glyph indices and GlyphName ids are looked up by name; any other id
        // type throws.
        if ((v = ObjectCasts.castTo(glyphId, FontValue.class)) != null)
            return getGlyphByIndex(v.getValue());
        GlyphName name;
        if ((name = ObjectCasts.castTo(glyphId, GlyphName.class)) != null)
            return getGlyphByName(name.getName());
        throw new FontOperationException("string name Glyph ID is not supported for this font type.");
    }

    /// <summary>
    /// Gets glyph data for Glyph units specified.
    /// </summary>
    /// <param name="name">The glyph name.</param>
    public final GlyphGeometry getGlyphByName(String name) {
        int index;

        // -1 means the name is unknown, which gives null.
        index = getGlyphIdByName(name);
        if (index != -1)
            return getGlyphByIndex(index);
        return null;
    }

    /// <summary>
    /// Gets the Id of a glyph in the font by its glyph name.
    /// </summary>
    /// <param name="name">The name of a glyph.</param>
    public final int getGlyphIdByName(String name) {
        GlyphInfoImpl mp;
        NameIndexTable nameIndex;

        // Name lookup needs a GlyphInfoImpl mapping and takes two steps: name to code through the
        // name index, then code to glyph id through the mapping. It returns -1 for any other
        // mapping.
        mp = ObjectCasts.castTo(getGlyphMapping(), GlyphInfoImpl.class);
        if (mp != null) {
            nameIndex = mp.getNameIndex();
            if (nameIndex.hasValue(name))
                return ((FontValue) getGlyphMapping().getGlyphId(
                        (char) nameIndex.getValue(name))).getValue();
        }
        return -1;
    }

    /// <summary>
    /// Gets (extracts) geometry by index of a glyph in the default Unicode cmap.
    /// If there are multiple Unicode cmaps, the one with the highest Glyph count will be chosen.
    /// If there are no Unicode cmaps, the wider cmap will be chosen from all.
    /// </summary>
    /// <param name="glyphIndex">Index of the glyph.</param>
    /// <returns>The glyph geometry.</returns>
    public final GlyphGeometry getGlyphByIndex(int glyphIndex) {
        int ofs;
        int len;
        double scale;
        GlyphOutline metric;
        byte metricOrdinal;

        ofs = 0;
        len = 0;
        scale = 0;
        metric = getDefaultMetrics();
        // A per-glyph metric is picked by the CFF ordinal, read as 0 to 255; an ordinal outside
        // the array keeps the default metrics.
        if (metrics != null && metrics.length != 0) {
            metricOrdinal = getCmap().getCffTable().getMetricsIndex(glyphIndex);
            if ((metricOrdinal & 0xFF) < metrics.length)
                metric = metrics[metricOrdinal & 0xFF];
        }
        // Without a metrics array the default metrics must be set, or this fails.
        scale = metric.getScale().value;

        int[] outParam1 = {ofs};
        int[] outParam2 = {len};
        // Fills in the offset and length of the glyph's data in the name table data.
        cmap.getNameTable().getGlyphLocation(glyphIndex, outParam1, outParam2);
        ofs = outParam1[0];
        len = outParam2[0];
        // The rectangle always uses the default metrics' font matrix; only the scale comes from
        // the chosen metric.
        GeometryRect rect = new GeometryRect(getDefaultMetrics().getInfo().fontMatrix);
        GlyphGeometry glyph = new GlyphGeometry();
        GlyphOutlineBuilder info = new GlyphOutlineBuilder(rect, this, metric, glyph);
        // The handler must be set before run so the outline builder fills glyph with what run
        // produces.
        rect.setHandler(info);
        info.getState().setScale(scale);
        rect.run(new ByteSegmentStack(cmap.getNameTable().getData(), ofs, len));
        return glyph;
    }
}
