/*
 * Turns HTML list markup into numbered or bulleted paragraphs of the document being built.
 * startList and processListItem push HtmlListContext entries on a stack, and an <li> outside any
 * list opens an implicit "ul". For each item, buildListLevel picks a numberer, reuses or registers
 * a list template through ListRegistry and stores a ListItemLayout in currentItem. While the
 * builder stays in that item's paragraph, applyIndents copies the layout's indents and one tab
 * stop onto it. endListItem and endList unwind in reverse order; when the stack empties the
 * outermost margin offset is cleared and the registry may be reset.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.ElementStack;
import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.FontMetrics2;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.NumberFormatter;
import com.belvovio.parser.internal.chart.render.internal.StringComparison;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;
import com.belvovio.parser.internal.c.a.w.ref.RefInt;

import java.util.HashMap;

/**
 * All state lives across calls: the list stack, currentItem, the outermost margin offset and the
 * image cache. Calls must therefore follow the open and close order of the HTML elements.
 */
final class ListBuilder {

    private DocumentBuilder builder;
    private HtmlReaderState htmlState;
    private ResourceLoader resourceLoader;
    private String baseUri;
    private ElementStack<HtmlListContext> listStack;
    /**
     * Maps each list-style-image URI that loaded successfully to its picture bullet id, so the
     * same image is registered only once.
     */
    private HashMap<String, Integer> imageIds;

    /**
     * When true, labels are left-aligned, the text indent becomes label width plus padding, and
     * applyIndents always writes the paragraph indents.
     */
    private boolean hangingIndent;
    private double indentWidth;

    private ListItemLayout currentItem; // Layout of the currently processed <li> element, if any.
    private int nestingDepth; // Number of currently open list items.

    private ListRegistry listRegistry;
    /**
     * Recomputed by buildListLevel from the element of the last processed item; endList reads it,
     * so it reflects the latest item rather than the list being closed.
     */
    private boolean isBullet;

    ListBuilder(DocumentBuilder builder, HtmlReaderState state, ResourceLoader resourceLoader, String baseUri,
                double indentWidth, boolean hangingIndent) {
        this.builder = builder;
        this.htmlState = state;
        this.resourceLoader = resourceLoader;
        this.baseUri = baseUri;

        this.listStack = new ElementStack<HtmlListContext>();
        this.imageIds = new HashMap<String, Integer>();

        this.hangingIndent = hangingIndent;
        this.indentWidth = indentWidth; // Margin of the outermost list when no margin is specified.

        this.nestingDepth = 0;
        // The registry works over the document's lists, so items with the same list type and
        // numberer share one list template.
        this.listRegistry = new ListRegistry(this.builder.getDocument());
        this.isBullet = false;
    }

    /**
     * Opens a <ul>, <ol> or <dl> element.
     */
    final void startList(String listType) {
        // Lists opened from real tags are never implicit, so endListItem never closes them on its
        // own.
        pushList(listType, false);
    }

    final void endList() {
        // A call with no open list is tolerated rather than popping an empty stack.
        if (listStack.size() > 0) {
            listStack.pop();
        }

        // Got to the end of the list?
        if (listStack.size() == 0) {
            // The next outermost list recomputes the offset in pushList.
            currentMarginOffset = 0;

            // The numbering templates are reset only when the last processed item was not a
            // bullet-list tag.
            if (!isBullet) {
                listRegistry.reset();
            }
        }
    }

    /**
     * Opens a <li> element.
     */
    final void processListItem(HtmlContainerNode nodeToAdd) throws Exception {
        // A list item outside of any list opens an implicit list.
        if (listStack.size() == 0) {
            // The implicit flag lets endListItem close this list once its item count returns to
            // zero.
            pushList("ul", true);
        }

        // Set indentation and start a new paragraph.
        buildListLevel(nodeToAdd);
        // Count the opened list item.
        nestingDepth++;
    }

    /**
     * Closes <li> element.
     */
    final void endListItem() {
        // Clearing the layout stops applyIndents and isAtListParagraphStart from affecting
        // paragraphs after the item.
        currentItem = null;
        nestingDepth--;

        // If we are at the end of an implicit list, close it.
        if (nestingDepth == 0 && getCurrentItem().isImplicit()) {
            endList();
        }
    }

