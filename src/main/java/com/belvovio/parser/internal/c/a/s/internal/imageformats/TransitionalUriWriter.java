/*
 * Writes XML through XmlStreamWriter while optionally replacing namespace and attribute URIs found
 * in a static lookup table with their paired URIs. A mode passed at construction turns the
 * replacement on when it is 2. The overridden writeStartElement and lookupPrefix and the two
 * attribute helpers all route their URI through toTransitionalUri, which consults the table only
 * when that flag is set. The table is filled once in the static initializer and is shared by every
 * instance and by the static isMappedUri.
 */
package com.belvovio.parser.internal.c.a.s.internal.imageformats;

import com.belvovio.parser.internal.drawing5.Collections.Generic.SortedDictionary;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.imaging.io.TextWriter;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.c.a.s.ms.System.Strings;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlStreamWriter;

public class TransitionalUriWriter extends XmlStreamWriter {
    /**
     * True when mode is 2, and the flag toTransitionalUri checks before any lookup, so while it is
     * false every URI is written exactly as passed in. It is public and not final, and it is read
     * on each call, so changing it after construction affects the writes that follow.
     */
    public boolean useTransitional;
    /**
     * Set to true when mode is 1; a mode cannot be both 1 and 2, so the constructors never set
     * both flags.
     */
    public boolean useStrict;

    /**
     * Stream form with a mode: 2 enables URI replacement, 1 sets useStrict, and any other value
     * leaves both flags false, behaving like the constructor without a mode.
     */
    public TransitionalUriWriter(SeekableStream stream, AsciiEncoding encoding, int mode) {
        super(stream, encoding);
        // One comparison per flag, so a mode of 0 or 3, for example, leaves replacement off.
        this.useTransitional = mode == 2;
        this.useStrict = mode == 1;
    }

    /**
     * Without a mode both flags keep their default false, so no URI is replaced unless
     * useTransitional is set on the field afterwards.
     */
    public TransitionalUriWriter(SeekableStream stream, AsciiEncoding encoding) {
        super(stream, encoding);
    }

    /**
     * Same mode handling as the stream constructor, but writing to a TextWriter.
     */
    public TransitionalUriWriter(TextWriter writer, int mode) {
        super(writer);
        useTransitional = mode == 2;
        useStrict = mode == 1;
    }

    /**
     * Wraps a TextWriter with replacement off, as in the stream constructor without a mode.
     */
    public TransitionalUriWriter(TextWriter writer) {
        super(writer);
    }

    /**
     * Only the namespace argument is remapped; the prefix and local name pass through. Example:
     * with replacement on, an element in the drawingml main namespace key is written with that
     * key's paired URI, so the output carries the paired namespace instead.
     */
    @Override
    public void writeStartElement(String prefix, String localName, String ns) {
        super.writeStartElement(prefix, localName, toTransitionalUri(ns));
    }

    /**
     * Remaps before asking the base class, so a caller passing the unmapped URI looks up the same
     * mapped URI that writeStartElement passes on; without this, a lookup by the original URI
     * would not match while replacement is on.
     */
    @Override
    public String lookupPrefix(String ns) {
        return super.lookupPrefix(toTransitionalUri(ns));
    }

    /**
     * The namespace ns is passed through unchanged; it is the attribute value that goes through
     * toTransitionalUri. A value that is not in the table, or is null or empty, is written as
     * given.
     */
    public final void writeQualifiedAttribute(String prefix, String localName, String ns, String value) {
        super.writeAttributeString(prefix, localName, ns, toTransitionalUri(value));
    }

    /**
     * In the two-argument form the value is remapped only when the first argument is exactly
     * "uri", compared case-sensitively. Calling equals on the literal keeps a null first argument
     * from throwing, and the value is then written unchanged. Under any other name the value is
     * written as given, even if it is a listed URI.
     */
    public final void writeMappedAttribute(String prefix, String value) {
        super.writeAttributeString(prefix, "uri".equals(prefix) ? toTransitionalUri(value) : value);
    }

    /**
     * Shared lookup table from each listed URI to its paired replacement, matched by exact string
     * key. It is static and final, filled only in the static block below during class
     * initialization, and afterwards only read, by toTransitionalUri and isMappedUri.
     */
    private final static SortedDictionary<String, String> strictToTransitionalUris = new SortedDictionary<String, String>();

