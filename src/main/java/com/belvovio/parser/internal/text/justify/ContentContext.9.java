package com.belvovio.parser.internal.text.justify;

import com.belvovio.parser.internal.c.a.p.Font;
import com.belvovio.parser.internal.c.a.p.InternalHelper;
import com.belvovio.parser.internal.c.a.p.Rectangle;
import com.belvovio.parser.internal.c.a.p.TextEditOptions;
import com.belvovio.parser.internal.c.a.p.internal.colorspaces.ColorSpace2;
import com.belvovio.parser.internal.c.a.p.internal.colorspaces.ColorValue;
import com.belvovio.parser.internal.c.a.p.internal.colorspaces.DeviceGrayColorSpace;
import com.belvovio.parser.internal.c.a.p.internal.styles.StyleInfo;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.FontObject;
import com.belvovio.parser.internal.c.a.p.internal.rendering.GlyphRenderer;
import com.belvovio.parser.internal.c.a.p.internal.rendering.TextStateGlyphRenderer;
import com.belvovio.parser.internal.c.a.p.internal.rendering.FontNameGlyphRenderer;
import com.belvovio.parser.internal.c.a.p.internal.rendering.FontGlyphRenderer;
import com.belvovio.parser.internal.c.a.p.internal.rendering.FontMetricsGlyphRenderer;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;
import com.belvovio.parser.internal.c.a.p.internal.paths.ClippingPath;
import com.belvovio.parser.internal.c.a.p.internal.paths.PathBuilder;
import com.belvovio.parser.internal.c.a.p.internal.pdfdocument.GeometryHelper;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObjectOwner;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfReal;
import com.belvovio.parser.internal.c.a.p.internal.typeutils.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.operators.BDC;
import com.belvovio.parser.internal.c.a.p.operators.EMC;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Logger;

/**
 * A run of text in a content stream together with its marked-content bookkeeping. Subclasses
 * supply splitting and index assignment, and may override the no-op and false-returning defaults
 * below.
 */
public abstract class ContentContext {

    protected GraphicsState2 contentStream;
    protected double originY;
    private static final Logger logger = LoggerFactory.getLogger(ContentContext.class.getName());
    ContentStreamProcessor.OperatorRef lastOperation;
    private SegmentBuilder buffer = new SegmentBuilder();
    private boolean hasSpaceBefore;
    private PendingState pending;
    private ContentStreamProcessor.OperatorRef anchor;
    private boolean detached;
    private GenericList<ContentStreamProcessor.OperatorRef> pendingItems = new GenericList<>();
    private GenericList<ContentStreamProcessor.OperatorRef> deferredItems = new GenericList<>();
    ContentStreamProcessor.OperatorRef endItem;
    private ContentStreamProcessor.OperatorRef activeState = null;
    private ContentStreamProcessor.OperatorRef fallbackFont = null;
    private boolean enabled = true;
    public Rectangle[] bounds;
    private ContentStreamProcessor graphicsState;
    protected StyleInfo fontInfo = null;
    protected String fontName = null;
    protected String fontFamily = null;
    private static double tolerance = 0.1;
    private boolean processed;
    private boolean measured;
    protected boolean active;
    private TextEditOptions editOptions;
    private boolean adjusted;
    private boolean hidden;

    /**
     * True while pendingItems holds at least one operator.
     */
    public boolean hasLeftFragments() {
        return this.pendingItems.size() > 0;
    }

    private class PendingState {
        ColorSpace2 style;
        boolean closed;
        GenericList<ContentStreamProcessor.OperatorRef> colorOperands = new GenericList<>();
    }

    public void setReferenceFragment(final ContentStreamProcessor.OperatorRef fragmentRef) {
        this.activeState = fragmentRef;
    }

