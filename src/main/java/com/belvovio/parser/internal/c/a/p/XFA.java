/*
 * Wraps the XFA form data of a document's AcroForm and gives read and write access to its
 * template, form, datasets and config XML. The constructor builds an XfaRoot only when the
 * AcroForm has an XFA entry; otherwise most getters return null. Field values flow through
 * FormField.tryCreate, while static AcroForm fields are also kept in step when the form type is
 * Static. Namespace prefixes "tpl", "data" and "form" come from one lazily built NamespaceManager
 * that most XPath queries here depend on. A name-keyed map of widget fields is also built lazily,
 * for matching XFA names to the nearest AcroForm field.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.internal.collections.Dictionary2;
import com.belvovio.parser.internal.globalization.Culture;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject2;
import com.belvovio.parser.internal.c.a.p.internal.regex.Regex;
import com.belvovio.parser.internal.c.a.p.internal.regex.RegexMatch;
import com.belvovio.parser.internal.c.a.p.internal.xfa.XfaRoot;
import com.belvovio.parser.internal.c.a.p.internal.xml.NamespaceManager;
import com.belvovio.parser.internal.xml.dom.XmlAttribute;
import com.belvovio.parser.internal.xml.dom.XmlDocumentFactory;
import com.belvovio.parser.internal.xml.dom.XmlElement;
import com.belvovio.parser.internal.xml.dom.XmlNode;
import com.belvovio.parser.internal.xml.dom.XpsNodeList;

import java.io.InputStream;
import java.util.HashMap;

/**
 * Provides access to the forms data of the XFA dataset.
 */
public final class XFA {
    /**
     * Null when the AcroForm has no XFA entry; every accessor that checks it then returns null or
     * does nothing.
     */
    private XfaRoot xfaRoot;
    private IDocument document;
    /**
     * Built once by getFieldMap on first use and not rebuilt afterwards in this class.
     */
    private Dictionary2<String, Field> fieldCache = null;
    /**
     * Created lazily by getNamespaceManager and reused, so prefixes reflect the nodes present at
     * first use.
     */
    private NamespaceManager namespaceManager = null;

    public XmlNode getTemplate() {
        if (this.xfaRoot != null) {
            return this.xfaRoot.getTemplateNode();
        }
        return null;
    }

    /**
     * Gets txt from first selected node of the XFA/Template form.
     *
     * @param path An XPath to the XML node in the XFA/Template XML.
     */
    public String tryGetTemplateString(String path) {
        // Any failure yields an empty string: a missing template, an unmatched path or a bad
        // XPath.
        try {
            return this.getTemplate().selectNode(path, this.getNamespaceManager()).getInnerText();
        } catch (Exception e) {
            return "";
        }
    }

    public XmlNode getForm() {
        if (this.xfaRoot != null) {
            return this.xfaRoot.getFormNode();
        }
        return null;
    }

    public XmlNode getDatasets() {
        if (this.xfaRoot != null) {
            return this.xfaRoot.getDatasetsNode();
        }
        return null;
    }

    public XmlNode getConfig() {
        if (this.xfaRoot != null) {
            return this.xfaRoot.getConfigNode();
        }
        return null;
    }

    public XmlDocumentFactory getXDP() {
        if (this.xfaRoot != null) {
            return this.xfaRoot.getXdpDocument();
        }
        return null;
    }

    XFA(IDocument document) {
        // The root is parsed once here, so XFA added to the catalog later is not seen by the
        // getters.
        if (document.getEngineDoc().getCatalog().getAcroForm().containsKey("XFA")) {
            PdfObject2 obj = document.getEngineDoc().getCatalog().getAcroForm().get("XFA");
            this.xfaRoot = new XfaRoot(obj);
        }
        this.document = document;
    }

    boolean hasXfaContent() {
        if (!this.document.getEngineDoc().getCatalog().getAcroForm().containsKey("XFA")) {
            return false;
        }

        PdfObject2 obj = document.getEngineDoc().getCatalog().getAcroForm().get("XFA");
        // Counts as content only when either the raw stream or the decoded stream data is
        // non-empty; an XFA entry with empty streams gives false.
        return (obj.getStream() != null && obj.getStream().getLength() > 0)
                || (obj.getDecodedStream() != null && obj.getDecodedStream().getData().getStream().getLength() > 0);
    }

