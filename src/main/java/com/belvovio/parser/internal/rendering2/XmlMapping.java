/*
 * Binds a structured document tag to XML data through an XPath, namespace prefix declarations and
 * a store item id. That id names either a custom XML part or one of two fixed property-part ids.
 * The id is held as a resolved CustomXmlPart or, until a part with that id is found in the tag's
 * document, as a pending string, and getStoreItemId reads whichever is set. selectNodes evaluates
 * the XPath against the part's bytes, or against XML built from the built-in document properties,
 * and getValue and applyValues read and write through it. checkMapping goes the other way: it
 * pushes the selected text into the tag's content according to the tag's type.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.ByteArrayStream;
import com.belvovio.parser.internal.chart.render.internal.DomUtil;
import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.GradientFormat;
import com.belvovio.parser.internal.chart.render.internal.ImageInfo;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NameValueMap;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.ResourceHelper;
import com.belvovio.parser.internal.chart.render.internal.StringComparison;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;
import com.belvovio.parser.internal.chart.render.internal.XmlWriter2;

import java.util.ArrayList;

/**
 * Represents a custom XML data binding.
 */
public class XmlMapping implements Cloneable {
    /**
     * Stored comparison value for isDigestChanged; it is only set from outside through setDigest.
     */
    private String digest;
    private String xPath = "";
    private String prefixMappings = "";
    /**
     * Holds an id that has not yet been resolved to a part; starts as null, and is set to "" or
     * null once resolved or cleared.
     */
    private String storeItemIdPending;
    private CustomXmlPart customXmlPart;
    private StructuredDocumentTag tag;

    /**
     * Maps the local element names of the core-properties XML to the names looked up in the
     * built-in document properties when writing a bound value; for example "creator" maps to
     * "Author".
     */
    private static NameValueMap coreKeyMap;

    static {
        coreKeyMap = new NameValueMap(false);
        coreKeyMap.add("title", "Title");
        coreKeyMap.add("subject", "Subject");
        coreKeyMap.add("creator", "Author");
        coreKeyMap.add("keywords", "Keywords");
        coreKeyMap.add("description", "Comments");
        coreKeyMap.add("category", "Category");
        coreKeyMap.add("contentStatus", "ContentStatus");
    }

    /**
     * @param tag Structured document tag.
     */
    XmlMapping(StructuredDocumentTag tag) {
        this.tag = tag;
    }

    /**
     * Sets a mapping for the structured document tag.
     * 
     * @param customXmlPart Custom Xml Part instance.
     * @param xPath XPath expression string.
     * @param prefixMapping Prefixed mapping.
     * @return Whether the mapping points to existing nodes.
     */
    public boolean setMapping(CustomXmlPart customXmlPart, String xPath, String prefixMapping) throws Exception {
        // Both checks run before any state changes, so a rejected call leaves the existing mapping
        // intact.
        NodeUtils.checkNotEmpty(xPath, "xPath");
        NodeUtils.checkNotNull(customXmlPart, "customXmlPart");

        // Tags whose type is 7, 8 or 2 are refused here, even though isMappableType lists those
        // types.
        switch (tag.getSdtType()) {
            case 7:
            case 8:
            case 2:
                throw new IllegalStateException("Cannot map a structured document tag of this type to XML data.");
        }

        // Passing an empty store item id makes assignMapping clear both the part and the pending
        // id. Because of that, the part must be assigned after this call and not before.
        assignMapping("", xPath, prefixMapping);
        this.customXmlPart = customXmlPart;

        // The return value reports only whether the XPath currently selects at least one node; the
        // mapping is kept either way.
        return isMapped();
    }

    /**
     * Removes XML mapping from structured document tag.
     */
    public void delete() {
        // Clearing all four values makes isEmpty true, which turns off checkMapping's processing
        // for this tag and makes applyValues throw.
        prefixMappings = "";
        xPath = "";
        storeItemIdPending = "";
        customXmlPart = null;
    }

