/*
 * Models one structured document tag node. Its type-specific state lives in an SdtContent object
 * that createContent picks from the requested type and markup level. The tag itself holds its id,
 * tag and title, its locks, its placeholder block, run attributes for the contents and for the
 * closing character, and an XmlMapping. Typed accessors call checkSdtType before casting content,
 * so a date or checkbox member used on another type throws IllegalStateException. Changes that
 * affect what is displayed go through NumberListParser (refresh, syncContent, notifyChanged).
 * Checkbox changes are also written back to the mapped XML value when a mapping has one.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.BorderStyles;
import com.belvovio.parser.internal.chart.render.internal.Color2;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;

import java.awt.Color;
import java.util.Date;
import java.util.Iterator;

/**
 * The RunAttributesHolder members forward to runProperties, and the revision members store their
 * values there under fixed attribute keys.
 */
public class StructuredDocumentTag extends CompositeNode<Node>
        implements IStructuredDocumentTag, RunAttributesHolder, ContentHolder, AttrResettable {
    // Basic attributes.
    private int id = -1;
    /**
     * Markup level given at construction; isLevelAllowed accepts only 1 to 4, and setLevel changes
     * it only after validating every child.
     */
    private int level;
    /**
     * Stays null until setPlaceholderNameRaw receives a non-empty string; null or empty input
     * never overwrites it.
     */
    private String placeholderName;
    private String title = "";
    private String tag = "";
    /**
     * Set by initFromBlock (except at level 3) and by updatePlaceholderDisplay.
     */
    private boolean showingPlaceholderText;
    private boolean lockContentControl;
    private boolean lockContents;

    // Content.
    private SdtContent content;

    // Synchronization.
    private XmlMapping xmlMapping;

    // Attributes applied to the SDT content.
    private RunAttributes runProperties;

    // Lazily created font wrappers.
    private Font contentsFont;
    /**
     * Created on first use and cleared in deepCopy; it wraps endRunProperties, whereas
     * contentsFont wraps the tag itself.
     */
    private Font endCharacterFont;

    // Control state
    private boolean temporary;
    /**
     * Null means no explicit color: getColor then returns Color2.DEFAULT, and needsStorage treats
     * any non-null value as a reason to store.
     */
    private Color2 colorValue;
    private int appearance;
    private int extraFlags;
    private int extraCount;
    /**
     * Needed because 0 is a legal dataOrder, so the value alone cannot tell whether setDataOrder
     * was ever called.
     */
    private boolean hasDataOrder;
    private int dataOrder;

    // Attributes for data binding.
    private String xPath;
    /**
     * Data-binding strings are changed only through their raw setters; needsStorage checks xPath
     * for null.
     */
    private String storeItemId;
    private String prefixMappings;

    /**
     * Created lazily by getWordOpenXML and reused on later calls; getWordOpenXMLMinimal never uses
     * it.
     */
    private OpenXmlWriter wordOpenXmlWriter;

    /**
     * Building block whose content is shown as placeholder text; resolved from the document
     * glossary by name or by type.
     */
    private BuildingBlock placeholder;
    // Attributes applied to the SDT closing character.
    private RunAttributes endRunProperties;

    /**
     * Builds a typed tag. The package constructor installs EmptyContent; the real content is
     * created next and assigned before initFromBlock runs, because getSdtType reads
     * content.getType(). Invalid type/level pairs throw IllegalArgumentException before any
     * glossary lookup or id allocation happens.
     */
    public StructuredDocumentTag(DocumentBase doc, int type, int level) {
        this(doc, level);
        SdtContent created = createContent(type, level);
        content = created;
        initFromBlock();
        // Refresh runs after the default placeholder is chosen, so the initial children can
        // reflect that block.
        NumberListParser.refresh(this, false);
        IdGenerator generator;
        // A fresh candidate from IdGenerator.newId is passed to the document's generator, and
        // allocateId's result becomes the id; the package constructor leaves id at -1.
        id = (generator = doc.getIdGenerator()).allocateId(IdGenerator.newId());
    }

    /**
     * Leaves id at -1 and content as EmptyContent. setLevel uses this form to build a throwaway
     * tag at the target level for containment checks.
     */
    StructuredDocumentTag(DocumentBase doc, int level) {
        super(doc);
        this.level = level;
        content = new EmptyContent();
        runProperties = new RunAttributes();
        endRunProperties = new RunAttributes();
        // The mapping is bound to this tag, which is why deepCopy builds a new one with copyFor
        // instead of sharing it.
        xmlMapping = new XmlMapping(this);
    }

    public void setCheckedSymbol(int characterCode, String fontName) throws Exception {
        setSymbol(characterCode, fontName, true);
    }

    public void setUncheckedSymbol(int characterCode, String fontName) throws Exception {
        setSymbol(characterCode, fontName, false);
    }

    /**
     * Cloning starts from the base deep copy and then replaces the fields that must not stay tied
     * to the source tag.
     */
    @Override
    final Node deepCopy(boolean deep, TagStore store) {
        StructuredDocumentTag same;
        (same = (StructuredDocumentTag) super.deepCopy(deep, store)).content = content.copy();
        // List items keep a reference to their owning tag, so the copied combo-box or drop-down
        // items are re-attached to the clone.
        if (same.content instanceof ComboBoxContent || same.content instanceof DropDownContent) {
            ((ListContent) same.content).getListItems().attachOwner(same);
        }
        RunAttributes props;
        // Both attribute sets are replaced with the results of their copy() methods rather than
        // the source's own objects.
        same.runProperties = (RunAttributes) (props = runProperties).copy();
        RunAttributes endProps;
        same.endRunProperties = (RunAttributes) (endProps = endRunProperties).copy();
        // The placeholder block itself is not copied; the clone refers to the same BuildingBlock
        // as the source.
        if (placeholder != null) {
            same.placeholder = placeholder;
        }
        // A tag without an id (-1) stays without one. Otherwise the source id is offered to the
        // clone document's generator, which decides the value actually used.
        if (id != -1) {
            same.id = same.getDocument().getIdGenerator().allocateId(id);
        }
        // The mapping is rebuilt for the clone; the font wrappers below are dropped for the same
        // reason.
        same.xmlMapping = xmlMapping.copyFor(same);
        // Resetting the cached fonts forces the copy to build wrappers bound to itself on first
        // use instead of ones bound to the source.
        same.contentsFont = null;
        same.endCharacterFont = null;
        return same;
    }

    /**
     * Public path that always detaches the XML mapping before removal.
     */
    public void removeSelfOnly() throws Exception {
        removeSelf(true);
    }

    /**
     * The order is: detach the mapping if requested, let NumberListParser detach the tag, then
     * remove the node itself.
     */
    final void removeSelf(boolean detachMapping) throws Exception {
        if (detachMapping) {
            getXmlMapping().detach();
        }
        NumberListParser.detach(this, true);
        coreRemoveSelfOnly();
    }

    @Override
    public boolean accept(DocumentVisitor visitor) throws Exception {
        return acceptCore(visitor);
    }

    /**
     * The LayoutScope is disposed in finally, so it ends even when clearContent throws.
     */
    public void clear() throws Exception {
        LayoutScope scope = new LayoutScope(getDocument());
        try {
            NumberListParser.clearContent(this);
        } finally {
            scope.dispose();
        }
    }

    @Override
    final int acceptStart(DocumentVisitor visitor) throws Exception {
        return visitor.visitStructuredDocumentTagStart(this);
    }

    @Override
    final int acceptEnd(DocumentVisitor visitor) throws Exception {
        return visitor.visitStructuredDocumentTagEnd(this);
    }

    /**
     * Which nodes may be inserted is decided by NumberListParser, not by this class.
     */
    @Override
    final boolean canContain(Node node) {
        return NumberListParser.canAccept(this, node);
    }

    /**
     * Lazily assigns an id, leaving any existing id alone; used where an id must exist but may not
     * have been allocated yet.
     */
    final void ensureId() {
        if (id == -1) {
            IdGenerator generator;
            id = (generator = getDocument().getIdGenerator()).allocateId(IdGenerator.newId());
        }
    }

    /**
     * Routes the requested id through the document's generator, so the stored value may differ;
     * setIdRaw below stores it unchanged.
     */
    final void setId(int id) {
        this.id = getDocument().getIdGenerator().allocateId(id);
    }

    final void setIdRaw(int id) {
        this.id = id;
    }

    /**
     * The block is looked up only when forced or when none is set, and only if a name exists. The
     * tag is registered with the glossary on every call, including calls that skip the lookup.
     */
    final void updatePlaceholder(boolean forceUpdate) {
        if ((forceUpdate || placeholder == null) && StringHelper.isNotNullOrEmpty(this.getPlaceholderName())) {
            placeholder = getDocument().getGlossary().findBuildingBlock(this, true);
        }
        getDocument().getGlossary().registerTag(this);
    }

    /**
     * Null or empty names are ignored, so setPlaceholderNameRaw("") keeps the previous name.
     */
    final void setPlaceholderNameRaw(String placeholdername) {
        if (StringHelper.isNotNullOrEmpty(placeholdername)) {
            placeholderName = placeholdername;
        }
    }

    /**
     * Only type 13 (checkbox) is accepted; the message names whichever public setter was called.
     * After storing the new symbol, syncXmlValue runs with isChecked telling which of the two
     * symbols was set.
     */
    private void setSymbol(int characterCode, String fontName, boolean isChecked) throws Exception {
        checkSdtType(getSdtType() == 13,
                isChecked ? "SetCheckedSymbol is only accessible for Checkbox SDT type."
                        : "SetUncheckedSymbol is only accessible for Checkbox SDT type.");
        CheckboxContent checkbox;
        checkbox = ((CheckboxContent) content);
        if (isChecked) {
            checkbox.setCheckedSymbol(new SymbolSetting(fontName, characterCode));
        } else {
            checkbox.setUncheckedSymbol(new SymbolSetting(fontName, characterCode));
        }

        syncXmlValue(isChecked);
    }

    /**
     * Re-syncs the displayed content first, then reconciles the mapped XML value. A missing or
     * empty mapping, or a null value, stops after the content sync.
     */
    private void syncXmlValue(boolean isChecked) throws Exception {
        NumberListParser.syncContent(this);

        if (getXmlMapping() == null || getXmlMapping().isEmpty()) {
            return;
        }

        String value;
        if ((value = getXmlMapping().getValue()) == null) {
            return;
        }

        boolean mappedChecked;
        // "1" and "true" count as checked; any other text counts as unchecked. The value is
        // rewritten only on a mismatch: "1" with isChecked true is left alone, while "0" with
        // isChecked true becomes "true".
        if ((mappedChecked = "1".equals(value) || "true".equals(value)) != isChecked) {
            getXmlMapping().setValue(isChecked ? "true" : "false");
        }

    }

    /**
     * Common guard for typed accessors: content must be non-null, then a false condition throws
     * IllegalStateException with the given message.
     */
    private void checkSdtType(boolean condition, String message) {
        checkInitialized();
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }

    /**
     * True for types 4, 5, 6 and 10 through 14; any other type, including 2, 7, 9 and 15, returns
     * false.
     */
    final boolean hasDisplayableType() {
        switch (this.getSdtType()) {
            case 4:
            case 5:
            case 6:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
                return true;
            default:
                return false;
        }
    }

    /**
     * False when getAncestor(1) finds nothing; otherwise the result depends only on whether the
     * owning document's node type is 31.
     */
    final boolean isInsideBody() {
        if (this.getAncestor(1) == null) {
            return false;
        }
        return (this.getDocument().getNodeType() != 31);

    }

    /**
     * Walks every descendant of node type 21 (cast to Run), not just direct children. It skips
     * runs whose attribute 130 is AttrValues.TRUE_VALUE and runs that are delete revisions.
     */
    final String getPlainText() {
        StringBuilder builder = new StringBuilder();
        for (Run run : getChildNodes(21, true)) {
            if (NumberListParser.fetchRunAttr(run, 130, 0) != AttrValues.TRUE_VALUE && !run.isDeleteRevision()) {
                NodeUtils.appendText(builder, run.getText());
            }
        }

        return builder.toString();
    }

    /**
     * Validation uses a fresh tag at the new level. The parent must accept it, then every nested
     * tag (type 28, deep) and finally this tag are checked and relabelled one at a time. A failure
     * part way through throws after the tags already processed have taken the new level.
     */
    final void setLevel(int level) {
        StructuredDocumentTag
                tag = new StructuredDocumentTag(getDocument(), level);
        if (this.getParentNode() != null && !this.getParentNode().canContain(tag)) {
            throw new IllegalStateException("Cannot change markup level.");
        }
        Iterator iterator = getChildNodes(28, true).iterator();
        while (iterator.hasNext()) {
            applyLevel(level, tag, (StructuredDocumentTag) iterator.next());
        }
        applyLevel(level, tag, this);
    }

    /**
     * Only direct children are checked. Nested tags (type 28) are skipped here because setLevel
     * visits each of them in its own call.
     */
    private static void applyLevel(int level, StructuredDocumentTag cloneForValidation,
                                   StructuredDocumentTag
                                           tag) {
        Iterator ii;
        for (ii = tag.getChildNodes(0, false).iterator(); ii.hasNext(); ) {
            Node node;
            if ((node = (Node) ii.next()).getNodeType() != 28 && !NumberListParser.canAccept(cloneForValidation, node)) {
                throw new IllegalStateException("Cannot change markup level.");
            }
        }

        tag.level = level;
    }

    /**
     * Placeholder text is restored only when there is no XML mapping. With a content parent, that
     * parent must be the gallery node, have no revision parent and have node type 8. Without one,
     * hasNoContent must be false. Otherwise the method returns without changing anything.
     */
    final void updatePlaceholderDisplay() {
        if (!this.getXmlMapping().isEmpty()) {
            return;
        }

        CompositeNode node;
        if ((node = this.getContentParent()) != null) {
            if (node != this.getGalleryNode()) {
                return;
            }
            if (node.getRevisionParent() != null) {
                return;
            }

            if (node.getNodeType() != 8) {
                return;
            }

        } else if (this.hasNoContent()) {
            return;
        }

        this.isShowingPlaceholderText(true);
        // With no placeholder block, and for types other than 10 and 13, content is rebuilt from
        // the run properties. It goes into the content parent, or into this tag when there is
        // none, and the flag is true only at level 2 with no content parent.
        if (this.getPlaceholder() == null
                && this.getSdtType() != 10
                && this.getSdtType() != 13) {

            CompositeNode target = node;
            if (node == null) {
                target = this;
            }
            NumberListParser.rebuildContent(target, this.runProperties,
                    this.getLevel() == 2 && node == null, this.endRunProperties);
        } else {
            // Otherwise the content parent's range from its first child is moved out before the
            // parent is removed, and the tag is then refreshed to show the placeholder.
            if (node != null) {
                moveRangeContent(node.getFirstChild(), null, node);
                node.remove();
            }
            NumberListParser.refresh(this, true);
        }
    }

    /**
     * True only when both nodes' parents have node type 3. Both nodes must already have parents.
     */
    static boolean haveParagraphParents(Node newNode, Node oldNode) {
        if (newNode.getParentNode().getNodeType() != 3) {
            return false;
        }
        if (oldNode.getParentNode().getNodeType() != 3) {
            return false;
        } else
            return true;
    }

    /**
     * Replaces this tag with a range start/end pair: the start goes right after the tag, the
     * children follow it, and the end is inserted next to splitPoint with the start's id. The
     * caller gets the range start.
     */
    final StructuredDocumentTagRangeStart splitToRange(Node splitPoint, boolean skipSelf) {
        StructuredDocumentTagRangeStart rangeStart = new StructuredDocumentTagRangeStart(getDocument(), this);
        getParentNode().insertAfter(rangeStart, this);
        Node insertPoint = rangeStart;
        while (getChildNodes(0, false).getCount() > 0) {
            // Each moved child becomes the next insertion point, which keeps the original order.
            // The loop rechecks the child count, so it relies on insertAfter taking the child out
            // of this tag.
            insertPoint = insertPoint.getParentNode().insertAfter(getFirstChild(), insertPoint);
        }
        remove();
        StructuredDocumentTagRangeEnd rangeEnd = new StructuredDocumentTagRangeEnd(rangeStart.getDocument(), rangeStart.getId());
        splitPoint.getParentNode().insertAdjacent(rangeEnd, splitPoint, true);
        return rangeStart;
    }

    /**
     * This class is always the non-ranged form; splitToRange produces the ranged one.
     */
    @Override
    @ReservedForInternalUse
    @Deprecated
    public boolean isRanged() {
        return false;
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public Node structuredDocumentTagNode() {
        return this;
    }

    /**
     * Types that may be created here: 2, 4 to 7, and 9 to 15. Anything else, such as 8 or 16,
     * makes createContent throw.
     */
    private static boolean isValidSdtType(int type) {
        switch (type) {
            case 2:
            case 4:
            case 5:
            case 6:
            case 7:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                return true;
            default:
                return false;
        }
    }

    /**
     * Level 1 rejects types 14 and 15. Levels 2 and 4 accept every type. Level 3 accepts only 9,
     * 11, 14 and 15, so a date tag (6) at level 3 gives false. Levels outside 1 to 4 throw
     * IllegalArgumentException instead of returning false.
     */
    private static boolean isLevelAllowed(int type, int markupLevel) {
        boolean flag;
        switch (markupLevel) {
            case 1:
                flag = !((type == 14) || (type == 15));
                break;
            case 2:
            case 4:
                flag = true;
                break;
            case 3:
                flag = ((type == 11) || (type == 14) || (type == 15) ||
                        (type == 9));
                break;

            default:
                throw new IllegalArgumentException(
                        "Specified argument was out of the range of valid values.\r\nParameter name: level");
        }
        return flag;
    }

    /**
     * Takes the glossary's default block for this type, if any, as placeholder and placeholder
     * name. Placeholder text is marked as shown except at level 3; with no default block, all
     * three fields stay unchanged.
     */
    private void initFromBlock() {
        BuildingBlock block;
        if ((block = getDocument().getGlossary().getDefaultBlock(getSdtType())) != null) {
            this.placeholder = block;
            this.placeholderName = block.getName();
            if (this.level != 3) {
                this.showingPlaceholderText = true;
            }

        }
    }

    private void checkInitialized() {
        if (content == null) {
            throw new IllegalStateException("Please report exception.");
        }

    }

    /**
     * Type validity is checked before the level, so an invalid type always gets the "not allowed"
     * message. Type 11 gets TextContent(true) and type 12 gets TextContent(false).
     */
    private SdtContent createContent(int type, int markupLevel) {
        if (!isValidSdtType(type)) {
            throw new IllegalArgumentException("Creation of such SdtType is not allowed.");
        }
        if (!isLevelAllowed(type, markupLevel)) {
            throw new IllegalArgumentException("Can not create such SdtType at this level.");
        }

        switch (type) {
            case 11:
                return new TextContent(true);
            case 12:
                return new TextContent(false);
            case 6:
                return new DateContent();
            case 4:
            case 5:
                ListContent list;
                (list = type == 4 ? new ComboBoxContent() : new DropDownContent()).getListItems()
                        .attachOwner(this);
                return list;
            case 7:
                return new GalleryContent();
            case 14:
                return new GroupContent();
            case 9:
                return new PlainContent();
            case 15:
                return new PictureContent();
            case 13:
                return new CheckboxContent();
            case 2:
                return new CitationContent();
            case 10:
                return new BibliographyContent();
            default:
                throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: type");
        }
    }

    /**
     * A type 2 style is returned as is. Otherwise the style's base style is used if it has type 2,
     * and any other case yields null, which setStyle turns into an exception.
     */
    private static Style toCharacterStyle(Style style) {
        if (style.getType() == 2) {
            return style;
        }
        Style style2;
        if ((style2 = style.getStyles().findStyle(style.getBaseKey(), false)) != null
                && style2.getType() == 2) {
            return style2;
        }

        return null;
    }

    @Override
    public int getNodeType() {
        return 28;
    }

    @Override
    public BuildingBlock getPlaceholder() {
        return this.placeholder;
    }

    @Override
    public String getPlaceholderName() {
        return this.placeholderName;
    }

    /**
     * The name is stored before the lookup, so when no block matches, the exception comes after
     * the name has already changed. When a block is found, existing children are kept only if
     * placeholder text is not shown and the mapping has a non-empty XPath; otherwise they are
     * removed and rebuilt from the block.
     */
    @Override
    public void setPlaceholderName(String value) {
        NodeUtils.checkNotNull(value, "value");
        setPlaceholderNameRaw(value);
        BuildingBlock block;
        if ((block = getDocument().getGlossary().findBuildingBlock(this, false)) != null) {
            placeholder = block;
            if (!isShowingPlaceholderText() && !getXmlMapping().isEmpty()
                    && StringHelper.isNotNullOrEmpty(getXmlMapping().getXPath())) {
                return;
            }
            removeAllChildren();
            NumberListParser.refresh(this, false);
            return;
        }
        throw new IllegalStateException("BuildingBlock with such Name does not exist in the document glossary.");
    }

    @Override
    public int getLevel() {
        return this.level;
    }

    /**
     * The type lives entirely in the content object, so replacing content through setContent
     * changes the reported type.
     */
    @Override
    public int getSdtType() {
        return this.content.getType();
    }

    @Override
    public int getId() {
        return this.id;
    }

    @Override
    public boolean getLockContentControl() {
        return this.lockContentControl;
    }

    @Override
    public void setLockContentControl(boolean value) {
        this.lockContentControl = value;
    }

    @Override
    public boolean getLockContents() {
        return this.lockContents;
    }

    @Override
    public void setLockContents(boolean value) {
        this.lockContents = value;
    }

    @Override
    public boolean isShowingPlaceholderText() {
        return this.showingPlaceholderText;
    }

    /**
     * Setter despite its is-prefix; it only stores the flag and rebuilds nothing.
     */
    @Override
    public void isShowingPlaceholderText(boolean value) {
        showingPlaceholderText = value;
    }

    @Override
    public String getTag() {
        return this.tag;
    }

    @Override
    public void setTag(String value) {
        NodeUtils.checkNotNull(value, "value");
        tag = value;
    }

    /**
     * Wraps the tag itself rather than runProperties, so reads and writes go through this tag's
     * run-attribute methods, including the checkbox sync in setRunAttr.
     */
    public Font getContentsFont() {
        if (contentsFont == null) {
            contentsFont = new Font(this, this.getDocument());
        }
        return contentsFont;
    }

    public Font getEndCharacterFont() {
        if (endCharacterFont == null) {
            endCharacterFont = new Font(endRunProperties, this.getDocument());
        }
        return endCharacterFont;
    }

    public boolean isTemporary() {
        return temporary;
    }

    public void isTemporary(boolean value) {
        temporary = value;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public void setTitle(String value) {
        NodeUtils.checkNotNull(value, "value");
        title = value;
    }

    /**
     * Only types 4 and 5 are accepted, matching the two list contents built by createContent.
     */
    public SdtListItemCollection getListItems() {
        checkSdtType(this.getSdtType() == 5 || this.getSdtType() == 4,
                "ListItems is only accessible for ComboBox or DropDownList SDT types.");
        return ((ListContent)content).getListItems();
    }

    public boolean getChecked() {
        checkSdtType(this.getSdtType() == 13, "Checked is only accessible for Checkbox SDT type.");
        return ((CheckboxContent)content).getChecked();
    }

    /**
     * The content is updated first, then syncXmlValue re-syncs the display and writes "true" or
     * "false" into the mapping if it disagrees.
     */
    public void setChecked(boolean value) throws Exception {
        checkSdtType(this.getSdtType() == 13, "Checked is only accessible for Checkbox SDT type.");
        ((CheckboxContent)content).setChecked(value);

        syncXmlValue(value);
    }

    public int getAppearance() {
        return appearance;
    }

    /**
     * The public setter notifies NumberListParser of the change; setAppearanceRaw below only
     * stores the value.
     */
    public void setAppearance(int value) {
        appearance = value;
        NumberListParser.notifyChanged(this);
    }

    final void setAppearanceRaw(int value) {
        appearance = value;
    }

    /**
     * Compares the text of the first descendant run with the checkbox's two symbol codes. The
     * result is true only on an exact single-character match with the checked symbol; text of any
     * other length, the unchecked symbol, or no run all give false.
     */
    final boolean isContentChecked() {
        checkSdtType(this.getSdtType() == 13, "ContentChecked is only accessible for Checkbox SDT type.");
        Run r;
        if ((r = NodeUtils.cast(getChild(21, 0, true), Run.class)) != null) {
            String s;
            if ((s = r.getText()).length() == 1) {
                char c;
                if ((c = s.charAt(0)) == ((CheckboxContent)content).getCheckedSymbol().getCharacterCode()) {
                    return true;
                }
                if (c == ((CheckboxContent)content).getUncheckedSymbol().getCharacterCode()) {
                    return false;
                }
            }
        }
        return false;
    }

    public int getDateDisplayLocale() {
        checkSdtType(this.getSdtType() == 6, "DateDisplayLocale is only accessible for Date SDT type.");
        return ((DateContent)content).getDateDisplayLocale();
    }

    public void setDateDisplayLocale(int value) {
        checkSdtType(this.getSdtType() == 6, "DateDisplayLocale is only accessible for Date SDT type.");
        ((DateContent)content).setDateDisplayLocale(value);
        NumberListParser.notifyChanged(this);
    }

    public String getDateDisplayFormat() {
        checkSdtType(this.getSdtType() == 6, "DateDisplayFormat is only accessible for Date SDT type.");
        return ((DateContent)content).getDateDisplayFormat();
    }

    public void setDateDisplayFormat(String value) {
        NodeUtils.checkNotNull(value, "value");
        checkSdtType(this.getSdtType() == 6, "DateDisplayFormat is only accessible for Date SDT type.");
        ((DateContent)content).setDateDisplayFormat(value);
        NumberListParser.notifyChanged(this);
    }

    /**
     * Date values are kept as BorderStyles; the public Date accessors convert through
     * BorderStyles.toDate and fromDate.
     */
    final BorderStyles getFullDateValue() {
        checkSdtType(this.getSdtType() == 6, "FullDate is only accessible for Date SDT type.");
        return ((DateContent)content).getDateValue();
    }

    public Date getFullDate() {
        return BorderStyles.toDate(getFullDateValue());
    }

    final void setFullDateValue(BorderStyles value) {
        checkSdtType(this.getSdtType() == 6, "FullDate is only accessible for Date SDT type.");
        ((DateContent)content).setDateValue(value);
        NumberListParser.notifyChanged(this);
    }

    public void setFullDate(Date value) {
        setFullDateValue(BorderStyles.fromDate(value));
    }

    public int getDateStorageFormat() {
        checkSdtType(this.getSdtType() == 6, "DateStorageFormat is only accessible for Date SDT type.");
        return ((DateContent)content).getDateStorageFormat();
    }

    public void setDateStorageFormat(int value) {
        checkSdtType(this.getSdtType() == 6, "DateStorageFormat is only accessible for Date SDT type.");
        ((DateContent)content).setDateStorageFormat(value);
        NumberListParser.notifyChanged(this);
    }

    public int getCalendarType() {
        checkSdtType(this.getSdtType() == 6, "CalendarType is only accessible for Date SDT type.");
        return ((DateContent)content).getCalendarType();
    }

    public void setCalendarType(int value) {
        checkSdtType(this.getSdtType() == 6, "CalendarType is only accessible for Date SDT type.");
        ((DateContent)content).setCalendarType(value);
        NumberListParser.notifyChanged(this);
    }

    /**
     * The getter accepts type 7 or 8 through isGalleryType, but the setters below accept only type
     * 7.
     */
    public String getBuildingBlockGallery() {
        checkSdtType(isGalleryType(), "BuildingBlockType is only accessible for BuildingBlockGallery SDT type.");
        return ((GalleryContentBase)content).getBuildingBlockGallery();
    }

    public void setBuildingBlockGallery(String value) {
        NodeUtils.checkNotNull(value, "value");
        checkSdtType(this.getSdtType() == 7,
                "BuildingBlockType is only accessible for BuildingBlockGallery SDT type.");
        ((GalleryContentBase)content).setBuildingBlockGallery(value);
    }

    public String getBuildingBlockCategory() {
        checkSdtType(isGalleryType(),
                "BuildingBlockCategory is only accessible for BuildingBlockGallery SDT type.");
        return ((GalleryContentBase)content).getBuildingBlockCategory();
    }

    public void setBuildingBlockCategory(String value) {
        NodeUtils.checkNotNull(value, "value");
        checkSdtType(this.getSdtType() == 7,
                "BuildingBlockCategory is only accessible for BuildingBlockGallery SDT type.");
        ((GalleryContentBase)content).setBuildingBlockCategory(value);
    }

    public boolean getMultiline() {
        checkSdtType(this.getSdtType() == 11 || this.getSdtType() == 12,
                "Multiline is only accessible for Richtext and Plaintext SDT types.");
        return ((TextContent)content).getMultiline();
    }

    public void setMultiline(boolean value) {
        checkSdtType(this.getSdtType() == 11 || this.getSdtType() == 12,
                "Multiline is only accessible for Richtext and Plaintext SDT types.");
        ((TextContent)content).setMultiline(value);
    }

    /**
     * Gets the color of document structure tag text.
     * <p>
     * Returns the default color if no color is set.
     */
    @Override
    public Color getColor() {
        if (colorValue != null) {
            return colorValue.toColor();
        } else
            return Color2.DEFAULT.toColor();
    }

    /**
     * Sets the color of document structure tag text.
     */
    @Override
    public void setColor(Color value) {
        Color2 b = Color2.fromColor(value);
        colorValue = b;
    }

    /**
     * Resolves the style from runProperties' style key, with 10 passed as the second lookup
     * argument. A result whose key is 10 is returned. Otherwise a base style of type 1 wins; a
     * style with no base and type 2 is returned itself; anything else gives null.
     */
    public Style getStyle() {
        Style style;
        if ((style = getDocument().getStyles().getStyleByKey(runProperties.getFontScale(), 10))
                .getFontScale() == 10) {
            return style;
        }
        Style style2;
        if ((style2 = style.getStyles().findStyle(style.getBaseKey(), false)) != null
                && style2.getType() == 1) {
            return style2;
        }
        if (style2 == null && style.getType() == 2) {
            return style;
        }
        return null;
    }

    /**
     * Key 10 is never stored directly; it is replaced by 12287. For example, a character style
     * with key 10 is stored as 12287, while key 5 is stored as 5.
     */
    public void setStyle(Style value) {
        if (value == null) {
            throw new NullPointerException("Value cannot be null.\r\nParameter name: value");
        }
        if (value.getDocument() != this.getDocument()) {
            throw new IllegalArgumentException("This style belongs to a different document.");
        }
        Style charStyle;
        if ((charStyle = toCharacterStyle(value)) == null) {
            throw new IllegalStateException(
                    "Cannot apply this style to the SDT: Style should be a character or a linked one.");
        }
        int styleKey = charStyle.getFontScale();
        if (charStyle.getFontScale() == 10) {
            styleKey = 12287;
        }
        runProperties.setFontScale(styleKey);
    }

    public String getStyleName() {
        return getStyle().getName();
    }

    /**
     * The style is looked up by name and then passed to setStyle, so a name that finds no style
     * ends in setStyle's null check.
     */
    public void setStyleName(String value) {
        setStyle(getDocument().getStyles().getStyleByName(value));
    }

    final Color2 getColorValue() {
        return colorValue;
    }

    final void setColorValue(Color2 value) {
        colorValue = value;
    }

    final String getXPath() {
        return xPath;
    }

    final void setXPath(String xPath) {
        this.xPath = xPath;
    }

    final String getStoreItemId() {
        return storeItemId;
    }

    final void setStoreItemId(String storeItemId) {
        this.storeItemId = storeItemId;
    }

    final String getPrefixMappings() {
        return prefixMappings;
    }

    final void setPrefixMappings(String prefixMappings) {
        this.prefixMappings = prefixMappings;
    }

    final boolean isGroupType() {
        if (this.getSdtType() == 14) {
            return true;
        }
        return false;
    }

    final boolean isPictureType() {
        if (this.getSdtType() == 15) {
            return true;
        }
        return false;
    }

    final int getExtraFlags() {
        return extraFlags;
    }

    final void setExtraFlags(int extraFlags) {
        this.extraFlags = extraFlags;
    }

    final int getDataOrder() {
        return dataOrder;
    }

    /**
     * Setting any value, including 0, marks dataOrder as present for hasDataOrderSet.
     */
    final void setDataOrder(int value) {
        dataOrder = value;
        hasDataOrder = true;
    }

    final boolean hasDataOrderSet() {
        return hasDataOrder;
    }

    final int getExtraCount() {
        return extraCount;
    }

    final void setExtraCount(int extraCount) {
        this.extraCount = extraCount;
    }

    final RunAttributes getRunProperties() {
        return runProperties;
    }

    final void setRunProperties(RunAttributes runProperties) {
        this.runProperties = runProperties;
    }

    final RunAttributes getEndRunProperties() {
        return endRunProperties;
    }

    @Override
    public XmlMapping getXmlMapping() {
        return xmlMapping;
    }

    @Override
    public String getWordOpenXML() throws Exception {
        // The writer is created on first use and kept, so later calls reuse the same instance.
        wordOpenXmlWriter = (wordOpenXmlWriter == null) ? new OpenXmlWriter() : wordOpenXmlWriter;
        return wordOpenXmlWriter.toWordOpenXml(this);
    }

    /**
     * Builds a new writer in its true-flag mode on every call and does not touch the cached
     * writer.
     */
    public String getWordOpenXMLMinimal() throws Exception {
        OpenXmlWriter ns;
        return (ns = new OpenXmlWriter(true)).toWordOpenXml(this);
    }

    final SdtContent getContent() {
        return content;
    }

    final void setContent(SdtContent content) {
        this.content = content;
    }

    /**
     * Returns false for non-date types instead of throwing, unlike the other date accessors.
     */
    final boolean isFullDateSet() {
        if (this.getSdtType() == 6) {
            return ((DateContent) this.content).isFullDateSet();
        }
        return false;
    }

    /**
     * False only when every condition holds: type not 13 or 16, not group or picture, appearance
     * 0, extraFlags 0, no color, no xPath, and no mapped value. A plain text tag with just a color
     * set therefore returns true.
     */
    final boolean needsStorage() {
        if (getSdtType() != 13 && getSdtType() != 16 && !isGroupType()
                && !isPictureType() && getAppearance() == 0 && extraFlags == 0 && colorValue == null
                && xPath == null && !getXmlMapping().hasValue()) {
            return false;
        }
        return true;
    }

    /**
     * Appends an empty paragraph only when the last block is a table (type 5) whose last row has
     * exactly one cell with an empty content block. Tables with no rows, or with a non-empty or
     * multi-cell last row, are left as they are.
     */
    final void ensureTrailingParagraph() {
        Node node;
        Table table;
        if ((node = getLastBlock()) != null && node.getNodeType() == 5
                && (table = (Table) node).getRows().getCount() > 0
                && table.getLastRow().getCells().getCount() == 1
                && table.getLastRow().getFirstCell().getContentBlock().isEmpty()) {
            appendChild(new Paragraph(getDocument()));
        }
    }

    /**
     * Walks descendants in pre-order within this tag and stops at the first node that is neither a
     * marker nor an inline type. It returns true when such a node exists and false when there are
     * no descendants or all are markers or inline.
     */
    private boolean hasNoContent() {
        Node node;
        for (node = nextPreOrder(this); node != null; node = node.nextPreOrder(this)) {
            if (!NumberListParser.isMarkerNode(node) && !NumberListParser.isInlineType(node.getNodeType())) {
                break;
            }
        }
        if (node != null) {
            return true;
        }
        return false;
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public int getLevel_IMarkupNode() {
        return getLevel();
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public EditRevision getInsertRevision() {
        return runProperties.getInsertRevision();
    }

    /**
     * The revision setters store values under attribute keys 14, 12, 13 and 15, while the getters
     * use RunAttributes' named accessors.
     */
    @Override
    @ReservedForInternalUse
    @Deprecated
    public void setInsertRevision(EditRevision value) {
        runProperties.setAttr(14, value);
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public EditRevision getDeleteRevision() {
        return runProperties.getDeleteRevision();
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public void setDeleteRevision(EditRevision value) {
        runProperties.setAttr(12, value);
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public MoveRevision getMoveFromRevision() {
        return runProperties.getMoveFromRevision();
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public void setMoveFromRevision(MoveRevision value) {
        runProperties.setAttr(13, value);
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public MoveRevision getMoveToRevision() {
        return runProperties.getMoveToRevision();
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public void setMoveToRevision(MoveRevision value) {
        runProperties.setAttr(15, value);
    }

    /**
     * Removes keys 13 and 15, the same keys used by setMoveFromRevision and setMoveToRevision.
     */
    @Override
    @ReservedForInternalUse
    @Deprecated
    public void removeMoveRevisions() {
        runProperties.remove(13);
        runProperties.remove(15);
    }

    /**
     * Type 8 counts as a gallery here even though createContent never creates it.
     */
    final boolean isGalleryType() {
        if (this.getSdtType() != 7 && this.getSdtType() != 8) {
            return false;
        }
        return true;
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public Object getDirectRunAttr(int key) {
        return runProperties.get(key);
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public Object getDirectRunAttr(int key, int revisionsView) {
        return runProperties.getRevisedAttr(key, revisionsView);
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public Object fetchInheritedRunAttr(int key) {
        return runProperties.fetchInherited(key);
    }

    /**
     * For type 13 the attribute is also copied onto the displayed checkbox run, so the visible
     * glyph follows the tag's formatting.
     */
    @Override
    @ReservedForInternalUse
    @Deprecated
    public void setRunAttr(int key, Object value) {
        runProperties.setAttr(key, value);
        if (getSdtType() == 13) {
            syncCheckedRun(key, value);
        }
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public void removeRunAttr(int key) {
        runProperties.remove(key);
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public void clearRunAttrs() {
        runProperties.clear();
    }

    /**
     * If there is no run yet, the tag is refreshed and the run fetched again. The font name is set
     * after the attribute, so the current state's symbol font wins even when the key set was
     * itself a font.
     */
    private void syncCheckedRun(int key, Object value) {
        Run run;
        if ((run = (Run) getChild(21, 0, true)) == null) {
            NumberListParser.refresh(this, false);
            run = (Run) getChild(21, 0, true);
        }
        run.getRunAttributes().setAttr(key, value);

        CheckboxContent checkbox;
        checkbox = (CheckboxContent) content;
        run.getRunAttributes().setName(checkbox.getChecked() ? checkbox.getCheckedSymbol().getFontName()
                : checkbox.getUncheckedSymbol().getFontName());
    }
}
