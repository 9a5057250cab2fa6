/*
 * Exposes the XMP metadata packets of a document as a dictionary keyed by "prefix:name" strings,
 * each mapped to an XmpValue. Parsing walks the XML tree for elements whose first child is an
 * xpacket processing instruction carrying the expected id text, and it stores each such element as
 * an XmpSchemaSet in the containers list. Dictionary reads and writes act on one selected
 * container, which getCurrentContainer picks lazily as index 0 when none is chosen. Saving wraps
 * each container's content in begin and end xpacket instructions. Extension-schema calls go
 * through a cast to XmpExtensionHandler and skip that work when the cast yields null.
 */
package com.belvovio.parser.internal.c.a.p.internal.array;

import com.belvovio.parser.internal.c.a.p.InternalHelper;
import com.belvovio.parser.internal.c.a.p.PdfFormat;
import com.belvovio.parser.internal.c.a.p.XmpField;
import com.belvovio.parser.internal.c.a.p.XmpPdfAExtensionObject;
import com.belvovio.parser.internal.c.a.p.XmpPdfAExtensionProperty;
import com.belvovio.parser.internal.c.a.p.XmpPdfAExtensionSchema;
import com.belvovio.parser.internal.c.a.p.XmpValue;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlDocumentFactory;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlElement;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlLoadOptions;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlNode;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlTextNode;
import com.belvovio.parser.internal.c.a.p.internal.xml.HtmlWriter;
import com.belvovio.parser.internal.c.a.p.internal.xml.XfdfWriter2;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlWriterSettings;
import com.belvovio.parser.internal.c.a.p.internal.text.DefaultStyle;
import com.belvovio.parser.internal.c.a.p.internal.text.EncodingHelper;
import com.belvovio.parser.internal.c.a.p.internal.collections.ElementEnumerator;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.FileStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.StreamReader2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.ICollection;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.IDictionary;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.IEnumerator;
import com.belvovio.parser.internal.c.a.p.internal.pdfdocument.GeometryHelper;
import com.belvovio.parser.internal.c.a.p.internal.pdfua.PdfUaValidator;
import com.belvovio.parser.internal.c.a.p.internal.pdfua.PdfaConverter;
import com.belvovio.parser.internal.c.a.p.internal.pdfua.RenderOptions;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.DateTime2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.PdfEncryptionException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;
import com.belvovio.parser.internal.globalization.Culture;
import com.belvovio.parser.internal.scriptdetection.EngineDictReader;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;

