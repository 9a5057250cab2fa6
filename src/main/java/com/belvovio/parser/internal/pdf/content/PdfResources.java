/*
 * Collects the resources a content stream uses (fonts, patterns, graphics states and images), each
 * in its own sorted map, and writes them out. Fonts are cached by name, style and kind, and
 * cacheable brushes by brush and matrix through a ResourceCache. Images are looked up by a content
 * hash in the context's shared image map and then also recorded in this instance's map. The
 * integer codes 1 to 4 pick the map and, through a static table, the dictionary name and key
 * prefix. writeResources emits the name-to-reference subdictionaries, and writeAllResources writes
 * the objects themselves.
 */
package com.belvovio.parser.internal.pdf.content;

import com.belvovio.parser.internal.core.base.shared.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.core.base.shared.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.core.base.shared.Collections.Generic.List;
import com.belvovio.parser.internal.core.base.shared.Collections.Generic.SortedList;
import com.belvovio.parser.internal.core.base.shared.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.core.base.shared.ms.System.IDisposable;
import com.belvovio.parser.internal.core.base.shared.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.core.base.shared.internal.comparison.SortedEntries;
import com.belvovio.parser.internal.graphics2.ResourceCache;
import com.belvovio.parser.internal.graphics2.BrushPattern;
import com.belvovio.parser.internal.graphics2.AlphaGraphicsState;
import com.belvovio.parser.internal.c.a.s.internal.pdfimage.PdfImageObject;
import com.belvovio.parser.internal.geometry3.BoundingBox;
import com.belvovio.parser.internal.geometry3.RectTransform;
import com.belvovio.parser.internal.core.base.shared.internal.drawing.ChartSeries;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Brush2;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Matrix2;
import com.belvovio.parser.internal.core.base.shared.internal.pdffonts.FontResource;

import java.util.Iterator;

public class PdfResources {
    private final PdfContext context;
    /**
     * Font resources keyed by "name-style-kind"; one resource per key.
     */
    private final SortedList<String, FontResource> fonts = new SortedEntries<>();
    private final SortedList<String, BrushPattern> patterns = new SortedEntries<>();
    private final SortedList<String, AlphaGraphicsState> graphicsStates = new SortedEntries<>();
    /**
     * Images keyed by content hash; the same map on the context's resources serves as the shared
     * lookup.
     */
    private final SortedList<Integer, PdfImageObject> images = new SortedList<>();
    private final ResourceCache patternCache = new ResourceCache();
    /**
     * Static and shared by every instance; filled once in the static block with the names and
     * prefixes for codes 1 to 4.
     */
    private static final Dictionary<Integer, FontResourceInfo> resourceTypes = new Dictionary<>();

    public PdfResources(PdfContext context) {
        this.context = context;
    }

    /**
     * Builds a new copied list on every call just to count it; codes outside 1 to 4 throw.
     */
    public final int getResourceCount(int i) {
        return this.getResourceList(i).size();
    }

    /**
     * Kind is 0 for a symbolic font with built-in encoding, 1 for a symbolic font without one, 2
     * for a non-symbolic font with font data written, and 3 otherwise. fontMode matters only when
     * a resource is created, so a later call with the same key and another mode gets the cached
     * resource.
     */
    public final FontResource getFontResource(ChartSeries chartSeries, boolean writeFontMode, int fontMode) {
        int kind;
        if (chartSeries.getDescriptor().isSymbolic()) {
            if (chartSeries.getDescriptor().hasBuiltInEncoding()) {
                kind = 0;
            } else {
                kind = 1;
            }
        } else if (writeFontMode) {
            kind = 2;
        } else {
            kind = 3;
        }

        // For example, name "X", style 1 and kind 2 give the key "X-1-2".
        String key = PdfResources.buildFontKey(chartSeries.getFontName(), chartSeries.getStyle(), kind);
        // The one-element array receives tryGetValue's out value.
        FontResource[] found = new FontResource[]{null};
        boolean missing = !fonts.tryGetValue(key, found);
        FontResource fontResource = found[0];
        if (missing) {
            fontResource = FontResource.create(this.context, chartSeries.getStyle(), chartSeries.getDescriptor(), kind, fontMode);
            fonts.set_Item(key, fontResource);
        }

        return fontResource;
    }

    private static String buildFontKey(String str, int style, int kind) {
        return StringHelper.format("{0}-{1}-{2}", new Object[]{str, style, kind});
    }

    /**
     * A cacheable brush creates its pattern once per brush and matrix pair; a non-cacheable brush
     * creates and registers a new pattern on every call.
     */
    public final BrushPattern getPatternResource(Brush2 brush, Matrix2 matrix) {
        BrushPattern brushPattern;
        if (ResourceCache.isCacheable(brush)) {
            if (!this.patternCache.contains(brush, matrix)) {
                brushPattern = BrushPattern.fromBrush(brush, this.context);
                this.patterns.set_Item(brushPattern.getResourceName(), brushPattern);
                this.patternCache.addEntry(brush, brushPattern, matrix);
            } else {
                brushPattern = this.patternCache.get(brush, matrix);
            }
        } else {
            brushPattern = BrushPattern.fromBrush(brush, this.context);
            this.patterns.set_Item(brushPattern.getResourceName(), brushPattern);
        }

        return brushPattern;
    }

    /**
     * Only the lookup cache is emptied; patterns already registered stay in the map and are still
     * written.
     */
    public final void clearPatternCache() {
        this.patternCache.clear();
    }

    /**
     * Every call registers a new graphics state; none are reused.
     */
    public final AlphaGraphicsState createGraphicsState() {
        AlphaGraphicsState alphaGraphicsState = new AlphaGraphicsState(this.context);
        this.graphicsStates.set_Item(alphaGraphicsState.getResourceName(), alphaGraphicsState);
        return alphaGraphicsState;
    }

