/*
 * Keeps a document's styles in three indexes that must stay in step: by numeric style index, by
 * name (primary names plus alias entries), and by built-in style identifier. It also holds
 * document-wide default run and paragraph properties. Lookups by name, index or identifier can
 * fall back to built-in style sheets, which are loaded lazily into static documents, and the style
 * found there is imported into this collection. Adding, renaming, renumbering and removing a style
 * rewrite the indexes and also the references held by other styles and by paragraphs, runs and
 * table rows. Imports from another collection map source indexes to target indexes through a
 * StyleImportContext: base styles are imported first, then next and linked styles, and list ids
 * are remapped.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.ArrayComparer;
import com.belvovio.parser.internal.chart.render.internal.IntMap;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NamedStyleList;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.ResourceLoader;
import com.belvovio.parser.internal.chart.render.internal.ResourceStream;
import com.belvovio.parser.internal.chart.render.internal.SparseLongList;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Iterating yields each style once under its primary name. Copies for another document are made
 * with cloneFor, which rebuilds every index rather than sharing it.
 */
public class StyleCollection implements Cloneable, Iterable<Style>
{
    /**
     * Owning document. It is walked to rewrite style references in paragraphs, runs and rows, and
     * it supplies lists, theme and warnings.
     */
    private DocumentBase document;
    private RunAttributes fontProperties;
    private ParagraphProperties paragraphProperties;
    /**
     * Keyed by style index. getLastStyleId treats the last key as the highest index, and id
     * allocation builds on that.
     */
    private SparseLongList<Style> stylesById;
    /**
     * Name to style. One style can appear under several keys: its primary name and any alias
     * names. Iteration and the display-name cache tell them apart by comparing the key with the
     * style's own name.
     */
    private NamedStyleList<Style> stylesByName;
    /**
     * Only styles whose getBuiltIn is true are entered here, keyed by style identifier. This keeps
     * identifiers unique among built-in styles.
     */
    private SparseLongList<Style> stylesByIdentifier;
    private QuickStyleGallery quickStyleGallery;
    /**
     * Shared built-in style sheet, loaded at most once per process. The field is volatile so that
     * the double-checked read outside the lock sees a fully published document.
     */
    private static volatile Document builtIn2003Document;
    private static Object builtIn2003Lock;
    private static volatile Document builtIn2007Document;
    private static Object builtIn2007Lock;
    private static volatile Document builtIn2013Document;
    private static Object builtIn2013Lock;
    private Font defaultFont;
    private ParagraphFormat defaultParagraphFormat;
    /**
     * Maps a style to its alias names joined by StringHelper.combine. Null means it must be
     * rebuilt. Every change to the name index sets it back to null.
     */
    private HashMap<Style, String> displayNameCache;

    /**
     * The collection starts empty with empty default properties. Styles are only added later
     * through addStyleEntries and the import paths.
     */
    StyleCollection(final DocumentBase doc) {
        this.fontProperties = new RunAttributes();
        this.paragraphProperties = new ParagraphProperties();
        this.stylesById = new SparseLongList<Style>();
        this.stylesByName = new NamedStyleList<Style>();
        this.stylesByIdentifier = new SparseLongList<Style>();
        this.quickStyleGallery = new QuickStyleGallery();
        this.document = doc;
    }

    /**
     * Clears the quick-style flag on every listed style and disables every gallery item. The items
     * themselves stay in the gallery.
     */
    public void clearQuickStyleGallery() {
        for (final Style s : this) {
            if (s.isQuickStyle()) {
                s.isQuickStyle(false);
            }
        }
        for (int i = 0; i < this.quickStyleGallery.getCount(); ++i) {
            if (this.quickStyleGallery.itemAt(i).isEnabled()) {
                this.quickStyleGallery.itemAt(i).setEnabled(false);
            }
        }
    }

    public DocumentBase getDocument() {
        return this.document;
    }

    public Font getDefaultFont() {
        // The wrapper is built on first use and reused afterwards. cloneFor resets it so a clone
        // never shares the original's wrapper.
        if (this.defaultFont == null) {
            this.defaultFont = new Font(this.fontProperties, this.document);
        }
        return this.defaultFont;
    }

    public ParagraphFormat getDefaultParagraphFormat() {
        if (this.defaultParagraphFormat == null) {
            this.defaultParagraphFormat = new ParagraphFormat(this.paragraphProperties, this);
        }
        return this.defaultParagraphFormat;
    }

    public int getCount() {
        // Counts index entries, so alias names do not raise the count.
        return this.stylesById.getCount();
    }

    public Style get(final String name) {
        // Passes true for the built-in fallback. A name that is missing here but exists in a
        // built-in sheet is therefore imported, and the collection grows as a side effect of a
        // read.
        return this.getStyleByName(name, true);
    }

    public Style getByStyleIdentifier(final int sti) {
        return this.getStyleByIdentifier(sti, true);
    }

    public Style get(final int index) {
        // The argument is a position in the index-sorted list, not a style index. Position 0 is
        // the style with the lowest index.
        return this.stylesById.valueAt(index);
    }

    final void ensureTableNormal() {
        // Zero-valued legacy run properties are cleared first. Then a style named "Table Normal"
        // that is not of type 3 is taken out of the indexes; references in document nodes are left
        // as they are.
        this.clearLegacyStyleProps();
        final Style tableNormal;
        if ((tableNormal = this.getStyleByName("Table Normal", false)) != null && tableNormal.getType() != 3) {
            this.removeStyleEntries(tableNormal);
        }
    }

    final int getLastStyleId() {
        final int count = this.stylesById.getCount();
        // Returns -1 for an empty collection, and computeNextStyleId then still starts at 15.
        if (count > 0) {
            return this.stylesById.keyAt(count - 1);
        }
        return -1;
    }

    final RunAttributes getFontProperties() {
        return this.fontProperties;
    }

    final ParagraphProperties getParagraphProperties() {
        return this.paragraphProperties;
    }

    /**
     * Any paragraph property counts as custom. A run property counts only if its id is outside the
     * preserved set; for example, default run properties holding only ids 230 and 270 give false.
     */
    final boolean hasCustomProperties() {
        if (this.paragraphProperties.getCount() > 0) {
            return true;
        }
        for (int i = 0; i < this.fontProperties.getCount(); ++i) {
            if (!isPreservedPropertyId(this.fontProperties.keyAt(i))) {
                return true;
            }
        }
        return false;
    }

    private static boolean isPreservedPropertyId(final int id) {
        return id == 230 || id == 235 || id == 240 || id == 270 || id == 380 || id == 390 || id == 340;
    }

    private static StyleCollection getBuiltIn2003Styles() {
        if (StyleCollection.builtIn2003Document == null) {
            // The second null check inside the lock stops a thread that waited on the lock from
            // loading the resource again after another thread has already stored it.
            synchronized (StyleCollection.builtIn2003Lock) {
                if (StyleCollection.builtIn2003Document == null) {
                    StyleCollection.builtIn2003Document = loadBuiltInDocument("Aspose.Words.Resources.AllStyles2003.docx");
                }
            }
        }
        return StyleCollection.builtIn2003Document.getStyles();
    }

    private static StyleCollection getBuiltIn2007Styles() {
        if (StyleCollection.builtIn2007Document == null) {
            synchronized (StyleCollection.builtIn2007Lock) {
                if (StyleCollection.builtIn2007Document == null) {
                    StyleCollection.builtIn2007Document = loadBuiltInDocument("Aspose.Words.Resources.AllStyles2007.docx");
                }
            }
        }
        return StyleCollection.builtIn2007Document.getStyles();
    }

    private static StyleCollection getBuiltIn2013Styles() {
        if (StyleCollection.builtIn2013Document == null) {
            synchronized (StyleCollection.builtIn2013Lock) {
                if (StyleCollection.builtIn2013Document == null) {
                    StyleCollection.builtIn2013Document = loadBuiltInDocument("Aspose.Words.Resources.AllStyles2013.docx");
                }
            }
        }
        return StyleCollection.builtIn2013Document.getStyles();
    }

