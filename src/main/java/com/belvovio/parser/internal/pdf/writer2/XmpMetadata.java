/*
 * Writes the XMP metadata stream. write builds an xpacket-wrapped RDF document from the context's
 * document properties, encodes it as UTF-8 into the stream data, and then lets the base class
 * write the stream object. wrapElement handles the nesting and drops any element whose value is
 * empty, so missing properties leave no tags. A PDF/A identification block is added only for PDF/A
 * output.
 */
package com.belvovio.parser.internal.pdf.writer2;

import com.belvovio.parser.internal.vendor.engine.pdf.internal.ms.System.ArgumentException4;
import com.belvovio.parser.internal.vendor.engine.pdf.internal.ms.System.DateTime;
import com.belvovio.parser.internal.vendor.engine.pdf.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.support.DocumentProperties;
import com.belvovio.parser.internal.c.a.p.internal.support.EmptyArrays;
import com.belvovio.parser.internal.vendor.engine.pdf.internal.text.EncodingHelper;

/**
 * 代表元数据流。
 *
 */
public class XmpMetadata extends PdfStream {
    /**
     * 用给定的上下文初始化 XmpMetadata 类的新实例。
     *
     * @param context 管理整个渲染器上下文的对象。
     */
    public XmpMetadata(PdfContext context){
        super(context);
    }

    /**
     * Returns the empty string when value fails the hasText check, so a wrapper whose children are
     * all empty also disappears. A newline follows the opening tag when value starts with '<' and
     * precedes the closing tag when value ends with '>'. For example, wrapTextElement("a", "x")
     * gives "<a>x</a>" followed by a newline. attr must not be null.
     */
    public static String wrapElement(String name, String attr, String value){
        if (!EmptyArrays.hasText(value))
            return "";

        return StringHelper.concat(new String[]{
            "<",
            name,
            (attr.length() == 0) ? "" : StringHelper.concat(new String[]{" ",attr}),
            ">",
            (StringHelper.startsWith(value,"<")) ? "\n" : "",
            value,
            (StringHelper.endsWith(value,">")) ? "\n" : "",
            "</",
            name,
            ">\n"});
    }

    public static String wrapTextElement(String name, String body){
        return wrapElement(name, "", body);
    }

    /**
     * DateTime.MIN_VALUE means no date and produces no element; any other value is written in the
     * s format followed by Z, matching the UTC values write passes in.
     */
    public static String wrapDateElement(String name, DateTime dt){
        if (DateTime.areEqual(dt,DateTime.MIN_VALUE))
            return StringHelper.EMPTY;

        return wrapElement(name, "", StringHelper.concat(new String[]{
            dt.toString("s"),
            "Z"}));
    }

    /**
     * & is replaced first so that the ampersands added for < and > are not escaped again. Quotes
     * are left unchanged, and input that fails the hasText check is returned as is.
     */
    private static String escapeXml(String s){
        if (!EmptyArrays.hasText(s))
            return s;

        return StringHelper.replace(
                StringHelper.replace(
                        StringHelper.replace(s, "&", "&amp;"), "<", "&lt;"), ">", "&gt;");
    }

    @Override
    public void write(PdfByteWriter stream) {

        String xmlHeader = StringHelper.format("<?xpacket begin=\"{0}\" id=\"W5M0MpCehiHzreSzNTczkc9d\"?>\n", new Object[]{(EncodingHelper.getUtf8().getString(
                new byte[] { (byte)0xEF, (byte)0xBB, (byte)0xBF }))});

        String xmlFooter = "<?xpacket end=\"w\"?>\n";

        final DocumentProperties info = context.getDocumentInfo();

        // Each description block vanishes when all of its children are empty.
        String rdfDescription1 = wrapElement("rdf:Description",
                "rdf:about=\"\" xmlns:xmp=\"http://ns.adobe.com/xap/1.0/\"",
                StringHelper.concat(new String[]{
                    wrapDateElement("xmp:CreateDate", info.getSubjectFormat().getUtcDateTime()),
                    wrapDateElement("xmp:ModifyDate", info.getAuthorFormat().getUtcDateTime()),
                    wrapTextElement("xmp:CreatorTool", escapeXml(info.getCreator()))}));

        // dc:format always has text, so this block is always present. Title and description use
        // rdf:Alt with the x-default language, and creator uses rdf:Seq.
        String rdfDescription2 = wrapElement("rdf:Description",
                "rdf:about=\"\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\"",
                StringHelper.concat(new String[]{
                    wrapTextElement("dc:format", "application/pdf"),
                    wrapTextElement("dc:title",
                        wrapTextElement("rdf:Alt",
                            wrapElement("rdf:li",
                                "xml:lang=\"x-default\"",
                                escapeXml(info.getSubject())))),
                    wrapTextElement("dc:creator",
                        wrapTextElement("rdf:Seq",
                            wrapTextElement("rdf:li",
                                escapeXml(info.getKeywords())))),
                    wrapTextElement("dc:description",
                        wrapTextElement("rdf:Alt",
                            wrapElement("rdf:li",
                                "xml:lang=\"x-default\"",
                                escapeXml(info.getAuthor()))))}));

        String rdfDescription3 = wrapElement("rdf:Description",
                "rdf:about=\"\" xmlns:pdf=\"http://ns.adobe.com/pdf/1.3/\"",
                StringHelper.concat(new String[]{
                    wrapTextElement("pdf:Keywords", escapeXml(info.getProducer())),
                    wrapTextElement("pdf:Producer", escapeXml(info.getTitle()))}));

        // Stays empty unless the output is PDF/A.
        String rdfDescription4 = "";

        // part is fixed at 1, and conformance comes from the compliance option, so a compliance
        // value other than 1 or 2 makes this write throw.
        if (context.isPdfA()) {
            rdfDescription4 = wrapElement("rdf:Description",
                    "rdf:about=\"\" xmlns:pdfaid=\"http://www.aiim.org/pdfa/ns/id/\"",
                    StringHelper.concat(new String[]{
                        wrapTextElement("pdfaid:part", "1"),
                        wrapTextElement("pdfaid:conformance", toConformanceLevel(context.getOptions().getCompliance()))
                    }));
        }

        String rdf = wrapElement("rdf:RDF",
                "xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\"",
                StringHelper.concat(new String[]{
                    rdfDescription1,
                    rdfDescription2,
                    rdfDescription3,
                    rdfDescription4}));

        String str = StringHelper.concat(new String[]{
            xmlHeader,
            wrapElement("x:xmpmeta", "xmlns:x=\"adobe:ns:meta/\" x:xmptk=\"PDFNet\"", rdf),
            xmlFooter});

        // The bytes are added to this stream's data before super.write emits the stream object.
        byte[] data = (EncodingHelper.getUtf8().getBytes(str));

        writeBytes(data, 0, data.length);

        super.write(stream);
    }

    /**
     * 1 maps to A, 2 maps to B, and any other value throws ArgumentException4.
     */
    private static String toConformanceLevel(int compliance){
        switch (compliance) {
            case 1:
                return "A";
            case 2:
                return "B";
            default:
                throw new ArgumentException4("compliance");
        }
    }

    /**
     * These two entries mark the stream as XML metadata in its dictionary.
     */
    @Override
    public void writeTypeEntries(PdfByteWriter stream) {
        stream.writeEntry("/Type", "/Metadata");
        stream.writeEntry("/Subtype", "/XML");
    }
}
