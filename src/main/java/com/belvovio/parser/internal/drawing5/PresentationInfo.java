package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.compound.CompoundFile;
import com.belvovio.parser.internal.compound.StreamEntry;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.PptDocumentStructure;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.StreamWrapper;
import com.belvovio.parser.internal.drawing5.internal.io.DocumentSource;
import com.belvovio.parser.internal.drawing5.internal.io.FileInfoSource;
import com.belvovio.parser.internal.drawing5.internal.io.MemoryStream2;
import com.belvovio.parser.internal.drawing5.internal.io.PathUtil;
import com.belvovio.parser.internal.drawing5.internal.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.opc.DocumentLoader;
import com.belvovio.parser.internal.c.a.s.internal.opc.OdpPackageWriter;
import com.belvovio.parser.internal.c.a.s.internal.opc.PartTemplate;
import com.belvovio.parser.internal.c.a.s.internal.opc.PresentationPartCollection;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart;
import com.belvovio.parser.internal.records2.PptDecryptor;
import com.belvovio.parser.internal.c.a.s.internal.textio.LoadOptions2;
import com.belvovio.parser.internal.c.a.s.internal.zip.ZipOutputStream;
import com.belvovio.parser.internal.c.a.s.ms.System.Guid;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;

import java.io.IOException;
import java.io.OutputStream;

public final class PresentationInfo implements IPresentationInfo
{

    private int loadFormat;
    private boolean encrypted;
    private boolean passwordProtected;
    private byte writeProtection;
    private final FileInfoSource fileInfo;
    private SeekableStream sourceStream;
    private DocumentLoader binding;
    private CompoundFile compoundFile;
    private DocumentProperties documentProperties;

    private static final NameTable templateExtensions = new NameTable(".ppsx", ".potx", ".pptm", ".ppsm", ".potm", ".pps", ".pot");

    /*Gets a boolean value indicating whether a presentation is encrypted (including password protection to open).*/

    @Override
    public final boolean isEncrypted()
    {
        return this.encrypted;
    }

    /*Gets a boolean value indicating whether a presentation is password protected to open.*/

    @Override
    public final boolean isPasswordProtected()
    {
        return this.passwordProtected;
    }

    /*Gets a boolean value indicating whether a presentation is password protected to modify (write).
     *
     Returns -1 if write protection can't be determined
     */

    @Override
    public final byte isWriteProtected()
    {
        return this.writeProtection;
    }

    /*Gets the format a presentation is loaded from.*/

    @Override
    public final int getLoadFormat()
    {
        return this.loadFormat;
    }

    /*Checks the given password to open a protected presentation.*/

    @Override
    public final boolean checkPassword(String password)
    {
        if (!this.isPasswordProtected() || StringExtensions.isNullOrEmpty(password))
            return false;

        switch (this.getLoadFormat())
        {
            default:
                throw new InvalidOperationException("An unknown presentation format is encountered.");
            case 5:
            case 10:
                throw new NotSupportedException("ODF format is not supported to check passwords.");
            case 1:
            case 2:
            case 12:
                seekToStart(this.sourceStream);
                this.compoundFile = PresentationReader.openFileSystem(this.sourceStream);
                return PptDecryptor.checkPassword(this.compoundFile, password);
            case 3:
            case 4:
            case 6:
            case 7:
            case 8:
            case 9:
                seekToStart(this.sourceStream);
                return OoxmlEncryption.verifyPassword(this.sourceStream, password);
        }
    }

    /*Checks the given user password to modify (write) a protected presentation.*/

    @Override
    public final boolean checkWriteProtection(String password)
    {
        if (StringExtensions.isNullOrEmpty(password))
            return false;
        switch (this.getLoadFormat())
        {
            default:
                throw new InvalidOperationException("An unknown presentation format is encountered.");
            case 5:
            case 10:
                throw new InvalidOperationException("ODF format does not support write protection.");
            case 13:
                throw new InvalidOperationException("FODP format does not support write protection.");
            case 1:
            case 2:
            case 12:
                if (this.isPasswordProtected())
                    throw new InvalidOperationException("A presentation is protected by a password to open.");

                if (isEncrypted())
                {
                    seekToStart(this.sourceStream);
                    this.compoundFile = PresentationReader.openFileSystem(this.sourceStream);
                }
                return PptDecryptor.verifyPassword(this.compoundFile, password);
            case 3:
            case 4:
            case 6:
            case 7:
            case 8:
            case 9:
                if (isEncrypted() && this.binding == null)
                    throw new InvalidOperationException("A presentation is protected by a password to open.");

                return PptPropertiesReader.verifyWriteProtection((PresentationPartCollection)this.binding, password);
        }
    }