    final StyleCollection getBuiltInStylesForVersion() {
        // A glossary document has no compatibility options of its own, so its main document's
        // options are read instead. The node type 1 check decides which cast applies.
        final Document doc = (Document)((this.getDocument().getNodeType() == 1) ? this.getDocument() : ((GlossaryDocument)this.getDocument()).getMainDocument());
        switch (doc.getCompatibilityOptions().getMswVersion()) {
            case 8:
            case 9:
            case 10:
            case 11: {
                return getBuiltIn2003Styles();
            }
            case 12:
            case 14: {
                return getBuiltIn2007Styles();
            }
            case 15:
            case 16:
            case 17: {
                return getBuiltIn2013Styles();
            }
            // Versions not listed, such as 13, fall back to choosing the sheet by the format the
            // document was loaded from.
            default: {
                return getBuiltInStylesForFormat(this.getLoadFormat());
            }
        }
    }

    private static StyleCollection getBuiltInStylesForFormat(final int format) {
        // Load formats 20 through 27 use the 2007 sheet; every other format uses the 2003 sheet.
        switch (format) {
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27: {
                return getBuiltIn2007Styles();
            }
            default: {
                return getBuiltIn2003Styles();
            }
        }
    }

    /**
     * Any failure to open or parse the resource becomes an IllegalStateException. Because the
     * assignment in the caller then never happens, its static field stays null and a later call
     * tries to load again.
     */
    private static Document loadBuiltInDocument(final String resourceName) {
        try {
            final ResourceStream resource = ResourceLoader.loadResource(resourceName, Document.class);
            try {
                final LoadOptions lo = new LoadOptions();
                lo.setLoadFormat(20);
                final Document document = new Document(resource, lo, false);
                // Run properties 380, 340 and 390 are removed from every built-in style before the
                // document is published to other threads.
                document.getStyles().stripTableStyleProps();
                return document;
            }
            finally {
                // The stream is closed in finally, both after a successful load and when Document
                // construction throws.
                if (resource != null) {
                    resource.close();
                }
            }
        }
        catch (Exception ex) {
            throw new IllegalStateException("Cannot load built in styles from an embedded resource.", ex);
        }
    }

    final QuickStyleGallery getQuickStyleGallery() {
        return this.quickStyleGallery;
    }

    private boolean isBuiltInCollection() {
        // Compares by reference with the three static documents. A collection built from the same
        // resources in another document does not count as built in.
        return this.getDocument() == StyleCollection.builtIn2003Document || this.getDocument() == StyleCollection.builtIn2007Document || this.getDocument() == StyleCollection.builtIn2013Document;
    }

    /**
     * Nothing is reserved here. The returned index only becomes taken once a style carrying it
     * enters stylesById, so two calls with no add in between return the same value.
     */
    final int allocateStyleId() {
        if (!this.canAllocateStyleId()) {
            throw new IllegalStateException("There are too many styles in the document.");
        }
        return this.computeNextStyleId();
    }

    final boolean canAllocateStyleId() {
        final int id;
        // The limit is exclusive. For example, a last index of 12284 gives 12285, which passes,
        // while a last index of 12285 gives 12286, which fails.
        if ((id = this.computeNextStyleId()) < 12286) {
            return true;
        }
        return false;
    }

    private int computeNextStyleId() {
        final int lastId = this.getLastStyleId();
        // Indexes 0 to 14 are never handed out. A last index of 3 or -1 yields 15, and a last
        // index of 40 yields 41.
        return Math.max(lastId, 14) + 1;
    }

    @Override
    public Iterator<Style> iterator() {
        // The result iterates a snapshot list. A style can therefore be removed inside a for-each
        // over this collection without disturbing the loop, as remove and finalizeStyles rely on.
        final ArrayList<Style> availableStyles = new ArrayList<Style>();
        // Only the primary name entries are listed; aliases point to the same style.
        for (final Map.Entry<String, Style> entry : this.stylesByName) {
            final String key;
            final Style s;
            if (MessageFormatter.namesEqual((s = entry.getValue()).getName(), key = entry.getKey())) {
                ListHelper.add(availableStyles, s);
            }
        }
        return availableStyles.iterator();
    }

    public Style add(final int styleType, final String name) {
        // A null name throws before an index is allocated. allocateStyleId then throws if the
        // index range is exhausted.
        NodeUtils.requireNonNull(name, "name");
        // 4094 is the identifier of a user-defined style.
        final Style result = Style.createWithProperties(styleType, this.allocateStyleId(), 4094, name);
        // A type 4 style gets a new list that records this style in its style links. The style's
        // paragraph properties point at that list before the style is indexed.
        if (styleType == 4) {
            final List list = NumberListParser.createList(this.getDocument().getLists(), 6);
            list.getStyleLinks().add(result.getStyleIndex());
            result.getParaProps().setListId(list.getListId());
        }
        this.addStyleEntries(result);
        return result;
    }

    /**
     * Each pass removes one style. If it has a linked style, that style's link is cleared to 12287
     * and the next pass removes it; on that pass getLinkedStyle is null, so the loop ends. A name
     * that is not found throws "Style not found." on any pass.
     */
    final void remove(String name) {
        while (true) {
            final Style style = this.getStyleByName(name, false);
            if (style == null) {
                throw new IllegalArgumentException("Style not found.");
            }
            for (final Style s : this) {
                // A style derived from the removed one gets the inherited values folded into its
                // own properties, then its base is reset to the default for its type. If it is of
                // type 1 and its next style was the removed one, it becomes its own next style.
                if (s.getBaseStyleIndex() == style.getStyleIndex()) {
                    resetStyleProperties(s, style);
                    s.setBaseStyleIndex(getDefaultLinkedStyleId(s.getType()));
                    if (s.getType() != 1 || s.getNextStyleIndex() != style.getStyleIndex()) {
                        continue;
                    }
                    s.setNextStyleIndex(s.getStyleIndex());
                }
                else {
                    // A type 1 style not derived from the removed one, whose next style was the
                    // removed one, gets next index 0 instead.
                    if (s.getType() != 1 || s.getNextStyleIndex() != style.getStyleIndex()) {
                        continue;
                    }
                    s.setNextStyleIndex(0);
                }
            }
            // A new index of -1 makes every reference in document nodes drop the style property
            // rather than point at a missing index.
            this.updateStyleByType(style, style.getStyleIndex(), -1);
            if (style.hasRevisions() && style.getDocument() instanceof Document) {
                ((Document)style.getDocument()).getRevisions().removeStyleRevisions(style);
            }
            this.removeStyleEntries(style);
            final Style styleLink;
            if ((styleLink = style.getLinkedStyle()) == null) {
                break;
            }
            styleLink.setLinkedStyleIndex(12287);
            name = styleLink.getName();
        }
    }

    final void removeStyleEntries(final Style style) {
        // The identifier entry is dropped only if the version's built-in sheet knows a style by
        // this name. The index entry and every name and alias entry are always dropped.
        if (this.getBuiltInStylesForVersion().getStyleByName(style.getName(), false) != null) {
            this.stylesByIdentifier.remove(style.getStyleIdentifier());
        }
        this.stylesById.remove(style.getStyleIndex());
        this.removeFromNameIndex(style);
        this.displayNameCache = null;
    }

    final void copyFrom(final StyleCollection srcStyles) {
        // The defaults are deep-cloned so later edits here do not reach the source collection. All
        // styles are then imported through one shared context, so its index map resolves links
        // between them.
        this.fontProperties = (RunAttributes)srcStyles.fontProperties.deepClone();
        this.paragraphProperties = (ParagraphProperties)srcStyles.paragraphProperties.deepClone();
        this.importAllStyles(srcStyles, new StyleImportContext(srcStyles, this));
    }

    private void removeFromNameIndex(final Style style) {
        // Walks backwards so that removeAt does not shift entries still to be visited. Both the
        // primary name and every alias of the style are removed.
        for (int i = this.stylesByName.getCount() - 1; i >= 0; --i) {
            if (this.stylesByName.valueAt(i) == style) {
                this.stylesByName.removeAt(i);
            }
        }
    }

    /**
     * Fallback base index used when a style loses its base: type 1 gives 0, type 2 gives 10, type
     * 3 gives 11, and anything else gives 12287, which the code uses as the no-style value.
     */
    private static int getDefaultLinkedStyleId(final int styleType) {
        switch (styleType) {
            case 1: {
                return 0;
            }
            case 2: {
                return 10;
            }
            case 3: {
                return 11;
            }
            default: {
                return 12287;
            }
        }
    }

    private void updateTableStyleReferences(final int oldId, final int newId) {
        // Visits every row in the document, deeply. Property 4005 is rewritten on rows whose table
        // style index equals oldId, or removed when newId is -1.
        final Iterator rowIterator = this.getDocument().getChildNodes(6, true).iterator();
        while (rowIterator.hasNext()) {
            final Row row = (Row)rowIterator.next();
            final TableProperties tableProps;
            if ((tableProps = row.getTableAttrs()).getStyleId() != oldId) {
                continue;
            }
            if (newId == -1) {
                tableProps.remove(4005);
            }
            else {
                tableProps.set(4005, newId);
            }
        }
    }