    /**
     * The clone shares every field with this mapping except the ones reassigned below.
     */
    final XmlMapping cloneFor(StructuredDocumentTag tag) {
        // This is a shallow copy: only its tag is replaced, and a resolved CustomXmlPart is kept
        // as a pending id on the clone.
        XmlMapping mapping = (XmlMapping) memberwiseClone();
        mapping.tag = tag;
        // The resolved part belongs to the source document, so the clone keeps only its id.
        // getCustomXmlPart or loadPart later resolve it against the new tag's document.
        if (customXmlPart != null) {
            mapping.storeItemIdPending = customXmlPart.getId();
            mapping.customXmlPart = null;
        }

        return mapping;
    }

    final void loadPart() {
        // When nothing is resolved yet, getStoreItemId yields the pending id. If no part with that
        // id exists, customXmlPart stays null and the pending id is kept.
        customXmlPart = findCustomXmlPart(getStoreItemId());
    }

    /**
     * Assign mapping.
     * 
     * @param storeItemId Store item id.
     * @param xPath XPath expression string.
     * @param prefixMappings Prefixed mapping.
     */
    final void assignMapping(String storeItemId, String xPath, String prefixMappings) {
        this.prefixMappings = prefixMappings;
        this.xPath = xPath;
        // An id is resolved at once when the tag's document has a matching part; otherwise it is
        // kept in storeItemIdPending for later lookup.
        this.customXmlPart = StringHelper.hasText(storeItemId) ? findCustomXmlPart(storeItemId) : null;
        this.storeItemIdPending = customXmlPart == null ? storeItemId : "";
    }

    final void setXPath(String value) {
        this.xPath = value;
    }

    /**
     * Returns the text content of the first selected node, or null when the mapping is empty or
     * nothing matches.
     */
    final String getValue() throws Exception {
        if (!isEmpty()) {
            ArrayList<org.w3c.dom.Node> nodes = selectNodes(null);
            if (nodes.size() > 0)
                return nodes.get(0).getTextContent();
        }

        return null;
    }

    /**
     * Wraps one value in a list, so applyValues then requires the XPath to select exactly one
     * node.
     */
    final void setValue(String value) throws Exception {
        ArrayList<String> values = new ArrayList<String>();
        ListHelper.addItem(values, value);
        applyValues(values);
    }

    /**
     * Apply values.
     * 
     * @param values Replacing values.
     */
    private void applyValues(ArrayList<String> values) throws Exception {
        // The property-part checks below depend on the store item id, so an unset mapping cannot
        // go further.
        if (isEmpty())
            throw new IllegalStateException("XML mapping is not defined.");

        Document document = tag.getOwnerDocument();

        // Values bound to either property part go into the built-in document properties by name
        // instead of into a custom XML part; only the first value is used.
        if (isCorePropertiesPart() || isDocPropertiesPart()) {
            String name = getDocPropertyName();
            if (!StringHelper.hasText(name))
                throw new IllegalStateException("Cannot find document property.");

            document.getBuiltInDocumentProperties().get(name).setValue(values.get(0));
            return;
        }

        CustomXmlPart part = document.getCustomXmlParts().getById(getStoreItemId());
        if (part == null)
            throw new IllegalStateException("Custom XML part is not found.");

        ArrayList<org.w3c.dom.Node> nodes = OfficeXmlWriter.selectXmlNodes(
                part.getData(),
                getXPath(),
                getPrefixMappings(),
                getStoreItemId(),
                null);

        // The node count must match the value count exactly. For example, two selected nodes with
        // one value throws instead of writing a partial update.
        if (nodes.size() != values.size())
            throw new IllegalStateException("Incorrect XML nodes count.");

        // Only the partner-controls case writes one value per node; otherwise only the first node
        // changes.
        if (OfficeXmlWriter.isPartnerControlsNode(nodes)) {
            for (int i = 0; i < nodes.size(); i++) {
                nodes.get(i).setTextContent(values.get(i));
            }
        } else {
            nodes.get(0).setTextContent(values.get(0));
        }

        // The whole owning DOM is serialized and replaces the part's data, so the edit persists in
        // the part and not only in the parsed nodes.
        ByteArrayStream stream = new ByteArrayStream();
        DomUtil.writeTo(nodes.get(0).getOwnerDocument(), stream);
        part.setData(stream.toArray());
    }

