package com.belvovio.parser.internal.rendering2;

import java.util.zip.ZipException;
import com.belvovio.parser.internal.chart.render.internal.DataWriter;
import com.belvovio.parser.internal.chart.render.internal.DetectionStream;
import com.belvovio.parser.internal.chart.render.internal.FlatPackage;
import com.belvovio.parser.internal.chart.render.internal.GradientFormat;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NameIndex;
import com.belvovio.parser.internal.chart.render.internal.OpcPart;
import com.belvovio.parser.internal.chart.render.internal.PackageStream;
import com.belvovio.parser.internal.chart.render.internal.ResourceHelper;
import com.belvovio.parser.internal.chart.render.internal.ResourceStream;
import com.belvovio.parser.internal.chart.render.internal.StringComparison;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;
import com.belvovio.parser.internal.chart.render.internal.XmlReader2;
import com.belvovio.parser.internal.chart.render.internal.ZipArchiveReader;
import com.belvovio.parser.internal.chart.render.internal.ZipEntryStream;

final class FileFormatDetector
{
    private DetectionStream reader;
    private FileFormatInfo formatInfo;
    // "%PDF-" file header
    private static byte[] pdfSignature = { 0x25, 0x50, 0x44, 0x46, 0x2D };

    private static final NameIndex contentTypeNames = new NameIndex("Application", "Default", "Override", "application/vnd.openxmlformats-officedocument.wordprocessingml.document.main+xml", "application/vnd.ms-word.document.macroEnabled.main+xml", "application/vnd.openxmlformats-officedocument.wordprocessingml.template.main+xml", "application/vnd.ms-word.template.macroEnabledTemplate.main+xml");

    final FileFormatInfo detect(ResourceStream stream, ResourceHelper loadOptions) throws Exception
    {
        this.reader = new DetectionStream(stream, loadOptions);
        this.formatInfo = new FileFormatInfo();

        try
        {
            if (detectOleDocument())
                return formatInfo;

            if (detectZipContainer())
                return formatInfo;

            if (detectRtf())
                return formatInfo;

            if (detectByCode())
                return formatInfo;

            detectFormat();
            return formatInfo;
        }
        finally
        {
            reader.release();
        }
    }

    static boolean isXpsDocument(ResourceStream stream) throws Exception
    {
        DetectionStream reader = new DetectionStream(stream);
        try
        {
            return checkXpsContentTypes(reader);
        }
        finally
        {
            reader.release();
        }
    }

    private boolean detectOleDocument() throws Exception
    {
        PackageStream package_ = openOleRoot();
        if (package_ == null)
            return false;

        if (package_.hasEntry("\u0006DataSpaces"))
        {
            formatInfo.setLoadFormat(20);
            formatInfo.setEncrypted(true);
        }
        else if (package_.hasEntry("EncryptedPackage") && package_.hasEntry("EncryptionInfo"))
        {
            formatInfo.setLoadFormat(20);
            formatInfo.setEncrypted(true);
        }
        else if (package_.hasEntry("WordDocument"))
        {
            RtfDocumentProperties fibHelper = new RtfDocumentProperties(new DataWriter(package_.openStream("WordDocument")), null, 0);
            formatInfo.setLoadFormat(fibHelper.isWord2007() ? 12 : (fibHelper.isWord97 ? 11 : 10));
            formatInfo.setEncrypted(fibHelper.encrypted);

            boolean hasXmlSignatures = package_.hasEntry("_xmlsignatures");
            boolean hasSignatures = package_.hasEntry("_signatures");
            formatInfo.setSigned(hasXmlSignatures || hasSignatures);
            if (hasXmlSignatures)
                formatInfo.setSignatureKind(2);
            else if (hasSignatures)
                formatInfo.setSignatureKind(1);
            else
                formatInfo.setSignatureKind(0);
            formatInfo.setProducer(1);
        }

        if (package_.hasEntry("WpsCustomData"))
            formatInfo.setProducer(2);

        boolean storageIsUsed = formatInfo.getLoadFormat() != 255;
        formatInfo.setStorage(storageIsUsed ? package_ : null);
        return formatInfo.getLoadFormat() != 255;
    }

    private PackageStream openOleRoot() throws Exception
    {
        reader.resetState();
        return reader.matchesSignature(PackageStream.signature()) ? new PackageStream(reader.getStream()) : null;
    }