    private void updateParagraphListReferences(final Style style, final int oldId, final int newId) {
        final Iterator paraIterator = this.getDocument().getChildNodes(8, true).iterator();
        while (paraIterator.hasNext()) {
            final Paragraph para = (Paragraph)paraIterator.next();
            final ParagraphProperties paraProps;
            // Only paragraphs that have a list id, whose list has a style, and whose list style
            // has index oldId are touched.
            if ((paraProps = para.getParaAttrs()).getListId() == 0 || para.getListFormat().getList().getStyle() == null || para.getListFormat().getList().getStyle().getStyleIndex() != oldId) {
                continue;
            }
            // On removal both 1120 and 1110 are dropped. On a change, 1120 is set to the list id
            // of the renumbered style, not to newId.
            if (newId == -1) {
                paraProps.remove(1120);
                paraProps.remove(1110);
            }
            else {
                paraProps.set(1120, style.getList().getListId());
            }
        }
    }

    /**
     * Property 1000 holds the paragraph style index and is rewritten or removed on each paragraph
     * in the document.
     */
    private void updateParagraphStyleReferences(final int oldId, final int newId) {
        final Iterator paraIterator = this.getDocument().getChildNodes(8, true).iterator();
        while (paraIterator.hasNext()) {
            final Paragraph para = (Paragraph)paraIterator.next();
            final ParagraphProperties paraProps;
            if ((paraProps = para.getParaAttrs()).getStyleId() != oldId) {
                continue;
            }
            if (newId == -1) {
                paraProps.remove(1000);
            }
            else {
                paraProps.set(1000, newId);
            }
        }
    }

    private void updateRunStyleReferences(final int oldId, final int newId) {
        final Iterator paraIterator = this.getDocument().getChildNodes(8, true).iterator();
        while (paraIterator.hasNext()) {
            final Paragraph para = (Paragraph)paraIterator.next();
            // The paragraph's own run attributes are checked as well as each run's, so both
            // paragraph-level and run-level references on key 50 are rewritten.
            updatePropertyStyleReferences(para.getRunAttrs(), oldId, newId);
            final Iterator runIterator = para.getRuns().iterator();
            while (runIterator.hasNext()) {
                final Run run = (Run)runIterator.next();
                updatePropertyStyleReferences(run.getRunAttrs(), oldId, newId);
            }
        }
    }

    private static void updatePropertyStyleReferences(final RunAttributes runPr, final int oldId, final int newId) {
        if (runPr.getStyleId() == oldId) {
            if (newId == -1) {
                runPr.remove(50);
            }
            else {
                runPr.set(50, newId);
            }
        }
    }

    /**
     * Called before a derived style is detached from its base. It replaces the style's own
     * properties with sets gathered through the inheritance chain, so the style keeps its
     * effective look. Type 4 keeps its properties; unknown types throw.
     */
    private static void resetStyleProperties(final Style baseStyle, final Style baseParent) {
        switch (baseParent.getType()) {
            case 2: {
                baseStyle.setRunProps(baseStyle.getRunPropsFor(0));
                break;
            }
            case 1: {
                baseStyle.setRunProps(baseStyle.getRunPropsFor(0));
                baseStyle.setParaProps(baseStyle.getParaPropsFor(1));
                break;
            }
            case 4: {
                break;
            }
            case 3: {
                // Table styles also collect row, cell and table attributes, besides run and
                // paragraph properties.
                final TableStyle tableStyle = (TableStyle)baseStyle;
                tableStyle.setRowAttrs(tableStyle.collectRowAttrs());
                tableStyle.setCellAttrs(tableStyle.collectCellAttrs());
                tableStyle.setTableAttrs(tableStyle.collectTableAttrs());
                baseStyle.setRunProps(baseStyle.getRunPropsFor(0));
                baseStyle.setParaProps(baseStyle.getParaPropsFor(1));
                break;
            }
            default: {
                throw new IllegalArgumentException("Unexpected style type.");
            }
        }
    }

    /**
     * Every check runs before any index is touched, so a rejected style leaves the collection
     * unchanged. A style already owned by any collection, including this one, is rejected.
     */
    final void addStyleEntries(final Style style) {
        if (style == null) {
            throw new NullPointerException("Value cannot be null.\r\nParameter name: style");
        }
        if (style.getStyles() != null) {
            throw new IllegalArgumentException("Style already belongs to another collection of styles.");
        }
        if (this.stylesByName.containsKey(style.getName())) {
            throw new IllegalArgumentException("Cannot add a style because a style with the same name already exists.");
        }
        // The identifier clash is checked only for built-in styles; user-defined styles do not
        // enter the identifier index.
        if (style.getBuiltIn() && this.stylesByIdentifier.hasKey(style.getStyleIdentifier())) {
            throw new IllegalArgumentException("Cannot add a style because a style with this identifier already exists.");
        }
        this.stylesById.put(style.getStyleIndex(), style);
        this.stylesByName.add(style.getName(), style);
        if (style.getBuiltIn()) {
            this.stylesByIdentifier.put(style.getStyleIdentifier(), style);
        }
        // Ownership is set last; from then on getStyles returns this collection, and
        // addStyleEntries rejects the style a second time.
        style.setStyleCollection(this);
        this.displayNameCache = null;
    }

    final void renameStyle(final Style style, final String oldName, final String newName) {
        // The old key is removed first, so renaming to the same name re-adds it.
        this.stylesByName.remove(oldName);
        if (!this.stylesByName.containsKey(newName)) {
            this.stylesByName.add(newName, style);
        }
        else {
            // If the new name was already taken, this style takes over that key. When the key was
            // another style's primary name, that style also loses all its alias entries. When it
            // was only that style's alias, only the alias moves.
            final Style existingStyle = this.stylesByName.get(newName);
            this.stylesByName.replace(newName, style);
            if (existingStyle != style && MessageFormatter.namesEqual(existingStyle.getName(), newName)) {
                this.removeFromNameIndex(existingStyle);
            }
        }
        this.displayNameCache = null;
    }

    /**
     * The old entry is dropped only for built-in styles. Identifier 4094 is never indexed. An
     * existing entry under newId is overwritten, so the last style moved there wins.
     */
    final void updateStyleIdIndex(final Style style, final int oldId, final int newId) {
        if (style.getBuiltIn()) {
            this.stylesByIdentifier.remove(oldId);
        }
        if (newId == 4094) {
            return;
        }
        if (this.stylesByIdentifier.hasKey(newId)) {
            this.stylesByIdentifier.set(newId, style);
        }
        else {
            this.stylesByIdentifier.put(newId, style);
        }
    }

    /**
     * Besides the index entry, every base, next and linked index equal to oldId, and every
     * document node reference of this style's type, is moved to newId.
     */
    final void moveStyleId(final Style style, final int oldId, final int newId) {
        this.stylesById.remove(oldId);
        if (this.stylesById.hasKey(newId)) {
            this.stylesById.set(newId, style);
        }
        else {
            this.stylesById.put(newId, style);
        }
        this.remapStyleReferences(style, oldId, newId);
    }

    /**
     * Rebuilds the index keyed by each style's current getStyleIndex. Entries whose key no longer
     * matches their style are re-keyed.
     */
    final void compactStyleIds() {
        final SparseLongList<Style> newList = new SparseLongList<Style>(this.stylesById.getCount());
        for (int i = 0; i < this.stylesById.getCount(); ++i) {
            final Style s = this.stylesById.valueAt(i);
            newList.put(s.getStyleIndex(), s);
        }
        this.stylesById = newList;
    }

    private void remapStyleReferences(final Style style, final int oldId, final int newId) {
        this.remapLinkedStyleIds(oldId, newId);
        this.updateStyleByType(style, oldId, newId);
    }

    /**
     * Goes over styles in this collection only. A style that refers to oldId in more than one role
     * has each role updated.
     */
    private void remapLinkedStyleIds(final int oldId, final int newId) {
        for (final Style s : this) {
            if (s.getBaseStyleIndex() == oldId) {
                s.setBaseStyleIndex(newId);
            }
            if (s.getNextStyleIndex() == oldId) {
                s.setNextStyleIndex(newId);
            }
            if (s.getLinkedStyleIndex() != oldId) {
                continue;
            }
            s.setLinkedStyleIndex(newId);
        }
    }