    final boolean checkMapping() throws Exception {
        return checkMapping(new XmlMappingState());
    }

    final boolean checkMapping(XmlMappingState vv) throws Exception {
        // The scope wraps the whole match and is disposed in finally, even when matchTag throws.
        LayoutScope scope = new LayoutScope(tag.getDocument());
        try {
            return matchTag(tag, vv);
        } finally {
            scope.dispose();
        }
    }

    final int countNodes() throws Exception {
        // Passing a null state means the fallback search across all custom XML parts in
        // selectNodes is never skipped.
        return selectNodes(null).size();
    }

    /**
     * Checks run in a fixed order. First, a tag outside the body or without a mapping returns
     * true, and a mapping without an XPath returns false. A nested tag with the same XPath and
     * prefixes as its parent tag returns true without being touched. Next come the displayable and
     * group checks. Only then are nodes selected and applied by tag type.
     */
    private static boolean matchTag(StructuredDocumentTag tag, XmlMappingState vv) throws Exception {
        if (!tag.isInsideBody())
            return true;

        if (tag.getXmlMapping().isEmpty())
            return true;

        if (!StringHelper.hasText(tag.getXmlMapping().getXPath()))
            return false;

        // Node type 28 is the structured document tag type, as the cast on the next line shows.
        if (tag.getParentNode().getNodeType() == 28) {
            StructuredDocumentTag parentTag = (StructuredDocumentTag) tag.getParentNode();
            if (MessageFormatter.equalsSafe(tag.getXmlMapping().getXPath(), parentTag.getXmlMapping().getXPath()) &&
                    MessageFormatter.equalsSafe(tag.getXmlMapping().getPrefixMappings(), parentTag.getXmlMapping().getPrefixMappings())) {
                return true;
            }
        }

        if (!tag.hasDisplayableType())
            return false;

        if (tag.isGroupType()) {
            return GroupContent.validateGroup(tag);
        }

        ArrayList<org.w3c.dom.Node> nodes = tag.getXmlMapping().selectNodes(vv);
        if (nodes.size() > 0) {
            String value = OfficeXmlWriter.getNodesText(nodes);
            // When the tag already shows this exact text, false is returned and nothing is
            // rewritten.
            if (isTextCurrent(tag, value))
                return false;

            // An empty bound value switches the tag to placeholder text, unless it already shows
            // it.
            if (!StringHelper.hasText(value)) {
                if (!tag.isShowingPlaceholderText())
                    NumberListParser.setPlaceholder(tag, true);
                return true;
            }

            switch (tag.getSdtType()) {
                case 11:
                    return applyText(tag, value, vv);
                case 13:
                    return applyCheckedState(tag, value);
                case 10:
                    return applyPicture(tag, value);
                case 4:
                case 5: {
                    ListContent list = (ListContent) tag.getContent();
                    SdtListItemCollection items = list.getListItems();
                    // When a list item has the bound value, the tag shows that item's display text
                    // and selects that item.
                    int index = items.indexOfValue(value);
                    if (index >= 0) {
                        NumberListParser.setText(tag, items.get(index).getDisplayText());
                        items.setSelectedValue(items.get(index));
                        items.resetSelection(null);
                        return true;
                    }

                    // When no item matches, the existing content is kept only if the item values
                    // as a whole equal the value and the tag has children. Otherwise the raw value
                    // becomes the text.
                    boolean found = MessageFormatter.equalsSafe(items.getItemValues(), value) && tag.getChildNodes(0, false).getCount() > 0;
                    if (!found) {
                        NumberListParser.setText(tag, value);
                    }

                    return true;
                }
                case 6: {
                    String resolvedText = NumberListParser.resolveText(tag, value);
                    // Text is written only when the resolved text differs from the current plain
                    // text.
                    if (!MessageFormatter.equalsSafe(tag.getPlainText(), resolvedText))
                        NumberListParser.setText(tag, resolvedText);
                    return true;
                }
                case 12:
                    // A node with element children is not applied as text, and false is returned.
                    return hasElementChild(nodes.get(0)) ? false : applyText(tag, value, vv);
            }
        } else {
            // A core-properties binding whose XPath selects nothing has its content cleared; any
            // other empty selection falls through to false.
            if (tag.getXmlMapping().isCorePropertiesPart()) {
                NumberListParser.clearContent(tag);
                return true;
            }
        }

        return false;
    }