    private boolean detectZipContainer() throws Exception
    {
        ZipArchiveReader package_ = null;
        try
        {
            package_ = openZip(this.reader);
        }
        catch (ZipException e)
        {
            throw new FileCorruptedException(e);
        }
        catch (Exception e)
        {
            // Not a readable zip archive; other detectors are tried next.
        }

        if (package_ == null)
            return false;

        try
        {
            while (package_.hasNext())
            {
                if (StringHelper.isSameName(package_.getName(), "[Content_Types].xml"))
                {
                    formatInfo.setLoadFormat(ContentTypesReader.readFormatType(package_.getStream()));
                }
                else if (StringHelper.isSameName(package_.getName(), "_rels/.rels"))
                {
                    formatInfo.setSigned(ContentTypesReader.hasSignatureRel(package_.getStream()));
                }
                else if (StringHelper.isSameName(package_.getName(), "mimetype"))
                {
                    formatInfo.setLoadFormat(OdfReaderContext.readFirstLineType(package_.getStream()));
                }
                else if (StringHelper.isSameName(package_.getName(), "META-INF/manifest.xml"))
                {
                    ZipEntryStream manifest = package_.getStream();
                    boolean hasDataSpaces = OdfReaderContext.hasEncryptionData(manifest);
                    formatInfo.setEncrypted(hasDataSpaces);
                    if (!hasDataSpaces)
                        formatInfo.setLoadFormat(OdfReaderContext.readMediaType(manifest));
                }
                else if (StringHelper.isSameName(package_.getName(), "META-INF/documentsignatures.xml"))
                {
                    formatInfo.setSigned(OdfReaderContext.hasDocumentSignatures(package_.getStream()));
                }
                else if (StringHelper.isSameName(package_.getName(), "word/settings.xml"))
                {
                    if (hasWpsCustomData(package_.getStream()))
                        formatInfo.setProducer(2);
                }
                else if (StringHelper.isSameName(package_.getName(), "docProps/app.xml") && formatInfo.getProducer() == 0)
                {
                    formatInfo.setProducer(getProducerCode(readAppProducer(package_.getStream())));
                }
            }
        }
        finally
        {
            package_.dispose();
        }

        return formatInfo.getLoadFormat() != 255;
    }

    private static int getProducerCode(String producer)
    {
        if (MessageFormatter.contains(producer, "Microsoft Office", StringComparison.ORDINAL))
            return 1;

        if (MessageFormatter.contains(producer, "OpenOffice", StringComparison.ORDINAL))
            return 3;

        if (MessageFormatter.contains(producer, "WPS", StringComparison.ORDINAL))
            return 2;

        return 0;
    }

    private static boolean hasWpsCustomData(ResourceStream stream) throws Exception
    {
        XmlReader2 reader = new XmlReader2(stream);
        if (!"settings".equals(reader.getLocalName()))
            return false;

        return "http://www.wps.cn/officeDocument/2013/wpsCustomData".equals(reader.getAttribute("wpsCustomData", ""));
    }

    private static String readAppProducer(ResourceStream stream) throws Exception
    {
        if (stream.length() > 0)
        {
            XmlReader2 reader = new XmlReader2(stream);
            while (reader.isElement("Properties"))
            {
                switch (contentTypeNames.indexOf(reader.getLocalName()))
                {
                    case 0:
                        return reader.getText();
                    default:
                        reader.skip();
                }
            }
        }

        return "";
    }

    private static boolean checkXpsContentTypes(DetectionStream reader) throws Exception
    {
        ZipArchiveReader package_ = openZip(reader);
        if (package_ == null)
            return false;

        try
        {
            while (package_.hasNext())
            {
                if (StringHelper.isSameName(package_.getName(), "[Content_Types].xml"))
                {
                    XmlReader2 xmlReader = new XmlReader2(package_.getStream());
                    while (xmlReader.isElement("Types"))
                    {
                        switch (contentTypeNames.indexOf(xmlReader.getLocalName()))
                        {
                            case 1:
                            case 2:
                                if ("application/vnd.ms-package.xps-fixeddocument+xml".equals(xmlReader.getAttribute("ContentType", "")))
                                    return true;
                                break;
                            default:
                                xmlReader.skip();
                                break;
                        }
                    }
                }
            }
        }
        finally
        {
            package_.dispose();
        }

        return false;
    }

    private static ZipArchiveReader openZip(DetectionStream reader) throws Exception
    {
        reader.resetState();
        return reader.matchesSignature(ZipArchiveReader.signature()) ? new ZipArchiveReader(reader.getStream()) : null;
    }

    private boolean detectRtf()
    {
        if (reader.startsWith("{\\rtf"))
        {
            formatInfo.setLoadFormat(30);
            return true;
        }

        return false;
    }