    /**
     * Called at the start of processing a leaf node or container elements.
     */
    final void applyIndents() {
        // Indents are written only while the builder is still in the paragraph that began the
        // item; later paragraphs of the item keep their own formatting.
        if (currentItem != null && builder.getCurrentParagraph() == currentItem.getParagraph()) {
            // Explicitly set the indents of the list paragraph.
            HtmlListContext item = getCurrentItem();

            ListLevel listLevel = item.getListLevel();

            LengthSpec outerIndent = getMarginSpec(); // Whole left/right indent including list numbering.
            LengthSpec textIndent = htmlState.getStyle().getLength("text-indent");

            LengthSpec leftIndent = currentItem.getFirstLineIndent(outerIndent, textIndent); // Can be negative.

            // If nothing asks for explicit indents (no hanging indent, no margin, no text-indent,
            // zero offset), the paragraph keeps the indents of its list level.
            if (hangingIndent || outerIndent.isSet() || leftIndent.isSet() || !FloatUtil.isZero(currentMarginOffset)) {
                // The layout's left indent becomes the paragraph left indent; the first-line value
                // computed above is applied relative to it.
                LengthSpec rightIndent = currentItem.getLeftIndent(outerIndent, textIndent);
                builder.getParagraphFormat().setLeftIndent(rightIndent.getValue());
                builder.getParagraphFormat().setFirstLineIndent(leftIndent.getValue());

                // Reset all tabs stops and apply ones that we find right now only.
                LengthSpec tabPosition = currentItem.getTabPosition(outerIndent, textIndent, listLevel);
                builder.getParagraphFormat().getTabStops().clear();
                if (tabPosition != null) {
                    // In right-to-left text the tab stop is right-aligned, so the text lines up
                    // from the right margin.
                    int tabAlignment = htmlState.isRightToLeft() ? TabAlignment.RIGHT : TabAlignment.LEFT;

                    builder.getParagraphFormat().getTabStops().add(tabPosition.getValue(), tabAlignment, TabLeader.NONE);
                }

                // Indents were set at the paragraph level, so reset the tab stops of the list level.
                if (listLevel != null) {
                    listLevel.getParagraphFormat().getTabStops().clear();
                }
            }
        }
    }

    /**
     * Returns true if the builder is at the start of the current list item paragraph.
     */
    final boolean isAtListParagraphStart() {
        // All three must hold: an item is active, its paragraph is current, and nothing has been
        // written into it yet.
        return (currentItem != null) &&
                builder.getCurrentParagraph() == currentItem.getParagraph() &&
                builder.isAtStartOfParagraph();
    }

    final boolean hasPendingLineBreak() {
        return currentItem != null && currentItem.hasPendingLineBreak();
    }

    final int getCurrentLevelNumber() {
        // Returns -1 with no open list, so pushList numbers the outermost list 0 and a list nested
        // in it 1.
        HtmlListContext item = getCurrentItem();
        if (item == null)
            return -1;
        else
            return item.getListLevelNumber();
    }

    final ListLevel getCurrentListLevel() {
        HtmlListContext item = getCurrentItem();
        if (item == null)
            return null;
        else
            return item.getListLevel();
    }