    /**
     * The hash covers the data, transform and box, and any arguments with an equal hash share the
     * first object created for that hash.
     */
    public final PdfImageObject getImageResource(byte[] data, RectTransform rectTransform, BoundingBox boundingBox) {
        int hash = RectTransform.computeHash(data, rectTransform, boundingBox);
        PdfImageObject[] found = new PdfImageObject[]{null};
        // Image objects are shared through the context's resources, keyed by their hash
        boolean missing = !this.context.getResources().images.tryGetValue(Integer.valueOf(hash), found);
        PdfImageObject pdfImageObject = found[0];
        if (missing) {
            pdfImageObject = new PdfImageObject(this.context, data, rectTransform, boundingBox);
            // Request the name now, while the count still reflects this image's position.
            pdfImageObject.getResourceName();
            this.context.getResources().images.set_Item(Integer.valueOf(hash), pdfImageObject);
        }

        // The object is always recorded in this instance's map as well, so it is listed under this
        // instance's XObject entries.
        this.images.set_Item(Integer.valueOf(hash), pdfImageObject);
        return pdfImageObject;
    }

    /**
     * Subdictionaries come in the fixed order Font, Pattern, ExtGState, XObject; a type with no
     * entries is left out.
     */
    public final void writeResources(PdfDictionaryWriter dictionaryWriter) {
        this.writeResourceType(1, dictionaryWriter);
        this.writeResourceType(2, dictionaryWriter);
        this.writeResourceType(3, dictionaryWriter);
        this.writeResourceType(4, dictionaryWriter);
    }

    /**
     * Object bodies are written in the same type order as the subdictionaries.
     */
    public final void writeAllResources(PdfDictionaryWriter dictionaryWriter) {
        PdfResources.writeObjects(this.fonts.getValues(), dictionaryWriter);
        PdfResources.writeObjects(this.patterns.getValues(), dictionaryWriter);
        PdfResources.writeObjects(this.graphicsStates.getValues(), dictionaryWriter);
        PdfResources.writeObjects(this.images.getValues(), dictionaryWriter);
    }

    /**
     * Writes the type's name as a key, then one entry per object mapping "/" plus its resource
     * name to its reference; a disposable iterator is disposed even if writing fails.
     */
    private void writeResourceType(int i, PdfDictionaryWriter dictionaryWriter) {
        IGenericList list = this.getResourceList(i);
        if (list.size() != 0) {
            dictionaryWriter.writeKey("/{0}", PdfResources.getResourceName(i));
            dictionaryWriter.beginDictionary();

            Iterator it = list.iterator();
            try {
                while (it.hasNext()) {
                    PdfObject pdfObject = (PdfObject) it.next();
                    dictionaryWriter.writeEntry(StringHelper.format("/{0}", new Object[]{pdfObject.getResourceName()}), pdfObject.getReference());
                }
            } finally {
                if (ObjectCasts.isDisposable(it, IDisposable.class)) {
                    ((IDisposable) it).dispose();
                }
            }

            dictionaryWriter.endDictionary();
        }
    }

    private static <TValue extends PdfObject> void writeObjects(IGenericList<TValue> iGenericList, PdfDictionaryWriter dictionaryWriter) {
        if (iGenericList.size() != 0) {
            Iterator it = iGenericList.iterator();
            try {
                while (it.hasNext()) {
                    ((PdfObject) it.next()).write(dictionaryWriter);
                }
            } finally {
                if (ObjectCasts.isDisposable(it, IDisposable.class)) {
                    ((IDisposable) it).dispose();
                }
            }
        }
    }

    /**
     * Dictionary name for a type code; for example, 3 gives "ExtGState".
     */
    public static String getResourceName(int i) {
        return PdfResources.resourceTypes.get_Item(i).name;
    }

    /**
     * Key prefix for a type code; for example, 4 gives "X".
     */
    public static String getResourceKey(int i) {
        return PdfResources.resourceTypes.get_Item(i).prefix;
    }

    /**
     * Copies the values into a new list typed as PdfObject, so the four maps can be walked the
     * same way.
     */
    private <TValue extends PdfObject> IGenericList<PdfObject> toObjectList(IGenericList<TValue> iGenericList) {
        IGenericList list = new List<>(iGenericList.size());
        Iterator it = iGenericList.iterator();
        try {
            while (it.hasNext()) {
                list.addItem((PdfObject) it.next());
            }
        } finally {
            if (ObjectCasts.isDisposable(it, IDisposable.class)) {
                ((IDisposable) it).dispose();
            }
        }
        return list;
    }

    private IGenericList<PdfObject> getResourceList(int i) {
        switch (i) {
            case 1:
                return this.toObjectList(this.fonts.getValues());
            case 2:
                return this.toObjectList(this.patterns.getValues());
            case 3:
                return this.toObjectList(this.graphicsStates.getValues());
            case 4:
                return this.toObjectList(this.images.getValues());
            // Codes outside 1 to 4 throw InvalidOperationException.
            default:
                throw new InvalidOperationException("Unknown resource type.");
        }
    }

    static {
        PdfResources.resourceTypes.addItem(Integer.valueOf(1), new FontResourceInfo("Font", "F"));
        PdfResources.resourceTypes.addItem(Integer.valueOf(2), new FontResourceInfo("Pattern", "P"));
        PdfResources.resourceTypes.addItem(Integer.valueOf(3), new FontResourceInfo("ExtGState", "GS"));
        PdfResources.resourceTypes.addItem(Integer.valueOf(4), new FontResourceInfo("XObject", "X"));
    }
}