    public String get_Item(String fieldName) {
        return FormField.tryCreate(this, fieldName).getBoundValue();
    }

    public void set_Item(String fieldName, String value) {
        // For static forms the matching AcroForm field is updated too, and only when its value
        // differs, so an unchanged value does not trigger a write.
        if (this.document.getForm().getType() == FormType.Static) {
            // find in static fields
            Field targetField = TypeHelper.tryCast(this.document.getForm().get(fieldName), Field.class);
            if (targetField != null && !StringHelper.equals(targetField.getValue(), value)) {
                // set value to static field
                targetField.setValue(value);
            }
        }
        // set value to XFA field if exist
        FormField targetField = FormField.tryCreate(this, fieldName);
        if (targetField != null) {
            targetField.setValue(value);
        }
    }

    /**
     * Walks widget annotations recursively and keys each terminal field by its full name, or by
     * the dotted name built from parents when the full name is empty. A field with a "Kids" entry
     * is treated as a container: its children are visited with its name as the prefix and the
     * field itself is not added.
     */
    private void collectFields(Iterable<WidgetAnnotation> annotations, String parentFullName, Dictionary2<String, Field> fields) {
        for (WidgetAnnotation annotation : annotations) {
            if (!(annotation instanceof Field)) {
                continue;
            }
            Field field = (Field) annotation;
            String name = null;
            if (parentFullName == null) {
                name = field.getPartialName();
            } else {
                name = StringHelper.concat(new String[]{parentFullName, ".", field.getPartialName()});
            }

            if (field.getEngineDict().containsKey("Kids")) {
                // The field itself is passed as the child collection, since a Field here is
                // iterable over its widget annotations.
                this.collectFields(field, name, fields);
                continue;
            }

            String fullName = field.getFullName();
            if (!StringHelper.equals(fullName, StringHelper.EMPTY)) {
                fields.add(fullName, field);
            } else {
                fields.add(name, field);
            }
        }
    }

    private Dictionary2<String, Field> getFieldMap() {
        if (this.fieldCache == null) {
            this.fieldCache = new Dictionary2<String, Field>();
            this.collectFields(this.document.getForm(), StringHelper.EMPTY, this.fieldCache);
        }
        return this.fieldCache;
    }
    /**
     * Gets the names of the fields from the XFA form.
     */
    public String[] getFieldNames() {
        return this.xfaRoot != null ? this.xfaRoot.getFieldNames() : null;
    }

    /**
     * Drops everything from the first "[" on, so "item[2]" becomes "item" and a name without
     * brackets is returned unchanged.
     */
    private String stripIndex(String s) {
        int index = StringHelper.indexOf(s, "[");
        if (index != -1) {
            s = StringHelper.substring(s, 0, index);
        }
        return s;
    }

    /**
     * Collects every cached field whose last dotted segment equals shortName, ignoring bracket
     * indexes on both sides; "a.b.item[0]" and "x.item[3]" both match "item".
     */
    private Dictionary2<String, Field> findFieldsByName(String fullName, Iterable<WidgetAnnotation> formFields, String shortName) {
        Dictionary2<String, Field> variants = new Dictionary2<String, Field>();
        Dictionary2<String, Field> allFields = this.getFieldMap();
        for (String fieldName : allFields.getKeys()) {
            String[] parts = StringHelper.split(fieldName, '.');
            if (StringHelper.equals(this.stripIndex(parts[parts.length - 1]), this.stripIndex(shortName))) {
                variants.add(fieldName, allFields.get(fieldName));
            }
        }
        return variants;
    }

    /**
     * Chooses the candidate with the most matching segments; on a tie the one with fewer segments
     * wins. For xfaName form1.sub.name, "form1.sub.name[0]" scores 3 and beats "other.name" with
     * 1. The first key always wins its comparison because maxLevel starts at -1, so curXfaName is
     * set before any tie test.
     */
    private Field findClosestField(String[] xfaName, Dictionary2<String, Field> variants) {
        int maxLevel = -1;
        Field fieldWidget = null;
        String[] curXfaName = null;
        for (String key : variants.getKeys()) {
            String[] fieldXfaName = StringHelper.split(key, '.');
            int level = this.countMatchingSegments(xfaName, fieldXfaName);
            // prefer more matching segments, then the shorter name
            if (level > maxLevel || (level == maxLevel && fieldXfaName.length < curXfaName.length)) {
                maxLevel = level;
                fieldWidget = variants.get(key);
                curXfaName = fieldXfaName;
            }
        }
        return fieldWidget;
    }

