/*
 * Builds an XMP metadata packet from the context's DocumentInfo and writes it as a stream object
 * with type /Metadata and subtype /XML. write assembles nested elements with xmlElement and
 * escapes user text with escapeXml. It encodes the packet as UTF-8, appends it to the inherited
 * buffer, and lets StreamObject.write emit the stream, which picks up the two dictionary entries
 * from writeExtra. An extra identification block is added for PDF/A output, where the compliance
 * code selects the part and conformance, or when the compliance code is 9.
 */
package com.belvovio.parser.internal.pdf.content;

import com.belvovio.parser.internal.vendor.lib.core.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.vendor.lib.core.internal.common.DocumentInfo;
import com.belvovio.parser.internal.vendor.lib.core.internal.text.TextUtils;
import com.belvovio.parser.internal.vendor.lib.core.ms.System.DateTime2;
import com.belvovio.parser.internal.vendor.lib.core.ms.System.StringHelper;

import java.nio.charset.StandardCharsets;

public class XmpMetadata extends StreamObject {
    public XmpMetadata(PdfContext context) {
        super(context);
    }

    // Elements without a value are left out.
    public static String xmlElement(String name, String attributes, String value) {
        // Because an empty value makes the enclosing element's value empty too, a missing field
        // drops out through the whole nesting. For example, an empty title removes rdf:li, rdf:Alt
        // and dc:title together.
        if (!TextUtils.hasText(value)){
            return StringHelper.Empty;
        } else {
            // A value that starts with '<' gets a newline after the opening tag. So wrapping
            // "<rdf:li>A</rdf:li>" plus a newline in rdf:Seq gives the opening tag, a newline, the
            // inner line, then "</rdf:Seq>" and a newline. The inner element's own trailing
            // newline comes before the closing tag.
            return StringHelper.concat(new String[]{
                    "<", name,
                    attributes.length() == 0 ? StringHelper.Empty : StringHelper.concat(new String[]{" ", attributes}),
                    ">",
                    StringHelper.startsWith(value, "<") ? "\n" : StringHelper.Empty,
                    value,
                    StringHelper.endsWith(value, ">") ? "\n" : StringHelper.Empty,
                    "</", name, ">\n"});
        }
    }

    public static String xmlElement(String name, String value) {
        return xmlElement(name, StringHelper.Empty, value);
    }

    public static String xmlElement(String name, DateTime2 value) {
        // MinValue stands for no date and yields an empty string. Any other date is formatted with
        // "s" and gets a Z suffix.
        return DateTime2.isSameValue(value, DateTime2.MinValue)
                ? StringHelper.Empty
                : xmlElement(name, StringHelper.Empty, StringHelper.concat(new String[]{value.toString("s"), "Z"}));
    }

    private static String escapeXml(String value){
        if (!TextUtils.hasText(value)) {
            // Input without text is returned unchanged, and xmlElement then leaves that element
            // out.
            return value;
        } else {
            // & is replaced first so the entities added for < and > are not escaped again. For
            // example, "a<b&c" becomes "a&lt;b&amp;c", whereas replacing & last would turn &lt;
            // into &amp;lt;.
            value = StringHelper.replace(value, "&", "&amp;");
            value = StringHelper.replace(value, "<", "&lt;");
            value = StringHelper.replace(value, ">", "&gt;");
            return value;
        }
    }