    /**
     * Only types 12 and 11 can count as current, and only when the tag has text and its plain text
     * equals the value exactly.
     */
    private static boolean isTextCurrent(StructuredDocumentTag tag, String value) {
        if (tag.getSdtType() == 12 || tag.getSdtType() == 11) {
            if (!StringHelper.hasText(tag.getText()))
                return false;

            return MessageFormatter.equalsSafe(tag.getPlainText(), value);
        }

        return false;
    }

    private static boolean applyText(StructuredDocumentTag tag, String value, XmlMappingState vv) throws Exception {
        boolean parsed;
        if (tag.getSdtType() != 12) {
            tag.getSdtType();
        }

        ByteArrayStream stream = new ByteArrayStream(ResourceHelper.getEncoding().getBytes(value));
        // Plain text (format 62) is assumed for an empty value or one without a "<pkg:package"
        // marker. Only values carrying that marker go through format detection on their encoded
        // bytes.
        int format = StringHelper.isEmpty(value) ? 62 : value.contains("<pkg:package") ? FileFormatUtil.detectFormat(stream).getLoadFormat() : 62;
        // A detected format of 255 is still handled as plain text for type 12, but returns false
        // for other types in the else branch below.
        if (format == 62 || (format == 255 && tag.getSdtType() == 12)) {
            // For types other than 11, a tag that is not multiline gets its line endings
            // normalized to CR LF. Both casings of the "_x000d_" escape are then removed.
            String text = tag.getSdtType() == 11 || tag.getMultiline() ?
                    value : StringHelper.replaceLineEndings(value, ControlChar.CR_LF);
            NumberListParser.setText(tag, text.replace("_x000d_", "").replace("_x000D_", ""));
            parsed = true;
        } else {
            if (format == 255)
                return false;

            // Inside a parent tag that has its own mapping, the nested content is left as is, and
            // true is returned.
            if (tag.getParentNode().getNodeType() == 28 && !((StructuredDocumentTag) tag.getParentNode()).getXmlMapping().isEmpty())
                return true;

            Document document = new Document(stream, null, false);
            parsed = unwrapFromParagraph(tag, document);

            // Tags created by the inserted content are recorded in the state, so that selectNodes
            // later skips the all-parts fallback for them.
            NodeCollection<StructuredDocumentTag> nestedTags = tag.getChildNodes(28, true);
            for (StructuredDocumentTag nestedTag : nestedTags) {
                ListHelper.addItem(vv.getStructuredTags(), nestedTag);
            }

        }

        // Placeholder display is turned off when the tag reports empty text or has children;
        // otherwise placeholder text is shown.
        if (tag.isEmptyText() || tag.hasChildNodes()) {
            tag.isShowingPlaceholderText(false);
        } else {
            NumberListParser.setPlaceholder(tag, true);
        }

        return parsed;
    }

