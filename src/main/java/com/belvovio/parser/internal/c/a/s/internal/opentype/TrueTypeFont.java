/*
 * Holds a TrueType font as named tables in a FontTables container. The container is either a blank
 * writable set that the default constructor registers, or tables that addTable creates one by one
 * while a file is parsed. A name-table listener keeps the cached family, style, full-name and
 * localized-name fields in step with name ids 1, 2, 4 and 6. Glyphs come from a lazily built CFF
 * font when a cff top dict exists, and otherwise from loca and glyf. copyFont, addGlyph and
 * createSubset build new fonts from header values and appended glyphs.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.Action;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.EventArgs;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Listener;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.casting.StringSwitch;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;

import java.util.Iterator;

public class TrueTypeFont extends Font2
{
    private EncodingMap encodingMap;
    private FontGeometry geometry;
    /**
     * All table access goes through getFont(), which returns this container.
     */
    private FontTables font2;
    private FontDefinition sourceFont;
    /**
     * Built at most once by loadCffTable under lock; cffLoaded records that the attempt ran, even
     * when it left cffFont null.
     */
    private Font2 cffFont;
    private Object lock = new Object();
    private boolean cffLoaded;
    private String fullName;
    private String fontName;
    private String styleName;
    /**
     * Bits from parseStyleFlags: 4 for italic, 2 for bold, 1 when neither; the parsing constructor
     * starts it at 0.
     */
    private int styleFlags;
    /**
     * Localized names for name id 4, replaced by onNameChanged or created lazily from the full
     * name in getCmapTable.
     */
    private LocalizedNames cmapTable;
    /**
     * Localized names for name id 6, kept the same way as cmapTable.
     */
    private LocalizedNames glyphTable;
    /**
     * Separate monitors guard the lazy creation of cmapTable and glyphTable, so one never waits on
     * the other.
     */
    private Object cmapLock = new Object();
    private Object glyphLock = new Object();

    /**
     * Builds a blank writable font. It registers the same table classes addTable uses for head,
     * hhea, hmtx, maxp, OS/2, name, post, cmap, loca and glyf, so copyFont and addGlyph find each
     * of them present.
     */
    public TrueTypeFont()
    {
        encodingMap = new EncodingMap(this);
        font2 = FontTables.create();
        font2.addTable(new HeadTable2(font2, this));
        font2.getHead().setGlyphFormat((short) 1);
        font2.addTable(new MetricsTable(font2, this));
        font2.addTable(new RecordTable(font2, this));
        font2.addTable(new GlyphMetricsTable(font2, this));
        font2.addTable(new OS2Table(font2, this));
        font2.addTable(new NameTable(font2, this));
        // nameChanged events from this table are routed to onNameChanged, which refreshes the
        // cached name fields.
        font2.getName().nameChanged.addListener(new Listener() {
            @Override
            public String getDelegateId() {
                return "Aspose.Fonts.TTF.TTFFont.NameTableOnNameChanged(System.Object,System.EventArgs)";
            }

            @Override
            public void handle(Object sender, EventArgs e) {
                onNameChanged(sender, e);
            }
        });
        font2.addTable(new PostTable(font2, this));
        font2.addTable(new EntryTable(font2, this));
        font2.addTable(new LocaTable(font2, this));
        font2.addTable(new TrueTypeGlyphCache(font2, this));
    }

    /**
     * Reacts only to ids 1, 2, 4 and 6. A style change also recomputes styleFlags, so
     * getStyleFlags matches getStyleName.
     */
    private void onNameChanged(Object sender, EventArgs e) {
        switch (((NameTable.PlatformArgs) e).nameId) {
            case 1:
                fontName = getFont().getName().getName(1);
                break;

            case 2:
                styleName = getFont().getName().getName(2);
                styleFlags = parseStyleFlags(styleName);
                break;

            case 4:
                fullName = getFont().getName().getName(4);
                cmapTable = getFont().getName().getNames(4);
                break;

            case 6:
                glyphTable = getFont().getName().getNames(6);
                break;

            default:
                break;
        }
    }

    /**
     * Wraps tables parsed elsewhere and installs no name listener itself. styleFlags stays 0, a
     * value parseStyleFlags never returns, until a style name is set or reported.
     */
    public TrueTypeFont(FontDefinition sourceFont, FontTables font2)
    {
        encodingMap = new EncodingMap(this);
        this.font2 = font2;
        this.sourceFont = sourceFont;
        styleFlags = 0;
    }

    // Recognizes particular CJK fonts by their fpgm program size or by family name and OS/2 vendor id.
    public final boolean isCjkFont()
    {
        // The fpgm test applies only when there is no name table, and the vendor-id test only to
        // names containing "+___".
        return
        (getFont().getName() == null && getFont().getFpgm() != null && getFont().getFpgm().getDecoded().size() == 441 && getFont().getFpgm().getRawContent().length == 36963) ||
        (getFontName() != null && (
                StringHelper.indexOf(getFontName(),"MingLi") > -1 ||
                StringHelper.indexOf(getFontName(),"DFKai") > -1 ||
                StringHelper.indexOf(getFontName(),"+___") > -1 && ((getFont().getOs2().getAchVendId()[0] & 0xFF) == 'D' && (getFont().getOs2().getAchVendId()[1] & 0xFF) == 'Y' && (getFont().getOs2().getAchVendId()[2] & 0xFF) == 'N' && (getFont().getOs2().getAchVendId()[3] & 0xFF) == 'A')
            )
        );
    }

    /**
     * Chains the given record after the loca table's record; copyFont passes the source font's
     * head record here.
     */
    public final void addRecord(ParseNode file)
    {
        getFont().getLoca().getTableRecord().setNext(file);
    }

    public FontTables getFont()
    {
        return font2;
    }

    /**
     * The first call performs the lookup. The result is null when the font has no cff table or
     * that table has no top dict.
     */
    public Font2 getCffFont()
    {
        loadCffTable();
        return cffFont;
    }

    @Override
    public int getPlatformId()
    {
        return 0;
    }

    public String getFontName()
    {
        return fontName;
    }

    /**
     * Updates the cached field first, then writes name id 1 when a name table exists; without one
     * only the field changes.
     */
    public void setFontName(String fontName) {
        this.fontName = fontName;
        if (getFont().getName() != null) {
            getFont().getName().setName(1, this.fontName);
        }
    }

    public String getStyleName()
    {
        return styleName;
    }

    /**
     * styleFlags is recomputed here directly, not only when onNameChanged runs.
     */
    public void setStyleName(String styleName) {
        this.styleName = styleName;
        styleFlags = parseStyleFlags(this.styleName);
        if (getFont().getName() != null) {
            getFont().getName().setName(2, this.styleName);
        }
    }

    public int getStyleFlags()
    {
        return styleFlags;
    }

    @Override
    public String getFullName()
    {
        return fullName;
    }

    /**
     * A null value clears fullName but is not written to the name table, so the table keeps its
     * old id 4 record.
     */
    public void setFullName(String value) {
        fullName = value;
        if (getFont().getName() != null && fullName != null) {
            getFont().getName().setName(4, fullName);
        }
    }

    /**
     * Double-checked lazy creation from the full name at the time of the first call. After that,
     * only setCmapTable or an id 4 name event replaces it; a later setFullName does not rebuild it
     * by itself.
     */
    public LocalizedNames getCmapTable()
    {
        if (cmapTable == null)
        {
            synchronized (cmapLock) {
                if (cmapTable == null)
                    cmapTable = new LocalizedNames(getFullName());
            }
        }
        return cmapTable;
    }

    public void setCmapTable(LocalizedNames value)
    {
        cmapTable = value;
    }

    /**
     * Same lazy pattern as getCmapTable, guarded by glyphLock.
     */
    public LocalizedNames getGlyphTable()
    {
        if (glyphTable == null)
        {
            synchronized (glyphLock) {
                if (glyphTable == null)
                    glyphTable = new LocalizedNames(getFullName());
            }
        }
        return glyphTable;
    }

    public void setGlyphTable(LocalizedNames value)
    {
        glyphTable = value;
    }

    /**
     * Returns 0 when there is no maxp table. Otherwise the count is masked to its low 16 bits, so
     * the result lies in 0 to 65535.
     */
    public int getGlyphCount()
    {
        if (getFont().getMaxp() == null)
            return 0;

        return    getFont().getMaxp().getGlyphCount() & 0xFFFF;
    }

    /**
     * Created on first use and reused afterwards; unlike the name caches, this creation takes no
     * lock.
     */
    @Override
    public Geometry getWriter()
    {
        if (geometry == null) {
            geometry = new FontGeometry(getFont());
        }

        return geometry;
    }

    @Override
    public GlyphInfo getGlyphMapping()
    {
        return encodingMap;
    }

    @Override
    public FontDefinition getSource() {
        return sourceFont;
    }

    /**
     * Returns a blank default font when font is not a TrueTypeFont. Otherwise the copy gets the
     * source's maxp limits, selected head fields, OS/2 values with fsType set to 8, and the
     * non-null name ids 1 to 6. With useGlyphs set, it also links the source head record and
     * copies the raw cvt, prep and fpgm bytes. Glyph outlines themselves are not copied here.
     */
    public static Font2 copyFont(Font2 font, BoolFlag useGlyphs)
    {
        TrueTypeFont copy = new TrueTypeFont();
        TrueTypeFont src = ObjectCasts.castTo(font, TrueTypeFont.class);
        if (src != null)
        {
            TrueTypeFont ttf = copy;
            if (useGlyphs.getValue())
            {
                ttf.addRecord(src.getFont().getHead().getTableRecord());
                byte[] bytes = null;
                long fontOffset = 0;
                long fontLength = 0;
                if (src.getFont().getCvt() != null)
                {
                    // The blank copy has no cvt, prep or fpgm table, so each is registered before
                    // its bytes are assigned. readTable returns data, offset and length through
                    // one-element arrays, and only the data is used.
                    ttf.getFont().addTable(new ByteBackedTable(ttf.getFont(), copy));
                    byte[][] data$ = {bytes};
                    long[] fontOffset$ = {fontOffset};
                    long[] fontLength$ = {fontLength};
                    src.getFont().getCvt().readTable(data$, fontOffset$, fontLength$); bytes = data$[0]; fontOffset = fontOffset$[0]; fontLength = fontLength$[0];
                    ttf.getFont().getCvt().rawData = bytes;
                }

                if (src.getFont().getPrep() != null)
                {
                    ttf.getFont().addTable(new StreamBackedEntry(ttf.getFont(), copy));
                    byte[][] data$ = {bytes};
                    long[] fontOffset$ = {fontOffset};
                    long[] fontLength$ = {fontLength};
                    src.getFont().getPrep().readTable(data$, fontOffset$, fontLength$); bytes = data$[0]; fontOffset = fontOffset$[0]; fontLength = fontLength$[0];
                    ttf.getFont().getPrep().data = bytes;
                }

                if (src.getFont().getFpgm() != null)
                {
                    ttf.getFont().addTable(new DataStream(ttf.getFont(), copy));
                    byte[][] content$ = {bytes};
                    long[] fontOffset$ = {fontOffset};
                    long[] fontLength$ = {fontLength};
                    src.getFont().getFpgm().readTable(content$, fontOffset$, fontLength$); bytes = content$[0]; fontOffset = fontOffset$[0]; fontLength = fontLength$[0];
                    ttf.getFont().getFpgm().content = bytes;
                }
            }

            if (src.getFont().getMaxp() != null)
            {
                ttf.getFont().getMaxp().setVersion(src.getFont().getMaxp().getVersion());
                ttf.getFont().getMaxp().setMaxPoints(src.getFont().getMaxp().getMaxPoints());
                ttf.getFont().getMaxp().setMaxContours(src.getFont().getMaxp().getMaxContours());
                ttf.getFont().getMaxp().setMaxCompositePoints(src.getFont().getMaxp().getMaxCompositePoints());
                ttf.getFont().getMaxp().setMaxCompositeContours(src.getFont().getMaxp().getMaxCompositeContours());
                ttf.getFont().getMaxp().setMaxZones(src.getFont().getMaxp().getMaxZones());
            }

            if (src.getFont().getHead() != null) {
                ttf.getFont().getHead().setFlags(src.getFont().getHead().getFlags());
                ttf.getFont().getHead().setChecksumAdjust(src.getFont().getHead().getChecksumAdjust());
                ttf.getFont().getHead().setMacStyle(src.getFont().getHead().getMacStyle());
                ttf.getFont().getHead().setIndexToLocFormat(src.getFont().getHead().getIndexToLocFormat());
                ttf.getFont().getHead().setLowestRecPpem(src.getFont().getHead().getLowestRecPpem());
                ttf.getFont().getHead().setGlyphDataFormat(src.getFont().getHead().getGlyphDataFormat());
                ttf.getFont().getHead().setMetricsFormat(src.getFont().getHead().getMetricsFormat());
            }
            if (src.getFont().getOs2() != null)
            {
                ttf.getFont().getOs2().copyFrom(src.getFont().getOs2());
                ttf.getFont().getOs2().setFsType(8);
            }

            if (src.getFont().getName() != null)
            {
                // Only ids whose source value is non-null are written, so missing names keep
                // whatever the blank copy had.
                TrueTypeFont.copyTable(ttf, src, 1);
                TrueTypeFont.copyTable(ttf, src, 2);
                TrueTypeFont.copyTable(ttf, src, 3);
                TrueTypeFont.copyTable(ttf, src, 4);
                TrueTypeFont.copyTable(ttf, src, 5);
                TrueTypeFont.copyTable(ttf, src, 6);
            }
        }

        return copy;
    }

    private static void copyTable(TrueTypeFont font, TrueTypeFont src, int nameId) {
        String x = src.getFont().getName().getName(nameId);
        if (x != null)
            font.getFont().getName().setName(nameId, x);
    }

    @Override
    public GlyphCollector getHeader()
    {
        return new FontWrapper(this);
    }

    /**
     * Returns the glyph index for p, appending p when loca has not cached it. Composite shapes add
     * each component first, so every component receives its index before the composite does.
     */
    public final int addGlyph(GlyphGeometry p)
    {

        if (ObjectCasts.isInstanceOf(p, CompositeShape.class)) {
            Iterator iterator = ((CompositeShape) p).getItems().iterator();
            while (iterator.hasNext()) {
                addGlyph(((ByteTransform) iterator.next()).getGeometry());
            }
        }

        if (!getFont().getLoca().isCached(p)) {
            if (getFont().getLoca() != null) {
                // The new glyph's index is the glyph count before the append. cacheGlyph reports
                // the encoded bytes, and whether it actually stored the glyph, through one-element
                // arrays.
                int index = getFont().getMaxp().getGlyphCount();
                byte[] content = null;
                boolean added = false;
                byte[][] content$ = {content};
                boolean[] added$ = {added};
                getFont().getLoca().cacheGlyph(p, content$, added$); content = content$[0]; added = added$[0];
                // The offsets list starts at 0 and holds one more entry than there are glyphs, so
                // glyph i spans entries i and i+1.
                if (getFont().getGlyf().getOffsets().size() == 0)
                    getFont().getGlyf().getOffsets().add(0L);

                if (added) {
                    // Example: with offsets [0, 120] and 40 content bytes, 160 is appended; the
                    // sum is masked to 32 bits. The hhea metrics count, the hmtx records (built
                    // from minY and minX) and the maxp count each grow by one, in the same step.
                    long last = getFont().getGlyf().getOffsets().get(getFont().getGlyf().getOffsets().size() - 1);
                    getFont().getGlyf().getOffsets().add((last & 0xFFFFFFFFL) + content.length & 0xFFFFFFFFL & 0xFFFFFFFFL);
                    getFont().getHhea().setHMetricsCount((getFont().getHhea().getHMetricsCount() & 0xFFFF) + 1 & 0xFFFF);
                    getFont().getHmtx().getRecords().add(new RecordTable.Record(
                            ObjectCasts.toUInt16(Double.valueOf(p.getMinY()), 14),
                            ObjectCasts.toShort(Double.valueOf(p.getMinX()), 14)
                    ));
                    getFont().getMaxp().setGlyphCount(getFont().getMaxp().getGlyphCount() + 1);
                }

                // The index is returned even when cacheGlyph reports that nothing was added.
                return index;
            }

            return 0;
        }

        // A shape that is already cached returns its existing index, so adding it again does not
        // grow any table.
        return getFont().getLoca().getCacheIndex(p);
    }

    /**
     * Numeric indices go to getGlyphByIndex and glyph names to getGlyphByName; any other
     * FontValue2 kind yields null.
     */
    @Override
    public GlyphGeometry getGlyph(FontValue2 index)
    {
        FontValue intIndex;
        GlyphGeometry result = null;
        if ((intIndex = ObjectCasts.castTo(index, FontValue.class)) != null)
        {
            result = this.getGlyphByIndex(intIndex.getValue());
        }
        else
        {
            GlyphName strIndex;
            if ((strIndex = ObjectCasts.castTo(index, GlyphName.class)) != null)
            {
                result = this.getGlyphByName(strIndex.getName());
            }
        }

        return result;
    }

    /**
     * A CFF font takes precedence. Otherwise the post table maps the name to an index, and with
     * neither the result is null.
     */
    public final GlyphGeometry getGlyphByName(String name)
    {
        GlyphGeometry p = null;
        if (this.getCffFont() != null)
            p = ((GlyphFont)this.getCffFont()).getGlyphByName(name);
        else if (getFont().getPost() != null)
        {
            p = this.getGlyphByIndex(getFont().getPost().getIndex(name));
        }
        return p;
    }

    /**
     * Outlines come from the CFF font when one exists, and from the loca table otherwise.
     */
    public final GlyphGeometry getGlyphByIndex(int index)
    {
        GlyphGeometry p = null;
        if (this.getCffFont() != null)
            p = ((GlyphFont)this.getCffFont()).getGlyphByIndex(index);
        else
        {
            p = getFont().getLoca().getGlyph(index);
        }
        return p;
    }

    /**
     * Same dispatch as getGlyph, but the outline is streamed into components; other value kinds do
     * nothing.
     */
    public void readGlyph(FontValue2 index, ListenerHub components)
    {
        FontValue intIndex;
        if ((intIndex = ObjectCasts.castTo(index, FontValue.class)) != null)
        {
            this.readGlyphByIndex(intIndex.getValue(), components);
        }
        else
        {
            GlyphName strIndex;
            if ((strIndex = ObjectCasts.castTo(index, GlyphName.class)) != null)
            {
                this.readGlyphByName(strIndex.getName(), components);
            }
        }
    }

    /**
     * Only glyf outlines can be streamed. A CFF-backed font raises NotImplementedException, and a
     * missing post table makes the call do nothing.
     */
    public final void readGlyphByName(String name, ListenerHub components)
    {
        if (this.getCffFont() != null)
            throw new NotImplementedException("TTF fonts support with CFF inside is not implemented");
        else if (getFont().getPost() != null)
            this.readGlyphByIndex(getFont().getPost().getIndex(name), components);
    }

    public final void readGlyphByIndex(int index, ListenerHub components)
    {
        if (this.getCffFont() != null)
            throw new NotImplementedException("TTF fonts support with CFF inside is not implemented");
        else
            getFont().getLoca().readGlyph(index, components);
    }

    /**
     * Falls back to the base mapping when GDEF or GSUB is missing, or when no language tag is
     * chosen for the text. Otherwise the text becomes a TextRun, GSUB lookups are applied to it,
     * and each run's source value is returned in run order.
     */
    @Override
    public FontValue2[] getGlyphs(String input)
    {
        if (font2.getGdef() == null || font2.getGsub() == null)
        {
            return super.getGlyphs(input);
        }

        final String languageTag = OpenTypeUtils.selectLanguageTag(this, 1, input);
        if (languageTag == null)
        {
            return super.getGlyphs(input);
        }

        final TextRun textRun = this.createEncodingTable(input, languageTag);
        // Feature id 1 selects the GSUB script list inside mapCharCodes.
        TrueTypeFont.mapCharCodes(this, 1, textRun, languageTag);
        List<FontValue2> list = new List<FontValue2>();
        Iterator iter = textRun.getRuns().iterator();
        try
        {
            while (iter.hasNext())
            {
                list.addItem(((ObjectCursor)iter.next()).getSource());
            }
        }
        finally
        {
            // The iterator is disposed only if it implements IDisposable, and this happens even
            // when collecting fails.
            if (ObjectCasts.isDisposable(iter, IDisposable.class))
            {
                ((IDisposable)iter).dispose();
            }
        }
        return list.toArray(new FontValue2[0]);
    }

    /**
     * Adds the glyph values for input to the header's component set, skipping values already
     * present, then writes the header into memory and returns the bytes. InvalidOperationException
     * is thrown when the header is not a TrueTypeFont.
     */
    public final byte[] createSubset(String input)
    {
        // Kept in a one-element array so the anonymous Action can reach it.
        GlyphCollector collector[] = {getHeader()};
        ArrayHelper2.forEach(this.getGlyphs(input), new Action() {
            public void addMissing(FontValue2 value) {
                if (!collector[0].getComponents().contains(value)) {
                    collector[0].getComponents().add(value);
                }
            }

            @Override
            public void invoke(Object item) {
                addMissing((FontValue2)item);
            }
        });
        TrueTypeFont header = ObjectCasts.castTo(collector[0], TrueTypeFont.class);
        if (header == null)
        {
            throw new InvalidOperationException("Failed to create a font subset");
        }

        MemoryStream2 ms = new MemoryStream2();
        try
        {
            header.write(ms);
            // The bytes are taken before the finally block disposes the stream.
            return ms.toArray();
        }
        finally
        {
            if (ms != null)
                ms.dispose();
        }
    }

    /**
     * Double-checked under lock. cffLoaded becomes true even when there is no cff table or top
     * dict, so Font2.create runs at most once, and a font without CFF keeps returning null.
     */
    private void loadCffTable()
    {
        if (!cffLoaded)
        {
            synchronized (lock) {
                if (!cffLoaded)
                {
                    if (getFont().getCff() != null && getFont().getCff().getTopDict() != null)
                    {
                        cffFont = Font2.create(2, getFont().getCff().getTopDict());
                    }

                    cffLoaded = true;
                }
            }
        }
    }

    /**
     * Case-insensitive substring tests. "Bold Italic" gives 2 | 4 = 6, "SemiBold" gives 2, and
     * "Regular" or null gives 1, so the result is never 0.
     */
    private static int parseStyleFlags(String styleName) {
        int flags = 0;

        if (styleName != null) {
            String parts = StringHelper.toLowerCase(styleName);
            if (StringHelper.indexOf(parts, "italic") != -1)
                flags |= 4;

            if (StringHelper.indexOf(parts, "bold") != -1)
                flags |= 2;
        }

        if (flags == 0)
            flags = 1;

        return flags;
    }

    /**
     * Numeric values are returned unchanged, even without a post table; names are resolved through
     * post. Any other value, or a name when there is no post table, gives 0.
     */
    public final int getGlyphIndex(FontValue2 value)
    {
        FontValue intIndex;
        if ((intIndex = ObjectCasts.castTo(value, FontValue.class)) != null)
        {
            return intIndex.getValue();
        }
        else if (getFont().getPost() != null)
        {
            GlyphName strIndex;
            if ((strIndex = ObjectCasts.castTo(value, GlyphName.class)) != null)
            {
                return getFont().getPost().getIndex(strIndex.getName());
            }
        }
        return 0;
    }

    /**
     * Only the "arab" lookup result picks PathDrawer with the flag set. Any other result uses
     * OutlineBuilder with the flag cleared.
     */
    private TextRun createEncodingTable(String input, String languageTag) {
        OutlineSource source;
        boolean b;
        {
            switch (TrueTypeFont.scriptIndex.lookup(languageTag))
            {
                case SCRIPT_TAG_ARAB:
                    source = new PathDrawer().createSource(input);
                    b = true;
                    break;

                default:
                    source = new OutlineBuilder().createSource(input, 10);
                    b = false;
                    break;
            }
        }
        return new TextRun(source, this, b);
    }

    /**
     * featureId 1 reads the GSUB script list, and any other value reads GPOS. A missing script
     * throws FontLoadException.
     */
    private static void mapCharCodes(TrueTypeFont font, int featureId, TextRun textRun, String langTag)
    {
        ScriptListTable script = (featureId == 1 ?
                font.getFont().getGsub().getScriptList().getScript(langTag) :
                font.getFont().getGpos().getScriptList().getScript(langTag));

        if (script == null)
            throw new FontLoadException(StringHelper.format("Can't find \"{0}\" script", new Object[]{langTag}));

        // An UnsupportedFormatException from any lookup ends the mapping silently, and mappings
        // already added to textRun stay in place.
        try
        {
            LookupFactory lookupFactory = new LookupFactory(font);
            CmapSubtable langSys = script.getDefaultLangSys();
            // When the default language system's value is not 0xFFFF, that single value is
            // applied. Only at 0xFFFF are its listed ids passed through filterCodes and applied
            // one by one, in the order filterCodes returns.
            if ((langSys.getVersion() & 0xFFFF) != 0xFFFF)
            {
                lookupFactory.getLookup(featureId).addMapping(langSys.getVersion() & 0xFFFF, textRun);
            }
            else
            {
                CmapLookup lookup = lookupFactory.getLookup(featureId);
                Integer[] features = TrueTypeFont.filterCodes(font, langSys.getGlyphIds());
                for (int x : features)
                    lookup.addMapping(x & 0xFFFF, textRun);
            }
        }
        catch (UnsupportedFormatException ignored) { }
    }

    /**
     * Keeps the ids whose subtable tag matches an entry of FeatureTagTable.features. They come out
     * in that table's order, not in the order of codes, with one copy per matching entry. Example:
     * with features [A, B] and codes [3, 5], where 5 is tagged A and 3 is tagged B, the result is
     * [5, 3].
     */
    private static Integer[] filterCodes(TrueTypeFont font, Integer[] codes) {
        List<Integer> list = new List<Integer>();
        SubtableRecordList subtables = font.getFont().getGsub().getSubtables();

        for (FeatureTagEntry entry : FeatureTagTable.features) {
            for (int id : codes) {
                if (StringHelper.equalsTag(subtables.getSubtable(id & 0xFFFF).getValue(), entry.tag)) {
                    list.addItem(id);
                }
            }
        }
        return list.toArray(new Integer[0]);
    }

    /**
     * The name is lower-cased, normalized and looked up in scriptIndex, and a known tag creates
     * its table class over the given record and ranges. Unknown names, and "arab", add no table.
     */
    public final void addTable(String name, ParseNode record, long tableOffset, long tableLength, long recordOffset) {
        scriptNames.addItem(name);

        switch (TrueTypeFont.scriptIndex.lookup(StringHelper.normalizeName(StringHelper.toLowerCase(name)))) {
            case SCRIPT_TAG_NAME:
                font2.addTable(new NameTable(record, tableOffset, tableLength, recordOffset));
                // A parsed name table gets the same listener as the blank one, so its name changes
                // reach onNameChanged.
                font2.getName().nameChanged.addListener(new Listener() {
                    @Override
                    public String getDelegateId() {
                        return "Aspose.Fonts.TTF.TTFFont.NameTableOnNameChanged(System.Object,System.EventArgs)";
                    }

                    @Override
                    public void handle(Object sender, EventArgs e) {
                        onNameChanged(sender, e);
                    }
                });
                break;
            case SCRIPT_TAG_MAXP:
                font2.addTable(new GlyphMetricsTable(record, tableOffset, tableLength, recordOffset));
                break;
            case SCRIPT_TAG_HEAD:
                font2.addTable(new HeadTable2(record, tableOffset, tableLength, recordOffset));
                break;
            case SCRIPT_TAG_GLYF:
                font2.addTable(new TrueTypeGlyphCache(record, tableOffset, tableLength, recordOffset));
                break;
            case SCRIPT_TAG_LOCA:
                font2.addTable(new LocaTable(record, tableOffset, tableLength, recordOffset));
                break;
            case SCRIPT_TAG_CMAP:
                font2.addTable(new EntryTable(record, tableOffset, tableLength, recordOffset));
                break;
            case SCRIPT_TAG_HHEA:
                font2.addTable(new MetricsTable(record, tableOffset, tableLength, recordOffset));
                break;
            case SCRIPT_TAG_HMTX:
                font2.addTable(new RecordTable(record, tableOffset, tableLength, recordOffset));
                break;
            case SCRIPT_TAG_POST:
                font2.addTable(new PostTable(record, tableOffset, tableLength, recordOffset));
                break;
            case SCRIPT_TAG_KERN:
                font2.addTable(new KernTable(record, tableOffset, tableLength, recordOffset));
                break;
            case SCRIPT_TAG_CFF:
                font2.addTable(new DeferredLookupRecord(record, tableOffset, tableLength, recordOffset));
                break;
            case SCRIPT_TAG_CVT:
                font2.addTable(new ByteBackedTable(record, tableOffset, tableLength, recordOffset));
                break;
            case SCRIPT_TAG_FPGM:
                font2.addTable(new DataStream(record, tableOffset, tableLength, recordOffset));
                break;
            case SCRIPT_TAG_PREP:
                font2.addTable(new StreamBackedEntry(record, tableOffset, tableLength, recordOffset));
                break;
            case SCRIPT_TAG_OS_2:
                font2.addTable(new OS2Table(record, tableOffset, tableLength, recordOffset));
                break;
            case SCRIPT_TAG_GDEF:
                font2.addTable(new GdefTable(record, tableOffset, tableLength, recordOffset));
                break;
            case SCRIPT_TAG_GPOS:
                font2.addTable(new GposTable(record, tableOffset, tableLength, recordOffset));
                break;
            case SCRIPT_TAG_GSUB:
                font2.addTable(new GsubTable(record, tableOffset, tableLength, recordOffset));
                break;
            default:
                break;
        }
    }

    private List<String> scriptNames = new List<String>();

    private final static byte SCRIPT_TAG_ARAB = 0;

    private final static byte SCRIPT_TAG_NAME = 1;

    private final static byte SCRIPT_TAG_MAXP = 2;

    private final static byte SCRIPT_TAG_HEAD = 3;

    private final static byte SCRIPT_TAG_GLYF = 4;

    private final static byte SCRIPT_TAG_LOCA = 5;

    private final static byte SCRIPT_TAG_CMAP = 6;

    private final static byte SCRIPT_TAG_HHEA = 7;

    private final static byte SCRIPT_TAG_HMTX = 8;

    private final static byte SCRIPT_TAG_POST = 9;

    private final static byte SCRIPT_TAG_KERN = 10;

    private final static byte SCRIPT_TAG_CFF = 11;

    private final static byte SCRIPT_TAG_CVT = 12;

    private final static byte SCRIPT_TAG_FPGM = 13;

    private final static byte SCRIPT_TAG_PREP = 14;

    private final static byte SCRIPT_TAG_OS_2 = 15;

    private final static byte SCRIPT_TAG_GDEF = 16;

    private final static byte SCRIPT_TAG_GPOS = 17;

    private final static byte SCRIPT_TAG_GSUB = 18;

    /**
     * Each SCRIPT_TAG_ constant equals the position of its string in this list, and both switches
     * rely on that match, so entries and constants must change together.
     */
    private static final StringSwitch scriptIndex = new StringSwitch("arab", "name", "maxp", "head", "glyf", "loca", "cmap", "hhea", "hmtx", "post", "kern", "cff", "cvt", "fpgm", "prep", "os/2", "gdef", "gpos", "gsub");
}
