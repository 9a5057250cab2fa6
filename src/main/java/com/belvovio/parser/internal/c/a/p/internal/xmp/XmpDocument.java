/*
 * Holds one or more XMP packets, each an XmpPacketBase built against the shared owner document in
 * root, and exposes the selected packet as a Map keyed by qualified names of the form
 * prefix:local. Loading parses the XML with a retry that rewrites escaped line feeds, then
 * collects each element whose parent carries the xpacket marker and the fixed packet id. Failing
 * that, top-level elements become packets, and failing that, one empty packet is added. Almost
 * every read and write goes through getCurrentNode, which selects packet 0 on first use unless
 * setCurrentIndex chose another. Writing wraps each packet in begin and end xpacket instructions.
 */
package com.belvovio.parser.internal.c.a.p.internal.xmp;

import com.belvovio.parser.internal.eps.postscript.DebugFlags;
import com.belvovio.parser.internal.conversion.System.ObjectHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.FileStream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.StreamReader;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.NotSupportedException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectExtensions;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.PdfEncryptionException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;
import com.belvovio.parser.internal.c.a.p.internal.text.DefaultStyle;
import com.belvovio.parser.internal.c.a.p.internal.text.EncodingHelper;
import com.belvovio.parser.internal.c.a.p.internal.xml.HtmlWriter;
import com.belvovio.parser.internal.c.a.p.internal.xml.XfdfWriter;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlAttributeCollection;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlDocumentFactory;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlNode;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlParseException;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlResolver;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlTextNode;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlWriterSettings;

import java.nio.charset.Charset;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Represents XMP document. The root of XMP.
 */
@SuppressWarnings("unchecked")
public class XmpDocument implements Map {
    /**
     * Root for all packets in document.
     */
    private XmpDocument2 root = null;
    /**
     * Collection for working with all objects in document
     */
    private ArrayList<XmpPacketBase> nodes = new ArrayList<XmpPacketBase>();
    private Object syncRoot = new Object();
    /**
     * Stores current Xmp packet
     */
    private XmpPacketBase currentNode;

    /**
     * Initialize xmp document and create new root
     */
    public XmpDocument() {
        // Every packet, loaded or new, is built against this one root, which acts as the owner
        // document for nodes created later by setNode.
        root = new XmpDocument2();
        XmpPacket packet = new XmpPacket(root);
        // One empty packet is added so that getCurrentNode always has a packet to select.
        nodes.add(packet);
    }

    /**
     * Initialize xmp document using document.
     * @param doc xml document, can contain xpacket information.
     */
    public XmpDocument(XmpDocument2 doc) {
        // A fresh root is used instead of doc, so packets found in doc are rebuilt against root
        // rather than against the parsed document.
        root = new XmpDocument2();
        doc.setOptions((XmlResolver) null);
        collectPackets(doc);
        // Unlike load, this path does not wrap top-level elements as packets; with no
        // xpacket-marked element it falls straight back to an empty packet.
        if (nodes.size() == 0) {
            nodes.add(new XmpPacket(root));
        }
    }

    /**
     * Initialize xmp document using file name
     * @param fileName xmp file name
     */
    XmpDocument(String fileName) {
        this(new FileStream(fileName, 3, 1));
    }

    /**
     * Initialize Xmp document using stream.
     * @param stream contains xmp data
     */
    XmpDocument(Stream stream) {
        // root must exist before load runs, because collectPackets builds every packet against it.
        root = new XmpDocument2();
        load(stream);
    }