    /**
     * Compares segments from the right, ignoring bracket indexes, and after each match searches
     * only to the left of the matched position. For a.b.c against x.b.c: "c" matches at the end,
     * "b" matches in the middle, "a" finds only "x", giving 2.
     */
    private int countMatchingSegments(String[] first, String[] second) {
        int matchCount = 0;
        int startSecond = second.length - 1;
        for (int i = first.length - 1; i >= 0; --i) {
            String firstName = first[i];
            for (int j = startSecond; j >= 0; --j) {
                String secondName = second[j];
                if (StringHelper.equals(this.stripIndex(firstName), this.stripIndex(secondName))) {
                    ++matchCount;
                    startSecond = j - 1;
                }
            }
        }
        return matchCount;
    }

    /**
     * Gets XML node of the XFA/Template form field where the name of the field is found.
     *
     * @param fieldName The name of the form field.
     */
    public XmlNode getFieldTemplate(String fieldName) {
        FormField field = FormField.tryCreate(this, fieldName);
        if (field != null) {
            return field.getNode();
        }
        return null;
    }
    /**
     * Gets the XML nodes of all of the fields from the XFA/Templates form.
     */
    public XpsNodeList getFieldTemplates() {
        if (this.getTemplate() == null) {
            return null;
        }
        NamespaceManager nsmgr = new NamespaceManager(this.getTemplate().getDocument().getNameTable());
        nsmgr.addNamespace("tpl", this.getTemplate().getNamespace());
        return this.getTemplate().selectNodes("//tpl:field", nsmgr);
    }

    /**
     * Expects both the XDP document and the template node to exist. "data" falls back to the fixed
     * XFA data namespace URI when there is no datasets node, while "form" is bound only when a
     * form node exists.
     */
    public NamespaceManager getNamespaceManager() {
        if (this.namespaceManager == null) {
            this.namespaceManager = new NamespaceManager(this.getXDP().getNameTable());
            this.namespaceManager.addNamespace("tpl", this.getTemplate().getNamespace());
            if (this.getDatasets() != null) {
                this.namespaceManager.addNamespace("data", this.getDatasets().getNamespace());
            } else {
                this.namespaceManager.addNamespace("data", "http://www.xfa.org/schema/xfa-data/1.0/");
            }
            if (this.getForm() != null) {
                this.namespaceManager.addNamespace("form", this.getForm().getNamespace());
            }
        }
        return this.namespaceManager;
    }

    public NamespaceManager getNamespaceManager_() {
        return this.getNamespaceManager();
    }

    /**
     * Marks a node read-only by setting access="readOnly", creating the attribute when absent; a
     * null node is ignored.
     */
    public static void flattenXfaField(XmlNode node) {
        if (node == null) {
            return;
        }
        XmlAttribute attr = node.getAttributes().getNamedItem("access");
        if (attr == null) {
            attr = node.getDocument().createAttribute("access");
            node.getAttributes().setNamedItem(attr);
        }
        attr.setValue("readOnly");
    }

    /**
     * Same pattern as flattenXfaField, but sets presence="hidden".
     */
    static void hideField(XmlNode node) {
        if (node == null) {
            return;
        }
        XmlAttribute attr = node.getAttributes().getNamedItem("presence");
        if (attr == null) {
            attr = node.getDocument().createAttribute("presence");
            node.getAttributes().setNamedItem(attr);
        }
        attr.setValue("hidden");
    }

    XmlNode getNode(String fieldName) {
        return this.xfaRoot.getNodeByPath(fieldName);
    }

    /**
     * Pair with endCachedUpdates; both do nothing when there is no XFA root.
     */
    public void beginCachedUpdates() {
        if (this.xfaRoot != null) {
            this.xfaRoot.beginCache();
        }
    }

    public void endCachedUpdates() {
        if (this.xfaRoot != null) {
            this.xfaRoot.endCache();
        }
    }

    void dispose() {
        document = null;
    }

    /**
     * Reads a field's caption: reserve is converted to points and value is the caption text. They
     * stay 0 and empty when the caption or its parts are absent.
     */
    static class CaptionInfo {
        private double reserve = 0;
        private String value = StringHelper.EMPTY;