    /*Reads the document properties such as title, subject, description (comments), etc.*/
    @Override
    public final IDocumentProperties readDocumentProperties()
    {
        if (this.getLoadFormat() == 255)
            throw new NotImplementedException("The document format is unknown");

        if (isEncrypted())
            throw new NotImplementedException("Can't read properties of encrypted document");

        if (this.documentProperties == null)
        {
            switch (this.getLoadFormat())
            {
                case 1:
                case 2:
                case 12:
                    this.documentProperties = readBinarySummaryProperties();
                    break;
                case 3:
                case 4:
                case 6:
                case 7:
                case 8:
                case 9:
                    this.documentProperties = readPptProperties();
                    break;
                case 5:
                case 10:
                case 13:
                    this.documentProperties = readOdpProperties();
                    break;
                default:
                    throw new NotImplementedException();
            }
        }

        return this.documentProperties.cloneT();
    }

    /*Update document properties such as title, subject, description (comments), etc.*/
    @Override
    public final void updateDocumentProperties(IDocumentProperties documentProperties)
    {
        if (documentProperties == null)
            throw new ArgumentNullException("documentProperties");

        if (getLoadFormat() == 255)
            throw new NotImplementedException("The document format is unknown");

        if (isEncrypted())
            throw new NotImplementedException("Can't update properties of encrypted document");

        this.documentProperties = (DocumentProperties)((DocumentProperties)documentProperties).cloneT();
    }

    /*Writes a presentation to already existing stream.*/
    @Override
    public final void writeBindedPresentation(OutputStream stream)
    {
        MemoryStream2 memoryStream = new MemoryStream2();
        try
        {
            this.writePresentation(memoryStream);
            stream.write(memoryStream.toArray());
        }
        catch (IOException e)
        {
            throw new InvalidOperationException("The stream must be writable to write the presentation", e);
        }
        finally
        {
            if (memoryStream != null)
                memoryStream.dispose();
        }
    }

    void writePresentation(SeekableStream output)
    {
        if (output == null)
            throw new ArgumentNullException("stream");

        if (!output.canSeek())
            throw new InvalidOperationException("The stream must be seekable to write the presentation");

        if (!output.canWrite())
            throw new InvalidOperationException("The stream must be writable to write the presentation");

        if (this.getLoadFormat() == 255)
            throw new NotImplementedException("The current document format is unknown");

        if (isEncrypted())
            throw new NotImplementedException("The current document is encrypted and can't be written");

        Guid guid = Guid.create().getValue();
        try
        {
            RenderSizeTracker.addToCache(guid.getValue());
            this.writeByFormat(output);
            RenderSizeTracker.reportLength(guid.getValue(), output);
        }
        catch (RuntimeException ex)
        {
            RenderSizeTracker.tryRemoveFromCache(guid.getValue());
            throw ex;
        }
    }

    /*Writes a binded presentation to the given file.*/
    @Override
    public final void writeBindedPresentation(String file)
    {
        DocumentSource documentSource = new DocumentSource(file, 3, 3);
        try
        {
            this.writePresentation(documentSource);
        }
        finally
        {
            if (documentSource != null)
                documentSource.dispose();
        }
    }

    private void writeByFormat(SeekableStream output)
    {
        switch (this.getLoadFormat())
        {
            default:
                throw new InvalidOperationException();
            case 5:
            case 10:
            case 13:
                this.writeOdpPresentation(output);
                break;
            case 3:
            case 4:
            case 6:
            case 7:
            case 8:
            case 9:
                this.writeOoxmlPresentation(output);
                break;
            case 1:
            case 2:
            case 12:
                this.writeBinarySummary(output);
                break;
        }
    }