import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class XmpMetadataCollection implements IDictionary {
    private static final Logger log = LoggerFactory.getLogger(XmpMetadataCollection.class.getName());
    /**
     * Shared XmpDocument that new containers receive as their parent document; parseDocument
     * replaces it with a fresh instance on every parse.
     */
    private XmpDocument document = null;
    /**
     * Packets in the order they were found or added; selectContainer, saveToFile and saveToStream
     * address them by this index.
     */
    private GenericList<XmpSchemaSet> containers = new GenericList<XmpSchemaSet>();
    /**
     * Handed out by getSyncRoot; nothing in this class locks on it.
     */
    private Object syncRoot = new Object();
    /**
     * Stays null until selectContainer runs, either directly or through the lazy pick in
     * getCurrentContainer.
     */
    private XmpSchemaSet currentContainer;

    /**
     * Starts with a single empty handler, so getCurrentContainer has something to select before
     * any data is added.
     */
    public XmpMetadataCollection() {
        this.document = new XmpDocument();
        XmpExtensionHandler packet = new XmpExtensionHandler(this.document);
        this.containers.addItem(packet);
    }

    /**
     * The source document's load options are cleared before it is walked. If the source holds no
     * xpacket element, containers stays empty and getCurrentContainer returns null, because this
     * constructor adds no fallback container.
     */
    public XmpMetadataCollection(XmpDocument sourceDoc) {
        this.document = new XmpDocument();
        sourceDoc.setLoadOptions((XmlLoadOptions) null);
        this.parseDocument(sourceDoc);
    }

    /**
     * The template is chosen by format type: 0 fills the PDF/A template with date, part and
     * conformance, 1 fills the PDF/UA template with date and part, and any other value fills the
     * basic template with the date alone. The date uses the invariant culture, so the text does
     * not depend on the machine locale.
     */
    public XmpMetadataCollection(DateTime2 creationDate, PdfFormat pdfFormat) {
        XmpDocument doc = new XmpDocument();
        final String sDate = creationDate.toString(Culture.getInvariantCulture());
        switch (RenderOptions.getFormatType(pdfFormat)) {
            case 0: {
                String pdfId = PdfaConverter.getPart(pdfFormat);
                String conformance = PdfaConverter.getConformance(pdfFormat);
                doc.parse(StringHelper.format(XmpTemplates.pdfaTemplate, new Object[]{sDate, pdfId, conformance}));
                break;
            }
            case 1: {
                String pdfId = PdfUaValidator.getPart(pdfFormat);
                doc.parse(StringHelper.format(XmpTemplates.pdfuaTemplate, new Object[]{sDate, pdfId}));
                break;
            }
            default: {
                doc.parse(StringHelper.format(XmpTemplates.basicTemplate, new Object[]{sDate}));
                break;
            }
        }
        // The local doc is only the parse source; parseDocument installs its own fresh XmpDocument
        // as this.document.
        this.parseDocument(doc);
    }

    /**
     * Parses the PDF/UA schema template and appends whatever packets it finds to the existing
     * containers, which are not cleared first, so the container count grows by the number of
     * packets found.
     */
    public void loadFromReader(DateTime2 creationDate) {
        XmpDocument doc = new XmpDocument();
        doc.parse(StringHelper.format(XmpTemplates.pdfuaSchemaTemplate,
                new Object[]{creationDate.toString(Culture.getInvariantCulture())}));
        this.parseDocument(doc);
    }

    /**
     * Opens the file and hands the stream to the stream constructor, which reads and parses it.
     */
    public XmpMetadataCollection(final String fileName) {
        this(new FileStream2(fileName, 3, 1));
    }

    public XmpMetadataCollection(Stream stream) {
        this.document = new XmpDocument();
        this.readStream(stream);
    }

    /**
     * Loads the XML through a reader, then collects xpacket elements. Any exception is logged and
     * passed to EngineDictReader.handleException rather than propagated here, and the reader is
     * disposed in every case.
     */
    private void readStream(Stream stream) {
        StreamReader2 r = new StreamReader2(stream, true);
        try {
            XmpDocument doc = new XmpDocument();
            try {
                doc.load(r);
                this.parseDocument(doc);
                // Fallback for input without xpacket markers: each top-level element becomes a
                // container on its own.
                if (this.containers.size() == 0) {
                    // No xpacket found: treat every top-level element (node type 1) as a packet
                    for (XmlNode node : (Iterable<XmlNode>) doc.getChildNodes()) {
                        if (node.getNodeType() == 1) {
                            // A separate try per node means a PdfEncryptionException on one
                            // element does not stop the remaining elements from being added.
                            try {
                                this.containers.addItem(new XmpExtensionHandler(node, this.document));
                            } catch (PdfEncryptionException e) {
                                log.log(Level.INFO, "Exception occur", e);
                                EngineDictReader.handleException(e);
                            }
                        }
                    }
                }
            } catch (Exception e2) {
                log.log(Level.INFO, "Exception occur", e2);
                EngineDictReader.handleException(e2);
            }
        } finally {
            if (r != null) {
                r.dispose();
            }
        }
        // Runs after the exception handling, so if handleException returns, a failed or empty read
        // still leaves one empty container to work with.
        if (this.containers.size() == 0) {
            this.containers.addItem(new XmpExtensionHandler(this.document));
        }
    }

    /**
     * Calling getCurrentContainer here selects container 0 first when nothing is selected yet.
     */
    public int getCurrentIndex() {
        return this.containers.indexOf(this.getCurrentContainer());
    }

    public void setNamespaceMapping(String prefix, String namespace) {
        this.getCurrentContainer().setNamespace(prefix, namespace);
    }

    public void addNamespaceMapping(String prefix, String namespace, String schema) {
        this.getCurrentContainer().addNamespace(prefix, namespace, schema);
    }

    public String getNamespaceUri(String prefix) {
        return getNamespaceUri(prefix, false);
    }

    /**
     * Only XmpExtensionHandler accepts canCreate; other container types are asked with the prefix
     * alone and ignore the flag. The initial empty string is always overwritten by one of the two
     * branches.
     */
    final String getNamespaceUri(String prefix, boolean canCreate) {
        String result = "";
        if (TypeHelper.isInstance(getCurrentContainer(), XmpExtensionHandler.class)) {
            result = TypeHelper.cast(getCurrentContainer(), XmpExtensionHandler.class).getNamespaceUri(prefix, canCreate);
        } else {
            result = this.getCurrentContainer().getNamespaceUri(prefix);
        }


        return result;
    }

    public String getPrefix(String namespace) {
        return this.getCurrentContainer().getPrefix(namespace);
    }


    public final XmlElement getRootNode() {
        return this.getCurrentContainer().getRootNode();
    }

    /**
     * Returns null when the current container does not cast to XmpExtensionHandler, and the schema
     * helpers below check for that null.
     */
    public IDictionary<String, XmpPdfAExtensionSchema> getSchemas() {
        XmpExtensionHandler extensionHandler = TypeHelper.cast(this.getCurrentContainer(), XmpExtensionHandler.class);
        if (extensionHandler == null) return null;
        return extensionHandler.getSchemas();
    }

    /**
     * Writes every container into a single file through saveToStream, and disposes the file stream
     * even when writing throws.
     */
    public void saveToFile(final String fileName, String encoding) {
        FileStream2 stream = new FileStream2(fileName, 2, 2);
        try {
            this.saveToStream(stream, encoding);
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    /**
     * Writes only the container at containerIndex, using the indented single-packet writer.
     */
    public void saveToFile(final String fileName, int containerIndex) {
        FileStream2 stream = new FileStream2(fileName, 2, 2);
        try {
            this.saveToStream(stream, containerIndex);
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    /**
     * Packets are written back to back in container order, and the document is ended only once
     * after the last one.
     */
    public void saveToStream(Stream stream, String encoding) {
        XfdfWriter2 w = new HtmlWriter(stream, EncodingHelper.getEncoding());
        w.setEncoding(encoding);
        for (XmpSchemaSet extensionHandler : this.containers) {
            this.writePacket(w, extensionHandler);
        }
        w.endDocument();
        w.close();
    }

    /**
     * Output is indented with one space and "\n" line breaks, each attribute goes on its own line,
     * and the XML declaration is kept.
     */
    public void saveToStream(Stream stream, int containerIndex) {
        XmpSchemaSet container = this.containers.get_Item(containerIndex);
        XmlWriterSettings xmlWriterSettings = new XmlWriterSettings();
        xmlWriterSettings.setIndent(true);
        xmlWriterSettings.setNewLineOnAttributes(true);
        xmlWriterSettings.setIndentChars(" ");
        xmlWriterSettings.setNewLineChars("\n");
        xmlWriterSettings.setDefaultStyle(new DefaultStyle(false));
        xmlWriterSettings.setOmitXmlDeclaration(false);
        XfdfWriter2 w = HtmlWriter.create(stream, xmlWriterSettings);
        this.writePacket(w, container);
        w.close();
    }

    /**
     * Top-level processing instructions (node type 7) are skipped, and every other top-level node
     * is searched recursively. Found packets are appended, so containers left over from earlier
     * parses stay in the list.
     */
    private void parseDocument(XmlDocumentFactory document) {
        this.document = new XmpDocument();
        for (XmlNode node : (Iterable<XmlNode>) document.getChildNodes()) {
            // skip top-level processing instructions (node type 7)
            if (node.getNodeType() != 7) {
                this.parseNode(node, this.document);
            }
        }
    }

    // A node whose first child is the xpacket processing instruction holds an XMP packet
    private void parseNode(XmlNode node, XmpDocument parentDocument) {
        // Checks the node itself first; if it is a packet, its descendants are not searched
        // further. Otherwise each child is tested the same way, and non-packet children that have
        // children are searched recursively. For example, a root element wrapping two packet
        // elements yields two containers in document order.
        XmlNode firstChild = node.getFirstChild();
        // A packet is recognised by a first child that is an XmlTextNode whose target is "xpacket"
        // and whose text matches the id string through GeometryHelper.matches.
        if (firstChild != null && firstChild instanceof XmlTextNode && "xpacket".equals(((XmlTextNode) firstChild).getTarget()) && GeometryHelper.matches(firstChild.getTextContent(), "W5M0MpCehiHzreSzNTczkc9d")) {
            XmpExtensionHandler container = new XmpExtensionHandler(node, parentDocument);
            this.containers.addItem(container);
        } else {
            for (XmlNode child : (Iterable<XmlNode>) node.getChildNodes()) {
                final XmlNode firstChild2 = child.getFirstChild();
                if (firstChild2 != null && firstChild2 instanceof XmlTextNode && "xpacket".equals(((XmlTextNode) firstChild2).getTarget()) && GeometryHelper.matches(firstChild2.getTextContent(), "W5M0MpCehiHzreSzNTczkc9d")) {
                    XmpExtensionHandler container2 = new XmpExtensionHandler(child, parentDocument);
                    this.containers.addItem(container2);
                } else if (child.hasChildren()) {
                    this.parseNode(child, parentDocument);
                }
            }
        }
    }

    /**
     * The begin instruction carries a U+FEFF character as its begin value along with the packet
     * id. The end instruction uses end="r". The fresh XmpDocument only serves to create the two
     * instructions.
     */
    private void writePacket(XfdfWriter2 w, XmpSchemaSet container) {
        XmpDocument doc = new XmpDocument();
        doc.createProcessingInstruction("xpacket", StringHelper.format("begin=\"{0}\" id=\"W5M0MpCehiHzreSzNTczkc9d\"", new Object[]{Character.valueOf('\ufeff')})).writeTo(w);
        container.getContent().writeTo(w);
        doc.createProcessingInstruction("xpacket", "end=\"r\"").writeTo(w);
    }

    /**
     * Does a linear scan of the current container, comparing each field's full name with the key;
     * it returns false when no container exists.
     */
    public boolean hasProperty(final String key) {
        if (this.getCurrentContainer() == null) {
            return false;
        }
        for (XmpFieldEntry entry : this.getCurrentContainer()) {
            if (StringHelper.isEqual(entry.getField().getName(), key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false when there is no container or it is not an XmpExtensionHandler; otherwise it
     * returns the handler's own result.
     */
    boolean addExtensionObject(final String prefix, XmpPdfAExtensionObject ext) {
        if (this.getCurrentContainer() == null) {
            return false;
        }
        final XmpExtensionHandler extensionHandler = TypeHelper.cast(this.getCurrentContainer(), XmpExtensionHandler.class);
        if (extensionHandler != null) {
            return extensionHandler.addObject(prefix, ext);
        }
        return false;
    }

    public void setProperty(String key, Object value) {
        this.setProperty(key, new XmpValue(value));
    }

    /**
     * The key must split on ':' into exactly two parts, so "dc:title" gives prefix "dc" and name
     * "title", while "a:b:c" or "title" throw. The prefix must resolve to a non-empty namespace in
     * the current container. The new node is added through addNode; replaceProperty removes any
     * old entry first.
     */
    public void setProperty(String key, XmpValue value) {
        if (key == null) {
            throw new ArgumentNullException2("key");
        }
        if (value == null) {
            throw new ArgumentNullException2("value");
        }
        String[] parts = StringHelper.split(key, ':');
        if (parts.length != 2) {
            throw new ArgumentException3("Key is not valid.");
        }
        String namespaceUri = this.getCurrentContainer().getNamespaceUri(parts[0]);
        if (namespaceUri == null || StringHelper.isEqual(namespaceUri, StringHelper.EMPTY)) {
            throw new ArgumentException3("Unknown prefix. Need to call method RegisterNamespaceURI");
        }
        final XmpField field = InternalHelper.createField(parts[0], parts[1], namespaceUri, value);
        this.getCurrentContainer().addNode(XmpNode.createNode(field, this.getCurrentContainer(), this.document));
    }

    /**
     * Does nothing when the current container is not an XmpExtensionHandler.
     */
    public void setExtensionObject(final String prefix, XmpPdfAExtensionObject ext) {
        if (ext == null) {
            throw new ArgumentNullException2("value");
        }
        final XmpExtensionHandler handler = TypeHelper.cast(this.getCurrentContainer(), XmpExtensionHandler.class);
        if (handler != null) {
            handler.setObject(prefix, ext);
        }
    }

    @Override
    public void clear() {
        // Field entries are removed first, then the handler's extension data is cleared when the
        // container is an XmpExtensionHandler.
        for (XmpFieldEntry entry : this.getCurrentContainer().getEntries()) {
            this.getCurrentContainer().removeEntry(entry);
        }
        XmpExtensionHandler extensionHandler = TypeHelper.cast(this.getCurrentContainer(), XmpExtensionHandler.class);
        if (extensionHandler != null) {
            extensionHandler.clear();
        }
    }

    /**
     * Removes only the first entry whose name equals the key, then returns true at once.
     */
    public boolean removeProperty(String key) {
        if (key == null) {
            throw new ArgumentNullException2("key");
        }
        for (XmpFieldEntry e : this.getCurrentContainer()) {
            if (StringHelper.isEqual(e.getField().getName(), key)) {
                this.getCurrentContainer().removeEntry(e);
                return true;
            }
        }
        return false;
    }

    /**
     * A null or empty prefix is rejected with ArgumentNullException2; otherwise the call is passed
     * to the handler when the cast succeeds.
     */
    void putExtensionObject(final String prefix, XmpPdfAExtensionObject object) {
        if (StringHelper.isNullOrEmpty(prefix)) {
            throw new ArgumentNullException2("prefix");
        }
        final XmpExtensionHandler handler = TypeHelper.cast(this.getCurrentContainer(), XmpExtensionHandler.class);
        if (handler != null) {
            handler.putObject(prefix, object);
        }
    }

    public XmpValue getProperty(String key) {
        if (key == null) {
            throw new ArgumentNullException2("key");
        }
        // Returns null when no entry matches; the entry is looked up twice, once to test and once
        // to read.
        return (this.getCurrentContainer().getEntry(key) == null) ? null : this.getCurrentContainer().getEntry(key).getField().getValue();
    }

    /**
     * The old entry is removed before setting. A null value therefore removes the property without
     * adding one, which is how set_Item deletes.
     */
    public void replaceProperty(String key, XmpValue value) {
        if (key == null) {
            throw new ArgumentNullException2("key");
        }
        this.removeProperty(key);
        if (value != null) {
            this.setProperty(key, value);
        }
    }


    @Override
    public ICollection<String> getKeys() {
        // Returns a new list of names, so later changes to the collection do not alter it.
        GenericList<String> list = new GenericList<String>();
        for (XmpFieldEntry e : this.getCurrentContainer()) {
            list.addItem(e.getField().getName());
        }
        return list;
    }

    @Override
    public ICollection<XmpValue> getValues() {
        // Each element wraps a DictionaryEntry2 of name and value, so callers receive pairs inside
        // XmpValue rather than the bare field values.
        GenericList<XmpValue> list = new GenericList<XmpValue>();
        for (XmpFieldEntry e : this.getCurrentContainer()) {
            XmpField field = e.getField();
            list.add(new XmpValue(new DictionaryEntry2(field.getName(), field.getValue())));
        }
        return list;
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    public boolean isFixedSize() {
        return false;
    }

    @Override
    public IEnumerator<DictionaryEntry2<String,XmpValue>> iterator() {
        return new XmpMetadataCollection.XmpMetadataEnumerator(this.getCurrentContainer());
    }

    public ElementEnumerator getEnumerator() {
        return iterator();
    }

    public void setProperty(final String key, DictionaryEntry2<String,XmpValue>[] value) {
        this.setProperty(key, new XmpValue(value));
    }

    public void setProperty(final String key, final XmpValue[] value) {
        this.setProperty(key, new XmpValue(value));
    }

    /**
     * Accepts only arrays whose exact runtime type is Object[] or DictionaryEntry2[]. Elements
     * come from getValues, so they are XmpValue-wrapped pairs, written from arrayIndex upward.
     */
    public void copyToArray(SystemArray system_array, int arrayIndex) {
        if (ObjectHelper.getType(system_array) != TypeHelper.typeOf(Object[].class) &&
                ObjectHelper.getType(system_array) != TypeHelper.typeOf(DictionaryEntry2[].class))
            throw new ArgumentException3("Could copy only in object[] or KeyValuePair[]");
        int i = arrayIndex;
        for (Object entry : this.getValues()) {
            system_array.setElement(entry, i++);
        }
    }

    /**
     * Copies pairs from arrayIndex and stops once the array is full. For example, with length 3
     * and arrayIndex 1 it fills slots 1 and 2, and i becomes 3, which ends the loop.
     */
    public void copyToPairArray(DictionaryEntry2<String,XmpValue>[] array, int arrayIndex) {
        int i = arrayIndex;
        for (XmpFieldEntry e : this.getCurrentContainer()) {
            XmpField field = e.getField();
            array[i++] = new DictionaryEntry2<String, XmpValue>(field.getName(), field.getValue());
            if (i >= array.length) {
                break;
            }
        }
    }

    @Override
    public int size() {
        return this.getCurrentContainer().getCount();
    }

    public Object getSyncRoot() {
        return this.syncRoot;
    }

    public boolean isThreadSafe() {
        return true;
    }

    public boolean containsProperty(String key) {
        return this.hasProperty(key);
    }

    /**
     * value is a one-element out array; slot 0 receives the XmpValue on a hit and null on a miss.
     */
    public boolean tryGetProperty(String key, Object[] value) {
        if (this.hasProperty(key)) {
            value[0] = this.getProperty(key);
            return true;
        }
        value[0] = null;
        return false;
    }

    public boolean tryGetProperty(String key, XmpValue[] value) {
        if (this.hasProperty(key)) {
            value[0] = this.getProperty(key);
            return true;
        }
        value[0] = null;
        return false;
    }

    public void addProperty(DictionaryEntry2<String,XmpValue> item) {
        this.setProperty(item.getKey(), item.getValue());
    }

    public boolean hasPair(DictionaryEntry2<String,XmpValue> item) {
        return this.hasProperty(item.getKey());
    }

    public boolean removePair(DictionaryEntry2<String,XmpValue> item) {
        return this.removeProperty(item.getKey());
    }

    /**
     * Picks container 0 on first use when nothing is selected. It returns null only when the list
     * is empty.
     */
    XmpSchemaSet getCurrentContainer() {
        if (this.currentContainer == null && this.containers.size() > 0) {
            this.selectContainer(0);
        }
        return this.currentContainer;
    }

    public int getContainerCount() {
        return this.containers.size();
    }

    /**
     * The new empty handler shares this.document and is appended, not selected, so callers must
     * call selectContainer with the returned index to work on it.
     */
    public int addContainer() {
        final XmpExtensionHandler extensionHandler = new XmpExtensionHandler(this.document);
        this.containers.addItem(extensionHandler);
        return this.containers.indexOf(extensionHandler);
    }

    /**
     * Only changes which container the dictionary methods act on; the containers themselves are
     * not touched.
     */
    public void selectContainer(int index) {
        this.currentContainer = this.containers.get_Item(index);
    }

    public int getPacketCount() {
        return this.containers.size();
    }

    /**
     * Looks up the plain "prefix:property" entry first, so ("pdf","Producer") reads key
     * "pdf:Producer". If that is missing, it falls back to the first extension property with the
     * same name in the schema registered under that prefix, and wraps that property's value in a
     * new XmpValue.
     */
    public XmpValue getNamespacedProperty(String schemaPrefix, String property) {
        XmpValue value = this.getProperty(StringHelper.concat(new String[]{schemaPrefix, ":", property}));
        if (value == null && this.getSchemas() != null && this.getSchemas().containsKey(schemaPrefix)) {
            for (XmpPdfAExtensionObject object : (List<XmpPdfAExtensionObject>) ((XmpPdfAExtensionSchema) this.getSchemas().get_Item(schemaPrefix)).getObjects1()) {
                XmpPdfAExtensionProperty p = TypeHelper.cast(object, XmpPdfAExtensionProperty.class);
                if (p != null && StringHelper.isEqual(p.getName(), property)) {
                    value = new XmpValue(TypeHelper.cast(object, XmpPdfAExtensionProperty.class).getValue());
                    break;
                }
            }
        }
        return value;
    }

    /**
     * When an extension schema exists under schemaNamespace, a matching property gets its value
     * updated, or else a new String-typed property named after the property is appended. Otherwise
     * the plain property is written only when absent, so an existing plain value is left
     * unchanged.
     */
    public void setSchemaProperty(String schemaNamespace, String property, String value, String schemaId) {
        if (this.getSchemas() != null && this.getSchemas().containsKey(schemaNamespace)) {
            XmpPdfAExtensionProperty oldProperty = null;
            for (XmpPdfAExtensionObject object1 : (List<XmpPdfAExtensionObject>) ((XmpPdfAExtensionSchema) this.getSchemas().get_Item(schemaNamespace)).getObjects1()) {
                XmpPdfAExtensionProperty p1 = TypeHelper.cast(object1, XmpPdfAExtensionProperty.class);
                if (p1 != null && StringHelper.isEqual(p1.getName(), property)) {
                    oldProperty = TypeHelper.cast(object1, XmpPdfAExtensionProperty.class);
                    break;
                }
            }
            if (oldProperty != null) {
                oldProperty.setValue(value);
            } else {
                XmpPdfAExtensionProperty prop = new XmpPdfAExtensionProperty(property, value, "String", 0, property);
                ((XmpPdfAExtensionSchema) this.getSchemas().get_Item(schemaNamespace)).add(prop);
            }
        } else {
            // The namespace is registered when the lookup returns null or an empty result.
            if (StringHelper.isNullOrEmpty(this.getNamespaceUri(schemaNamespace))) {
                // schemaId is used as the namespace URI for the prefix.
                this.setNamespaceMapping(schemaNamespace, schemaId);
            }
            if (this.getProperty(StringHelper.concat(new String[]{schemaNamespace, ":", property})) == null) {
                this.setProperty(StringHelper.concat(new String[]{schemaNamespace, ":", property}), new XmpValue(value));
            }
        }
    }

    /**
     * Removes the plain property first, then looks for a matching extension property and passes
     * the found object to putExtensionObject under the same prefix.
     */
    public void removeSchemaProperty(String schemaPrefix, String property) {
        this.removeProperty(StringHelper.concat(new String[]{schemaPrefix, ":", property}));
        if (this.getSchemas() != null && this.getSchemas().containsKey(schemaPrefix)) {
            XmpPdfAExtensionObject oldObject = null;
            for (XmpPdfAExtensionObject object : (List<XmpPdfAExtensionObject>) ((XmpPdfAExtensionSchema) this.getSchemas().get_Item(schemaPrefix)).getObjects1()) {
                XmpPdfAExtensionProperty p = TypeHelper.cast(object, XmpPdfAExtensionProperty.class);
                if (p != null && StringHelper.isEqual(p.getName(), property)) {
                    oldObject = object;
                    break;
                }
            }
            if (oldObject != null) {
                this.putExtensionObject(schemaPrefix, oldObject);
            }
        }
    }



    @Override
    public void set_Item(Object key, Object value) {
        // Delegates to replaceProperty, so a null value removes the key; a key that is not a
        // String or a value that is not an XmpValue fails at the cast.
        this.replaceProperty((String) key, (XmpValue) value);
    }

    @Override
    public Object get_Item(Object key) {
        return this.getProperty((String) key);
    }

    @Override
    public boolean tryGetValue(Object key, Object[] value) {
        return this.tryGetProperty((String) key, value);
    }

    @Override
    public boolean removeItemByKey(Object key) {
        return this.removeProperty((String) key);
    }


    @Override
    public boolean containsKey(Object key) {
        return this.containsProperty((String) key);
    }

    @Override
    public void addItem(Object key, Object value) {
        // The cast selects the XmpValue overload, which rejects a null value with
        // ArgumentNullException2.
        this.setProperty((String) key, (XmpValue) value);
    }

    @Override
    public boolean removeItem(Object item) {
        return removePair((DictionaryEntry2<String, XmpValue>) item);
    }

    @Override
    public void copyToTArray(Object[] array, int arrayIndex) {
        // The array must really be a DictionaryEntry2 array for this cast to succeed.
        copyToPairArray((DictionaryEntry2<String, XmpValue>[]) array, arrayIndex);
    }

    @Override
    public boolean containsItem(Object item) {
        return hasPair((DictionaryEntry2<String, XmpValue>) item);
    }

    @Override
    public void addItem(Object item) {
        this.addProperty((DictionaryEntry2<String, XmpValue>) item);
    }



    

/**
 * Wraps the container's entry iterator and turns each field into a new name and value pair; reset
 * is forwarded to the underlying iterator.
 */
private static class XmpMetadataEnumerator implements IEnumerator{
        private IEnumerator<XmpFieldEntry> entries;
    private XmpSchemaSet container;
    
    public XmpMetadataEnumerator(XmpSchemaSet container) {
            this.container = container;
            entries = container.iterator();
        }
    
    @Override
    public boolean hasNext() {
        return entries.hasNext();

    }
    @Override
    public void reset() {
        entries.reset();
    }
    
    public Object nextAsObject()
    {
        // Goes through next, which returns nextPair, so each call also moves the underlying
        // iterator forward.
        return TypeHelper.asObject(TypeHelper.cast(this, IEnumerator.class).next());
        
    }
    
    public DictionaryEntry2<String, XmpValue> nextPair()
    {
        XmpField field = entries.next().getField();
        return new DictionaryEntry2<String, XmpValue>(field.getName(), field.getValue());
    }

    @Override
    public void dispose() {
    
    }

    @Override
    public void remove() {
        // Removal through the enumerator is not supported; use removeProperty instead.
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
        return nextPair();
    }
    }
}