    final void suppressOverlaps(final ClippingPath clippingPath) {
        // Vertical midpoint of the clipping rectangle. An item is re-laid out only if the path
        // covers at least half its width and this midpoint lies in the lowest third of its height.
        // For an item with LLY 100 and height 12, that is 100 to 104.
        double llY = (clippingPath.getRectangle().getLLY() + clippingPath.getRectangle().getURY()) / 2.;
        final double lineSpacing = this.getLineSpacing();
        for (final ContentContext item : this.getContentStream().getPageSegments()) {
            // Only segments whose origin is within one line spacing of this one are checked. This
            // segment itself is skipped.
            if (item == this || !GeometryHelper.areClose(this.originY, item.originY, lineSpacing)) {
                continue;
            }
            final double[] bounds = item.getBounds(0, item.getTextBuffer().getText().length() - 1, true);
            final Rectangle rect = new Rectangle(bounds[0], bounds[1], bounds[2], bounds[3]);
            final Rectangle intersect = clippingPath.getRectangle().intersect(rect);
            if (intersect == null || intersect.getWidth() < rect.getWidth() / 2.
                    || llY < rect.getLLY() || llY > rect.getLLY() + rect.getHeight() / 3.) {
                continue;
            }
            item.layout(true);
        }
    }

    /**
     * setValue also raises the value flag, which records that a value was set. getValue returns
     * the stored number either way, 0 until it is set.
     */
    public static class PhysicalFontState {
        private float storedValue;
        boolean value = false;
        boolean locked = false;

        public float getValue() {
            return this.storedValue;
        }

        public void setValue(final float value) {
            this.value = true;
            this.storedValue = value;
        }
    }

    /**
     * Returns the first path in list order that covers the text rectangle, or null if none does.
     */
    public final ClippingPath findMatchingLine(final GenericList<ClippingPath> clippingPaths) {
        ClippingPath clippingPath = null;
        final double[] bounds = this.getBounds(0, this.getTextBuffer().getText().length() - 1, true);
        final Rectangle fillingRect = new Rectangle(bounds[0], bounds[1], bounds[2], bounds[3]);
        final double height = fillingRect.getHeight();
        for (final ClippingPath clippingPath2 : clippingPaths) {
            if (clippingPath2.covers(fillingRect, height)) {
                clippingPath = clippingPath2;
                break;
            }
        }
        return clippingPath;
    }

    public final ClippingPath findClosestLine(final GenericList<ClippingPath> list) {
        ClippingPath clippingPath = null;
        double element = Double.MAX_VALUE;
        final double[] bounds = this.getBounds(0, this.getTextBuffer().getText().length() - 1, true);
        final Rectangle rectangle = new Rectangle(bounds[0], bounds[1], bounds[2], bounds[3]);
        final double height = rectangle.getHeight();
        final double area = MathHelper.abs(rectangle.getHeight() * rectangle.getWidth());
        double element2 = 0.;
        for (final ClippingPath clippingPath2 : list) {
            // Only paths between 0.8 and 2.5 times the text height are kept. For text 10 high,
            // that is 8 to 25.
            if (clippingPath2.getRectangle().getHeight() < height * 0.8 || clippingPath2.getRectangle().getHeight() > height * 2.5) {
                continue;
            }
            final DeviceGrayColorSpace colorSpace = TypeHelper.safeCast(clippingPath2.getPathBuilder().getOwner().getFillColor(), DeviceGrayColorSpace.class);
            // Fills with a DeviceGray value of exactly 0 are skipped.
            if (colorSpace != null && colorSpace.getGray() == 0.) {
                continue;
            }
            final ColorValue color = TypeHelper.safeCast(clippingPath2.getPathBuilder().getOwner().getFillColor(), ColorValue.class);
            final double n = 0.001;
            // White fills are skipped
            if (color != null && GeometryHelper.areClose(color.getRed(), 1., n) && GeometryHelper.areClose(color.getGreen(), 1., n) && GeometryHelper.areClose(color.getBlue(), 1., n)) {
                continue;
            }
            final double n2 = clippingPath2.getRectangle().getHeight() * clippingPath2.getRectangle().getWidth();
            final double difference = MathHelper.abs(n2 - area);
            // The path whose area is closest to the text's bounding area wins. Because the test is
            // strict, a tie keeps the earlier path. The excluded-area check runs only for paths
            // that would improve the match.
            if (!(difference < element) || this.isInExcludedArea(clippingPath2)) {
                continue;
            }
            element2 = n2;
            element = difference;
            clippingPath = clippingPath2;
        }
        return clippingPath;
    }