    /**
     * Dispatches by style type to the matching document walk: type 1 paragraphs, type 2 runs, type
     * 3 rows, type 4 list paragraphs. Any other type throws.
     */
    private void updateStyleByType(final Style style, final int oldId, final int newId) {
        switch (style.getType()) {
            case 1: {
                this.updateParagraphStyleReferences(oldId, newId);
                break;
            }
            case 2: {
                this.updateRunStyleReferences(oldId, newId);
                break;
            }
            case 3: {
                this.updateTableStyleReferences(oldId, newId);
                break;
            }
            case 4: {
                this.updateParagraphListReferences(style, oldId, newId);
                break;
            }
            default: {
                throw new IllegalStateException("Unknown style type.");
            }
        }
    }

    final void addWithAliases(final Style style, final String[] aliases) {
        // If the type does not fit the reserved identifier, the given style is not added. The
        // lookup with built-in fallback imports the matching built-in style instead.
        if (!isValidStyleType(style)) {
            this.getStyleByIdentifier(style.getStyleIdentifier(), true);
            return;
        }
        // A taken name is made unique and a clashing built-in identifier is demoted to 4094. These
        // changes let addStyleEntries accept the style instead of throwing.
        if (this.stylesByName.containsKey(style.getName())) {
            style.setNameQuietly(this.makeUniqueName(style.getName()));
        }
        if (style.getBuiltIn() && this.stylesByIdentifier.hasKey(style.getStyleIdentifier())) {
            style.setStyleIdentifier(4094);
        }
        this.addStyleEntries(style);
        if (aliases == null) {
            return;
        }
        for (final String alias : aliases) {
            // The alias "Normal" is kept only on the style with identifier 0. Every other alias is
            // first made unique, so an alias never replaces an existing name entry.
            if (!"Normal".equals(alias) || style.getStyleIdentifier() == 0) {
                this.stylesByName.add(this.makeUniqueName(alias), style);
            }
        }
        this.displayNameCache = null;
    }

    /**
     * Appends an increasing suffix. For example, if "Quote" and "Quote_0" exist, the result is
     * "Quote_1"; a free name is returned unchanged.
     */
    final String makeUniqueName(final String baseName) {
        String name = baseName;
        int i = 0;
        while (this.stylesByName.containsKey(name)) {
            name = MessageFormatter.format("{0}_{1}", baseName, i++);
        }
        return name;
    }

    public Style addCopy(final Style style) {
        // A null context means no forced property keys are copied, and the import mode checks in
        // the copy helpers are skipped.
        return this.copyStyleWithLinks(style, null);
    }

    private Style copyStyleWithLinks(final Style style, final StyleImportContext context) {
        if (style == null) {
            throw new IllegalArgumentException("Style can not be null.");
        }
        final Style copy = this.createImportedStyle(style, context);
        // The linked style is copied too and the two copies are linked to each other. If the
        // source link does not resolve in the source collection, the copy's link is cleared.
        if (style.getLinkedStyleIndex() != 12287) {
            Style linkStyle = null;
            if ((linkStyle = style.getStyles().getStyleById(style.getLinkedStyleIndex(), false)) != null) {
                final Style copyLinkStyle = this.createImportedStyle(linkStyle, context);
                copy.setLinkedStyleIndex(copyLinkStyle.getStyleIndex());
                copyLinkStyle.setLinkedStyleIndex(copy.getStyleIndex());
            }
            else {
                copy.setLinkedStyleIndex(12287);
            }
        }
        return copy;
    }

    /**
     * Only three identifiers have a required type: 0 needs type 1, 105 needs type 3 and 65 needs
     * type 2. All other identifiers pass.
     */
    private static boolean isValidStyleType(final Style style) {
        switch (style.getStyleIdentifier()) {
            case 0: {
                if (style.getType() != 1) {
                    return false;
                }
                break;
            }
            case 105: {
                if (style.getType() != 3) {
                    return false;
                }
                break;
            }
            case 65: {
                if (style.getType() != 2) {
                    return false;
                }
                break;
            }
        }
        return true;
    }

    private Style createImportedStyle(final Style style, final StyleImportContext context) {
        final Style copy = style.copy();
        // The name is made unique before the identifier is derived from it. A renamed copy such as
        // "Heading 1_0" therefore need not map to a built-in identifier.
        copy.setNameQuietly(this.stylesByName.containsKey(style.getName()) ? this.makeUniqueName(style.getName()) : style.getName());
        // If the name corresponds to a built-in identifier, applyIdentifier may also fix the
        // index. If it does not, a fresh index is allocated.
        final int tempId = StyleIdHelper.identifierForName(copy.getName());
        boolean reassigned;
        if (tempId != 4094) {
            reassigned = StyleIdHelper.applyIdentifier(copy, tempId, null, false);
        }
        else {
            copy.setStyleIdentifier(4094);
            reassigned = false;
        }
        if (!reassigned) {
            copy.setStyleIndexQuietly(this.allocateStyleId());
        }
        // Next and base indexes are copied unchanged from the source when valid. An invalid next
        // index becomes the copy's own index and an invalid base becomes 12287.
        copy.setNextStyleIndex(StyleIdHelper.isValidIndex(style.getNextStyleIndex()) ? style.getNextStyleIndex() : copy.getStyleIndex());
        copy.setBaseStyleIndex(StyleIdHelper.isValidIndex(style.getBaseStyleIndex()) ? style.getBaseStyleIndex() : 12287);
        this.addStyleEntries(copy);
        // For any type but 2 with a positive list id, the list is imported into this document.
        // Levels that named the source style's index are pointed at the copy.
        final int listId = (int)style.fetchParaAttr(1120);
        if (style.getType() != 2 && listId > 0) {
            final List table = style.getDocument().getLists().findList(listId);
            final List list = this.getDocument().getLists().importList(table, false);
            copy.getParaProps().setListId(list.getListId());
            for (final ListLevel level : list.getListLevels()) {
                if (level.getStyleIndex() == style.getStyleIndex()) {
                    level.setStyleIndex(copy.getStyleIndex());
                }
            }
        }
        if (copy.hasRevisions() && copy.getDocument() instanceof Document) {
            ((Document)copy.getDocument()).getRevisions().trackStyle(copy);
        }
        final Document sourceStylesDoc;
        // Content is copied only from a real Document whose styles are not a built-in sheet.
        // Copies of built-in styles keep whatever copy() carried over.
        if ((sourceStylesDoc = NodeUtils.castOrNull(style.getDocument(), Document.class)) != null && !sourceStylesDoc.getStyles().isBuiltInCollection()) {
            copyStyleContent(style, copy, context);
        }
        return copy;
    }

    /**
     * Type 2 copies run properties, type 1 run and paragraph properties, type 3 also table
     * attributes, and type 4 nothing. Any other type throws.
     */
    private static void copyStyleContent(final Style srcStyle, final Style dstStyle, final StyleImportContext context) {
        switch (srcStyle.getType()) {
            case 2: {
                copyFontProperties(srcStyle, dstStyle, context);
                break;
            }
            case 1: {
                copyFontProperties(srcStyle, dstStyle, context);
                copyParagraphProperties(srcStyle, dstStyle, context);
                break;
            }
            case 4: {
                break;
            }
            case 3: {
                copyTableStyle((TableStyle)srcStyle, (TableStyle)dstStyle, context);
                break;
            }
            default: {
                throw new IllegalArgumentException("Unknown style type");
            }
        }
    }

    private static void copyParagraphProperties(final Style srcStyle, final Style dstStyle, final StyleImportContext context) {
        // The source set is gathered with flag 65 and the destination set with flag 193. The
        // source set then becomes the destination's new properties.
        final ParagraphProperties paraProps = srcStyle.getParaPropsFor(65);
        final ParagraphProperties dstParaProps = dstStyle.getParaPropsFor(193);
        if (srcStyle.getParaProps().getListId() != 0) {
            srcStyle.getDocument().getLists().remapLists(srcStyle.getParaProps(), dstParaProps);
        }
        // With import mode 2 or the force-copy option, every key the source sets directly is
        // passed to copyAttributesFrom. Otherwise an empty key array is passed.
        paraProps.copyAttributesFrom(dstParaProps, (context != null && (context.getImportMode() == 2 || context.getImportOptions().getForceCopyStyles())) ? srcStyle.getParaProps().getKeys() : new int[0]);
        // When the gathered source properties report the list as cleared, the destination's list
        // id is set to 0 explicitly.
        if (paraProps.isListCleared()) {
            dstStyle.getParaProps().set(1120, 0);
        }
        // Runs before setParaProps, while the destination's previous properties are still
        // reachable, for keys 1000, 1120 and 1580.
        dstStyle.getParaProps().copyKeys(paraProps, 1000, 1120, 1580);
        dstStyle.setParaProps(paraProps);
    }