    /**
     * Inserts the content of the given document into the tag.
     */
    private static boolean unwrapFromParagraph(StructuredDocumentTag tag, Document document) {
        // The paragraph split only happens for a level-1 tag whose parent is a paragraph (node
        // type 8) when the inserted document holds more than one block. All other cases insert the
        // content in place.
        if (tag.getLevel() == 1 && tag.getParentNode().getNodeType() == 8 && hasMultipleBlocks(document)) {
            Paragraph paragraph = document.getLastSection().getBody().getLastParagraph();
            // A trailing empty paragraph in the source document is dropped, so the insertion does
            // not leave an extra blank paragraph.
            if (NumberListParser.isEmptyParagraph(paragraph))
                paragraph.remove();

            Paragraph upParagraph = (Paragraph) tag.getParentNode();
            boolean insertFirst = tag == upParagraph.getFirstChildNode();
            boolean insertLast = tag == upParagraph.getLastChildNode();
            // For a tag in the middle of its paragraph, a shallow copy of the paragraph is
            // inserted before it. The nodes from the first child up to the tag are moved into that
            // copy.
            if (!insertFirst && !insertLast) {
                paragraph = (Paragraph) upParagraph.deepClone(false);
                upParagraph.getParentNode().insertBefore(paragraph, upParagraph);
                paragraph.moveNodes(upParagraph.getFirstChild(), tag, null);
            } else {
                if (insertFirst) {
                    for (Node node = upParagraph.getFirstChild(); node != tag; ) {
                        Node nextNode = node.getNextSibling();
                        upParagraph.getParentNode().tryDetachNode(node);
                        upParagraph.getParentNode().insertBefore(node, upParagraph);

                        node = nextNode;
                    }
                }

                if (insertLast) {
                    Node nextNode = tag.getNextSibling();
                    CompositeNode container = upParagraph.getParentNode();

                    Node insertAfterNode = upParagraph;
                    while (nextNode != null) {
                        Node nextSibling = nextNode.getNextSibling();
                        // A sibling that cannot be detached from the container is placed in the
                        // paragraph containing the previous insertion point. If there is none, it
                        // goes into a new paragraph appended to the container.
                        boolean removed = container.tryDetachNode(nextNode);
                        if (!removed) {
                            paragraph = NumberListParser.findContainingParagraph(insertAfterNode);
                            if (paragraph == null) {
                                paragraph = new Paragraph(tag.getOwnerDocument());
                                container.appendChild(paragraph);
                                container = paragraph;
                            }
                            insertAfterNode = null;
                        }

                        container.insertAfter(nextNode, insertAfterNode);

                        insertAfterNode = nextNode;
                        nextNode = nextSibling;
                    }
                }
            }

            // The tag is emptied and detached, raised to level 2, and placed beside the paragraph
            // before the document content is inserted into it; insertLast chooses the side.
            tag.removeAllChildren();
            tag.remove();
            tag.setLevel(2);
            upParagraph.getParentNode().moveTagTo(tag, upParagraph, insertLast);
            NumberListParser.insertIntoDocument(tag, document, true);

            // When the tag was the paragraph's only child, the paragraph is removed after the tag
            // has been moved out of it.
            if (insertFirst && insertLast)
                upParagraph.remove();

            return true;
        } else {
            // In the in-place case, success depends only on whether the insertion produced a node.
            Node node = NumberListParser.insertIntoDocument(tag, document, true);
            if (node != null)
                return true;
        }

        return false;
    }

    /**
     * Counts as multiple blocks when there is more than one section, or when one body has more
     * than one child after any trailing empty paragraph is ignored. The exception is a last child
     * that is a childless paragraph directly after the first. For example, a body with two
     * non-empty paragraphs counts as multiple blocks, while a body with one paragraph and one
     * empty trailing paragraph does not.
     */
    private static boolean hasMultipleBlocks(Document document) {
        if (document.getSections().getCount() > 1)
            return true;

        Body body = document.getFirstSection().getBody();
        Node firstNode = body.getFirstChildNode();
        Node lastNode = body.getLastChildNode();
        if (NumberListParser.isEmptyParagraph(NodeUtils.castNode(lastNode, Paragraph.class)))
            lastNode = lastNode.getPreviousNode();

        if (lastNode == null)
            return false;

        if (firstNode != lastNode && !(firstNode.getNextNode() == lastNode && lastNode.getNodeType() == 8 && !((Paragraph) lastNode).hasChildNodes()))
            return true;

        return false;
    }

    private static boolean applyPicture(StructuredDocumentTag tag, String value) throws Exception {
        byte[] imageBytes = StringHelper.toBytes(value);
        // A value that yields no image bytes leaves the picture unchanged and returns false.
        if (GradientFormat.lengthOf(imageBytes) == 0)
            return false;

        ByteArrayStream stream = new ByteArrayStream(imageBytes);
        // Node type 18 is cast to Shape; the first matching descendant, found at any depth,
        // receives the image.
        Shape shape = (Shape) tag.getChild(18, 0, true);
        if (shape == null)
            return false;

        shape.getImageData().setData(stream);
        fitPictureSize(shape);
        return true;
    }