    @Override
    public void write(PdfDictionaryWriter writer) {
        // The bytes EF BB BF form the byte order mark of the packet header.
        String prefix = StringHelper.format("<?xpacket begin=\"{0}\" id=\"W5M0MpCehiHzreSzNTczkc9d\"?>\n",
                new Object[]{new String(new byte[] {-17, -69, -65}, StandardCharsets.UTF_8)});
        String postfix = "<?xpacket end=\"w\"?>\n";
        DocumentInfo info = context.getInfo();
        // The dates go in unescaped. The other fields pass through escapeXml because they are
        // document text placed in element content.
        String rdfDescription0 = xmlElement(
                "rdf:Description", "rdf:about=\"\" xmlns:xmp=\"http://ns.adobe.com/xap/1.0/\"",
                StringHelper.concat(new String[]{
                        xmlElement("xmp:CreateDate", info.getCreationDate().toFormattedString()),
                        xmlElement("xmp:ModifyDate", info.getModDate().toFormattedString()),
                        xmlElement("xmp:CreatorTool", escapeXml(info.getCreator()))}));
        String rdfDescription1 = xmlElement(
                "rdf:Description", "rdf:about=\"\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\"",
                StringHelper.concat(new String[]{
                        xmlElement("dc:format", "application/pdf"),
                        xmlElement("dc:title", xmlElement("rdf:Alt", xmlElement("rdf:li", "xml:lang=\"x-default\"", escapeXml(info.getTitle())))),
                        xmlElement("dc:creator", xmlElement("rdf:Seq", xmlElement("rdf:li", escapeXml(info.getAuthor())))),
                        xmlElement("dc:description", xmlElement("rdf:Alt", xmlElement("rdf:li", "xml:lang=\"x-default\"", escapeXml(info.getSubject()))))}));
        String rdfDescription2 = xmlElement(
                "rdf:Description", "rdf:about=\"\" xmlns:pdf=\"http://ns.adobe.com/pdf/1.3/\"",
                StringHelper.concat(new String[]{
                        xmlElement("pdf:Keywords", escapeXml(info.getKeywords())),
                        xmlElement("pdf:Producer", escapeXml(info.getProducer()))}));
        String rdfDescription3 = StringHelper.Empty;
        // The PDF/A check comes first, so compliance 9 gets the pdfuaid block only when isPdfA is
        // false.
        if (context.isPdfA()){
            // Both helpers throw ArgumentOutOfRangeException for codes outside their tables, so
            // PDF/A output with such a code fails here.
            rdfDescription3 = xmlElement(
                    "rdf:Description", "rdf:about=\"\" xmlns:pdfaid=\"http://www.aiim.org/pdfa/ns/id/\"",
                    StringHelper.concat(new String[]{
                            xmlElement("pdfaid:part", getPdfaPart(context.getOptions().getCompliance())),
                            xmlElement("pdfaid:conformance", getConformance(context.getOptions().getCompliance()))}));
        } else if (context.getOptions().getCompliance() == 9){
            rdfDescription3 = xmlElement(
                    "rdf:Description", "rdf:about=\"\" xmlns:pdfuaid=\"http://www.aiim.org/pdfua/ns/id/\"",
                    xmlElement("pdfuaid:part", "1"));
        }
        String rdfRoot = xmlElement(
                "rdf:RDF", "xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\"",
                StringHelper.concat(new String[]{
                        rdfDescription0,
                        rdfDescription1,
                        rdfDescription2,
                        rdfDescription3}));
        String xmpMetaRoot = xmlElement("x:xmpmeta", "xmlns:x=\"adobe:ns:meta/\" x:xmptk=\"PDFNet\"", rdfRoot);
        String metadata = StringHelper.concat(new String[]{prefix, xmpMetaRoot, "<?xpacket end=\"w\"?>\n"});
        // The packet is turned into bytes with UTF-8, so characters outside ASCII keep their
        // values.
        byte[] bytes = metadata.getBytes(StandardCharsets.UTF_8);
        // The packet goes into the buffer before super.write reads it, so the usual filter and
        // encryption rules of writeStream apply to it.
        writeBytes(bytes, 0, bytes.length);
        super.write(writer);
    }

    private static String getConformance(int compliance) {
        // Codes 3, 5 and 7 give A, codes 4, 6 and 8 give B, and code 10 gives U. Combined with
        // getPdfaPart, code 10 yields part 2 with conformance U.
        switch (compliance){
            case 3:
            case 5:
            case 7:
                return "A";

            case 4:
            case 6:
            case 8:
                return "B";

            case 10:
                return "U";

            default:
                throw new ArgumentOutOfRangeException("compliance");
        }
    }

    private static String getPdfaPart(int compliance) {
        // Codes 3 and 4 give part 1; codes 5, 6 and 10 give part 2; codes 7 and 8 give part 3. For
        // example, code 6 writes part 2 with conformance B.
        switch (compliance){
            case 3:
            case 4:
                return "1";

            case 5:
            case 6:
            case 10:
                return "2";

            case 7:
            case 8:
                return "3";

            default:
                throw new ArgumentOutOfRangeException("compliance");
        }
    }

    @Override
    public void writeExtra(PdfDictionaryWriter writer) {
        // writeStream calls this before writing /Length, so these two entries come first in the
        // dictionary.
        writer.writeNameValue("/Type", "/Metadata");
        writer.writeNameValue("/Subtype", "/XML");
    }
}