    private static void copyFontProperties(final Style srcStyle, final Style dstStyle, final StyleImportContext context) {
        final Theme srcTheme = srcStyle.getDocument().getThemeValue();
        // Theme colors are resolved into concrete values only when the two documents use different
        // themes and neither side is a glossary document.
        final boolean isThemeChanged = !Theme.isSameTheme(srcTheme, dstStyle.getDocument().getThemeValue()) && !(srcStyle.getDocument() instanceof GlossaryDocument) && !(dstStyle.getDocument() instanceof GlossaryDocument);
        final boolean styleHasBaseStyle = srcStyle.getType() == 2 && srcStyle.getLinkedStyleIndex() != 12287;
        final int scope = getFontPropertyFlag(dstStyle, styleHasBaseStyle);
        final RunAttributes rp = srcStyle.getRunPropsFor(scope);
        if (isThemeChanged) {
            Theme.applyThemeColors(srcTheme, rp);
        }
        boolean clearParagraphMarkFormat;
        // The copy from the destination is skipped for an unlinked type 2 destination when
        // styleHasBaseStyle is false.
        if ((clearParagraphMarkFormat = (dstStyle.getType() == 2 && dstStyle.getLinkedStyleIndex() == 12287 && !styleHasBaseStyle)) != true) {
            rp.copyAttributesFrom(dstStyle.getRunPropsFor(scope | 0x80), (context != null && (context.getImportMode() == 2 || context.getImportOptions().getForceCopyStyles())) ? srcStyle.getRunProps().getKeys() : new int[0]);
        }
        // Keys 50, 40 and 30 go through copyKeys before the destination's run properties are
        // replaced.
        dstStyle.getRunProps().copyKeys(rp, 50, 40, 30);
        dstStyle.setRunProps(rp);
    }

    /**
     * Gives 33 by default. An unlinked type 2 style gets 0, or 0x21 (also 33) when the flag is
     * set, so only the unlinked type 2 case without the flag differs.
     */
    private static int getFontPropertyFlag(final Style style, final boolean paragraphMarkFormatEnabled) {
        int scope = 33;
        if (style.getType() == 2 && style.getLinkedStyleIndex() == 12287) {
            scope = 0;
            if (paragraphMarkFormatEnabled) {
                scope |= 0x21;
            }
        }
        return scope;
    }

    private static void copyTableStyle(final TableStyle srcStyle, final TableStyle dstStyle, final StyleImportContext context) {
        copyFontProperties(srcStyle, dstStyle, context);
        copyParagraphProperties(srcStyle, dstStyle, context);
        dstStyle.setRowAttrs(srcStyle.collectRowAttrs());
        dstStyle.setCellAttrs(srcStyle.collectCellAttrs());
        dstStyle.setTableAttrs(srcStyle.collectTableAttrs());
        final TableStyle baseParent;
        // When the destination's base is a table style, the base's gathered attributes are merged
        // in. Import mode 2 limits this to the keys the source sets directly.
        if ((baseParent = NodeUtils.castOrNull(dstStyle.getBaseStyle(), TableStyle.class)) != null) {
            if (context != null && context.getImportMode() == 2) {
                dstStyle.getRowAttrs().copyAttributesFrom(baseParent.collectRowAttrs(), srcStyle.getRowAttrs().getKeys());
                dstStyle.getCellAttrs().copyAttributesFrom(baseParent.collectCellAttrs(), srcStyle.getCellAttrs().getKeys());
                dstStyle.getTableAttrs().copyAttributesFrom(baseParent.collectTableAttrs(), srcStyle.getTableAttrs().getKeys());
            }
            else {
                dstStyle.getRowAttrs().copyAttributesFrom(baseParent.collectRowAttrs());
                dstStyle.getCellAttrs().copyAttributesFrom(baseParent.collectCellAttrs());
                dstStyle.getTableAttrs().copyAttributesFrom(baseParent.collectTableAttrs());
            }
        }
    }

    final StyleCollection cloneFor(final DocumentBase newOwner) {
        // The shallow clone would share every mutable member, so each is replaced below. The new
        // owner is set first, because addStyleEntries and the copies work on clone2.
        final StyleCollection clone2 = (StyleCollection)this.memberwiseClone();
        clone2.document = newOwner;
        clone2.fontProperties = (RunAttributes)this.fontProperties.deepClone();
        clone2.paragraphProperties = (ParagraphProperties)this.paragraphProperties.deepClone();
        clone2.stylesById = new SparseLongList<Style>();
        clone2.stylesByName = new NamedStyleList<Style>();
        clone2.stylesByIdentifier = new SparseLongList<Style>();
        for (int i = 0; i < this.stylesById.getCount(); ++i) {
            // Each style is copied and added afresh, so the clone's styles are owned by the clone.
            clone2.addStyleEntries(this.stylesById.valueAt(i).copy());
        }
        // Carry over the alias entries that point to the copied styles.
        for (final Map.Entry<String, Style> entry : this.stylesByName) {
            final String key;
            final Style value = entry.getValue();
            if (!MessageFormatter.namesEqual(key = entry.getKey(), value.getName())) {
                // The alias is attached to the copy that carries the original style's primary
                // name. That copy is found in the clone, not in this collection.
                final Style style = clone2.getStyleByName(value.getName(), false);
                clone2.stylesByName.add(key, style);
            }
        }
        clone2.quickStyleGallery = this.quickStyleGallery.copy();
        // Caches are reset because they refer to the original's styles and properties.
        clone2.displayNameCache = null;
        clone2.defaultFont = null;
        clone2.defaultParagraphFormat = null;
        return clone2;
    }

    final String getDisplayName(final Style target, final boolean qualifiedName) {
        if (this.displayNameCache == null) {
            this.buildDisplayNameCache();
        }
        String displayName;
        // A style with no aliases has no cache entry and gets "". With qualifiedName, the style's
        // own name is combined with the aliases.
        if (StringHelper.isNullOrEmpty(displayName = NodeUtils.<Style, String>getMapValue((Map<Style, String>)this.displayNameCache, target))) {
            displayName = "";
        }
        if (qualifiedName) {
            return StringHelper.combine(target.getName(), displayName);
        }
        return displayName;
    }

    private void buildDisplayNameCache() {
        this.displayNameCache = new HashMap<Style, String>(this.stylesByName.getCount());
        // Only alias entries add to a style's value. A second alias is combined with the first,
        // which getMapValue returns as the existing entry.
        for (int index = 0; index < this.stylesByName.getCount(); ++index) {
            final Style stylePair = this.stylesByName.valueAt(index);
            final String mappedName;
            if (!MessageFormatter.namesEqual(stylePair.getName(), mappedName = this.stylesByName.keyAt(index))) {
                final String existingKey = NodeUtils.<Style, String>getMapValue((Map<Style, String>)this.displayNameCache, stylePair);
                this.displayNameCache.put(stylePair, StringHelper.combine(existingKey, mappedName));
            }
        }
    }

    final Style getStyleById(final int id, final boolean checkBuiltInStyles) {
        Style style;
        // The built-in fallback looks only at the sheet chosen for this document's version, and
        // imports the style it finds.
        if ((style = this.stylesById.get(id)) == null && checkBuiltInStyles) {
            final Style baseStyle;
            if ((baseStyle = this.getBuiltInStylesForVersion().getStyleById(id, false)) != null) {
                style = this.importBuiltInStyle(baseStyle);
            }
        }
        return style;
    }

    final Style getStyleByName(final String name, final boolean checkBuiltInStyles) {
        // Null or empty names are rejected before any lookup.
        NodeUtils.requireNonEmpty(name, "name");
        Style style;
        if ((style = NodeUtils.<Style>getByName(this.stylesByName, name)) == null && checkBuiltInStyles) {
            Style srcStyle;
            // Fall back to the built-in style sheets of the other Word versions.
            if ((srcStyle = this.getBuiltInStylesForVersion().getStyleByName(name, false)) == null) {
                if ((srcStyle = getBuiltIn2013Styles().getStyleByName(name, false)) == null) {
                    srcStyle = getBuiltIn2007Styles().getStyleByName(name, false);
                }
                if (srcStyle == null) {
                    srcStyle = getBuiltIn2003Styles().getStyleByName(name, false);
                }
            }
            if (srcStyle != null && srcStyle.getBuiltIn()) {
                style = this.importBuiltInStyle(srcStyle);
            }
        }
        return style;
    }