    /**
     * Shared tolerance for all instances, fixed at 0.1.
     */
    public static double getThreshold() {
        return ContentContext.tolerance;
    }

    public final GenericList<ClippingPath> collectCandidates(final GenericList<PathBuilder> list, final boolean b) {
        final GenericList<ClippingPath> list2 = new GenericList<ClippingPath>();
        final double[] bounds = this.getBounds(0, this.getTextBuffer().getText().length() - 1, true);
        final Rectangle rectangle = new Rectangle(bounds[0], bounds[1], bounds[2], bounds[3]);
        final double height = rectangle.getHeight();
        // Band of a fifth of the height above and below the lower edge
        final Rectangle rectangle2 = new Rectangle(bounds[0], bounds[1] - height / 5., bounds[2], bounds[1] + height / 5.);
        for (final PathBuilder pathBuilder : list) {
            // When b is false, only builders with paint flag 0x1 or 0x2 qualify. Disposed builders
            // are always skipped, and so are builders whose bounds miss the band.
            if (pathBuilder.isDisposed() || !b && (pathBuilder.getPaintFlags() & 0x2) == 0x0 && (pathBuilder.getPaintFlags() & 0x1) == 0x0 || !rectangle2.isIntersect(pathBuilder.getBounds())) {
                continue;
            }
            for (final ClippingPath clippingPath : pathBuilder.getSubpaths()) {
                if (!clippingPath.crosses(rectangle2, height)) {
                    continue;
                }
                list2.addItem(clippingPath);
            }
        }
        return list2;
    }

    public final void detachLine(final ClippingPath clippingPath) {
        // Removes the path's own operators from the content stream before the builder is updated.
        final Iterator<ContentStreamProcessor.OperatorRef> iterator2 = (Iterator<ContentStreamProcessor.OperatorRef>) clippingPath.getOperators().iterator();
        while (iterator2.hasNext()) {
            this.getContentStream().removeOperator(iterator2.next());
        }
        // A builder with several subpaths loses only this one. The last subpath instead disposes
        // the builder, which makes collectCandidates and groupByLine skip it from then on.
        if (clippingPath.getPathBuilder().getSubpaths().size() > 1) {
            clippingPath.getPathBuilder().getSubpaths().removeItem(clippingPath);
        }
        else {
            clippingPath.getPathBuilder().setDisposed(true);
        }
    }