    /*Initializes a new instance of the {@link PresentationInfo} class.*/
    PresentationInfo(SeekableStream source, FileInfoSource fileInfo)
    {
        this.fileInfo = fileInfo;
        this.encrypted = false;
        this.passwordProtected = false;
        this.writeProtection = -1;
        SeekableStream output = StreamWrapper.wrapBuffered(source);
        Guid guid = Guid.create().getValue();
        try
        {
            RenderSizeTracker.addToCache(guid.getValue());
            boolean flag = false;
            int num = output.readByte();
            if (num > 0)
            {
                output.seek(-1L, 1);
                // 80 is 'P', the first byte of a ZIP signature
                if ((byte)num == (byte)80)
                    flag = true;
            }
            if (flag)
            {
                int format = 0;
                int[] fmtHolder = { format };
                boolean isOoxml = OdpPresentationLoader.detectFormat(source, fmtHolder);
                format = fmtHolder[0];
                if (isOoxml)
                {
                    seekToStart(output);
                    this.encrypted = OdpPresentationLoader.hasManifestEncryption(output);
                    this.loadFormat = format;
                    if (!this.encrypted)
                    {
                        seekToStart(output);
                        this.binding = new OdpPackageWriter(output, LoadOptions2.DEFAULT);
                    }
                }
                else
                {
                    try
                    {
                        seekToStart(output);
                        this.binding = new PresentationPartCollection(output, LoadOptions2.DEFAULT);
                        this.loadFormat = this.detectFormat();
                        this.writeProtection = PptPropertiesReader.hasWriteProtection((PresentationPartCollection)this.binding) ? (byte)1 : (byte)0;
                    }
                    catch (RuntimeException ex)
                    {
                        this.loadFormat = 255;
                    }
                }
            }
            else if (Presentation.isBinaryPresentation(output))
            {
                try
                {
                    seekToStart(output);
                    this.binding = OdpPresentationLoader.extractXmlParts(output);
                    this.loadFormat = 13;
                }
                catch (RuntimeException ex)
                {
                    this.loadFormat = 255;
                }
            }
            else
                try
                {
                    seekToStart(output);
                    this.compoundFile = PresentationReader.openFileSystem(output);
                    if (PresentationReader.isEncryptedPackage(this.compoundFile))
                    {
                        this.encrypted = true;
                        this.passwordProtected = PresentationReader.hasEncryptionInfo(this.compoundFile);
                        this.loadFormat = this.detectBinaryFormat(source);
                    }
                    else
                    {
                        int val3 = 0;
                        int val2 = 0;
                        int val1 = 0;
                        boolean doc = false;
                        boolean visio = false;
                        boolean xls = false;

                        boolean[] docHolder = { doc };
                        boolean[] visioHolder = { visio };
                        boolean[] xlsHolder = { xls };

                        PresentationReader.readEncryptionFlags(source, docHolder, visioHolder, xlsHolder);

                        doc = docHolder[0];
                        visio = visioHolder[0];
                        xls = xlsHolder[0];

                        if (!doc && !visio)
                        {
                            if (xls || PresentationReader.isEncryptedDocument(source))
                            {
                                this.encrypted = true;
                                this.loadFormat = this.detectFormatFromFileInfo();
                                this.passwordProtected = !PptDecryptor.checkPassword(this.compoundFile, "/01Jane Doe/01");
                                if (!this.passwordProtected)
                                    this.writeProtection = (byte)1;
                            }
                            else
                            {
                                this.loadFormat = this.detectFormatFromFileInfo();
                                this.writeProtection = PptDecryptor.isEncrypted(this.compoundFile) ? (byte)1 : (byte)0;
                            }
                        }
                        else
                            this.loadFormat = 11;
                    }
                }
                catch (PptReadException ex)
                {
                    this.loadFormat = 255;
                }
                catch (PptxReadException ex)
                {
                    this.loadFormat = 255;
                }
            RenderSizeTracker.reportLength(guid.getValue(), output);
        }
        catch (RuntimeException ex)
        {
            RenderSizeTracker.tryRemoveFromCache(guid.getValue());
            throw ex;
        }
        finally
        {
            if (this.isEncrypted())
            {
                if (output != source)
                    this.sourceStream = output;
                else
                {
                    SeekableStream input = source;

                    seekToStart(input);
                    this.sourceStream = StreamWrapper.unwrap(source);
                }
            }
            else if (output != source)
                output.dispose();
        }
    }