    final Style getStyleByIdentifier(final int styleIdentifier, final boolean checkBuiltInStyles) {
        // 4094 marks user-defined styles, which are never in the identifier index.
        if (styleIdentifier == 4094) {
            throw new IllegalArgumentException("Cannot return user defined styles by style identifier.");
        }
        Style style;
        if ((style = this.stylesByIdentifier.get(styleIdentifier)) == null && checkBuiltInStyles) {
            final Style srcStyle;
            if ((srcStyle = this.findBuiltInByIdentifier(styleIdentifier)) != null) {
                style = this.importBuiltInStyle(srcStyle);
            }
        }
        return style;
    }

    private Style findBuiltInByIdentifier(final int styleIdentifier) {
        Style style;
        if ((style = this.getBuiltInStylesForVersion().getStyleByIdentifier(styleIdentifier, false)) == null) {
            if ((style = getBuiltIn2013Styles().getStyleByIdentifier(styleIdentifier, false)) == null) {
                style = getBuiltIn2007Styles().getStyleByIdentifier(styleIdentifier, false);
            }
            if (style == null) {
                style = getBuiltIn2003Styles().getStyleByIdentifier(styleIdentifier, false);
            }
        }
        return style;
    }

    private int getLoadFormat() {
        // Node type 31 always uses format 20. Any other owner is cast to Document for its original
        // load format.
        if (this.document.getNodeType() == 31) {
            return 20;
        }
        return ((Document)this.document).getOriginalLoadFormat();
    }

    final boolean containsIdentifier(final int styleIdentifier) {
        return this.stylesByIdentifier.hasKey(styleIdentifier);
    }

    final Style getStyleByIstd(final int istd, final int stiForV97) {
        Style style;
        // The built-in fallback is allowed only for indexes up to 14. If istd fails, stiForV97 is
        // tried under the same rule, and if both fail the method throws.
        if ((style = this.getStyleById(istd, istd <= 14)) != null) {
            return style;
        }
        if ((style = this.getStyleById(stiForV97, stiForV97 <= 14)) != null) {
            return style;
        }
        throw new IllegalStateException("Cannot find a style with this istd.");
    }

    final Style getStyleByNameOrThrow(final String paraStyleName) {
        final Style style;
        // Goes through get, so a missing built-in name is imported rather than reported.
        if ((style = this.get(paraStyleName)) == null) {
            throw new IllegalStateException(MessageFormatter.format("Cannot find style '{0}'.", paraStyleName));
        }
        return style;
    }

    final Style getStyleByIdentifierOrThrow(final int id) {
        final Style baseStyle;
        if ((baseStyle = this.getByStyleIdentifier(id)) == null) {
            throw new IllegalStateException("Cannot find a style with this style identifier.");
        }
        return baseStyle;
    }

    final Style importBuiltInStyle(final Style builtInStyle) {
        // Import mode 0 keeps an existing matching style instead of merging into it.
        return this.importStyle(new StyleImportContext(builtInStyle.getDocument(), this.getDocument(), 0), builtInStyle);
    }