        CaptionInfo(Page page, XmlNode fieldNode) {
            XmlNode caption = fieldNode.selectNode("tpl:caption", page.document.getForm().getXFA().getNamespaceManager_());
            if (caption != null) {
                if (caption.getAttributes().getNamedItem("reserve") != null) {
                    this.reserve = new Measurement(caption.getAttributes().getNamedItem("reserve").getValue()).toPoints();
                }
                XmlNode captionValueNode = caption.selectNode("tpl:value", page.document.getForm().getXFA().getNamespaceManager_());
                if (captionValueNode != null) {
                    this.value = captionValueNode.getInnerText();
                }
            }
        }

        double getReserve() {
            return this.reserve;
        }

        String getValue() {
            return this.value;
        }
    }

    static class Measurement {
        private double amount;
        private String unit;

        /**
         * For "12.5mm", group 1 is "12.5" and group 3 is "mm"; the number is parsed with the
         * invariant culture so "." is always the decimal separator.
         */
        Measurement(String txt) {
            // number followed by its unit, e.g. "12.5mm"
            RegexMatch match = new Regex("(\\d*(\\.\\d*)?)(\\w+)").match(txt);
            if (match.getGroups().getCount() > 0) {
                this.amount = Convert2.toDouble(match.getGroups().get(1).getValue(), Culture.getInvariant());
                this.unit = match.getGroups().get(3).getValue();
            }
        }

        /**
         * Millimetres scale by 72/25.4 and inches by 72; any other unit, including "pt", is left
         * as is. Example: 12.5mm gives 12.5 × 72 / 25.4 ≈ 35.43 points, and 1in gives 72.
         */
        double toPoints() {
            double ratio = 1;
            if ("mm".equals(this.unit)) {
                ratio = 72 / 25.4;
            } else if ("in".equals(this.unit)) {
                ratio = 72;
            }
            return this.amount * ratio;
        }
    }

    /**
     * Uses the first contentArea under a pageSet's pageArea; a missing node or missing x or y
     * attribute leaves that coordinate at 0 points.
     */
    Point getContentOffset() {
        double x = 0;
        double y = 0;
        XmlNode contentArea = this.getTemplate().selectNode("//tpl:pageSet/tpl:pageArea/tpl:contentArea", this.getNamespaceManager_());
        if (contentArea != null) {
            if (contentArea.getAttributes().getNamedItem("x") != null) {
                x = new Measurement(contentArea.getAttributes().getNamedItem("x").getValue()).toPoints();
            }
            if (contentArea.getAttributes().getNamedItem("y") != null) {
                y = new Measurement(contentArea.getAttributes().getNamedItem("y").getValue()).toPoints();
            }
        }

        return new Point(x, y);
    }

    public void setFieldImage(String fieldName, InputStream image) {
        this.setFieldImageInternal(fieldName, Stream.fromJava(image));
    }

    public void setFieldImageInternal(String fieldName, Stream image) {
        XmlNode imageNode = null;
        XmlNode field = this.getFieldTemplate(fieldName);
        if (field != null) {
            imageNode = field.selectNode("tpl:value/tpl:image", this.getNamespaceManager());
        }

        // Rewinds to the start so the whole image is encoded even if the stream was read before.
        image.seek(0, 0);
        MemoryStream2 memStream = new MemoryStream2();
        byte[] buffer = new byte[1024];
        int numBytes = -1;
        // Copies in 1024-byte chunks until read returns zero or less, then encodes the collected
        // bytes as one base64 string.
        while ((numBytes = image.read(buffer, 0, buffer.length)) > 0) {
            memStream.write(buffer, 0, numBytes);
        }
        String base64 = Convert2.toBase64String(memStream.toArray());

        // The template image value is written only when the template has one, but the data node
        // below is always written.
        if (imageNode != null) {
            imageNode.setInnerText(base64);
        }

        XmlNode xdpFieldNode = this.document.getForm().getXFA().getNode(fieldName);
        XmlAttribute attr = xdpFieldNode.getAttributes().getNamedItem("xfa:contentType");
        if (attr == null) {
            attr = this.document.getForm().getXFA().getXDP().createAttribute("xfa:contentType");
            xdpFieldNode.getAttributes().setNamedItem(attr);
        }
        // The content type is always set to image/jpg, whatever the actual image format.
        attr.setInnerText("image/jpg");
        xdpFieldNode.setInnerText(base64);
    }