    private int detectBinaryFormat(SeekableStream stream)
    {
        DocumentSource src = ObjectCasts.castTo(stream, DocumentSource.class);
        if (src == null)
            return 3;
        switch (templateExtensions.indexOf(PathUtil.getExtension(src.getPath())))
        {
            default:
                return 3;
            case 0:
                return 4;
            case 1:
                return 6;
            case 2:
                return 7;
            case 3:
                return 8;
            case 4:
                return 9;
        }
    }

    private int detectFormat()
    {
        int num = 255;
        switch (RelationshipIdFactory.getIndex(((PresentationPartCollection)this.binding).getPresentationPart().loadContent().getKey(), 0))
        {
            case 0:
                num = 3;
                break;
            case 1:
                num = 7;
                break;
            case 2:
                num = 4;
                break;
            case 3:
                num = 8;
                break;
            case 4:
                num = 6;
                break;
            case 5:
                num = 9;
                break;
        }
        return num;
    }

    private DocumentProperties readPptProperties()
    {
        DocumentProperties documentProperties = new DocumentProperties();
        PresentationPartCollection presentationPartCollection = (PresentationPartCollection)this.binding;
        PropertyContext ctx = new PropertyContext();

        PptPropertiesReader.readDocumentSummary(presentationPartCollection, documentProperties, ctx);

        PptPropertiesReader.readSummaryInformation(presentationPartCollection, documentProperties, ctx);
        return documentProperties;
    }

    private DocumentProperties readOdpProperties()
    {
        DocumentProperties documentProperties = new DocumentProperties();
        OdpPackageWriter odpWriter = (OdpPackageWriter)this.binding;
        PropertyContext ctx = new PropertyContext();
        OdpMetaDataSerializer odpMetaDataSerializer = new OdpMetaDataSerializer(odpWriter.getMetadataPart(), ctx);

        odpMetaDataSerializer.readProperties(documentProperties);

        return documentProperties;
    }

    private DocumentProperties readBinarySummaryProperties()
    {
        DocumentProperties documentProperties = new DocumentProperties();
        DocumentPropertyAccessor documentPropertyAccessor = this.readSummaryStreams();

        PresentationReader.applyDocumentProperties(documentProperties, documentPropertyAccessor);

        return documentProperties;
    }

    private int detectFormatFromFileInfo()
    {
        if (this.fileInfo == null)
            return 1;

        int num = templateExtensions.indexOf(this.fileInfo.getExtension());
        switch (num)
        {
            case 5:
                return 2;
            case 6:
                return 12;
            default:
                return 1;
        }
    }

    private void writeOoxmlPresentation(SeekableStream output)
    {
        PresentationPartCollection originalParts = (PresentationPartCollection)this.binding;
        PackageContext ctx = new PackageContext(originalParts);

        CorePropertiesSerializer coreSerializer = new CorePropertiesSerializer(originalParts.getCoreProperties(), ctx);

        coreSerializer.saveProperties(this.documentProperties);

        this.writePackageEntry(originalParts.getZipOutput(), originalParts.getCoreProperties().getPartName(), originalParts.getCoreProperties().getContent());

        AppPropertiesPart extPart = new AppPropertiesPart(originalParts.getExtendedProperties(), ctx);

        extPart.saveProperties(this.documentProperties, null);

        this.writePackageEntry(originalParts.getZipOutput(), originalParts.getExtendedProperties().getPartName(), originalParts.getExtendedProperties().getContent());

        this.writePptxParts(output, ctx);

        output.setLength(0L);
        originalParts.getZipOutput().writeTo(output);
    }

    private void writePptxParts(SeekableStream output, PackageContext ctx)
    {
        PresentationPartCollection presentationPartCollection = (PresentationPartCollection)ctx.getPresentation();
        boolean flag = presentationPartCollection.getCustomProperties() != null;
        if (!flag)
        {
            RelatedPart relatedPart = presentationPartCollection.createPart("/docProps/custom.xml", null, new PartTemplate());

            presentationPartCollection.getPackage().addPart(relatedPart);

            RelatedPart part1 = presentationPartCollection.getPart("/_rels/.rels");
            presentationPartCollection.loadRelationshipsPart(part1);
            this.writePackageEntry(presentationPartCollection.getZipOutput(), part1.getPartName(), part1.getContent());

            presentationPartCollection.writeContentTypes();
            RelatedPart part2 = presentationPartCollection.getPart("/[Content_Types].xml");
            this.writePackageEntry(presentationPartCollection.getZipOutput(), part2.getPartName(), part2.getContent());
        }

        CustomPropertiesPart custom = new CustomPropertiesPart(presentationPartCollection.getCustomProperties(), ctx);
        custom.resetAndWriteCustomProperties(this.documentProperties);

        if (flag)
        {
            presentationPartCollection.getZipOutput().startEntry(presentationPartCollection.getCustomProperties().getPartName());
        }
        presentationPartCollection.getZipOutput().writeEntry(
                presentationPartCollection.getCustomProperties().getPartName(),
                null,
                presentationPartCollection.getCustomProperties().getContent());
    }