    private boolean detectByCode() throws Exception
    {
        int code = NumberListParser.detectCode(reader.getStream());
        reader.getStream().seek(0L);
        switch (code)
        {
            case 1:
                formatInfo.setLoadFormat(52);
                return true;
            case 2:
                formatInfo.setLoadFormat(54);
                return true;
            default:
                return false;
        }
    }

    private boolean tryDetectEarlyFormat() throws Exception
    {
        FileFormatInfo format = ChartWriterHelper.detectFileFormat(reader);
        if (format != null)
        {
            formatInfo = format;
            return true;
        }
        return false;
    }

    private boolean tryDetectSecondaryFormat() throws Exception
    {
        FileFormatInfo format = SecondaryFormatDetector.detectFileFormat(reader);
        if (format != null)
        {
            formatInfo = format;
            return true;
        }
        return false;
    }

    private boolean tryDetectBinaryFormat() throws Exception
    {
        FileFormatInfo format = NumberListParser.detectFileFormat(reader);
        if (format != null)
        {
            formatInfo = format;
            return true;
        }
        return false;
    }

    private boolean tryDetectLegacyFormat() throws Exception
    {
        FileFormatInfo format = DocumentPartWriter2.detectFileFormat(reader);
        if (format != null)
        {
            formatInfo = format;
            return true;
        }
        reader.release();
        return false;
    }

    private boolean detectFormat() throws Exception
    {
        if (tryDetectEarlyFormat())
            return true;

        if (tryDetectSecondaryFormat())
            return true;

        if (tryDetectBinaryFormat())
            return true;

        if (checkPdfHeader(reader, formatInfo))
            return true;

        reader.rewind();
        if (detectXmlFormat())
            return true;

        if (tryDetectLegacyFormat())
            return true;

        FileFormatInfo fileFormatInfo = tryDetectOtherFormat();
        if (fileFormatInfo != null)
        {
            formatInfo = fileFormatInfo;
            return true;
        }

        int gradientFormat = GradientFormat.getCode(reader.getStream());
        if (gradientFormat != 0)
            return false;

        fileFormatInfo = tryDetectRareFormat();
        if (fileFormatInfo != null)
        {
            formatInfo = fileFormatInfo;
            return true;
        }
        return false;
    }

    private boolean detectXmlFormat() throws Exception
    {
        if (hasWordDocumentXml() || detectFlatOpc() || tryDetectFormatCode50())
            return true;

        return false;
    }

    private boolean tryDetectFormatCode50() throws Exception
    {
        reader.rewind();
        FileFormatInfo format = FormatCodeDetector.detectFileFormat(reader);
        if (format.getLoadFormat() == 50)
        {
            formatInfo = format;
            return true;
        }
        return false;
    }

    private FileFormatInfo tryDetectRareFormat() throws Exception
    {
        reader.resetPosition();
        return RareFormatDetector.detectFileFormat(reader);
    }

    private FileFormatInfo tryDetectOtherFormat() throws Exception
    {
        reader.resetPosition();
        return FileFormatDetector2.detect(reader);
    }

    private boolean hasWordDocumentXml()
    {
        if (reader.contains("<w:wordDocument"))
        {
            formatInfo.setLoadFormat(31);
            return true;
        }

        return false;
    }

    private boolean detectFlatOpc() throws Exception
    {
        if (reader.contains("<pkg:package"))
        {
            reader.resetState();
            FlatPackage flatPackage = new FlatPackage(reader.getStream());
            OpcPart part = flatPackage.readPart(null, ContentOptions.createOptions(0, false));
            if (part == null)
                part = flatPackage.readPart(null, ContentOptions.createOptions(0, true));
            if (part == null)
                return false;

            switch (contentTypeNames.indexOf(part.getContentType()))
            {
                case 3:
                    formatInfo.setLoadFormat(24);
                    break;
                case 4:
                    formatInfo.setLoadFormat(25);
                    break;
                case 5:
                    formatInfo.setLoadFormat(26);
                    break;
                case 6:
                    formatInfo.setLoadFormat(27);
                    break;
                default:
                    return false;
            }

            return true;
        }

        return false;
    }

    private static boolean checkPdfHeader(DetectionStream reader, FileFormatInfo formatInfo)
    {
        if (reader.startsWithBytes(pdfSignature))
        {
            if (formatInfo != null)
                formatInfo.setLoadFormat(64);
            return true;
        }
        return false;
    }

    final ResourceHelper getLoadOptions()
    {
        return this.reader.getLoadOptions();
    }
}
