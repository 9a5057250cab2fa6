/*
 * Reads the closing xpacket processing instruction of a loaded document and turns its end
 * attribute into an XmpTrailer: "w" gives a true flag and "r" gives false. The instruction is
 * looked for only in two places: the document's last child, or the first child of a last child of
 * node type 13. Every failure throws InvalidXmpStructureException: no candidate node, a target
 * other than xpacket, or a missing, empty or unknown end value. XmpDocumentReader catches that
 * exception and leaves the trailer null.
 */
package com.belvovio.parser.internal.core.api.base.internal.xmp;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.lib.imaging.barcode.internal.xmp.InvalidXmpStructureException;
import com.belvovio.parser.internal.c.a.b.internal.util.StringIndexMap;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.xml.validation.XmlDocument2;
import com.belvovio.parser.internal.xml.validation.XmlNode;
import com.belvovio.parser.internal.core.api.base.internal.xml.XmlProcessingInstruction;
import com.belvovio.parser.internal.c.a.b.internal.xmp2.XmpTrailer;

class XmpTrailerReader extends XmpParserBase implements XmpTrailerParser {

    private static final StringIndexMap readWriteLookup = new StringIndexMap("r", "w");

    @Override
    public final XmpTrailer readTrailer(XmlDocument2 xmlDocument) {
        if (xmlDocument == null) {
            throw new ArgumentNullException2("xmlDocument");
        }

        XmlNode trailer = null;
        XmlNode trailerCandidate = xmlDocument.getLastChild();
        // the trailer is either the last node itself or the first child of the last node
        switch (trailerCandidate.getNodeType()) {
            // The last child is itself of type 7, the type the cast below treats as a processing
            // instruction.
            case 7:
                trailer = trailerCandidate;
                break;
            // For a last child of type 13, only its first child is examined, and only when that
            // child is of type 7.
            case 13:
                if (trailerCandidate != null && trailerCandidate.getNodeType() == 13 && trailerCandidate.getFirstChild() != null && trailerCandidate.getFirstChild().getNodeType() == 7)
                    trailer = trailerCandidate.getFirstChild();
                break;
            default:
                break;
        }

        // Any other node type for the last child, including an element, leaves trailer null and
        // ends here.
        if (trailer == null) {
            throw new InvalidXmpStructureException(StringUtils.format("Invalid XMP structure. Trailer not found. XMP: {0}", new Object[]{xmlDocument.getXml()}));
        }

        // Only type 7 nodes are ever assigned to trailer, and the cast relies on that.
        XmlProcessingInstruction trailerPi = (XmlProcessingInstruction) trailer;


        if (!StringUtils.equalsName(trailerPi.getTarget(), "xpacket", (short) 5)) {
            throw new InvalidXmpStructureException(StringUtils.format("Invalid XMP structure. Invalid trailer. XMP: {0}", new Object[]{xmlDocument.getXml()}));
        }

        String[] readWrite = {null};
        // find returns false when the instruction has no end attribute at all.
        boolean readWriteNotFound = !XmpAttributeFinder.find(trailerPi, "end", readWrite);

        if (readWriteNotFound) {
            throw new InvalidXmpStructureException(StringUtils.format("Invalid XMP structure. Read-write attribute not found. XMP: {0}", new Object[]{xmlDocument.getXml()}));
        }

        // An end attribute that is present but null or empty gets its own check, separate from a
        // missing attribute.
        if (StringUtils.isNullOrEmpty(readWrite[0])) {
            throw new InvalidXmpStructureException(StringUtils.format("Invalid XMP structure. Invalid trailer. XMP: {0}", new Object[]{xmlDocument.getXml()}));
        }

        boolean result;
        // For example, end="r" normalizes to index 0 and gives false, end="w" gives index 1 and
        // true, and any other value falls to default and throws.
        switch (readWriteLookup.indexOf(StringUtils.normalize(readWrite[0]))) {
            case 0:
                result = false;
                break;
            case 1:
                result = true;
                break;
            default:
                throw new InvalidXmpStructureException(StringUtils.format("Invalid XMP structure. Invalid read-write attribute. XMP: {0}", new Object[]{xmlDocument.getXml()}));
        }

        return new XmpTrailer(result);
    }
}