    private void writeBinarySummary(SeekableStream output)
    {
        DocumentPropertyAccessor documentPropertyAccessor = this.readSummaryStreams();
        byte[] outSummary = null;
        byte[] outDocSummary = null;

        byte[][] summaryHolder = { outSummary };
        byte[][] docSummaryHolder = { outDocSummary };

        SummaryStreamWriter.serializeSummaries(documentProperties, documentPropertyAccessor, summaryHolder, docSummaryHolder);

        outSummary = summaryHolder[0];
        outDocSummary = docSummaryHolder[0];

        if (this.compoundFile.getRoot().hasChild("\u0005SummaryInformation"))
            this.compoundFile.getRoot().removeChild("\u0005SummaryInformation");
        if (this.compoundFile.getRoot().hasChild("\u0005DocumentSummaryInformation"))
            this.compoundFile.getRoot().removeChild("\u0005DocumentSummaryInformation");

        if (outSummary != null)
        {
            StreamEntry streamEntry = new StreamEntry("\u0005SummaryInformation");

            streamEntry.appendBytes(outSummary);

            this.compoundFile.getRoot().addChild(streamEntry);
        }
        if (outDocSummary != null)
        {
            StreamEntry streamEntry = new StreamEntry("\u0005DocumentSummaryInformation");
            streamEntry.appendBytes(outDocSummary);
            this.compoundFile.getRoot().addChild(streamEntry);
        }
        output.setLength(0L);
        this.compoundFile.save(output);
    }

    private void writePackageEntry(ZipOutputStream zipOutput, String str, byte[] bytes)
    {
        zipOutput.startEntry(str);
        zipOutput.writeEntry(str, null, bytes);
    }

    private void writeOdpPresentation(SeekableStream output)
    {
        OdpPackageWriter odpWriter = (OdpPackageWriter)this.binding;
        PropertyContext ctx = new PropertyContext();
        OdpMetaDataSerializer odpMetaDataSerializer = new OdpMetaDataSerializer(odpWriter.getMetadataPart(), ctx);

        odpMetaDataSerializer.prepareAndWriteProperties(this.documentProperties);

        this.writePackageEntry(odpWriter.getZipOutput(), odpWriter.getMetadataPart().getPartName(), odpWriter.getMetadataPart().getContent());

        output.setLength(0L);
        odpWriter.getZipOutput().writeTo(output);
    }

    private DocumentPropertyAccessor readSummaryStreams()
    {
        StreamEntry streamEntry1 = (StreamEntry)this.compoundFile.getRoot().getChild("\u0005SummaryInformation");
        StreamEntry streamEntry2 = (StreamEntry)this.compoundFile.getRoot().getChild("\u0005DocumentSummaryInformation");

        PptDocumentStructure summaryInfo = null;
        if (streamEntry1 != null)
        {
            MemoryStream2 memoryStream2 = new MemoryStream2(streamEntry1.getData());
            try
            {
                summaryInfo = new PptDocumentStructure(memoryStream2);
            }
            finally
            {
                if (memoryStream2 != null)
                    memoryStream2.dispose();
            }
        }

        PptDocumentStructure docSummaryInfo = null;
        if (streamEntry2 != null)
        {
            MemoryStream2 memoryStream2 = new MemoryStream2(streamEntry2.getData());

            try
            {
                docSummaryInfo = new PptDocumentStructure(memoryStream2);
            }
            finally
            {
                if (memoryStream2 != null)
                    memoryStream2.dispose();
            }
        }
        return new DocumentPropertyAccessor(docSummaryInfo, summaryInfo);
    }

    private void seekToStart(SeekableStream output)
    {
        output.seek(0, 0);
    }
}