    String serializeNode(XmlNode node) {
        String xpath = this.xfaRoot.serialize(node, new StringBuilder());
        if (StringHelper.endsWith(xpath, ".")) {
            StringHelper.substring(xpath, xpath.length() - 1);
        }
        return xpath;
    }

    /**
     * Walks the form tree one dotted segment at a time, matching field or subform children by
     * their name attribute. A bracketed suffix such as "item[2]" selects the match with that
     * zero-based position among same-named siblings. Without autocreate a missing segment returns
     * null; with it a new subform carrying the unindexed name is appended and the walk continues
     * from it.
     */
    XmlNode resolveFormNode(String xfaName, boolean autocreate) {
        XmlNode current = this.getForm();
        for (String name : StringHelper.split(xfaName, new char[]{'.'})) {
            int index = 0;
            String unindexedName = name;
            int indexSpan = StringHelper.indexOf(name, '[');
            if (indexSpan > 0) {
                String indexStr = StringHelper.substring(name, indexSpan + 1, name.length() - indexSpan - 2);
                unindexedName = StringHelper.substring(unindexedName, 0, indexSpan);
                index = IntParser.parse(indexStr);
            }

            int foundCount = 0;
            XmlNode tmp = null;
            // foundCount counts only same-named field or subform children, so other siblings do
            // not shift the index.
            for (XmlNode child : (Iterable<XmlNode>) current.getChildNodes()) {
                if ("field".equals(child.getLocalName()) || "subform".equals(child.getLocalName())) {
                    XmlAttribute attr = child.getAttributes().getNamedItem("name");
                    if (attr != null && StringHelper.equals(attr.getValue(), unindexedName)) {
                        if (index == foundCount) {
                            tmp = child;
                            break;
                        }
                        foundCount++;
                    }
                }
            }
            if (tmp == null) {
                if (!autocreate) {
                    return null;
                } else {
                    tmp = current.getDocument().createElement("subform");
                    XmlAttribute nameAttr = current.getDocument().createAttribute("name");
                    nameAttr.setValue(unindexedName);
                    tmp.getAttributes().setNamedItem(nameAttr);
                    current.appendChild(tmp);
                }
            }
            current = tmp;
        }
        return current;
    }

    XmlNode getDataNode(String xfaName) {
        return this.xfaRoot.getNodeByName(xfaName);
    }

    String getDataValue(String xfaName) {
        return this.xfaRoot.getValueAt(xfaName);
    }

    void setDataValue(String xfaName, String value) {
        this.xfaRoot.setValueAt(xfaName, value);
    }

    boolean hasFieldValue(String fieldName) {
        FormField field = FormField.tryCreate(this, fieldName);
        if (field == null) {
            return false;
        }
        return field.hasBinding();
    }

    /**
     * Gets the hash map where the keys are the field names and the values are the text values of the XDP fields.
     */
    public HashMap<String, String> getFieldsWithTextValuesMap(){
        HashMap<String, String> textValues = new HashMap<String, String>();
        for (XmlElement field: (Iterable<XmlElement>) getXDP().getElementsByTagName("field")) {
            String name = field.getAttributeValue("name");
            String val = null;
            // Only the first "value" child is read: its text element, or else the first p inside
            // exData/body. Fields without either map to null.
            for (XmlElement child : (Iterable<XmlElement>) field.getChildNodes()) {
                if ("value".equals(child.getLocalName())) {
                    if (child.getChildElement("text") != null) {
                        val = field.getChildElement("value").getChildElement("text").getInnerText();
                    } else if (child.getChildElement("exData") != null && field.getChildElement("value").getChildElement("exData").getChildElement("body") != null) {
                        if (child.getChildElement("exData").getChildElement("body").getChildElement("p") != null) {
                            val = child.getChildElement("exData").getChildElement("body").getChildElement("p").getInnerText();
                        }
                    }
                    break;
                }
            }
            textValues.put(name, val);
        }
        return textValues;
    }

    public final FormField getXfaField(String name) {
        return FormField.tryCreate(this, name);
    }

    final XpsNodeList getBindNodes() {
        XmlNode xfa = this.getTemplate();
        if (xfa == null) {
            return null;
        }
        // Returns every bind element in the template, using the shared namespace manager.
        return xfa.selectNodes("//tpl:bind", this.getNamespaceManager());
    }
}