    /**
     * Order matters here: parse, then look for xpacket-marked packets, then wrap top-level
     * elements, then add an empty packet. A failure at any step is swallowed and only printed when
     * debug flags are on, and packets added before the failure are kept.
     */
    private void load(Stream stream) {
        StreamReader reader = new StreamReader(stream, true);
        try {
            XmpDocument2 doc = new XmpDocument2();
            // no external resolution while parsing
            doc.setOptions((XmlResolver) null);
            doc.setStrict(false);
            try {
                loadWithFallback(doc, reader);
                collectPackets(doc);
                if (nodes.size() == 0) {
                    for (XmlNode child : (Iterable<XmlNode>) doc.getChildNodes()) {
                        // element nodes only
                        if (child.getNodeType() == 1) {
                            try {
                                // A top-level element whose packet constructor throws
                                // PdfEncryptionException is skipped, and the remaining elements
                                // are still tried.
                                nodes.add(new XmpPacket(child, root));
                            } catch (PdfEncryptionException ex) {
                                if (DebugFlags.isEnabled()) {
                                    System.out.println("Exception is caught: " + ex.getMessage());
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                if (DebugFlags.isEnabled()) {
                    System.out.println("Exception is caught: " + e.getMessage());
                }
            }
        } finally {
            if (reader != null) {
                // The reader is disposed even when parsing fails, before the empty-packet fallback
                // below runs.
                reader.dispose();
            }
        }

        // Reached after any parse failure, so a stream that is not XML still yields one usable
        // empty packet.
        if (nodes.size() == 0) {
            nodes.add(new XmpPacket(root));
        }
    }

    /**
     * The second parse runs only on XmlParseException. If that retry throws
     * PdfEncryptionException, the first parse error is rethrown instead. Any other exception from
     * the retry propagates as is, and load swallows it.
     */
    private void loadWithFallback(XmlDocumentFactory doc, StreamReader reader) {

        try {
            doc.load(reader);
        } catch (XmlParseException ex) {
            StreamReader fallback = reencodeNewlines(reader);
            try {
                doc.load(fallback);
            } catch (PdfEncryptionException ex2) {
                // Throw back the original exception.
                throw ex;
            } finally {
                // The rewritten reader is disposed whether or not the retry succeeds.
                fallback.dispose();
            }
        }
    }

    /**
     * Rewinds the underlying stream to 0 and reads its whole length as UTF-8, whatever encoding
     * the first reader detected. The stream must therefore be seekable and shorter than
     * Integer.MAX_VALUE bytes.
     */
    private StreamReader reencodeNewlines(StreamReader reader) {
        reader.getStream().setPosition(0L);
        byte[] bytes = new byte[(int) reader.getStream().getLength()];
        reader.getStream().read(bytes, 0, bytes.length);
        String xml = new String(bytes, Charset.forName("UTF-8"));
        // Turn escaped line feeds into carriage returns
        xml = xml.replace("&#xA;", "\r").replace("&#A;", "\r");

        // Return new StreamReader
        return new StreamReader(new MemoryStream(xml.getBytes(Charset.forName("UTF-8"))), true);
    }

    /**
     * The key uses whatever prefix the current packet has registered for this namespace. If that
     * prefix is p, the key is "p:Thumbnails"; a null prefix gives "null:Thumbnails", which
     * containsKey then fails to match.
     */
    private String getThumbnailsKey() {
        String prefix = getPrefix("http://ns.adobe.com/xap/1.0/");
        return String.format("%1$s:%2$s", prefix, "Thumbnails");
    }

    private String getImageKey() {
        String prefix = getPrefix("http://ns.adobe.com/xap/1.0/g/img/");
        return String.format("%1$s:%2$s", prefix, "image");
    }

    /**
     * Turns real line feeds in the first thumbnail item's image field back into the text "&#xA;",
     * for example "AB\nCD" becomes "AB&#xA;CD". Only items[0] is touched, and it works on the
     * current packet, not on the packet chosen for writing.
     */
    private void fixThumbnailNewlines() {
        String thumbnailsKey = getThumbnailsKey();
        if (containsKey(thumbnailsKey)) {
            XmpValue2 thumbnails = getNode(thumbnailsKey);
            XmpValue2[] items = thumbnails.getItems();
            if (items.length > 0) {
                String imageKey = getImageKey();
                if (items[0].getFields().containsKey(imageKey)) {
                    String value = ((XmpValue2) items[0].getFields().get(imageKey)).getStringValue();
                    value = value.replace("\n", "&#xA;");
                    XmpValue2 fixed = new XmpValue2(value);
                    items[0].getFields().put(imageKey, fixed);

                    // The edited item is shared with the thumbnails value, so passing that value
                    // to setNode stores the changed image field in the packet.
                    setNode(thumbnailsKey, thumbnails);
                }
            }
        }
    }

    /**
     * Gets current Xmp package index
     * @return index of the current package
     */
    public int getCurrentIndex() {
        // Because getCurrentNode selects packet 0 when none is chosen yet, calling this fixes the
        // selection.
        return nodes.indexOf(getCurrentNode());
    }

    /**
     * Sets the property value
     * @param entryName property name for setting the value.
     * @param value The value to set.
     */
    public void setProperty(String entryName, String value) {
        // ensureProperty uses this table to map a key prefix to the value that setNode later reads
        // as its namespace.
        getCurrentNode().setProperty(entryName, value);
    }

    public void setArrayItem(String arrayName, String entryName, String value) {
        getCurrentNode().setArrayItem(arrayName, entryName, value);
    }

    /**
     * Gets property value by property name
     * @param name
     * @return
     */
    public String getProperty(String name) {
        return getPropertyValue(name, false);
    }

    final String getPropertyValue(String name, boolean resolve) {
        // Only XmpPacket honours the resolve flag; any other packet kind goes through plain
        // getProperty, which ignores it.
        if (ObjectHelper.isInstance(getCurrentNode(), XmpPacket.class)) {
            return ObjectHelper.cast(getCurrentNode(), XmpPacket.class).getPropertyValue(name, resolve);
        } else {
            return getCurrentNode().getProperty(name);
        }
    }

    /**
     * Gets the prefix registered for a namespace URI
     * @param uri
     * @return
     */
    public String getPrefix(String uri) {
        return getCurrentNode().getPrefix(uri);
    }

    final XmlAttributeCollection getChildren() {
        return getCurrentNode().getXmlNodes();
    }

    /**
     * Writes document to file.
     * @param fileName file for storing data.
     * @param uri uri for adding namespace
     */
    public void writeToFile(String fileName, String uri) {
        // The stream is disposed in the finally block even when writing throws.
        FileStream fileStream = new FileStream(fileName, 2, 2);
        try {
            writeToStream(fileStream, uri);
        } finally {

            if (fileStream != null) {
                fileStream.dispose();
            }
        }
    }

    /**
     * Writes document to file specifying package index.
     * @param fileName file for storing data.
     * @param index package index for storing
     */
    public void writeToFileAt(String fileName, int index) {
        FileStream fileStream = new FileStream(fileName, 2, 2);
        try {
            writeToStreamAt(fileStream, index);
        } finally {
            if (fileStream != null) {
                fileStream.dispose();
            }
        }
    }

    /***
     * Writes document to stream.
     * @param stream stream for document writing.
     * @param uri
     */
    public void writeToStream(Stream stream, String uri) {
        // Writes every packet in list order, each wrapped by writePacket. Unlike writeToStreamAt,
        // this path does not call fixThumbnailNewlines and uses default writer settings.
        XfdfWriter writer = new HtmlWriter(stream, EncodingHelper.getEncoding());
        writer.writeHeader(uri);
        for (XmpPacketBase node : nodes) {
            writePacket(writer, node);
        }

        writer.flush();
        writer.close();
    }

    /**
     * Writes document to stream specifying package index.
     * @param stream stream for document writing.
     * @param index package index for storing
     */
    void writeToStreamAt(Stream stream, int index) {
        // This changes the current packet's stored data before anything is written, so the newline
        // rewrite persists after the call.
        fixThumbnailNewlines();

        // An index outside 0 to getNodeCount() - 1 makes ArrayList.get throw
        // IndexOutOfBoundsException.
        XmpPacketBase packet = nodes.get(index);
        XmlWriterSettings settings = new XmlWriterSettings();
        settings.setIndent(true);
        settings.setOmitXmlDeclaration(true);
        settings.setIndentChars("   ");
        settings.setNewLineChars("\n");
        settings.setStyle(new DefaultStyle(false));
        // closeOutput is false, so writer.close() leaves the caller's stream open for
        // writeToFileAt to dispose.
        settings.setCloseOutput(false);
        settings.setNamespaceHandling(true);
        XfdfWriter writer = HtmlWriter.create(stream, settings);
        writePacket(writer, packet);
        writer.close();
    }

    /**
     * Searches each top-level child for packets, skipping the two node types named below, and
     * appends packets depth-first in document order.
     */
    private void collectPackets(XmlDocumentFactory doc) {
        for (XmlNode child : (Iterable<XmlNode>) doc.getChildNodes()) {
            // skip processing instructions (7) and whitespace (13)
            if (child.getNodeType() == 7 || child.getNodeType() == 13) {
                continue;
            }

            collectPacket(child, root);
        }
    }

    /**
     * A node counts as a packet when its parent is an XmlTextNode whose text is "xpacket" and
     * whose content contains the fixed packet id. A matching node becomes one packet and its
     * descendants are not searched. Otherwise each child is tested the same way through its parent
     * node, and children that fail the test but have children are searched recursively.
     */
    private void collectPacket(XmlNode node, XmpDocument2 doc) {
        XmlNode parent = node.getParentNode();
        if (parent != null && parent instanceof XmlTextNode && "xpacket".equals(((XmlTextNode) parent).getText()) && XmpConstants.containsText(parent.getContent(), "W5M0MpCehiHzreSzNTczkc9d")) {
            XmpPacket packet = new XmpPacket(node, doc);
            nodes.add(packet);
        } else {
            for (XmlNode child : (Iterable<XmlNode>) node.getChildNodes()) {
                XmlNode childParent = child.getParentNode();
                if (childParent != null && childParent instanceof XmlTextNode && "xpacket".equals(((XmlTextNode) childParent).getText()) && XmpConstants.containsText(childParent.getContent(), "W5M0MpCehiHzreSzNTczkc9d")) {
                    XmpPacket packet = new XmpPacket(child, doc);
                    nodes.add(packet);
                } else {
                    if (child.hasChildNodes()) {
                        collectPacket(child, doc);
                    }
                }
            }
        }
    }

    /**
     * The temporary XmpDocument2 only creates the two processing instructions. The begin attribute
     * holds the U+FEFF character and the id is the same fixed string that collectPacket looks for.
     */
    private void writePacket(XfdfWriter writer, XmpPacketBase node) {
        XmpDocument2 doc = new XmpDocument2();
        doc.processingInstruction("xpacket", StringHelper.format("begin=\"{0}\" id=\"W5M0MpCehiHzreSzNTczkc9d\"", new Object[]{Character.valueOf('\ufeff')})).writeTo(writer);
        node.getPacket().writeTo(writer);
        doc.processingInstruction("xpacket", "end=\"w\"").writeTo(writer);
    }

    @Override
    public boolean containsKey(Object key) {
        // The current packet is null only when the packet list is empty, which the constructors
        // prevent.
        if (getCurrentNode() == null) {
            return false;
        }

        // A key that is not a String throws ClassCastException here rather than returning false.
        String s = (String) key;
        for (XmpNode n : getCurrentNode()) {
            if (StringHelper.isEqual(n.getProperty().getQualifiedName(), s)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean containsValue(Object value) {
        // values() builds fresh XmpValue2 wrappers around name/value entries, so a match depends
        // on how XmpValue2 compares such wrappers.
        return values().contains(value);
    }

    public void setValue(String key, Object value) {
        setNode(key, new XmpValue2(value));
    }

    /**
     * The key must split on ':' into exactly two parts: "dc:title" gives prefix "dc" and local
     * name "title", while "a:b:c" or "title" is rejected. The prefix is resolved through the
     * current packet's property table, and a missing or empty entry throws.
     */
    public XmpValue2 setNode(String key, XmpValue2 value) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        String[] strings = StringHelper.split(key, ':');
        if (strings.length != 2) {
            throw new ArgumentException("Key is not valid.");
        }
        String ns = getCurrentNode().getProperty(strings[0]);
        if (ns == null || StringHelper.isEqual(ns, StringHelper.EMPTY)) {
            throw new ArgumentException("Unknown prefix. Need to call method RegisterNamespaceURI");
        }

        XmpProperty property = new XmpProperty(strings[0], strings[1], ns, value);
        getCurrentNode().addNode(XmpNodeBase.createQualifierNode(property, getCurrentNode(), root));

        // Always returns null, so Map.put never reports a previous value.
        return null;
    }

    @Override
    public void putAll(Map map) {
        throw new NotSupportedException();
    }

    @Override
    public void clear() {
        // Only the current packet is cleared; other packets keep their nodes.
        for (XmpNode node : getCurrentNode().getNodes()) {
            getCurrentNode().removeNode(node);
        }
    }

    @Override
    public boolean isEmpty() {
        return getCurrentNode().getNodes().length == 0;
    }

    /**
     * Removes only the first node whose qualified name matches and returns its value. The loop
     * returns right after the removal, so iteration does not continue over the changed packet.
     */
    public XmpValue2 removeNode(Object key) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }
        String s = (String) key;
        for (XmpNode n : getCurrentNode()) {
            if (StringHelper.isEqual(n.getProperty().getQualifiedName(), s)) {
                getCurrentNode().removeNode(n);
                return n.getProperty().getValue();
            }
        }
        return null;
    }

    public XmpValue2 getNode(Object key) {

        if (key == null) {
            throw new ArgumentNullException("key");
        }
        // findNode runs twice on a hit, once to test and once to read; a missing name gives null.
        if (getCurrentNode().findNode((String) key) == null) {
            return null;
        } else {
            return getCurrentNode().findNode((String) key).getProperty().getValue();
        }
    }

    /**
     * Uses a one-element array as an out parameter. value[0] is written on both paths, so the
     * array must have at least one slot.
     */
    public boolean tryGetValue(String key, Object[] value) {
        if (containsKey(key)) {
            value[0] = getNode(key);
            return true;
        } else {
            value[0] = null;
            return false;
        }
    }

    public boolean tryGetValue(String key, XmpValue2[] value) {
        if (containsKey(key)) {
            value[0] = getNode(key);
            return true;
        } else {
            value[0] = null;
            return false;
        }
    }

    public void setEntry(Map.Entry<String, XmpValue2> item) {
        setNode(item.getKey(), item.getValue());
    }

    public XmpValue2 removeEntry(Map.Entry<String, XmpValue2> item) {
        return removeNode(item.getKey());
    }

    /**
     * Gets the current Xmp package
     * @return
     */
    XmpPacketBase getCurrentNode() {
        // Lazily selects the first packet when none has been chosen yet.
        if (currentNode == null && nodes.size() > 0) {
            setCurrentIndex(0);
        }
        return currentNode;
    }

    /**
     * Collect packages number in XMP
     * @return
     */
    public int getNodeCount() {
        return nodes.size();
    }

    public Object getSyncRoot() {
        return syncRoot;
    }

    public boolean isSynchronized() {
        return true;
    }

    public void setValue(String key, Map.Entry<String, XmpValue2>[] value) {
        setNode(key, new XmpValue2(value));
    }

    public void setValue(String key, XmpValue2[] value) {
        setNode(key, new XmpValue2(value));
    }

    /**
     * Only Object[] and Map.Entry[] targets are accepted. The wrapped entries from values() are
     * written starting at index.
     */
    void copyTo(SystemArray array, int index) {
        if (ObjectExtensions.getType(array) != ObjectHelper.typeOf(Object[].class) && ObjectExtensions.getType(array) != ObjectHelper.typeOf(Map.Entry[].class)) {
            throw new ArgumentException("Could copy only in object[] or Map.Entry[]");
        }

        int i = index;
        for (Object value : values()) {
            array.setElement(value, i++);
        }
    }

    /**
     * Writes entries from index onward and stops when the array is full. For example, with length
     * 3, index 1 and five properties, slots 1 and 2 are filled. An index at or past the length
     * throws on the first write.
     */
    public void copyTo(Map.Entry<String, XmpValue2>[] array, int index) {
        int i = index;
        XmpProperty property;
        for (XmpNode node : getCurrentNode()) {
            property = node.getProperty();
            array[i++] = new AbstractMap.SimpleEntry<String, XmpValue2>(property.getQualifiedName(), property.getValue());
            if (i >= array.length) {
                break;
            }
        }
    }

    /**
     * Gets <see cref="XmpValue"/> properties number.
     * @return
     */
    @Override
    public int size() {
        // Counts only the current packet's properties, not those of all packets.
        return getCurrentNode().getNodeCount();
    }

    /**
     * Appends an empty packet and returns its index, which is the last one. The current packet is
     * not changed; call setCurrentIndex to work on the new packet.
     */
    public int addNode() {
        XmpPacket p = new XmpPacket(root);
        nodes.add(p);
        return nodes.indexOf(p);
    }

    /**
     * Sets current Xmp package
     * @param index - xmp package index
     */
    public void setCurrentIndex(int index) {
        // Every later Map operation targets this packet; a bad index throws from ArrayList.get.
        this.currentNode = nodes.get(index);
    }

    XmpValue2 getNodeByName(String ns, String name) {
        return getNode(StringHelper.concat(ns, ":", name));
    }

    /**
     * The first argument is used as the key prefix and is registered with the fourth argument as
     * the value that setNode reads as the namespace. The property is added only when no node has
     * that key yet.
     */
    void ensureProperty(String ns, String name, String value, String prefix) {
        if (getProperty(ns) == null) {
            setProperty(ns, prefix);
        }
        if (getNode(StringHelper.concat(ns, ":", name)) == null) {
            setNode(StringHelper.concat(ns, ":", name), new XmpValue2(value));
        }
    }

    void removeProperty(String ns, String name) {
        removeNode(StringHelper.concat(ns, ":", name));
    }

    @Override
    public Object remove(Object key) {
        return removeNode(key);
    }

    @Override
    public Object put(Object key, Object value) {
        // A value that is not an XmpValue2 throws ClassCastException; the result is always null
        // because setNode returns null.
        return setNode((String) key, (XmpValue2) value);
    }

    @Override
    public Object get(Object key) {
        return getNode(key);
    }

    @Override
    public Set<String> keySet() {
        // Builds a new set on each call, so changes to it do not reach the document.
        java.util.Set<String> set = new java.util.HashSet<String>();
        for (XmpNode node : getCurrentNode()) {
            set.add(node.getProperty().getQualifiedName());
        }
        return set;
    }

    @Override
    public java.util.Collection<XmpValue2> values() {
        // Each element wraps a name/value entry in a new XmpValue2 rather than returning the
        // stored value that get() returns.
        java.util.ArrayList<XmpValue2> list = new java.util.ArrayList<XmpValue2>();
        for (XmpNode node : getCurrentNode()) {
            XmpProperty p = node.getProperty();
            list.add(new XmpValue2(new AbstractMap.SimpleEntry<String, XmpValue2>(p.getQualifiedName(), p.getValue())));
        }
        return list;
    }

    @Override
    public java.util.Set<Map.Entry<String, XmpValue2>> entrySet() {
        return new EntrySet(getCurrentNode());
    }

    /**
     * Filled once when constructed, so later changes to the packet are not reflected. Pairs that
     * are equal in both name and value collapse into one entry.
     */
    private static class EntrySet extends HashSet<java.util.Map.Entry<String, XmpValue2>> {
        private XmpPacketBase packet;

        public EntrySet(XmpPacketBase xmpPacket) {
            packet = xmpPacket;
            ArrayList<Map.Entry<String, XmpValue2>> entries = new ArrayList<Map.Entry<String, XmpValue2>>(packet.getNodeCount());
            for (XmpNode node : packet) {
                entries.add(new AbstractMap.SimpleEntry<String, XmpValue2>(node.getProperty().getQualifiedName(), node.getProperty().getValue()));
            }
            this.addAll(entries);
        }
    }
}