    /**
     * True only when the innermost open list has counted at least one item; buildListLevel counts
     * items even when they get no label.
     */
    final boolean hasItemsAtLevel() {
        if (getCurrentItem() == null) {
            return false;
        } else if (getCurrentItem().getItemCount() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the margin spec for the current list level.
     * This method takes RTL into account.
     */
    private LengthSpec getMarginSpec() {
        // Picks the margin on the side where lines start: right in RTL, left otherwise.
        if (htmlState.isRightToLeft()) {
            return htmlState.getBlockMargins().getRightMargin();
        } else {
            return htmlState.getBlockMargins().getLeftMargin();
        }
    }

    private void pushList(String listType, boolean isImplicitList) {
        // Drops the previous item's layout so its indents are not applied to content of the new
        // list before its first <li>.
        currentItem = null;

        int level = getCurrentLevelNumber() + 1;

        HtmlListContext item = new HtmlListContext(level, isImplicitList);
        item.setListType(getNumberingType(listType, level));
        item.setDefaultStyleType(ListStyleType.forTag(listType, level));

        // Records whether "list-style-type: none" is set on the list element itself.
        item.setStyleNone(htmlState.getStyle().hasValue("list-style-type", "none"));

        // Numbering starts at 1 unless "start" parses to a non-negative number: start="5" gives 5,
        // start="-3" keeps 1.
        int position = 1;

        String startValue = htmlState.getCurrentElement().getAttribute("start");
        if (startValue != null) {
            int startAt = NumberFormatter.parseInt(startValue);
            if (startAt >= 0) {
                position = startAt;
            }
        }

        item.setStartAt(position);

        // Only the outermost list computes the margin offset; nested lists reuse it until the
        // stack empties.
        if (listStack.size() == 0) {
            computeMargin();
        }

        listStack.push(item);
    }

    // Margin offset of the outermost list.
    private double currentMarginOffset;

    private void computeMargin() {
        boolean rtl = htmlState.isRightToLeft();
        // True when the block margins already hold a margin on the start side.
        boolean rtlProperty = rtl ? htmlState.getBlockMargins().hasRightMargin() : htmlState.getBlockMargins().hasLeftMargin();

        String marginProperty = rtl ? "margin-right" : "margin-left";
        boolean specifyMargin = htmlState.getStyle().getProperty(marginProperty) != null;

        // With indentWidth 36 and no start-side margin the offset is 36; any margin set in the
        // block margins or in the style gives 0.
        currentMarginOffset = rtlProperty || specifyMargin ? 0 : indentWidth;
    }

    private void buildListLevel(HtmlContainerNode nodeToAdd) throws Exception {
        HtmlListContext item = getCurrentItem();

        // An unparsable or missing list-style-type falls back to the default for the tag and
        // level.
        ListStyleType listStyleType = getListStyleType();
        if (listStyleType == null)
            listStyleType = item.getDefaultStyleType();

        String listStyleImage = htmlState.getStyle().getUrl("list-style-image");
        boolean removeNumberedLabels = htmlState.getStyle().hasValue("list-style-type", "none");

        // Override the list item number if "value" attribute is specified.
        String value = htmlState.getCurrentElement().getAttributeValue("value", "-1");
        int counter = NumberFormatter.parseInt(value);
        // An absent attribute yields "-1", which passes through the same isValidStartAt check; an
        // accepted value restarts numbering by also zeroing the item count.
        if (ListLevel.isValidStartAt(counter)) {
            item.setStartAt(counter);
            item.setItemCount(0);
        }

        // The element's tag decides whether this item goes through the bullet path in
        // createNumberer and label formatting.
        isBullet = WhitespaceChecks.isBulletListTag(htmlState.getCurrentElement().getTagName());

        // Look up the content of the pseudo element at index 1.
        htmlState.selectPseudoElement(1, false);
        // Index 0 must be selected again afterwards so later style reads see the element itself,
        // not the pseudo element.
        String listContent = htmlState.getContent();
        htmlState.selectPseudoElement(0, false);

        // With "list-style-type:none" and neither an image nor a content, no label is generated.
        boolean removeItemCompletely = removeNumberedLabels
                && !isBullet
                && !StringHelper.hasText(listStyleImage)
                && !StringHelper.hasText(listContent);

        // Stays false for items that get no label at all.
        boolean showLabel = false;

        ListNumberer numberer = null;

        // Without a label source no numbered list is applied, and numberer stays null.
        if (!removeItemCompletely) {
            numberer = createNumberer(item, listStyleType, listStyleImage, listContent, removeNumberedLabels, isBullet);
            RegisteredList listTemplate = this.listRegistry.getOrCreateList(item.getListType(), numberer);

            showLabel = numberer.showsLabel();

            // The level index comes from the numberer, so "-aw-list-level-number" can move an item
            // off its nesting level.
            int levelIndex = numberer.getLevelRef().getListLevelNumber();

            builder.getListFormat().setList(listTemplate.getList());
            builder.getListFormat().setListLevelNumber(levelIndex);

            ListLevel listLevel = listTemplate.getLevel(levelIndex).getListLevel();

            item.setListLevel(listLevel);

            if (item.isImplicit()) {
                // Put the list number and the text at the left margin.
                listLevel.setTextPosition(0.0);
                listLevel.setNumberPosition(0.0);
            }

            // Only bullet tags copy element and span fonts onto the label.
            if (isBullet) {
                // Apply the font of the element and of enclosing <span>s to the list label.
                applyLabelFormatting();
            }
        }

        // Counted even when no label is generated, so hasItemsAtLevel sees every item.
        item.setItemCount(item.getItemCount() + 1);

        // Left-align the label when hanging indent is used.
        if (!removeItemCompletely && hangingIndent)
            item.getListLevel().setAlignment(ListLevelAlignment.LEFT);

        // Removed items contribute no label width; the null numberer is never measured.
        double labelWidth = removeItemCompletely ? 0 : measureLabelWidth(numberer, listStyleImage);

        // The padding between label and the text.
        double defaultPadding = htmlState.getStyle().getPoints("-aw-list-padding-sml");
        // An unset style reads as NaN, treated as zero padding.
        if (FloatUtil.isNaN(defaultPadding))
            defaultPadding = 0.0;

        // Add a small padding in case the list text ends with a space.
        if (!isBullet && showLabel && MessageFormatter.endsWith(WhitespaceChecks.normalize(findListText(nodeToAdd), false), " ", StringComparison.ORDINAL)) {
            // With a padding of 3, an item whose normalized text ends in a space gets 8.
            defaultPadding = defaultPadding + 5;
        }

        String display = htmlState.getStyle().getValue("display");

        boolean displayIsListItem = StringHelper.equalsIgnoreCase(display, "list-item");
        // An empty display value counts as list-item, just like a case-insensitive "list-item".
        displayIsListItem = MessageFormatter.areEqual(display, "") || displayIsListItem;

        LengthSpec textIndent = htmlState.getStyle().getLength("text-indent");

        // "list-style-position: inside" is ignored for a shown label.
        boolean isListStylePositionInside = !showLabel && htmlState.getStyle().hasValue("list-style-position", "inside");

        // The label stays in the text block in any of these cases. Example: a shown label 12
        // points wide with text-indent -10 qualifies because 10 ≤ 12; with -20 it does not, and
        // the label hangs outside.
        boolean bulletInBlock = isBullet || removeItemCompletely
                || item.isImplicit() || (item.isNested() && !showLabel)
                || !displayIsListItem
                || isListStylePositionInside
                || (showLabel && (textIndent.getValue() >= 0 || Math.abs(textIndent.getValue()) <= labelWidth));

        if (!removeItemCompletely && bulletInBlock) {
            item.getListLevel().setAlignment(ListLevelAlignment.LEFT);

            // Unlabeled non-bullet items that are nested or not list-item get no character after
            // the label.
            if (!showLabel && !isBullet && (item.isNested() || !displayIsListItem)) {
                item.getListLevel().setTrailingCharacter(ListTrailingCharacter.NOTHING);
            }
        }

        double leftIndent = 0.0;

        // With no hanging indent and the label outside the block, the indent is the gap between
        // the level's text and number positions.
        if (!hangingIndent && !bulletInBlock) {
            if (!removeItemCompletely) {
                leftIndent = item.getListLevel().getTextPosition() - item.getListLevel().getNumberPosition();
            }
        } else {
            // Example: label width 10 and padding 3 give 13, or 18 when the item is neither a
            // bullet nor shows a label.
            leftIndent = labelWidth + defaultPadding;
            if (!(isBullet || showLabel))
                leftIndent += 5;
        }

        // Shown numbered labels take their spacing from the pseudo element's padding-right and a
        // fixed label-plus-padding width.
        if (showLabel && !isBullet) {
            LengthSpec paddingRight = htmlState.getPseudoElementStyle().getLength("padding-right");
            // No character after the label when there is no padding.
            if (paddingRight.getValue() == 0 && defaultPadding == 0)
                item.getListLevel().setTrailingCharacter(ListTrailingCharacter.NOTHING);

            // Both layouts keep the paragraph, so applyIndents can tell when the builder has moved
            // past it.
            currentItem = new NumberedItemLayout(builder.getCurrentParagraph(),
                    new LengthSpec(currentMarginOffset, true),
                    getMarginSpec(),
                    paddingRight,
                    new LengthSpec(labelWidth + defaultPadding, true),
                    bulletInBlock,
                    removeNumberedLabels);
        } else {
            // Other items use the element's start-side padding and the leftIndent computed above.
            String paddingProperty = htmlState.isRightToLeft() ? "padding-right" : "padding-left";
            LengthSpec padding = htmlState.getStyle().getLength(paddingProperty);

            currentItem = new SimpleItemLayout(builder.getCurrentParagraph(),
                    new LengthSpec(currentMarginOffset, true),
                    getMarginSpec(),
                    padding,
                    new LengthSpec(leftIndent, true),
                    bulletInBlock,
                    removeNumberedLabels);
        }
    }

    /**
     * Precedence: picture bullet, then bullet-tag styles, then pseudo-element content, then custom
     * symbol formats, and finally plain text numbering.
     */
    private ListNumberer createNumberer(HtmlListContext item, ListStyleType listStyleType, String listStyleImage, String listContent,
                                        boolean removeNumberedLabels, boolean isBullet) throws Exception {
        int entryLevel = 0;

        // A numeric "-aw-list-level-number" overrides the nesting level; otherwise the level of
        // the list context is used.
        double d = htmlState.getStyle().getNumber("-aw-list-level-number");
        if (!FloatUtil.isNaN(d))
            entryLevel = (int) d;
        else
            entryLevel = item.getListLevelNumber();

        int imageId = getImageListId(listStyleImage);
        // A loaded list-style-image wins over every other label source.
        if (imageId >= 0) {
            Shape shape = builder.getDocument().getLists().getPictureBullet(imageId);
            // The picture bullet numberer gets the image height plus padding, rounded to an
            // integer.
            int level = NodeUtils.roundToInt(getImageHeightWithPadding(shape));

            return new PictureBulletNumberer(new ListLevelRef(entryLevel), imageId, level);
        } else {
            // Bullet tags build their label from the three "-aw-list-number-*" style strings.
            if (isBullet) {
                return TextNumberer.fromAwStyles(htmlState.getStyle().getString("-aw-list-number-format"),
                        htmlState.getStyle().getString("-aw-list-number-values"),
                        htmlState.getStyle().getString("-aw-list-number-styles"), entryLevel);
            } else {
                // The list marker is given by the content of a pseudo element.
                if (StringHelper.hasText(listContent)) {
                    TextNumberer custom = TextNumberer.fromContent(htmlState, listContent, entryLevel);
                    // A null result falls through to the later label sources.
                    if (custom != null)
                        return custom;
                }

                if (listStyleType.hasCustomFormat()) {
                    String formatText = htmlState.getStyle().getString("-aw-number-format");
                    String relatedFontName = htmlState.getStyle().getString("-aw-font-family");

                    // A single non-number character together with a font name is used as a symbol
                    // label in that font.
                    if (isSingleCharFormat(formatText) && StringHelper.hasText(relatedFontName))
                        return new SymbolNumberer(new ListLevelRef(entryLevel), 0,
                                builder, htmlState, formatText, listStyleType.getNumberStyle(), relatedFontName);

                    String contentValue = htmlState.getPseudoElementStyle().getString("content");
                    // In left-to-right text with "list-style-type: none", a single-character
                    // "content" becomes the label, numbered at the context's own level rather than
                    // entryLevel.
                    if (!htmlState.isRightToLeft() && removeNumberedLabels && isSingleCharFormat(contentValue))
                        // The number format of the list is given by the CSS "content".
                        return new SymbolNumberer(
                                new ListLevelRef(item.getListLevelNumber()),
                                2,
                                builder,
                                htmlState,
                                contentValue,
                                listStyleType.getNumberStyle(),
                                "");

                    return new SymbolNumberer(
                            new ListLevelRef(entryLevel),
                            1,
                            builder,
                            htmlState,
                            listStyleType.getFormatText(),
                            listStyleType.getNumberStyle(),
                            listStyleType.getFontName());
                }
            }
        }

        // Plain numbering continues from the list's last number plus one.
        return TextNumberer.create(entryLevel, item.getLastNumber() + 1, listStyleType.getNumberStyle());
    }

    /**
     * Applies the font of the current element and of enclosing spans to the list label.
     */
    private void applyLabelFormatting() throws Exception {
        // Counts how many enclosing spans are pushed, so exactly that many are popped again.
        int ln = 0;
        // Nested <span>s should also be applied
        HtmlElementBase span = htmlState.getCurrentElement();
        // Walks up while the parent is a <span>; an element inside two nested spans pushes both,
        // so their styles reach applyFont.
        while (span.getParentElement() != null && "span".equals(span.getParentElement().getTagName())) {
            ln++;
            span = span.getParentElement();
            htmlState.pushElement((HtmlElement) span, false);
        }

        // Sets both the label font and the paragraph mark format from the combined element state.
        htmlState.applyFont(builder.getCurrentParagraph().getListLabel().getFont(), builder.getCurrentParagraph().getParagraphMarkFormat(0));

        // Restore the original element.
        for (int i = 0; i < ln; i++)
            htmlState.popElement();

        // Re-apply the formatting of the current element.
        HtmlElement element = htmlState.getCurrentElement();
        // Popping and re-pushing the current element makes the state reflect that element alone
        // again after the span styles.
        htmlState.popElement();
        htmlState.pushElement(element, false);
    }

    /**
     * Returns the first text found in the node tree that is not only whitespace.
     */
    private static String findListText(HtmlContainerNode node) {
        // Depth-first in child order, so the first non-whitespace text in document order is
        // returned.
        for (HtmlNode childNode : node.getChildNodes()) {
            HtmlTextNode textNode = NodeUtils.castOrNull(childNode, HtmlTextNode.class);
            if (textNode != null && WhitespaceChecks.hasNonWhitespace(textNode.getText(), true)) {
                return textNode.getText();
            }

            HtmlContainerNode tempNode = NodeUtils.castOrNull(childNode, HtmlContainerNode.class);
            if (tempNode != null) {
                String temp = findListText(tempNode);

                // An empty result means the subtree had no text, so the search goes on with the
                // next sibling.
                if (!MessageFormatter.areEqual(temp, ""))
                    return temp;
            }
        }

        // Returns an empty string, never null, when the tree holds no text.
        return "";
    }

    private double measureLabelWidth(ListNumberer numberer, String listStyleImage) throws Exception {
        int imageId = getImageListId(listStyleImage);
        if (imageId >= 0) {
            Shape shape = this.builder.getDocument().getLists().getPictureBullet(imageId);
            double height = shape.getImageData().getImageSize().getHeightPoints();
            double padded = getImageHeightWithPadding(shape);

            // The width is scaled to the padded height, keeping the aspect ratio: a 20x10 point
            // image gives 20 × 12 / 10 = 24.
            return shape.getImageData().getImageSize().getWidthPoints() * padded / height;
        } else {
            Font font = builder.getCurrentParagraph().getListLabel().getFont();

            FontMetrics2 fontMetrics = builder.getDocument().getFontMetricsCache()
                    .getFontMetrics(font.getName(), (float) font.getSize(), font.getStyleFlags());
            // Text labels are measured in the label's font, size and style flags.
            return fontMetrics.getTextWidth(numberer.getLabelText());
        }
    }

    private static boolean isSingleCharFormat(String textFormat) {
        // Empty strings, longer strings and a single number-format character all return false.
        return StringHelper.hasText(textFormat) && textFormat.length() == 1 && !ListLevel.isNumberFormatChar(textFormat.charAt(0));
    }

    /**
     * Adds a fixed 2 points, so a 10-point image counts as 12.
     */
    private static double getImageHeightWithPadding(Shape shape) throws Exception {
        double height = shape.getImageData().getImageSize().getHeightPoints();

        // Add padding
        height = height + 2;

        return height;
    }

    private ListStyleType getListStyleType() {
        String str = htmlState.getStyle().getValue("list-style-type");
        // The result may be null; callers fall back to the tag's default style.
        return ListStyleType.parse(str);
    }

    private int getNumberingType(String tagName, int level) {
        ListStyleType listStyleType = getListStyleType();
        // Uses the style's list-style-type if set, otherwise the default for the tag and level.
        if (listStyleType == null)
            listStyleType = ListStyleType.forTag(tagName, level);

        return listStyleType.getListType();
    }

    private int getImageListId(String imageUri) throws Exception {
        // Returns -1 for a missing or blank URI; callers then use text labels.
        if (!StringHelper.hasText(imageUri))
            return -1;

        // Use existing or create a new list that uses the image, so we can apply that list to the paragraph.
        int imageId = 0;
        RefInt temp = new RefInt(0);
        // A cache hit returns the stored picture bullet id without loading again.
        boolean inexistent = !NodeUtils.tryGetValue(imageIds, imageUri, temp);
        imageId = temp.get();

        if (inexistent) {
            byte[] image = resourceLoader.loadResource(baseUri, imageUri, false);
            // Failed loads are not cached, so the same URI is tried again on the next item.
            if (image == null)
                return -1;

            Shape shape = new Shape(builder.getDocument(), ShapeType.IMAGE);
            shape.getImageData().setImageBytes(image);
            shape.setWrapType(WrapType.INLINE);

            // The image is registered as a picture bullet inline shape and its id cached under the
            // URI.
            imageId = builder.getDocument().getLists().addPictureBullet(shape);
            NodeUtils.putValue(imageIds, imageUri, imageId);
            ImageSize size = shape.getImageData().getImageSize();

            // The shape is sized to the image's own size in points, which measureLabelWidth later
            // reads back.
            shape.setSizePoints(size.getWidthPoints(), size.getHeightPoints());
        }

        return imageId;
    }

    private HtmlListContext getCurrentItem() {
        HtmlListContext item = null;

        // Returns null when no list is open; callers check for this.
        if (listStack.size() > 0)
            item = listStack.peek();

        return item;
    }
}