    /**
     * Any exception, including the IllegalStateException thrown for an unknown mode, is rethrown
     * wrapped in a RuntimeException.
     */
    final Style importStyle(final StyleImportContext context, final Style srcStyle) {
        try {
            if (srcStyle == null) {
                throw new NullPointerException("Value cannot be null.\r\nParameter name: srcStyle");
            }
            // A style already owned by this collection is returned unchanged.
            if (srcStyle.getStyles() == this) {
                return srcStyle;
            }
            // The base is imported first when it cannot yet be resolved to an index here.
            // linkImportedStyle can then find it in the index map.
            if (srcStyle.getBaseStyleIndex() != 12287 && this.resolveLinkedStyleId(srcStyle, context) == 12287) {
                this.importStyle(context, srcStyle.getBaseStyle());
            }
            // A source style already mapped in this context returns the style at its mapped index
            // and is not imported twice.
            if (context.isStyleMapped(srcStyle)) {
                return this.getStyleById(context.getStyleIdMap().get(srcStyle.getStyleIndex()), false);
            }
            switch (context.getImportMode()) {
                case 0:
                case 2: {
                    return this.importOrMergeStyle(context, srcStyle);
                }
                case 1: {
                    return this.importNewStyle(context, srcStyle);
                }
                default: {
                    throw new IllegalStateException("Unknown import format action.");
                }
            }
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Built-in styles are matched by identifier first, then by name. Neither lookup falls back to
     * built-in sheets, so null means no such style exists here yet.
     */
    final Style findMatchingStyle(final Style srcStyle) {
        Style style;
        if (srcStyle.getBuiltIn() && (style = this.getStyleByIdentifier(srcStyle.getStyleIdentifier(), false)) != null) {
            return style;
        }
        return this.getStyleByName(srcStyle.getName(), false);
    }

    /**
     * An identifier match counts only if the type agrees. Otherwise names and aliases of the same
     * type are searched.
     */
    private Style findSameTypeStyle(final Style srcStyle) {
        Style builtInStyle;
        if (srcStyle.getBuiltIn() && (builtInStyle = this.getStyleByIdentifier(srcStyle.getStyleIdentifier(), false)) != null && builtInStyle.getType() == srcStyle.getType()) {
            return builtInStyle;
        }
        return this.findStyleByNameOrAlias(srcStyle);
    }

    private Style importNewStyle(final StyleImportContext context, final Style srcStyle) {
        Style builtInStyle;
        // An existing style with the same built-in identifier is reused as is.
        if (StyleIdHelper.isBuiltInStyle(srcStyle) && (builtInStyle = this.getStyleByIdentifier(srcStyle.getStyleIdentifier(), false)) != null) {
            return builtInStyle;
        }
        Style dstStyle = srcStyle.copy();
        // Links are cleared on the copy because they hold source indexes. linkImportedStyle sets
        // them again from this collection's indexes.
        dstStyle.setBaseStyleIndex(12287);
        dstStyle.setNextStyleIndex(12287);
        dstStyle.setLinkedStyleIndex(12287);
        if (context.hasMappedValues()) {
            Theme.applyThemeColors(context.getSourceDocument().getThemeValue(), dstStyle.getRunProps());
        }
        if (context.isThemeChanged()) {
            ThemeHelper.applyThemeTo(dstStyle, context.getTargetDocument().getThemeValue());
        }
        // Without a clash the name is kept, and the index is reallocated only above 14. Low
        // indexes keep their fixed place. With a clash the copy is renamed, renumbered and demoted
        // to user-defined.
        if (this.findMatchingStyle(srcStyle) == null) {
            if (srcStyle.getStyleIndex() > 14) {
                dstStyle.setStyleIndexQuietly(this.allocateStyleId());
            }
        }
        else {
            dstStyle.setNameQuietly(this.makeUniqueName(srcStyle.getName()));
            dstStyle.setStyleIndexQuietly(this.allocateStyleId());
            dstStyle.setStyleIdentifier(4094);
        }
        dstStyle = this.linkImportedStyle(srcStyle, context, dstStyle);
        // Base and content come from the source only when it is not a built-in sheet.
        if (!context.getSourceStyles().isBuiltInCollection()) {
            this.applyBaseFromSource(srcStyle, dstStyle, context);
        }
        return dstStyle;
    }

    /**
     * Mode 0 keeps any matching style. Mode 2 imports a copy unless a match is missing. It then
     * drops the copy in favour of an existing equal style, unless the option to keep source
     * numbering is set.
     */
    private Style importOrMergeStyle(final StyleImportContext context, final Style srcStyle) {
        Style matchingStyle;
        if ((matchingStyle = this.findMatchingStyle(srcStyle)) == null) {
            return this.importNewStyle(context, srcStyle);
        }
        if (context.getImportMode() == 0) {
            return matchingStyle;
        }
        final Style importedStyle = this.importNewStyle(context, srcStyle);
        if (context.getImportOptions().getKeepSourceNumbering()) {
            return importedStyle;
        }
        if ((matchingStyle = this.findEquivalentStyle(importedStyle)) == null) {
            return importedStyle;
        }
        importedStyle.remove();
        // The source index and its linked index are mapped to the surviving style and its link.
        // Later references therefore resolve to it.
        context.getStyleIdMap().set(srcStyle.getStyleIndex(), matchingStyle.getStyleIndex());
        if (srcStyle.getLinkedStyleIndex() != 12287) {
            context.getStyleIdMap().set(srcStyle.getLinkedStyleIndex(), matchingStyle.getLinkedStyleIndex());
        }
        return matchingStyle;
    }

    private Style linkImportedStyle(final Style srcStyle, final StyleImportContext context, final Style dstStyle) {
        // The style is indexed and mapped before next and linked styles are followed. Those may
        // lead back to this style, and importStyle then finds the mapping instead of importing it
        // again.
        this.addStyleEntries(dstStyle);
        context.getStyleIdMap().set(srcStyle.getStyleIndex(), dstStyle.getStyleIndex());
        // Base indexes resolve through the map or by matching. If the base cannot be resolved,
        // resolveLinkedStyleId gives 12287.
        if (srcStyle.getBaseStyleIndex() != 12287) {
            final int baseStyleIndex = this.resolveLinkedStyleId(srcStyle, context);
            MessageFormatter.format("The base style for '{0}' must be already imported.", dstStyle.getName());
            dstStyle.setBaseStyleIndex(baseStyleIndex);
        }
        if (srcStyle.getType() == 4 || srcStyle.getType() == 1) {
            remapImportedList(context, srcStyle, dstStyle);
        }
        if (srcStyle.getNextStyleIndex() != 12287) {
            dstStyle.setNextStyleIndex(this.importStyle(context, srcStyle.getNextParagraphStyle()).getStyleIndex());
        }
        if (srcStyle.getLinkedStyleIndex() != 12287) {
            dstStyle.setLinkedStyleIndex(this.importStyle(context, srcStyle.getLinkedStyle()).getStyleIndex());
        }
        return dstStyle;
    }

    private static void remapImportedList(final StyleImportContext context, final Style srcStyle, final Style dstStyle) {
        if (srcStyle.getType() != 1) {
            srcStyle.getType();
        }
        // Nothing happens when the source style has no list. Otherwise the list id is imported
        // through the context so repeated imports reuse one target list.
        final int listId = srcStyle.getParaProps().getListId();
        if (listId == 0) {
            return;
        }
        final int newListId = context.getTargetLists().importListId(context, listId);
        dstStyle.getParaProps().setListId(newListId);
        // A type 4 style is added to its new list's style links, as add does for new list styles.
        if (dstStyle.getType() == 4) {
            dstStyle.getList().getStyleLinks().add(dstStyle.getStyleIndex());
        }
    }

    final void ensureMinimum() {
        // Makes sure identifiers 0 and 65 exist under their standard names. This may rename or
        // renumber styles that occupy those names or indexes.
        this.ensureBuiltInStyle(0, "Normal");
        this.ensureBuiltInStyle(65, "Default Paragraph Font");
    }

    final void finalizeStyles() {
        final ArrayList<Style> styles = new ArrayList<Style>();
        // All invalid bases are cleared over a snapshot before any cycle check runs, so cycle
        // detection sees final base links.
        for (final Style s : this) {
            ListHelper.add(styles, s);
        }
        for (final Style s : styles) {
            s.clearInvalidBaseStyle();
        }
        for (final Style s : styles) {
            s.clearCircularBaseStyle();
        }
    }

    final void stripTableStyleProps() {
        // Removes run properties 380, 340 and 390 from every style. These ids are also in the
        // preserved set that hasCustomProperties ignores.
        for (final Style s : this) {
            final RunAttributes runProps = s.getRunProps();
            runProps.remove(380);
            runProps.remove(340);
            runProps.remove(390);
        }
    }

    /**
     * Only styles here that have a match in the source document are changed. Styles with no match
     * keep their properties.
     */
    final void mergeStylesFrom(final Document srcDoc) {
        final StyleImportContext context = new StyleImportContext(srcDoc, this.getDocument(), 0);
        final boolean sameTheme = Theme.isSameTheme(this.document.getThemeValue(), srcDoc.getThemeValue());
        for (final Style s : this.getDocument().getStyles()) {
            Style newStyle;
            if ((newStyle = srcDoc.getStyles().findMatchingStyle(s)) == null) {
                continue;
            }
            // The style with identifier 0 takes the source document's default properties rather
            // than the matching style's own properties.
            if (s.getStyleIdentifier() == 0) {
                s.setRunProps((RunAttributes)srcDoc.getStyles().getFontProperties().deepClone());
                s.setParaProps((ParagraphProperties)srcDoc.getStyles().getParagraphProperties().deepClone());
                newStyle.getRunProps().copyWith(s.getRunProps());
                newStyle.getParaProps().copyWith(s.getParaProps());
            }
            else {
                s.setRunProps((RunAttributes)newStyle.getRunProps().deepClone());
                s.setParaProps((ParagraphProperties)newStyle.getParaProps().deepClone());
                // A kept list reference is replaced by the list imported from the matching style.
                if (s.getParaProps().getListId() != 0) {
                    s.getParaProps().setListId(context.getTargetLists().importListId(context, newStyle.getParaProps().getListId()));
                }
                final TableStyle ts;
                final TableStyle newTs;
                // For table styles on both sides, table attributes and every conditional style are
                // replaced by copies from the source.
                if ((ts = NodeUtils.castOrNull(s, TableStyle.class)) != null && (newTs = NodeUtils.castOrNull(newStyle, TableStyle.class)) != null) {
                    ts.setTableAttrs((TableProperties)newTs.getTableAttrs().deepClone());
                    ts.clearConditionalStyles();
                    for (final ConditionalStyle c : newTs.getConditionalStyles().getAll()) {
                        ts.addConditionalStyle(c.copyStyle());
                    }
                }
            }
            if (sameTheme) {
                continue;
            }
            // Theme colors are resolved only when the two themes differ.
            Theme.applyThemeColors(srcDoc.getThemeValue(), s.getRunProps());
        }
    }

    /**
     * Memoized through the context map: a mapped source index returns at once. Otherwise the style
     * is matched or copied, its links are cleared, and base, linked and next styles are resolved
     * recursively.
     */
    final int resolveImportedId(final Style srcStyle, final StyleImportContext context) {
        int result;
        if (!IntMap.isUnset(result = context.getStyleIdMap().get(srcStyle.getStyleIndex()))) {
            return result;
        }
        Style dstStyle;
        if ((dstStyle = this.importStyleByType(srcStyle, context)) == null) {
            // A type clash that cannot be resolved gives 12287. The source index was already
            // mapped to 12287 in importStyleByType.
            return 12287;
        }
        dstStyle.setBaseStyleIndex(12287);
        dstStyle.setNextStyleIndex(12287);
        dstStyle.setLinkedStyleIndex(12287);
        if (srcStyle.getBaseStyleIndex() != 12287) {
            dstStyle.setBaseStyleIndex(this.resolveImportedId(srcStyle.getBaseStyle(), context));
        }
        if (srcStyle.getLinkedStyleIndex() != 12287) {
            dstStyle.setLinkedStyleIndex(this.resolveImportedId(srcStyle.getLinkedStyle(), context));
        }
        if (srcStyle.getNextStyleIndex() != 12287) {
            dstStyle.setNextStyleIndex(this.resolveImportedId(srcStyle.getNextParagraphStyle(), context));
        }
        if (srcStyle.getType() == 4 || srcStyle.getType() == 1) {
            final int listId;
            if ((listId = srcStyle.getParaProps().getListId()) != 0) {
                // Only type 4 and type 1 styles get their list id imported, written to key 1120.
                dstStyle.getParaProps().set(1120, this.getDocument().getLists().importListId(listId, context));
            }
        }
        return dstStyle.getStyleIndex();
    }

    private void ensureBuiltInStyle(final int styleIdentifier, final String styleName) {
        Style namedStyle;
        // A style holding the standard name under another identifier is renamed first, so the
        // standard name is free.
        if ((namedStyle = this.getStyleByName(styleName, false)) != null && namedStyle.getStyleIdentifier() != styleIdentifier) {
            namedStyle.setNameInternal(this.makeUniqueName(styleName), true);
        }
        final Style idStyle;
        // If the index for the identifier is held by another style, that style moves to a fresh
        // index. The built-in style is then imported by identifier.
        if ((idStyle = this.getStyleById(StyleIdHelper.toStyleId(styleIdentifier), true)).getStyleIdentifier() != styleIdentifier) {
            idStyle.changeStyleIndex(this.allocateStyleId(), true);
            this.getStyleByIdentifier(styleIdentifier, true);
        }
    }

    private static void removeIfZero(final RunAttributes props, final int key) {
        int value;
        // A key is removed only when present with value 0. Nonzero values and missing keys are
        // left alone.
        if (props.containsProperty(key) && (value = (int)props.get(key)) == 0) {
            props.remove(key);
        }
    }

    private Style findEquivalentStyle(final Style style) {
        // Uses Style.equals but skips the style itself. The first equal style in name order is
        // returned.
        for (final Style s : this) {
            if (!NodeUtils.isSameReference(s, style) && style.equals(s)) {
                return s;
            }
        }
        return null;
    }

    private void applyBaseFromSource(final Style src, final Style dst, final StyleImportContext context) {
        // Styles that count as built-in keep their base and content.
        if (StyleIdHelper.isBuiltInStyle(dst)) {
            return;
        }
        final Style srcBaseStyle;
        if ((srcBaseStyle = src.getBaseStyle()) != null) {
            // The base is looked up here by identifier or name. If none is found, the default base
            // for the destination's type is used.
            final Style dstBaseStyle = this.findMatchingStyle(srcBaseStyle);
            dst.setBaseStyleIndex((dstBaseStyle != null) ? dstBaseStyle.getStyleIndex() : getDefaultLinkedStyleId(dst.getType()));
        }
        copyStyleContent(src, dst, context);
    }

    private int resolveLinkedStyleId(final Style srcStyle, final StyleImportContext context) {
        Style srcBaseStyle = null;
        srcStyle.getBaseStyleIndex();
        Style dstBaseStyle;
        int resolvedId;
        // Integer.MIN_VALUE marks a source base index that is not mapped yet. Built-in bases are
        // found by identifier; others by match, or in mode 2 by an equal style.
        if ((resolvedId = context.getStyleIdMap().get((srcBaseStyle = srcStyle.getBaseStyle()).getStyleIndex())) == Integer.MIN_VALUE) {
            if (StyleIdHelper.isBuiltInStyle(srcBaseStyle)) {
                dstBaseStyle = this.getStyleByIdentifier(srcBaseStyle.getStyleIdentifier(), false);
            }
            else if ((dstBaseStyle = this.findMatchingStyle(srcBaseStyle)) == null && context.getImportMode() == 2) {
                dstBaseStyle = this.findEquivalentStyle(srcBaseStyle);
            }
            if (dstBaseStyle != null) {
                resolvedId = dstBaseStyle.getStyleIndex();
            }
        }
        if (IntMap.isUnset(resolvedId)) {
            return 12287;
        }
        return resolvedId;
    }

    private void importAllStyles(final StyleCollection srcStyles, final StyleImportContext context) {
        // Goes over the source's snapshot. resolveImportedId maps each style and its links, so
        // styles reached earlier through links are not imported twice.
        for (final Style s : srcStyles) {
            this.resolveImportedId(s, context);
        }
    }

    private Style importStyleByType(final Style srcStyle, final StyleImportContext context) {
        Style dstStyle = this.findMatchingStyle(srcStyle);
        // While the match here has another type, its names are moved to a same-type style, and
        // matching is tried again. If the source has no same-type style, a warning is raised and
        // the style is skipped.
        while (dstStyle != null && dstStyle.getType() != srcStyle.getType()) {
            final Style sameTypeDstStyle;
            if ((sameTypeDstStyle = srcStyle.getStyles().findSameTypeStyle(dstStyle)) == null) {
                NumberListParser.warn(this.getDocument().getWarningCallback(), 0, "Cannot copy style {0} because it matches a style of a different type.", srcStyle.getName());
                context.getStyleIdMap().set(srcStyle.getStyleIndex(), 12287);
                return null;
            }
            registerStyleAlias(dstStyle, sameTypeDstStyle);
            dstStyle = this.findMatchingStyle(srcStyle);
        }
        if (dstStyle != null) {
            copyStyleProperties(srcStyle, dstStyle);
        }
        else {
            dstStyle = srcStyle.copy();
            // A copy whose index is already taken here gets a fresh index. Otherwise it keeps its
            // source index.
            if (this.stylesById.hasKey(dstStyle.getStyleIndex())) {
                dstStyle.setStyleIndexQuietly(this.allocateStyleId());
            }
            this.addStyleEntries(dstStyle);
        }
        context.getStyleIdMap().set(srcStyle.getStyleIndex(), dstStyle.getStyleIndex());
        return dstStyle;
    }

    private static void copyStyleProperties(final Style srcStyle, final Style dstStyle) {
        // Flags and run properties are always copied. Type 2 stops there; other types also copy
        // paragraph properties, and type 3 copies table attributes.
        srcStyle.getType();
        dstStyle.getType();
        dstStyle.resetCachedFormats();
        registerStyleAlias(srcStyle, dstStyle);
        dstStyle.copyFlagsFrom(srcStyle);
        dstStyle.setRunProps((RunAttributes)srcStyle.getRunProps().deepClone());
        if (dstStyle.getType() == 2) {
            return;
        }
        dstStyle.setParaProps((ParagraphProperties)srcStyle.getParaProps().deepClone());
        if (dstStyle.getType() == 3) {
            TableStyle.copyAttrsTo((TableStyle)srcStyle, (TableStyle)dstStyle);
        }
    }

    /**
     * All of the destination style's name entries are replaced by the source style's name and
     * aliases. Other entries under those names are replaced as well.
     */
    private static void registerStyleAlias(final Style srcStyle, final Style dstStyle) {
        final StyleCollection dstStyles;
        (dstStyles = dstStyle.getStyles()).removeFromNameIndex(dstStyle);
        dstStyles.stylesByName.replace(srcStyle.getName(), dstStyle);
        for (final String name : srcStyle.getAliases()) {
            dstStyles.stylesByName.replace(name, dstStyle);
        }
        // A built display-name cache is kept in step: the source's entry is copied across, or the
        // destination's entry is removed.
        if (dstStyles.displayNameCache != null) {
            if (srcStyle.getStyles().displayNameCache == null) {
                srcStyle.getStyles().buildDisplayNameCache();
            }
            if (srcStyle.getStyles().displayNameCache.containsKey(srcStyle)) {
                dstStyles.displayNameCache.put(dstStyle, srcStyle.getStyles().displayNameCache.get(srcStyle));
            }
            else {
                NodeUtils.<Style, String>removeMapEntry(dstStyles.displayNameCache, dstStyle);
            }
        }
    }

    private Style findStyleByNameOrAlias(final Style srcStyle) {
        for (int i = 0; i < this.stylesByName.getCount(); ++i) {
            final String name;
            // The first name entry equal to the source name or one of its aliases whose style has
            // the same type wins. Entries of another type are skipped.
            if (MessageFormatter.namesEqual(name = this.stylesByName.keyAt(i), srcStyle.getName()) || ArrayComparer.contains(srcStyle.getAliases(), name)) {
                final Style dstStyle = this.stylesByName.valueAt(i);
                if (dstStyle.getType() != srcStyle.getType()) {
                    continue;
                }
                return dstStyle;
            }
        }
        return null;
    }

    private void clearLegacyStyleProps() {
        final Style style;
        // Looks at the style with identifier 153 and its linked style. Zero values of keys 190 and
        // 350 are dropped on both.
        if ((style = this.getStyleByIdentifier(153, false)) == null) {
            return;
        }
        removeIfZero(style.getRunProps(), 190);
        removeIfZero(style.getRunProps(), 350);
        final Style linkedStyle;
        if ((linkedStyle = this.getStyleById(style.getLinkedStyleIndex(), false)) == null) {
            return;
        }
        removeIfZero(linkedStyle.getRunProps(), 190);
        removeIfZero(linkedStyle.getRunProps(), 350);
    }

    /**
     * Object.clone makes a shallow copy. The class is Cloneable, so the catch branch does not run
     * in practice.
     */
    protected Object memberwiseClone() {
        try {
            return this.clone();
        }
        catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    static {
        // Lock objects are created in the static initializer, before any built-in sheet can be
        // requested.
        StyleCollection.builtIn2003Lock = new Object();
        StyleCollection.builtIn2007Lock = new Object();
        StyleCollection.builtIn2013Lock = new Object();
    }
}