    /**
     * The shape first takes the image's size in points. With the aspect ratio locked, one of its
     * original dimensions is then restored.
     */
    private static void fitPictureSize(Shape shape) throws Exception {
        double width = shape.getWidth();
        double height = shape.getHeight();
        ImageInfo info = GradientFormat.readImageInfo(shape.getImageData().getImageBytes());
        shape.setWidthInPoints(info.getWidthPoints());
        shape.setHeightInPoints(info.getHeightPoints());
        boolean isLocked = shape.getAspectRatioLocked();
        shape.setAspectRatioLocked(true);

        // With unequal original sizes, the smaller original dimension is restored. For example,
        // 200 by 100 restores the height of 100. When the sizes are equal, the image's pixel
        // proportions choose which dimension is restored.
        if (!FloatUtil.isEqual(width, height)) {
            if (width > height) shape.setHeight(height);
            else shape.setWidth(width);
        } else if (info.getPixelWidth() < info.getPixelHeight()) {
            shape.setHeight(height);
        } else {
            shape.setWidth(width);
        }

        // The caller's original lock setting is put back after resizing.
        shape.setAspectRatioLocked(isLocked);
    }

    private static boolean applyCheckedState(StructuredDocumentTag tag, String value) throws Exception {
        // Only the exact strings "1" and "true" mean checked; "TRUE", "0" or any other text means
        // unchecked.
        boolean isChecked = "1".equals(value) || "true".equals(value);
        if (tag.getChecked() != isChecked)
            tag.setChecked(isChecked);
        return true;
    }

    /**
     * Select nodes from XML mapping.
     * 
     * @param vv The mapping state, or null.
     * @return The list of XmlNode elements.
     */
    final ArrayList<org.w3c.dom.Node> selectNodes(XmlMappingState vv) throws Exception {
        Document document = tag.getOwnerDocument();

        ArrayList<org.w3c.dom.Node> nodes = new ArrayList<org.w3c.dom.Node>();
        if (isCorePropertiesPart()) {
            byte[] coreProperties = buildCoreProperties(document.getBuiltInDocumentProperties());
            // When no prefixes are declared, default declarations for the two namespaces used by
            // the core-properties XML are supplied.
            String prefixMappings = StringHelper.hasText(getPrefixMappings()) ?
                    getPrefixMappings() :
                    "xmlns:ns0='http://purl.org/dc/elements/1.1/' xmlns:ns1='http://schemas.openxmlformats.org/package/2006/metadata/core-properties'";
            nodes = OfficeXmlWriter.selectXmlNodes(coreProperties,
                    getXPath(),
                    prefixMappings,
                    getStoreItemId(),
                    vv);
        } else if (isDocPropertiesPart()) {
            byte[] appProperties = buildAppProperties(document.getBuiltInDocumentProperties());
            nodes = OfficeXmlWriter.selectXmlNodes(appProperties,
                    getXPath(),
                    getPrefixMappings(),
                    getStoreItemId(),
                    vv);
        } else {
            CustomXmlPart part = document.getCustomXmlParts().getById(getStoreItemId());
            // With no part under the stored id, every custom XML part is tried in order and the
            // first with a match wins. This search is skipped for tags already recorded in the
            // state by applyText.
            if (part == null) {
                if (vv == null || !vv.getStructuredTags().contains(tag)) {
                    for (CustomXmlPart xmlPart : document.getCustomXmlParts()) {
                        nodes = OfficeXmlWriter.selectXmlNodes(
                                xmlPart.getData(),
                                getXPath(),
                                getPrefixMappings(),
                                getStoreItemId(),
                                null);
                        if (nodes.size() > 0)
                            break;
                    }
                }
            } else {
                // Only this direct lookup and the two property-part lookups pass the state on to
                // node selection.
                nodes = OfficeXmlWriter.selectXmlNodes(part.getData(), getXPath(), getPrefixMappings(), getStoreItemId(), vv);
            }
        }

        return nodes;
    }

