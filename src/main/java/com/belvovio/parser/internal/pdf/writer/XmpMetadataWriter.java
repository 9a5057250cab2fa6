/*
 * Writes the document's XMP metadata as an XML stream. buildElement nests tags into strings, and
 * document info values are escaped before they go in. writeTo assembles description blocks for
 * dates and creator tool, for the dc fields, and for keywords and producer, plus the PDF/A
 * identification when the output is PDF/A, all inside an xpacket wrapper. The UTF-8 bytes are
 * handed to writeBytes before the inherited writeTo runs, and writeExtras adds the /Type /Metadata
 * and /Subtype /XML entries.
 */
package com.belvovio.parser.internal.pdf.writer;

import com.belvovio.parser.internal.ported.library.net.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.encoding2.CodePages;
import com.belvovio.parser.internal.ported.library.net.internal.foundation.DocumentInfo;
import com.belvovio.parser.internal.foundation.StreamUtils;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Variant;

public class XmpMetadataWriter extends ContentStreamObject {
    public XmpMetadataWriter(PdfContext context) {
        super(context);
    }

    public static String buildElement(String name, String attributes, String content) {
        // Content with no text yields an empty string, so a missing value drops its element, and a
        // parent whose children all vanish vanishes too.
        if (!StreamUtils.hasText(content)) {
            return "";
        }
        // Content containing < starts on a new line, and content ending in > gets a newline before
        // the closing tag. For example, name a, attributes x="1" and content v give <a x="1">v</a>
        // followed by a newline. attributes must not be null, since its length is read.
        return StringHelper.concat(
            "<",
            name,
            attributes.length() == 0 ? "" : StringHelper.concat(" ", attributes),
            ">",
            StringHelper.contains(content, "<") ? "\n" : "",
            content,
            StringHelper.endsWith(content, ">") ? "\n" : "",
            "</",
            name,
            ">\n"
        );
    }

    public static String buildElement(String name, String content) {
        return buildElement(name, "", content);
    }

    public static String buildDateElement(String name, Variant value) {
        // An unset value produces nothing; any other value is formatted with pattern s and
        // suffixed with Z.
        return Variant.isEqual(value, Variant.UNSET) ? StringHelper.EMPTY : buildElement(name, "", StringHelper.concat(value.format("s"), "Z"));
    }

    /**
     * Null or text-free values are returned as they are, and buildElement then drops them. "&"
     * must be replaced first, or the "&" inside "&lt;" and "&gt;" would be escaped a second time.
     */
    private static String escapeXml(String value) {
        if (!StreamUtils.hasText(value)) {
            return value;
        }
        return StringHelper.replace(StringHelper.replace(StringHelper.replace(value, "&", "&amp;"), "<", "&lt;"), ">", "&gt;");
    }

    @Override
    public void writeTo(PdfWriter writer) {
        // The header's begin value is built from fixed bytes converted through the UTF-8 code
        // page, and EOM closes the packet.
        final String BOM = StringHelper.format("<?xpacket begin=\"{0}\" id=\"W5M0MpCehiHzreSzNTczkc9d\"?>\n", new Object[] {CodePages.getUtf8().convert(new byte[] {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF})});
        final String EOM = "<?xpacket end=\"w\"?>\n";

        DocumentInfo info = ownsOutput.getDocumentInfo();

        // Dates go through toXmlDate without escaping; only the creator text passes through
        // escapeXml.
        String basic = buildElement("rdf:Description", "rdf:about=\"\" xmlns:xmp=\"http://ns.adobe.com/xap/1.0/\"",
                StringHelper.concat(
                        buildElement("xmp:CreateDate", info.getCreationDate().toXmlDate())
                        , buildElement("xmp:ModifyDate", info.getModificationDate().toXmlDate())
                        , buildElement("xmp:CreatorTool", escapeXml(info.getCreator()))
                )
        );

        // dc:format is always present because its content is fixed. Title and subject sit in
        // rdf:Alt entries tagged x-default and the author sits in rdf:Seq, so an empty value
        // collapses the whole nested chain.
        String dc = buildElement("rdf:Description", "rdf:about=\"\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\"",
                StringHelper.concat(
                        buildElement("dc:format", "application/pdf")
                        , buildElement("dc:title", buildElement("rdf:Alt", buildElement("rdf:li", "xml:lang=\"x-default\"", escapeXml(info.getTitle()))))
                        , buildElement("dc:creator", buildElement("rdf:Seq", buildElement("rdf:li", escapeXml(info.getAuthor()))))
                        , buildElement("dc:description", buildElement("rdf:Alt", buildElement("rdf:li", "xml:lang=\"x-default\"", escapeXml(info.getSubject()))))
                )
        );

        String pdf = buildElement("rdf:Description", "rdf:about=\"\" xmlns:pdf=\"http://ns.adobe.com/pdf/1.3/\"",
                StringHelper.concat(
                        buildElement("pdf:Keywords", escapeXml(info.getKeywords()))
                        , buildElement("pdf:Producer", escapeXml(info.getProducer()))
                )
        );

        // The part is fixed at 1. The conformance letter comes from getComplianceName, which
        // throws for any level other than 1 or 2.
        String pdfa =
                ownsOutput.isPdfA()
                        ? buildElement("rdf:Description", "rdf:about=\"\" xmlns:pdfaid=\"http://www.aiim.org/pdfa/ns/id/\"",
                            StringHelper.concat(
                                    buildElement("pdfaid:part", "1")
                                    , buildElement("pdfaid:conformance", getComplianceName(ownsOutput.getSaveOptions().getComplianceLevel()))
                             )
                        )
                        : StringHelper.EMPTY;

        // Blocks that came out empty add nothing to the concatenation, so rdf:RDF contains only
        // the populated descriptions.
        String rdf = buildElement("rdf:RDF", "xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\"", StringHelper.concat(basic, dc, pdf, pdfa));
        String xmpMeta = buildElement(
                "x:xmpmeta",
                "xmlns:x=\"adobe:ns:meta/\" x:xmptk=\"PDFNet\"",
                rdf
        );

        String xmp = StringHelper.concat(BOM, xmpMeta, EOM);
        // The full packet is encoded as UTF-8 before being written into this stream's body.
        byte[] bytes = CodePages.getUtf8().convert(xmp);
        writeBytes(bytes, 0, bytes.length);

        super.writeTo(writer);
    }

    /**
     * Maps level 1 to A and level 2 to B, the two levels isPdfACompliant accepts; any other value
     * throws ArgumentOutOfRangeException.
     */
    private static String getComplianceName(int level) {
        switch (level) {
            case 1:
                return "A";
            case 2:
                return "B";
            default:
                throw new ArgumentOutOfRangeException("compliance");
        }
    }

    @Override
    public void writeExtras(PdfWriter writer) {
        writer.writeEntry("/Type", "/Metadata");
        writer.writeEntry("/Subtype", "/XML");
    }
}