    static {
        // Each addItem call registers one pair, key first and replacement second; 76 pairs in all,
        // covering relationship types, the relationships namespace itself and several markup
        // namespaces. A URI absent from this list is never changed by the writer.
        strictToTransitionalUris.addItem("http://schemas.microsoft.com/office/2011/relationships/chartColorStyle", "http://purl.oclc.org/ooxml/officeDocument/relationships/chartColorStyle");
        strictToTransitionalUris.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/chartUserShapes", "http://purl.oclc.org/ooxml/officeDocument/relationships/chartUserShapes");
        strictToTransitionalUris.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/chart", "http://purl.oclc.org/ooxml/officeDocument/relationships/chart");
        strictToTransitionalUris.addItem("http://schemas.microsoft.com/office/2011/relationships/chartStyle", "http://purl.oclc.org/ooxml/officeDocument/relationships/chartStyle");
        strictToTransitionalUris.addItem("http://schemas.microsoft.com/office/2014/relationships/chartEx", "http://purl.oclc.org/ooxml/officeDocument/relationships/chartEx");
        strictToTransitionalUris.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/diagramColors", "http://purl.oclc.org/ooxml/officeDocument/relationships/diagramColors");
        strictToTransitionalUris.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/diagramData", "http://purl.oclc.org/ooxml/officeDocument/relationships/diagramData");
        strictToTransitionalUris.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/diagramLayout", "http://purl.oclc.org/ooxml/officeDocument/relationships/diagramLayout");
        strictToTransitionalUris.addItem("http://schemas.openxmlformats.org/drawingml/2006/diagram", "http://purl.oclc.org/ooxml/drawingml/diagram");
        strictToTransitionalUris.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/diagramQuickStyle", "http://purl.oclc.org/ooxml/officeDocument/relationships/diagramQuickStyle");
        strictToTransitionalUris.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/tableStyles", "http://purl.oclc.org/ooxml/officeDocument/relationships/tableStyles");
        strictToTransitionalUris.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/themeOverride", "http://purl.oclc.org/ooxml/officeDocument/relationships/themeOverride");
        strictToTransitionalUris.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/theme", "http://purl.oclc.org/ooxml/officeDocument/relationships/theme");
        strictToTransitionalUris.addItem("http://schemas.microsoft.com/office/2007/relationships/diagramDrawing", "http://purl.oclc.org/ooxml/officeDocument/relationships/diagramDrawing");
        strictToTransitionalUris.addItem("http://schemas.microsoft.com/office/2006/relationships/legacyDiagramText", "http://purl.oclc.org/ooxml/officeDocument/relationships/legacyDiagramText");
        strictToTransitionalUris.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/vmlDrawing", "http://purl.oclc.org/ooxml/officeDocument/relationships/vmlDrawing");
        strictToTransitionalUris.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/commentAuthors", "http://purl.oclc.org/ooxml/officeDocument/relationships/commentAuthors");
        strictToTransitionalUris.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/handoutMaster", "http://purl.oclc.org/ooxml/officeDocument/relationships/handoutMaster");
        strictToTransitionalUris.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/notesMaster", "http://purl.oclc.org/ooxml/officeDocument/relationships/notesMaster");
        strictToTransitionalUris.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/notesSlide", "http://purl.oclc.org/ooxml/officeDocument/relationships/notesSlide");
        strictToTransitionalUris.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument", "http://purl.oclc.org/ooxml/officeDocument/relationships/officeDocument");
        strictToTransitionalUris.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/presProps", "http://purl.oclc.org/ooxml/officeDocument/relationships/presProps");
        strictToTransitionalUris.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/slideLayout", "http://purl.oclc.org/ooxml/officeDocument/relationships/slideLayout");
        strictToTransitionalUris.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/slideMaster", "http://purl.oclc.org/ooxml/officeDocument/relationships/slideMaster");
        strictToTransitionalUris.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/slide", "http://purl.oclc.org/ooxml/officeDocument/relationships/slide");
        strictToTransitionalUris.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/tags", "http://purl.oclc.org/ooxml/officeDocument/relationships/tags");
        strictToTransitionalUris.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/viewProps", "http://purl.oclc.org/ooxml/officeDocument/relationships/viewProps");
        strictToTransitionalUris.addItem("http://schemas.microsoft.com/office/2006/relationships/downRev", "http://purl.oclc.org/ooxml/officeDocument/relationships/downRev");
        strictToTransitionalUris.addItem("http://schemas.microsoft.com/office/2006/relationships/graphicFrameDoc", "http://purl.oclc.org/ooxml/officeDocument/relationships/graphicFrameDoc");
        strictToTransitionalUris.addItem("http://schemas.microsoft.com/office/2006/relationships/pictureXml", "http://purl.oclc.org/ooxml/officeDocument/relationships/pictureXml");
        strictToTransitionalUris.addItem("http://schemas.microsoft.com/office/2006/relationships/shapeXml", "http://purl.oclc.org/ooxml/officeDocument/relationships/shapeXml");
        strictToTransitionalUris.addItem("http://schemas.microsoft.com/office/2006/relationships/activeXControlBinary", "http://purl.oclc.org/ooxml/officeDocument/relationships/activeXControlBinary");
        strictToTransitionalUris.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/control", "http://purl.oclc.org/ooxml/officeDocument/relationships/control");
        strictToTransitionalUris.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/audio", "http://purl.oclc.org/ooxml/officeDocument/relationships/audio");
        strictToTransitionalUris.addItem("http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties", "http://purl.oclc.org/ooxml/officeDocument/relationships/metadata/core-properties");
        strictToTransitionalUris.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/custom-properties", "http://purl.oclc.org/ooxml/officeDocument/relationships/custom-properties");
        strictToTransitionalUris.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/customXml", "http://purl.oclc.org/ooxml/officeDocument/relationships/customXml");
        strictToTransitionalUris.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/customXmlProps", "http://purl.oclc.org/ooxml/officeDocument/relationships/customXmlProps");
        strictToTransitionalUris.addItem("http://schemas.openxmlformats.org/package/2006/relationships/digital-signature/origin", "http://purl.oclc.org/ooxml/officeDocument/relationships/origin");
        strictToTransitionalUris.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/extended-properties", "http://purl.oclc.org/ooxml/officeDocument/relationships/extended-properties");
        strictToTransitionalUris.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/font", "http://purl.oclc.org/ooxml/officeDocument/relationships/font");
        strictToTransitionalUris.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/image", "http://purl.oclc.org/ooxml/officeDocument/relationships/image");
        strictToTransitionalUris.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/oleObject", "http://purl.oclc.org/ooxml/officeDocument/relationships/oleObject");
        strictToTransitionalUris.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/package", "http://purl.oclc.org/ooxml/officeDocument/relationships/package");
        strictToTransitionalUris.addItem("http://schemas.openxmlformats.org/package/2006/relationships/metadata/thumbnail", "http://purl.oclc.org/ooxml/officeDocument/relationships/metadata/thumbnail");
        strictToTransitionalUris.addItem("http://schemas.microsoft.com/office/2006/relationships/vbaProject", "http://purl.oclc.org/ooxml/officeDocument/relationships/vbaProject");
        strictToTransitionalUris.addItem("http://schemas.microsoft.com/office/2006/relationships/vbaProjectSignature", "http://purl.oclc.org/ooxml/officeDocument/relationships/vbaProjectSignature");
        strictToTransitionalUris.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/video", "http://purl.oclc.org/ooxml/officeDocument/relationships/video");
        strictToTransitionalUris.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/calcChain", "http://purl.oclc.org/ooxml/officeDocument/relationships/calcChain");
        strictToTransitionalUris.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/chartsheet", "http://purl.oclc.org/ooxml/officeDocument/relationships/chartsheet");
        strictToTransitionalUris.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/connections", "http://purl.oclc.org/ooxml/officeDocument/relationships/connections");
        strictToTransitionalUris.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/dialogsheet", "http://purl.oclc.org/ooxml/officeDocument/relationships/dialogsheet");
        strictToTransitionalUris.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/drawing", "http://purl.oclc.org/ooxml/officeDocument/relationships/drawing");
        strictToTransitionalUris.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/externalLink", "http://purl.oclc.org/ooxml/officeDocument/relationships/externalLink");
        strictToTransitionalUris.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/sheetMetadata", "http://purl.oclc.org/ooxml/officeDocument/relationships/sheetMetadata");
        strictToTransitionalUris.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/pivotCacheDefinition", "http://purl.oclc.org/ooxml/officeDocument/relationships/pivotCacheDefinition");
        strictToTransitionalUris.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/pivotCacheRecords", "http://purl.oclc.org/ooxml/officeDocument/relationships/pivotCacheRecords");
        strictToTransitionalUris.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/pivotTable", "http://purl.oclc.org/ooxml/officeDocument/relationships/pivotTable");
        strictToTransitionalUris.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/queryTable", "http://purl.oclc.org/ooxml/officeDocument/relationships/queryTable");
        strictToTransitionalUris.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/sharedStrings", "http://purl.oclc.org/ooxml/officeDocument/relationships/sharedStrings");
        strictToTransitionalUris.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/revisionHeaders", "http://purl.oclc.org/ooxml/officeDocument/relationships/revisionHeaders");
        strictToTransitionalUris.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/revisionLog", "http://purl.oclc.org/ooxml/officeDocument/relationships/revisionLog");
        strictToTransitionalUris.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/usernames", "http://purl.oclc.org/ooxml/officeDocument/relationships/usernames");
        strictToTransitionalUris.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/tableSingleCells", "http://purl.oclc.org/ooxml/officeDocument/relationships/tableSingleCells");
        strictToTransitionalUris.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/styles", "http://purl.oclc.org/ooxml/officeDocument/relationships/styles");
        strictToTransitionalUris.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/table", "http://purl.oclc.org/ooxml/officeDocument/relationships/table");
        strictToTransitionalUris.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/volatileDependencies", "http://purl.oclc.org/ooxml/officeDocument/relationships/volatileDependencies");
        strictToTransitionalUris.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/comments", "http://purl.oclc.org/ooxml/officeDocument/relationships/comments");
        strictToTransitionalUris.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/worksheet", "http://purl.oclc.org/ooxml/officeDocument/relationships/worksheet");
        strictToTransitionalUris.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/extendedProperties", "http://purl.oclc.org/ooxml/officeDocument/relationships/extendedProperties");
        strictToTransitionalUris.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/hyperlink", "http://purl.oclc.org/ooxml/officeDocument/relationships/hyperlink");
        // The bare relationships namespace and the relationship-type URIs that extend it are
        // separate keys. Lookup is by exact match, not by prefix, so a type URI is replaced only
        // through its own entry, and a type missing from the list stays unchanged even though it
        // begins with this key.
        strictToTransitionalUris.addItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "http://purl.oclc.org/ooxml/officeDocument/relationships");
        strictToTransitionalUris.addItem("http://schemas.openxmlformats.org/presentationml/2006/ole", "http://purl.oclc.org/ooxml/officeDocument/oleObject");
        strictToTransitionalUris.addItem("http://schemas.openxmlformats.org/presentationml/2006/main", "http://purl.oclc.org/ooxml/presentationml/main");
        strictToTransitionalUris.addItem("http://schemas.openxmlformats.org/drawingml/2006/main", "http://purl.oclc.org/ooxml/drawingml/main");
        strictToTransitionalUris.addItem("http://schemas.openxmlformats.org/drawingml/2006/table", "http://purl.oclc.org/ooxml/drawingml/table");
    }

    // Replaces a known URI by its mapped form when the mapping is enabled; other URIs pass unchanged.
    private String toTransitionalUri(String uri) {
        // When the flag is off the table is never consulted, so the method returns its argument
        // untouched, including null.
        if (useTransitional) {
            boolean r = false;
            // One-element array acting as an out parameter that tryGetValue fills on a hit.
            String transitional[] = new String[1];
            // The null-or-empty check comes first and short-circuits, so tryGetValue is never
            // called with a null or empty key; such input comes back as passed in.
            r = !Strings.isNullOrEmpty(uri) && strictToTransitionalUris.tryGetValue(uri, transitional);
            // Read before r is tested; on a miss the slot's content is ignored because r is false.
            String s = transitional[0];
            if (r) {
                uri = s;
            }
        }
        // Example: for a URI with no entry, r is false and the input comes back; for a listed key
        // with the flag on, its paired value comes back.
        return uri;
    }

    /**
     * Static and independent of either flag: reports whether strictUri is a listed key and, when
     * it is, leaves the paired URI in transitional[0]. The caller must supply an array with at
     * least one slot.
     */
    public static boolean isMappedUri(String strictUri, String transitional[]) {
        return strictToTransitionalUris.tryGetValue(strictUri, transitional);
    }
}