    /**
     * Get the name of the bound document property.
     */
    private String getDocPropertyName() {
        // Derives the property name from the XPath's last step. For example,
        // "/ns1:coreProperties[1]/ns0:title[1]" yields "ns0:title[1]", then "ns0:title", then
        // "title", which maps to "Title".
        if (isCorePropertiesPart() || isDocPropertiesPart()) {
            if (xPath == null)
                return null;

            // The XPath must mention its part's root element, case-insensitively, or no name is
            // returned.
            if (isCorePropertiesPart() && MessageFormatter.indexOf(xPath, "COREPROPERTIES", StringComparison.ORDINAL_IGNORE_CASE) == -1)
                return null;

            if (isDocPropertiesPart() && MessageFormatter.indexOf(xPath, "PROPERTIES", StringComparison.ORDINAL_IGNORE_CASE) == -1)
                return null;

            int start = xPath.lastIndexOf('/');
            if (start < 0)
                start = xPath.lastIndexOf('\\');
            if (start < 0)
                return null;

            // A '[' counts only when it comes after the last separator; otherwise the name runs to
            // the end of the XPath.
            int end = xPath.lastIndexOf('[');
            if (end < 0 || end < start)
                end = xPath.length();

            // The substring ends at the end index, so the name runs from just after the separator
            // up to the '['.
            String name = xPath.substring(start + 1, start + 1 + (end - start - 1));

            int index = name.indexOf(':');
            if (index >= 0)
                name = name.substring(index + 1);

            // A core name not listed in coreKeyMap gives null; names in the extended-properties
            // part are returned unmapped.
            if (isCorePropertiesPart()) {
                if (coreKeyMap.containsKey(name)) {
                    return coreKeyMap.get(name);
                }
            } else
                return name;
        }

        return null;
    }

    /**
     * Find a custom Xml part instance by id.
     * 
     * @param id Identifier string.
     * @return CustomXmlPart instance or null.
     */
    private CustomXmlPart findCustomXmlPart(String id) {
        // Returns null when the tag's document is not a Document, so callers then keep the id as
        // pending.
        Document document = NodeUtils.castNode(tag.getDocument(), Document.class);
        return document != null ?
                document.getCustomXmlParts().getById(id) : null;
    }

    /**
     * Indicates whether the xml node has element child.
     * 
     * @param node The xml node.
     * 
     * @return The flag was detected.
     */
    private static boolean hasElementChild(org.w3c.dom.Node node) {
        // Only direct children are checked, not deeper descendants.
        org.w3c.dom.NodeList childList = node.getChildNodes();
        for (int i = 0; i < childList.getLength(); i++) {
            if (DomUtil.isNodeOfType(childList.item(i), org.w3c.dom.Node.ELEMENT_NODE))
                return true;
        }

        return false;
    }

    /**
     * Build app properties xml stream.
     * 
     * @param source The source document properties.
     * 
     * @return The xml content.
     */
    private static byte[] buildAppProperties(BuiltInDocumentProperties source) throws Exception {
        // Only the Manager and Company elements are written, so only those extended properties can
        // be selected.
        ByteArrayStream stream = new ByteArrayStream();
        XmlWriter2 writer = new XmlWriter2(stream, true);

        writer.writeStart("Properties");
        writer.writeAttribute("xmlns", "http://schemas.openxmlformats.org/officeDocument/2006/extended-properties");
        writer.writeAttribute("xmlns:vt", "http://schemas.openxmlformats.org/officeDocument/2006/docPropsVTypes");
        writer.writeElement("Manager", source.getManager());
        writer.writeOptionalElement("Company", source.getCompany());
        writer.writeEnd();

        return stream.toArray();
    }