    /**
     * Applies every line found by groupByLine. The first segment of each group detaches the line
     * once, then every segment in the group is re-laid out.
     */
    public static void commitGroups(final GenericList<ContentContext> list) {
        if (list.size() == 0) {
            return;
        }
        // The text blocks come from the first segment's stream only.
        final GenericList<PathBuilder> textBlocks = list.get_Item(0).getContentStream().getTextBlocks();
        if (textBlocks == null) {
            return;
        }
        final Iterator<DictionaryEntry2<ClippingPath, GenericList<ContentContext>>> iterator = groupByLine(list, textBlocks).iterator();
        try {
            while (iterator.hasNext()) {
                final DictionaryEntry2<ClippingPath, GenericList<ContentContext>> dictionaryEntry2 = iterator.next();
                dictionaryEntry2.getValue().get_Item(0).detachLine(dictionaryEntry2.getKey());
                final Iterator<ContentContext> iterator3 = dictionaryEntry2.getValue().iterator();
                try {
                    while (iterator3.hasNext()) {
                        iterator3.next().layout(true);
                    }
                }
                finally {
                    if (TypeHelper.isInstance(iterator3, Disposable.class)) {
                        final Disposable disposable = (Disposable)iterator3;
                        disposable.dispose();
                    }
                }
            }
        }
        finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                final Disposable disposable2 = (Disposable)iterator;
                disposable2.dispose();
            }
        }
    }

    /**
     * Returns an empty map when either list is empty. Only non-disposed builders with paint flag
     * 0x1 or 0x2 are considered. A segment can be listed under several subpaths, and subpaths that
     * match no segment get no entry.
     */
    static Dictionary2<ClippingPath, GenericList<ContentContext>> groupByLine(final GenericList<ContentContext> list, final GenericList<PathBuilder> list2) {
        final Dictionary2<ClippingPath, GenericList<ContentContext>> dictionary2 = new Dictionary2<ClippingPath, GenericList<ContentContext>>();
        if (list.size() == 0 || list2.size() == 0) {
            return dictionary2;
        }
        for (int i = 0; i < list2.size(); ++i) {
            final PathBuilder pathBuilder = list2.get_Item(i);
            if (pathBuilder.isDisposed()) {
                continue;
            }
            if ((pathBuilder.getPaintFlags() & 0x2) == 0x0 && (pathBuilder.getPaintFlags() & 0x1) == 0x0) {
                continue;
            }
            final Iterator<ClippingPath> iterator2 = pathBuilder.getSubpaths().iterator();
            try {
                while (iterator2.hasNext()) {
                    final ClippingPath clippingPath = iterator2.next();
                    final GenericList<ContentContext> list3 = new GenericList<ContentContext>();
                    final Iterator<ContentContext> iterator3 = list.iterator();
                    try {
                        while (iterator3.hasNext()) {
                            final ContentContext contentContext = iterator3.next();
                            if (contentContext.matchesLine(clippingPath)) {
                                list3.addItem(contentContext);
                            }
                        }
                    }
                    finally {
                        if (TypeHelper.isInstance(iterator3, Disposable.class)) {
                            final Disposable disposable = (Disposable)iterator3;
                            disposable.dispose();
                        }
                    }
                    if (list3.size() <= 0) {
                        continue;
                    }
                    dictionary2.addItem(clippingPath, list3);
                }
            }
            finally {
                if (TypeHelper.isInstance(iterator2, Disposable.class)) {
                    final Disposable disposable = (Disposable)iterator2;
                    disposable.dispose();
                }
            }
        }
        return dictionary2;
    }

    /**
     * Uses the same band as collectCandidates: a fifth of the text height above and below the
     * lower edge.
     */
    final boolean intersectsLine(final ClippingPath clippingPath) {
        final double[] bounds = this.getBounds(0, this.getTextBuffer().getText().length() - 1, true);
        final double height = new Rectangle(bounds[0], bounds[1], bounds[2], bounds[3]).getHeight();
        return clippingPath.crosses(new Rectangle(bounds[0], bounds[1] - height / 5., bounds[2], bounds[1] + height / 5.), height);
    }

    /**
     * Stricter than intersectsLine: the path must both cross the lower-edge band and cover the
     * full text rectangle.
     */
    final boolean matchesLine(final ClippingPath clippingPath) {
        final double[] bounds = this.getBounds(0, this.getTextBuffer().getText().length() - 1, true);
        final Rectangle rectangle = new Rectangle(bounds[0], bounds[1], bounds[2], bounds[3]);
        final double height = rectangle.getHeight();
        return clippingPath.crosses(new Rectangle(bounds[0], bounds[1] - height / 5., bounds[2], bounds[1] + height / 5.), height) && clippingPath.covers(rectangle, height);
    }

    public final boolean hasCrossingFragments() {
        final GenericList<ClippingPath> candidates = this.collectCandidates(this.graphicsState.getTextBlocks(), true);
        int n = 0;
        for (final PathBuilder pathBuilder : this.getLine().getPaths()) {
            switch (pathBuilder.getClipIndex()) {
                case 1: {
                    final Iterator<ClippingPath> iterator2 = candidates.iterator();
                    while (iterator2.hasNext()) {
                        final ClippingPath clippingPath = iterator2.next();
                        // Any filled (0x2) candidate whose first operator comes after the anchor
                        // counts as crossing straight away. Stroked (0x4) candidates before the
                        // anchor cross only once two of them are found.
                        if ((clippingPath.getPathBuilder().getPaintFlags() & 0x2) != 0x0 && InternalHelper.getIndex(clippingPath.getOperators().get_Item(0)) > InternalHelper.getIndex(this.anchor)) {
                            return true;
                        }
                        if ((clippingPath.getPathBuilder().getPaintFlags() & 0x4) != 0x0
                                && InternalHelper.getIndex(clippingPath.getOperators().get_Item(0)) < InternalHelper.getIndex(this.anchor)) {
                            ++n;
                        }
                        if (n > 1) {
                            return true;
                        }
                    }
                    break;
                }
                case 2: {
                    // Builders that clip before the anchor and end after it are counted by how
                    // many of their subpaths are candidates. n is shared with the other builders,
                    // so the odd-count test below uses the running total, not only this builder's
                    // count.
                    if (InternalHelper.getIndex(pathBuilder.getClipElements().get_Item(0)) < InternalHelper.getIndex(this.anchor) && pathBuilder.getTag() > InternalHelper.getIndex(this.anchor) && pathBuilder.getSubpaths().size() > 1) {
                        for (final ClippingPath clippingPath2 : pathBuilder.getSubpaths()) {
                            if (!candidates.containsItem(clippingPath2)) {
                                continue;
                            }
                            this.getTextBuffer().refresh();
                            ++n;
                        }
                    }
                    if (n % 2 != 0) {
                        return true;
                    }
                    break;
                }
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * A path is excluded when a bounds rectangle fully contains it with zero tolerance, or matches
     * it within 0.5. A null bounds array excludes nothing.
     */
    final boolean isInExcludedArea(final ClippingPath clippingPath) {
        if (this.bounds != null) {
            for (final Rectangle rectangle : this.bounds) {
                if (rectangle.isInclude(clippingPath.getRectangle(), 0.) || rectangle.nearEquals(clippingPath.getRectangle(), 0.5)) {
                    return true;
                }
            }
        }
        return false;
    }

    void reset() {
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * The base class never fits; subclasses that can fit width override this.
     */
    boolean canFitWidth(final double n) {
        return false;
    }

    /**
     * The base class never accepts appended text.
     */
    boolean canAppend(final String s) {
        return false;
    }

    /**
     * One renderer each for the current font and text state, the font name, the font, and the font
     * metrics.
     */
    protected GlyphRenderer[] createRenderers() {
        return new GlyphRenderer[] { new TextStateGlyphRenderer(this.contentStream.getFont(), this.contentStream.getTextState()), new FontNameGlyphRenderer(this.contentStream.getFont().getFontName()), new FontGlyphRenderer(this.contentStream.getFont()), new FontMetricsGlyphRenderer(this.contentStream.getFont()) };
    }

    ContentStreamProcessor.OperatorRef getReferenceFragment() {
        return this.activeState;
    }

    public void updateFragment(final String fontName, final int n) {
        // A null or empty name clears the marked-content state and resets the pending index to 0.
        // Nothing is inserted.
        if (StringHelper.isNullOrEmpty(fontName)) {
            this.getContentStream().setTextStart(null);
            this.getContentStream().setTextEnd(null);
            this.getContentStream().setFontName(null);
            this.getContentStream().setPendingIndex(0);
        }
        else if (StringHelper.areEqual(this.getContentStream().getFontName(), fontName) && this.getContentStream().getPendingIndex() == n) {
            if (this.getContentStream().getTextEnd() != null) {
                this.getContentStream().removeOperator(this.getContentStream().getTextEnd());
            }
            this.getContentStream().setTextEnd(this.getContentStream().insertOperatorAfter(InternalHelper.getIndex(this.endItem), new EMC()));
        }
        else {
            // The BDC goes at the earliest index among the end item and the first pending,
            // deferred and colour operators, so the marked section encloses all of them. For
            // example, with end item at 40, first pending at 32 and first colour operand at 35,
            // the BDC goes at 32.
            int index = InternalHelper.getIndex(this.getEndItem());
            if (this.pendingItems != null && this.pendingItems.size() > 0) {
                index = MathHelper.min(index, InternalHelper.getIndex(this.pendingItems.get_Item(0)));
            }
            if (this.deferredItems != null && this.deferredItems.size() > 0) {
                index = MathHelper.min(index, InternalHelper.getIndex(this.deferredItems.get_Item(0)));
            }
            if (this.pending != null && this.pending.colorOperands.size() > 0) {
                index = MathHelper.min(index, InternalHelper.getIndex(this.pending.colorOperands.get_Item(0)));
            }
            this.getContentStream().setTextStart(this.createMarkedFragment(index, fontName, n));
            // The end item's index is read after the BDC has been inserted, and the EMC always
            // goes right after the end item.
            this.getContentStream().setTextEnd(this.getContentStream().insertOperatorAfter(InternalHelper.getIndex(this.endItem), new EMC()));
            this.getContentStream().setFontName(fontName);
            this.getContentStream().setPendingIndex(n);
        }
    }

    /**
     * Inserts a BDC at index n, tagged s, with n2 stored as the MCID property.
     */
    private ContentStreamProcessor.OperatorRef createMarkedFragment(final int n, final String s, final int n2) {
        final PdfDictionary2 pdfDictionary2 = new PdfDictionary((PdfObjectOwner)TypeHelper.safeCast(InternalHelper.getEngineObject(this.getContentStream().resources), PdfObjectOwner.class));
        pdfDictionary2.add("MCID", new PdfReal(n2));
        return this.getContentStream().insertOperator(n, new BDC(s, pdfDictionary2));
    }

    void applyFonts(final GenericList<FontObject> list) {
    }

    /**
     * Builds a one-line notice that the font lacks characters for the text. It names the standard
     * font it may be replaced with.
     */
    public static String describeSubstitutedFont(final Font font, final Font font2, final String s) {
        final TextBuilder2 textBuilder2 = new TextBuilder2();
        textBuilder2.appendLine(StringHelper.format("It is found font '{0}' contains not enough characters to display text '{1}'. It may be changed to standard font '{2}' if corresponding NoCharacterAction will specified in the options.", new Object[] { font.getFontName(), s, font2.getFontName() }));
        return textBuilder2.toString();
    }

    /**
     * Same notice as the static overload, for FontObject instances.
     */
    String describeSubstitutedFont(final FontObject fontObject, final FontObject fontObject2, final String s) {
        final TextBuilder2 textBuilder2 = new TextBuilder2();
        textBuilder2.appendLine(StringHelper.format("It is found font '{0}' contains not enough characters to display text '{1}'. It may be changed to standard font '{2}' if corresponding NoCharacterAction will specified in the options.", new Object[] { fontObject.getFontName(), s, fontObject2.getFontName() }));
        return textBuilder2.toString();
    }

    public final void setHidden(final boolean hidden) {
        this.hidden = hidden;
    }

    public final boolean isHidden() {
        return this.hidden;
    }

    public abstract ContentContext splitAt(final int p0);

    public abstract boolean assignIndices(final ArrayList<Integer>[] p0);

    final void markFlagged() {
        this.active = true;
    }
}
