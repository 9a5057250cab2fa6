/*
 * Carries the state for writing a presentation into drawing records. It sets up a deferred
 * WriterContext, keeps slide contexts keyed by slide and grouped by slide type, and hands out
 * shape ids, drawing groups and counters. matchGeomType fits a slide atom's placeholder types to
 * one GEOM_TEMPLATES entry: by geom type when no placeholder is set, and otherwise by the nearest
 * bit mask in geomTable. allocateId, advanceOffset and addDrawingRecord update the art root, the
 * page setup counts and its id clusters, so setArtRoot must come before allocateId. Header and
 * footer answers come from the first master context, and warnings reach the save options'
 * callback.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentException;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.drawing5.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.NotImplementedWarning;
import com.belvovio.parser.internal.c.a.s.internal.opc.PresentationPartCollection;
import com.belvovio.parser.internal.records2.DocumentHeader;
import com.belvovio.parser.internal.records2.IdClusterData;
import com.belvovio.parser.internal.records2.PageObjectRecord;
import com.belvovio.parser.internal.records2.ParentRecord;
import com.belvovio.parser.internal.records2.RecordReader;
import com.belvovio.parser.internal.records2.RefIndexAtom;
import com.belvovio.parser.internal.records2.ShapeInfoRecord;
import com.belvovio.parser.internal.records2.TextMasterStyleAtom;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

import java.util.Iterator;

final class WarningSink2 extends RenderContext2
{
    private WriterContext officeArt;
    private ISaveOptions saveOptions;
    private long baseId = 0;
    private long counter = 0;
    /**
     * Next id within the current range; allocateId adds it to groupOffset, and advanceOffset sets
     * it back to 0.
     */
    private long instanceSeq = 1;
    /**
     * Base of the current id range; it starts at 0 and moves only in 0x400 steps.
     */
    private long groupOffset = 0;
    private int slideIndex = 0;
    private RefIndexAtom artRoot;
    private DocumentHeader shapeMeta;
    private final Dictionary<BaseSlide, SlideContext> slideContexts = new Dictionary<BaseSlide, SlideContext>();
    private final Dictionary<ILayoutSlide, Long> layoutIds = new Dictionary<ILayoutSlide, Long>();
    private Dictionary<ShapeInfoRecord, ISlide> effectSlides = new Dictionary<ShapeInfoRecord, ISlide>();
    private SlideContext dateTimeShape = null;
    private SlideContext numberShape = null;
    private List<SlideContext> masterShapes = new List<SlideContext>();
    private List<SlideContext> footerShapes = new List<SlideContext>();
    private List<SlideContext> slideNumberShapes = new List<SlideContext>();
    /**
     * Two longs per template, built by buildGeomTable: the placeholder mask, then the packed
     * template index and geom type.
     */
    private long[] geomTable;

    private TextMasterStyleAtom[] geomHandles = null;
    private boolean dirty = false;

    private int shapeCounter = 0;

    private final Dictionary<Long, AnimatedShapeBase> drawingRecords = new Dictionary<Long, AnimatedShapeBase>();

    private IThemeEffectiveData themeEffective;

    private int seqNumber = 0;

    private IGenericList<IFontData> fontList;

    private byte[] rawData;

    int[] slideIndices;
    private final Dictionary<Long, Integer> drawingIdMap = new Dictionary<Long, Integer>();

    // entries: geom type, flags (item count in the low nibble, 0x10 = text bounds), then the items
    private static final byte[] GEOM_TEMPLATES = new byte[]
            {
                    0x00, 0x02, 0x0f, 0x10,
                    0x00, 0x02, 0x0d, 0x0e,
                    0x01, 0x15, 0x01, 0x02, 0x07, 0x09, 0x08,
                    0x01, 0x02, 0x0d, 0x13,
                    0x01, 0x02, 0x0d, 0x0e,
                    0x01, 0x02, 0x0d, 0x15,
                    0x01, 0x02, 0x0d, 0x17,
                    0x01, 0x02, 0x0d, 0x14,
                    0x01, 0x02, 0x0d, 0x12,
                    0x02, 0x15, 0x03, 0x04, 0x07, 0x09, 0x08,
                    0x02, 0x12, 0x03, 0x04, 0x07, 0x01, 0x0d, 0x08,
                    0x03, 0x0d, 0x0e, 0x0e, 0x08,
                    0x03, 0x0d, 0x0e, 0x14, 0x08,
                    0x03, 0x0d, 0x14, 0x0e, 0x08,
                    0x03, 0x0d, 0x0e, 0x16, 0x08,
                    0x03, 0x0d, 0x16, 0x0e, 0x08,
                    0x03, 0x0d, 0x0e, 0x13, 0x08,
                    0x03, 0x0d, 0x13, 0x0e, 0x08,
                    0x03, 0x0d, 0x0e, 0x18, 0x08,
                    0x03, 0x0d, 0x18, 0x0e, 0x08,
                    0x03, 0x0d, 0x16, 0x12, 0x08,
                    0x03, 0x0d, 0x13, 0x13, 0x09,
                    0x03, 0x0d, 0x0e, 0x13, 0x09,
                    0x03, 0x0d, 0x13, 0x0e, 0x0a,
                    0x04, 0x0d, 0x0e, 0x13, 0x13, 0x0a,
                    0x04, 0x0d, 0x13, 0x13, 0x13, 0x0b,
                    0x04, 0x0d, 0x13, 0x13, 0x13, 0x0b,
                    0x04, 0x0d, 0x13, 0x13, 0x0e, 0x0d,
                    0x04, 0x0d, 0x13, 0x13, 0x0e, 0x0e,
                    0x05, 0x0d, 0x13, 0x13, 0x13, 0x13, 0x0f,
                    0x01, 0x13, 0x10,
                    0x02, 0x0d, 0x0e, 0x10,
                    0x05, 0x0d, 0x0e, 0x13, 0x0e, 0x13, 0x10,
                    0x03, 0x0d, 0x13, 0x0e, 0x11,
                    0x02, 0x11, 0x12, 0x12,
                    0x03, 0x11, 0x12, 0x14,
            };

    /**
     * The null check looks at the presentation as the base class holds it, so it runs after super
     * and before anything is built from it. The writer context gets a new part collection and
     * default PptxOptions, and is switched to deferred mode.
     */
    WarningSink2(RecordReader records, Presentation presentation, int[] slideIndices, InterruptionToken token)
    {
        super(records, presentation, token);
        if (getPresentation() == null)
        {
            throw new ArgumentNullException();
        }
        PresentationPartCollection partCollection = new PresentationPartCollection();
        this.officeArt = new WriterContext(partCollection, getPresentation(), slideIndices, new PptxOptions(), token);
        this.officeArt.setDeferred(true);
        this.geomTable = buildGeomTable();
        this.slideIndices = slideIndices;
    }

    // pairs of (placeholder mask, template index << 16 | geom type)
    private static long[] buildGeomTable()
    {
        List<Long> list = new List<Long>();

        // Each entry takes 2 + item count bytes, so pos jumps by that amount while idx counts
        // entries, and every entry adds exactly two longs.
        for (int pos = 0, idx = 0, len = GEOM_TEMPLATES.length; pos < len; idx++, pos += 2 + (int)(GEOM_TEMPLATES[pos + 1] & 0xFF & 0xF))
        {
            long mask = 0L;
            long qChk = ((long)(GEOM_TEMPLATES[pos + 1] & 0xFF & 0x10)) & 0xFFFFFFFFL;
            // Flag 0x10 shifted left by 27 lands on bit 31, the bit matchGeomType uses for text
            // bounds.
            long cond = (qChk << 27) & 0xFFFFFFFFL;
            mask = (mask | cond) & 0xFFFFFFFFL;

            int count = (int)(GEOM_TEMPLATES[pos + 1] & 0xFF & 0xF);
            for (int j = 0; j < count; j++)
            {
                mask = (mask | toBitmask(GEOM_TEMPLATES[pos + 2 + j] & 0xFF)) & 0xFFFFFFFFL;
            }

            int handle = GEOM_TEMPLATES[pos] & 0xFF;
            long entryHigh = ((long)idx) & 0xFFFFFFFFL;
            long entryLow = (long)(handle) & 0xFFFFFFFFL;
            // The template index goes above bit 16 and the geom type into the low 16 bits.
            // Example: template 3 with geom type 1 packs to 0x30001.
            long entry = (entryHigh << 16) & 0xFFFFFFFFL;
            entry = (entry | entryLow) & 0xFFFFFFFFL;
            list.addItem(mask);
            list.addItem(entry);
        }

        return MiscUtils.toLongArray(list);
    }

    /**
     * Placeholder type t maps to bit t - 1, and type 0 maps to no bit. Example: type 0x0d gives 1
     * << 12 = 0x1000, and type 1 gives 1.
     */
    private static long toBitmask(int i)
    {
        if (i == 0) return 0L;
        int n = (((int)i) & 0xFF) - 1;
        if (n > 0)
        {
            int shifted = 1 << n;
            return ((long)(shifted)) & 0xFFFFFFFFL;
        }
        return 1L;
    }

    /**
     * ORs the bits of the eight placeholder slots into one unsigned 32-bit mask; repeated types
     * share a bit and empty slots add none.
     */
    private long flagsOf(ParentRecord atom)
    {
        long flags = 0;
        for (int k = 0; k < 8; k++)
        {
            flags = toBitmask(atom.getPlaceholderTypes()[k]) | flags;
            flags = flags & 0xFFFFFFFFL; // force unsigned
        }
        return flags;
    }

    /**
     * Copies the template's items into the first slots and leaves later slots and the geom type
     * untouched; callers either already hold the template's geom type or set it beforehand.
     */
    private void applyGeomTemplate(ParentRecord atom, int pos)
    {
        // apply geom
        int count = (GEOM_TEMPLATES[pos + 1] & 0xFF) & 0xF;
        for (int i = 0; i < count; i++)
        {
            atom.getPlaceholderTypes()[i] = (GEOM_TEMPLATES[pos + 2 + i] & 0xFF);
        }
    }

    /**
     * True when any of the first eight slots is nonzero.
     */
    final boolean hasAnyFlag(ParentRecord atom)
    {
        for (int j = 0; j < 8; j++)
        {
            if (atom.getPlaceholderTypes()[j] != 0)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * The method takes one of two routes. With no placeholder types, geom type 0x10 is kept as is;
     * any other geom type gets the first template with that type and the same text bounds flag, or
     * NotImplementedException when there is none. With placeholder types, the candidates are
     * templates whose mask covers every bit of the atom, and the one with the fewest extra bits is
     * applied; among ties, the one whose geom type equals the atom's is applied.
     */
    final void matchGeomType(ParentRecord atom, boolean hasTxBounds)
    {
        long k, m, n;
        int geomIndex;
        // Bit 31 marks text bounds, the same bit buildGeomTable derives from flag 0x10.
        int txBit = hasTxBounds ? 0x80000000 : 0;
        boolean hasFlags = hasAnyFlag(atom);

        if (!hasFlags && atom.getGeomType() == 0x10)
        {
            return;
        }

        if (!hasFlags)
        {
            // try to find match by GeomType
            int len = GEOM_TEMPLATES.length;
            geomIndex = 0;
            // The first template in byte order with the same geom type and the same text bounds
            // flag wins.
            while (geomIndex < len)
            {
                if ((GEOM_TEMPLATES[geomIndex] & 0xFF) == atom.getGeomType())
                {
                    if (hasTxBounds == ((GEOM_TEMPLATES[geomIndex + 1] & 0xFF & 0x10) != 0))
                    {
                        break; // this one
                    }
                }
                geomIndex += ((2 + (0xF & (GEOM_TEMPLATES[geomIndex + 1] & 0xFF))));
            }

            if (geomIndex >= len)
            {
                throw new NotImplementedException("Have no matched Geom type for SlideAtom!");
            }

            applyGeomTemplate(atom, geomIndex);
            return;
        }
        else
        {
            // try to find closest match by flags
            long flags = flagsOf(atom) | txBit;
            flags = flags & 0xFFFFFFFFL;
            int tlen = this.geomTable.length >> 1;
            List<Long> matches = new List<Long>();
            // 32 is the largest bit count a 32-bit difference can have, so the first candidate
            // always enters the list.
            long minCount = (long)0x20L;
            for (int i = 0; i < tlen; i++)
            {
                long test = this.geomTable[i * 2];
                geomIndex = i * 2;
                // k holds the atom's bits that the template lacks; only templates lacking none are
                // candidates. Example: flags 0x5 against mask 0x7 leave k = 0 and one extra bit,
                // while mask 0x3 leaves k = 0x4.
                k = test ^ 0xFFFFFFFFL;
                k = k & 0xFFFFFFFFL;
                k = k & flags;
                k = k & 0xFFFFFFFFL;
                if (k == 0L)
                {
                    m = flags ^ test;
                    m = m & 0xFFFFFFFFL;
                    n = MiscUtils.bitCount(m);
                    // A smaller difference restarts the list and an equal one joins it, so matches
                    // ends with every candidate tied at the lowest count.
                    if (minCount > n)
                    {
                        minCount = n;
                        matches = new List<Long>();
                    }
                    if (n <= minCount)
                    {
                        matches.addItem(this.geomTable[geomIndex + 1]);
                    }
                }
            }

            // 0xFFFF means no template chosen; with no candidate at all it stays so and the atom
            // is left as it was.
            long idx = 0xFFFF;

            // A lone best candidate gives both the template index and the atom's new geom type.
            // Example: 0x30001 gives index 3 and geom type 1.
            if (matches.size() == 1)
            {
                long match = matches.get_Item(0);
                match = match & 0xFFFFFFFFL;
                match = match >> 16;
                match = match & 0xFFFFFFFFL;
                match = match & 0xFFFF;
                match = match & 0xFFFFFFFFL;
                idx = match;
                match = matches.get_Item(0);
                match = match & 0xFFFFFFFFL;
                match = match & 0xFFFF;
                atom.setGeomType((int)match);
            }

            // Ties are settled only by a candidate whose geom type equals the atom's, taking the
            // first such one in table order.
            if (matches.size() > 1)
            {
                for (int match = 0; match < matches.size(); match++)
                {
                    long value = matches.get_Item(match);
                    value = value & 0xFFFFFFFFL;
                    value = value & 0xFFFF;
                    value = value & 0xFFFFFFFFL;
                    value = value & 0xFFFFFFFFL;
                    k = value;
                    long geomValue = atom.getGeomType();
                    geomValue = geomValue & 0xFFFFFFFFL;
                    if (k == geomValue)
                    {
                        long ix = matches.get_Item(match);
                        ix = ix & 0xFFFFFFFFL;
                        ix = ix >> 16;
                        ix = ix & 0xFFFFFFFFL;
                        ix = ix & 0xFFFF;
                        ix = ix & 0xFFFFFFFFL;
                        idx = ix;
                        break; // need precise match
                    }
                }

                if (idx == 0xFFFF)
                {
                    atom.setGeomType(0x10);
                    for (int i = 0; i < 8; i++)
                    {
                        atom.getPlaceholderTypes()[i] = 0;
                    }

                    return; // fall back to geom type 0x10, reset flags
                }
            }

            // geomTable holds template indexes, not byte offsets, so the offset is found by
            // skipping idx entries. Example: if the first two entries hold 2 and 3 items, index 2
            // lands on byte 4 + 5 = 9.
            if (idx < 0xFFFF)
            {
                // apply Nth
                int i = 0;
                while (idx > 0)
                {
                    i += ((2 + (0xF & (GEOM_TEMPLATES[i + 1] & 0xFF))));
                    idx--;
                }
                applyGeomTemplate(atom, i);
            }
        }
    }

    public final WriterContext getOfficeArt()
    {
        return officeArt;
    }

    public final Dictionary<BaseSlide, SlideContext> getSlideContexts()
    {
        return slideContexts;
    }

    public final Dictionary<ILayoutSlide, Long> getLayoutIds()
    {
        return layoutIds;
    }

    public final ISaveOptions getSaveOptions()
    {
        return saveOptions;
    }

    public final void setSaveOptions(ISaveOptions value)
    {
        saveOptions = value;
    }

    public final TextMasterStyleAtom[] getGeomHandles()
    {
        return geomHandles;
    }

    public final void setGeomHandles(TextMasterStyleAtom[] value)
    {
        geomHandles = value;
    }

    public final RefIndexAtom getArtRoot()
    {
        return artRoot;
    }

    public final void setArtRoot(RefIndexAtom value)
    {
        artRoot = value;
    }

    // ppt document
    public final PageObjectRecord getDocumentRecord()
    {
        return getFontInfo().getRoot().getDocument();
    }

    public final Dictionary<ShapeInfoRecord, ISlide> getEffectSlides()
    {
        return effectSlides;
    }

    public final boolean isDirty()
    {
        return dirty;
    }

    public final void setDirty(boolean aValue)
    {
        this.dirty = aValue;
    }

    /**
     * Increments first, so the first call returns 1.
     */
    public final int nextShapeCounter()
    {
        this.shapeCounter++;
        return this.shapeCounter;
    }

    /**
     * Advances slideIndex, not seqNumber, and returns it, so the first call gives 1; nextGroupId
     * is the method that advances seqNumber.
     */
    public final int nextSeqNumber()
    {
        this.slideIndex++;
        return this.slideIndex;
    }

    public final Dictionary<Long, AnimatedShapeBase> getDrawingRecords()
    {
        return drawingRecords;
    }

    public final Dictionary<Long, Integer> getDrawingIdMap()
    {
        return drawingIdMap;
    }

    public final DocumentHeader getShapeMeta()
    {
        return shapeMeta;
    }

    public final void setShapeMeta(DocumentHeader value)
    {
        shapeMeta = value;
    }

    /**
     * Scans the page setup's id clusters in order for the first whose drawing group id equals
     * value, disposing the iterator if it is disposable. It throws ArgumentException when none
     * matches, so value must already be a listed group id.
     */
    public final IdClusterData findDrawingRecord(long value)
    {
        IdClusterData result = null;
        Iterator iterator = getDocumentRecord().getPageSetup().getIdClusters().iterator();
        try
        {
            while (iterator.hasNext())
            {
                IdClusterData x = (IdClusterData) iterator.next();
                if (x.getDrawingGroupId() == value)
                {
                    result = x;
                    break;
                }
            }
        }
        finally
        {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class))
            {
                ((IDisposable) iterator).dispose();
            }
        }
        if (result == null)
        {
            throw new ArgumentException("There is no OfficeArtIDCL record for specified drawing ID.");
        }

        return result;
    }

    /**
     * Hands out groupOffset + instanceSeq as an unsigned 32-bit id, then advances instanceSeq. A
     * new shape also raises the art root's start id and the saved shape count by one. Every call
     * stores the id as the art root's end id and sets the page setup's max shape id to id + 1. It
     * also gives the advanced instanceSeq to the cluster whose group id equals the low 16 bits of
     * the art root's index; that cluster must exist, or findDrawingRecord throws. Example: offset
     * 0x400 and instanceSeq 3 give id 0x403, max shape id 0x404 and cluster current shape id 4.
     */
    final long allocateId(boolean newShape)
    {
        long id = (instanceSeq & 0xFFFFFFFFL) + (groupOffset & 0xFFFFFFFFL);
        id = id & 0xFFFFFFFFL;
        instanceSeq++;

        // count the new shape
        if (newShape)
        {
            getArtRoot().setStartId(getArtRoot().getStartId() + 1);
            getDocumentRecord().getPageSetup().setSavedShapeCount(getDocumentRecord().getPageSetup().getSavedShapeCount() + 1);
        }

        getArtRoot().setEndId(id);
        getDocumentRecord().getPageSetup().setMaxShapeId((id & 0xFFFFFFFFL) + (1 & 0xFFFFFFFFL) & 0xFFFFFFFFL);
        IdClusterData record = findDrawingRecord(getArtRoot().getIndex() & 0xFFFF);
        record.setCurrentShapeId(instanceSeq);
        return id;
    }

    /**
     * Opens a fresh id range: instanceSeq restarts at 0, and groupOffset grows in 0x400 steps, at
     * least once, until it exceeds the previous offset plus instanceSeq. Example: offset 0x400 and
     * instanceSeq 0x405 give 0x805, so the offset steps to 0x800 and then 0xC00, where the next
     * allocateId starts.
     */
    final void advanceOffset()
    {
        long next = groupOffset + instanceSeq;
        next = next & 0xFFFFFFFFL;
        instanceSeq = 0;
        do
        {
            groupOffset = groupOffset + 0x400;
            groupOffset = groupOffset & 0xFFFFFFFFL;
        }
        while (groupOffset <= next);
    }

    /**
     * Appends a cluster whose group id is the current cluster count plus one, raises the saved
     * drawing count by one and returns that id. Example: with two clusters listed, the new one
     * gets 3.
     */
    final long addDrawingRecord()
    {
        long sheetIndex = getDocumentRecord().getPageSetup().getIdClusters().size();
        sheetIndex = sheetIndex & 0xFFFFFFFFL;
        sheetIndex = sheetIndex + 1;
        sheetIndex = sheetIndex & 0xFFFFFFFFL;
        long groupId = sheetIndex;
        getDocumentRecord().getPageSetup().setSavedDrawingCount(getDocumentRecord().getPageSetup().getSavedDrawingCount() + 1);
        IdClusterData record = new IdClusterData(groupId, 0);
        getDocumentRecord().getPageSetup().getIdClusters().addItem(record);
        return groupId;
    }

    final long nextCounter()
    {
        this.counter++;
        return this.counter;
    }

    final int getDefaultVersion()
    {
        return 1;
    }

    /**
     * Drops the warning unless save options and their warning callback are both set; otherwise
     * wraps the message and type in a NotImplementedWarning and sends it to that callback.
     */
    final void sendWarning3(String warnMessage, int warnType)
    {
        if (getSaveOptions() == null || getSaveOptions().getWarningCallback() == null)
        {
            return;
        }

        NotImplementedWarning warn = new NotImplementedWarning(warnMessage, warnType);
        warn.sendWarning(getSaveOptions().getWarningCallback());
    }

    /**
     * Until this runs, resolveThemeFont passes fonts through unchanged.
     */
    final void setThemeFrom(BaseSlide slide)
    {
        themeEffective = slide.createThemeEffective();
    }

    /**
     * Returns the font unchanged when no theme is set, and null for a null font. With a non-empty
     * typeface, a name starting with +mn or +mj is looked up in the theme's minor or major fonts.
     * If that lookup is skipped or yields null, the font resolves itself against the theme, and if
     * that also yields null the original font is returned.
     */
    final IFontData resolveThemeFont(IFontData targetFont, String typeface)
    {
        if (themeEffective == null)
        {
            return targetFont;
        }

        if (targetFont == null) return null;

        FontData resultFont = null;

        if (!StringHelper.isNullOrEmpty(typeface))
        {
            if (StringHelper.startsWith(targetFont.getFontName(), "+"))
            {
                String theme = null;
                if (StringHelper.startsWith(targetFont.getFontName(), "+mn"))
                {
                    theme = ((InheritedFonts)themeEffective.getFontScheme().getMinor()).resolveFontName(typeface);
                }

                if (StringHelper.startsWith(targetFont.getFontName(), "+mj"))
                {
                    theme = ((InheritedFonts)themeEffective.getFontScheme().getMajor()).resolveFontName(typeface);
                }

                if (theme != null)
                {
                    resultFont = new FontData(theme);
                }
            }
        }

        if (resultFont == null)
        {
            // targetFont must be a FontData here, or the cast fails.
            resultFont = ((FontData)targetFont).resolve(themeEffective);
        }

        if (resultFont == null)
        {
            return targetFont;
        }
        return resultFont;
    }

    final int nextGroupId()
    {
        seqNumber++;
        return seqNumber;
    }

    /**
     * Needs both the master's visibility flag and its header footer manager to agree;
     * isFooterShown and isSlideNumberShown follow the same rule.
     */
    final boolean isDateTimeShown()
    {
        if (getMasterSlide() != null)
        {
            return getMasterSlide().getHeaderFooterState().getVisibility().isDateTimeEnabled() && getMasterSlide().getHeaderFooterManager().isDateTimeVisible();
        }
        return false;
    }

    final boolean hasMasterHeader()
    {
        if (getMasterSlide() != null)
        {
            return getMasterSlide().getHeaderFooterInfo().hasHeader();
        }
        return false;
    }

    final String getDateTimeText()
    {
        if (getMasterSlide() != null)
        {
            return getMasterSlide().getHeaderFooterInfo().getDateTimeText();
        }
        return StringHelper.EMPTY;
    }

    final boolean isFooterShown()
    {
        if (getMasterSlide() != null)
        {
            return getMasterSlide().getHeaderFooterState().getVisibility().isFooterEnabled() && getMasterSlide().getHeaderFooterManager().isFooterVisible();
        }
        return false;
    }

    final String getFooterText()
    {
        if (getMasterSlide() != null)
        {
            return getMasterSlide().getHeaderFooterInfo().getFooterText();
        }
        return StringHelper.EMPTY;
    }

    final boolean isSlideNumberShown()
    {
        if (getMasterSlide() != null)
        {
            return getMasterSlide().getHeaderFooterState().getVisibility().isSlideNumberEnabled() && getMasterSlide().getHeaderFooterManager().isSlideNumberVisible();
        }
        return false;
    }

    /**
     * Only the first master context is consulted, and only when its slide is a MasterSlide;
     * otherwise the header and footer queries return false or empty text.
     */
    private MasterSlide getMasterSlide()
    {
        if (getMasterShapes().size() > 0 && ObjectCasts.isInstanceOf(getMasterShapes().get_Item(0).getSlide(), MasterSlide.class))
        {
            return (MasterSlide)getMasterShapes().get_Item(0).getSlide();
        }
        return null;
    }

    /**
     * Keys the context by its slide, then files it by slide type. Type 0 joins the master list, 4
     * the footer list and 6 the slide number list. Types 5 and 7 overwrite the single date and
     * number contexts, so only the last of each is kept. Other types are only keyed.
     */
    final void addShape(SlideContext shape)
    {
        getSlideContexts().addItem(shape.getSlide(), shape);
        switch (shape.getSlideType())
        {
            case 0:
                getMasterShapes().addItem(shape);
                break;

            case 4:
                getFooterShapes().addItem(shape);
                break;

            case 6:
                getSlideNumberShapes().addItem(shape);
                break;

            case 5:
                dateTimeShape = shape;
                break;

            case 7:
                numberShape = shape;
                break;

            default:
                break;
        }
    }

    final SlideContext getDateShape()
    {
        return dateTimeShape;
    }

    final SlideContext getNumberShape()
    {
        return numberShape;
    }

    final List<SlideContext> getMasterShapes()
    {
        return masterShapes;
    }

    final List<SlideContext> getFooterShapes()
    {
        return footerShapes;
    }

    final List<SlideContext> getSlideNumberShapes()
    {
        return slideNumberShapes;
    }

    final boolean isSupported()
    {
        return true;
    }

    /**
     * Reloads the used fonts when none are cached or when the cache's used slot count differs from
     * the cached list size; with an unchanged count, the cached list is returned.
     */
    final IGenericList<IFontData> getFontList()
    {
        FontCache2 cache = getPresentation().getFontSources().getFontCache();
        int usedFonts = cache.getUsedSlotCount();
        if (fontList == null)
        {
            fontList = cache.getUsedFonts();
        }
        else if (usedFonts != fontList.size())
        {
            fontList = cache.getUsedFonts();
        }

        return fontList;
    }

    final byte[] getRawData()
    {
        return rawData;
    }

    final void setRawData(byte[] value)
    {
        rawData = value;
    }
}