    /**
     * Build core properties xml stream.
     * 
     * @param source The source document properties.
     * 
     * @return The xml content.
     */
    private static byte[] buildCoreProperties(BuiltInDocumentProperties source) throws Exception {
        ByteArrayStream stream = new ByteArrayStream();
        XmlWriter2 writer = new XmlWriter2(stream, true);

        NodeUtils.writeCoreProperties(writer,
                source.getTitle(),
                source.getSubject(),
                source.getAuthor(),
                source.getKeywords(),
                source.getComments(),
                source.getLastSavedBy(),
                Integer.toString(source.getRevisionNumber()),
                source.getCreated(),
                source.getModified(),
                source.getLastPrintedValue(),
                source.getCategory(),
                source.getContentStatus(),
                "",
                "");

        return stream.toArray();
    }

    /**
     * Get the declaration of XML namespaces.
     * 
     * @return The string expression mappings.
     */
    public String getPrefixMappings() {
        return prefixMappings;
    }

    /**
     * Get the XPath expression string.
     * 
     * @return Expression string.
     */
    public String getXPath() {
        return xPath;
    }

    /**
     * Gets the Custom Xml part instance
     * 
     * @return The CustomXmlPart instance.
     */
    public CustomXmlPart getCustomXmlPart() {
        // Lazy resolution: the first call after the part becomes available caches it and drops the
        // pending id.
        if (customXmlPart == null && StringHelper.hasText(storeItemIdPending)) {
            customXmlPart = findCustomXmlPart(storeItemIdPending);
            if (customXmlPart != null)
                storeItemIdPending = null;
        }

        return customXmlPart;
    }

    /**
     * Indicates whether the data binding points to valid nodes.
     * 
     * @return Is mapped flag.
     */
    public boolean isMapped() throws Exception {
        if (!StringHelper.hasText(getXPath()))
            return false;

        if (countNodes() > 0)
            return true;

        return false;
    }

    /**
     * Gets the GUID of the item.
     * 
     * @return The item GUID.
     */
    public String getStoreItemId() {
        // A resolved part's id takes priority over the pending id, and "" is returned when neither
        // is set.
        if (customXmlPart != null)
            return customXmlPart.getId();
        else if (StringHelper.hasText(storeItemIdPending))
            return storeItemIdPending;

        return "";
    }

    final void setStoreItemId(String value) {
        // The given id is resolved immediately when possible; otherwise it is kept as pending.
        customXmlPart = findCustomXmlPart(value);
        storeItemIdPending = customXmlPart == null ? value : "";
    }

    final boolean isMappableType() {
        return !isEmpty() &&
                (tag.getSdtType() == 11 || tag.getSdtType() == 7 ||
                        tag.getSdtType() == 8 || tag.getSdtType() == 2 ||
                        tag.getSdtType() == 13 || tag.isGroupType() ||
                        tag.isPictureType());
    }

    /**
     * A mapping counts as empty only when the XPath, prefixes and pending id are all blank and no
     * part is resolved.
     */
    final boolean isEmpty() {
        return !StringHelper.hasText(xPath) && !StringHelper.hasText(prefixMappings) &&
                !StringHelper.hasText(storeItemIdPending) && customXmlPart == null;
    }

    final String getDigest() {
        return digest;
    }

    final void setDigest(String value) {
        digest = value;
    }

    /**
     * An empty mapping never reports a change. A mapping without a stored digest always reports
     * one; otherwise the state's digest for this mapping is compared with the stored one.
     */
    final boolean isDigestChanged(XmlMappingState vv) {
        if (isEmpty())
            return false;

        if (!StringHelper.hasText(digest))
            return true;

        String valueDigest = vv.getDigest(this);
        if (!MessageFormatter.equalsSafe(valueDigest, this.digest))
            return true;

        return false;
    }

    private boolean isCorePropertiesPart() {
        // getStoreItemId is compared against this fixed id to detect the core-properties binding.
        return "{6C3C8BC8-F283-45AE-878A-BAB7291924A1}".equals(getStoreItemId());
    }

    private boolean isDocPropertiesPart() {
        return "{6668398D-A668-4E3E-A5EB-62B293D839F1}".equals(getStoreItemId());
    }

    /**
     * The class implements Cloneable, so Object.clone does not throw here; the catch exists only
     * because the exception is checked.
     */
    protected Object memberwiseClone() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
