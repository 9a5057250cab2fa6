/*
 * Parses an XMP packet in one forward pass of a pull XML reader instead of a DOM. It picks up the
 * xpacket header and trailer instructions, the x:xmpmeta attributes and the rdf:RDF namespace
 * declarations as their nodes go by. Unlike the DOM-based reader it collects no schema packages,
 * so the result holds only the header, meta, trailer and rdf root. Structural problems throw
 * InvalidXmpStructureException: a second rdf:RDF, a second trailer, a bad header, a node of type
 * 17, or no rdf:RDF at all.
 */
package com.belvovio.parser.internal.core.api.base.internal.xmp;

import com.belvovio.parser.internal.core.api.base.internal.io.StringInputStream;
import com.belvovio.parser.internal.lib.imaging.barcode.internal.xmp.InvalidXmpStructureException;
import com.belvovio.parser.internal.c.a.b.internal.util.StringIndexMap;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.xml.validation.XmlReader2;
import com.belvovio.parser.internal.core.api.base.internal.xml.XmlReaderSettings;
import com.belvovio.parser.internal.c.a.b.internal.xmp2.RdfRoot;
import com.belvovio.parser.internal.c.a.b.internal.xmp2.XmpDocument;
import com.belvovio.parser.internal.c.a.b.internal.xmp2.XmpHeader;
import com.belvovio.parser.internal.c.a.b.internal.xmp2.XmpMeta2;
import com.belvovio.parser.internal.c.a.b.internal.xmp2.XmpTrailer;

final class XmpStreamReader extends XmpPacketBase {
    private XmlReader2 reader;
    /**
     * Maps "r" to index 0 and "w" to index 1; readTrailer turns these into a false or true rights
     * flag.
     */
    private static final StringIndexMap readWriteLookup = new StringIndexMap("r", "w");

    public XmpStreamReader(byte[] xmpAsByteArray) {
        super(xmpAsByteArray);
    }

    public XmpStreamReader(String xmp) {
        super(xmp);
    }

    @Override
    protected XmpDocument parseMetadata() {
        XmlReaderSettings readerSettings = new XmlReaderSettings();
        readerSettings.setIgnoreComments(false);
        // Ignoring whitespace stops whitespace-only nodes from being counted by index, which
        // decides whether an xpacket instruction is treated as the header.
        readerSettings.setIgnoreWhitespace(true);
        readerSettings.setIgnoreInlineDtd(true);

        reader = XmlReader2.create(new StringInputStream(xmp), readerSettings);
        XmpHeader header = null;
        XmpTrailer trailer = null;
        XmpMeta2 meta = null;
        RdfRoot rdfRoot = null;

        boolean isHeaderRequired = false;
        // Counts every node read, so index is 1 only for the first node of the stream.
        int index = 0;
        while (reader.read()) {
            index++;
            String nodeName = reader.getName();

            switch (reader.getNodeType()) {
                case 1: {

                    if (StringUtils.equalsName(reader.getName(), "x:xmpmeta", (short) 5)) {
                        // A later x:xmpmeta element replaces the meta from an earlier one, unlike
                        // rdf:RDF, which must be unique.
                        meta = readMeta(reader);
                    }

                    if (StringUtils.equalsName(reader.getName(), "rdf:RDF", (short) 5)) {
                        // A second rdf:RDF element is rejected outright instead of replacing the
                        // first.
                        if (rdfRoot != null) {
                            throw new InvalidXmpStructureException(StringUtils.format("Only one rdf:RDF element should be presented. XMP: {0}", new Object[]{xmp}));
                        }

                        rdfRoot = readRdf(reader);
                    }

                    if (!isHeaderRequired) {
                        isHeaderRequired = true;
                    }

                    if (reader.hasAttributes()) {
                        for (int i = 0; i < reader.getAttributeCount(); i++) {
                            reader.moveToAttribute(i);

                        }
                    }

                    break;
                }
                case 7: {

                    // xpacket instructions are handled in this case, the type that
                    // XmpTrailerReader casts to XmlProcessingInstruction.
                    if (StringUtils.equalsName(nodeName, "xpacket", (short) 5)) {
                        // the first node is the header, any later one the trailer
                        if (index == 1) {
                            // readHeader returns null when the first instruction has no begin
                            // attribute, and that case is reported here as a missing header.
                            header = readHeader(reader);

                            if (header == null) {
                                throw new InvalidXmpStructureException(StringUtils.concat(new String[]{"XMP header not found. Xmp: ", xmp}));
                            }
                        } else {
                            // Any xpacket instruction after the first node counts as a trailer.
                            // Because readTrailer returns null when there is no end attribute, an
                            // end-less instruction does not block a later real trailer, but a
                            // second trailer that did parse throws.
                            if (trailer == null) {
                                trailer = readTrailer(reader);
                            } else {
                                throw new InvalidXmpStructureException(StringUtils.concat(new String[]{"Invalid XMP structure. The second trailer found. Xmp: ", xmp}));
                            }
                        }
                    }
                    break;
                }

                case 15: {
                    isHeaderRequired = false;
                    break;
                }

                case 17: {
                    // Any node of type 17 is rejected as an invalid header, wherever it appears in
                    // the stream.
                    throw new InvalidXmpStructureException(StringUtils.concat(new String[]{"Invalid XMP structure. Invalid header. Xmp: ", xmp}));
                }

            }
        }

        // No rdf:RDF element anywhere in the stream is the one fatal omission; a missing header,
        // meta or trailer only leaves that part null.
        if (rdfRoot == null) {
            throw new InvalidXmpStructureException(StringUtils.format("Invalid XMP structure. Rdf root not found. XMP: {0}", new Object[]{xmp}));
        }

        // No packages are added, so the returned document carries only these four parts.
        XmpDocument xmpDoc = new XmpDocument();
        xmpDoc.setHeader(header);
        xmpDoc.setMeta(meta);
        xmpDoc.setTrailer(trailer);
        xmpDoc.setRdfRoot(rdfRoot);

        return xmpDoc;
    }

    /**
     * Returns null when there is no begin attribute. With a begin attribute, the value must be the
     * U+FEFF byte order mark unless allowMissingBom is set, and an id attribute must then be
     * present to become the header id.
     */
    private XmpHeader readHeader(XmlReader2 reader) {
        XmpHeader header = null;

        String[] begin = {null};
        // XmpAttributeFinder reports whether the attribute exists and writes its value into the
        // single-element array, which acts as an out parameter.
        boolean hasbegin = XmpAttributeFinder.find(reader.getNode(), "begin", begin);

        if (hasbegin) {
            if (allowMissingBom || "\uFEFF".equals(begin[0])) {
                String[] id = {null};
                boolean hasid = XmpAttributeFinder.find(reader.getNode(), "id", id);

                if (hasid) {
                    header = new XmpHeader(id[0]);
                } else {
                    throw new InvalidXmpStructureException(StringUtils.format("Invalid XMP header. Guid not found. XMP: {0}", new Object[]{xmp}));
                }
            } else {
                throw new InvalidXmpStructureException(StringUtils.format("Invalid XMP header. Byte order marker is not correct. XMP: {0}", new Object[]{xmp}));
            }
        }


        return header;
    }

    /**
     * Returns null when there is no end attribute. Otherwise the normalized value picks the flag:
     * for example, end="w" gives index 1 and XmpTrailer(true), end="r" gives index 0 and false,
     * and any other value throws.
     */
    private XmpTrailer readTrailer(XmlReader2 reader) {
        XmpTrailer trailer = null;

        String[] end = {null};
        boolean hasend = XmpAttributeFinder.find(reader.getNode(), "end", end);

        if (hasend) {
            boolean rightsAllowed;
            switch (readWriteLookup.indexOf(StringUtils.normalize(end[0]))) {
                case 0:
                    rightsAllowed = false;
                    break;
                case 1:
                    rightsAllowed = true;
                    break;
                default:
                    throw new InvalidXmpStructureException(StringUtils.format("Invalid XMP trailer. Rights not found. Xmp: {0}", new Object[]{xmp}));
            }

            trailer = new XmpTrailer(rightsAllowed);
        }

        return trailer;
    }

    /**
     * Walks every attribute of the x:xmpmeta element: x:xmptk becomes the toolkit, and every other
     * attribute is stored as a property under its full attribute name, held here in the variable
     * namespace.
     */
    private XmpMeta2 readMeta(XmlReader2 reader) {

        XmpMeta2 meta = new XmpMeta2();
        if (reader.hasAttributes()) {
            for (int i = 0; i < reader.getAttributeCount(); i++) {
                reader.moveToAttribute(i);
                String namespace = reader.getName();
                String value = reader.getValue();

                if (("x:xmptk").equals(namespace)) {
                    meta.setToolkit(value);
                } else {
                    meta.setProperty(namespace, value);
                }
            }
        }
        return meta;
    }

    /**
     * The element's namespace URI must be the RDF syntax namespace. After that check, each
     * attribute name and value is stored with putNamespace.
     */
    private RdfRoot readRdf(XmlReader2 reader) {

        if (!"http://www.w3.org/1999/02/22-rdf-syntax-ns#".equals(reader.getNamespaceUri())) {
            throw new InvalidXmpStructureException(StringUtils.concat(new String[]{"Invalid XMP rdf:RDF. Xmp: ", xmp}));
        }

        RdfRoot root = new RdfRoot();

        if (reader.hasAttributes()) {
            for (int i = 0; i < reader.getAttributeCount(); i++) {
                reader.moveToAttribute(i);
                root.putNamespace(reader.getName(), reader.getValue());
            }
        }

        return root;
    }
}
