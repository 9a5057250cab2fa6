/*
 * Serializes a presentation either into an ODP zip package or into a reduced flat-XML form written
 * to a seekable stream. Each save method creates a fresh OdpSerializationContext and
 * OdpPackageWriter, adds parts in a fixed sequence, and finally hands the writer the output
 * stream. Most parts get a manifest entry as they are added, collected in manifestEntries. When
 * the protection manager reports encryption, a part is compressed and encrypted at the moment its
 * entry is made. Later steps add binary parts from the image, OLE and media collections held by
 * the shared context, and the zip path writes the manifest last.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumValueConverter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.c.a.s.internal.markup.ManifestFileEntry;
import com.belvovio.parser.internal.c.a.s.internal.markup.EncryptionData;
import com.belvovio.parser.internal.c.a.s.internal.markup.KeyGenerationInfo;
import com.belvovio.parser.internal.c.a.s.internal.opc.OdpPackageWriter;
import com.belvovio.parser.internal.c.a.s.internal.opc.PackagePart;
import com.belvovio.parser.internal.drawing5.internal.io.MemoryStream2;
import com.belvovio.parser.internal.drawing5.internal.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.compression.DeflateWriter;
import com.belvovio.parser.internal.c.a.s.internal.compression.ZipOutputStream;

import java.util.Iterator;

// Writes a presentation as an ODP package or as flat XML.
// An instance can write only once; a second call throws an exception.
class OdpSerializer {

    /**
     * Replaced by each save method and passed to every part writer; it also supplies the
     * collections and interruption token read by the binary-part steps.
     */
    private OdpSerializationContext context;
    /**
     * Set before any part is written, so a save that throws partway still blocks a second call on
     * this instance.
     */
    private boolean written = false;
    /**
     * Created only by saveToZipFile, and only when the protection manager reports encryption.
     */
    private PasswordKeyEncryptor encryptor;
    /**
     * Entries are appended in the order parts are added; writeManifest receives this list.
     */
    private IGenericList<ManifestFileEntry> manifestEntries;

    /**
     * Adds meta, settings, styles, content, images, OLE objects, media, mimetype and manifest
     * parts in that order, then writes them all to the zip stream.
     */
    public final void saveToZipFile(IPresentation presentation, ZipOutputStream stream, boolean saveAsTemplate, InterruptionToken token) {
        if (written) {
            throw new InvalidOperationException("OdpSerializator instance can call WritePresentationToZipFile() method only once.");
        }
        written = true;

        OdpPackageWriter writer = new OdpPackageWriter();
        context = new OdpSerializationContext(presentation, token);
        manifestEntries = new List<ManifestFileEntry>();

        // The encryptor must exist before the first part is added, because addManifestEntry
        // encrypts each part as soon as it is recorded.
        if (presentation.getProtectionManager().isEncrypted()) {
            encryptor = new PasswordKeyEncryptor(presentation.getProtectionManager().getEncryptionPassword());
        }

        // Package parts order: meta.xml, settings.xml, styles.xml and content.xml,
        // images, OLE objects, media files, mimetype, META-INF/manifest.xml.
        writeMetaXml(writer, presentation);
        writeSettings(writer, presentation);
        writeStylesAndContent(writer, presentation);

        writeImages(writer, presentation);
        writeOleObjects(writer, presentation);
        writeMediaObjects(writer, presentation);

        // The mimetype part is added without a manifest entry, so it is neither listed in the
        // manifest nor encrypted.
        writeMimetype(writer, saveAsTemplate);

        // Added after every other part so manifestEntries is complete. The manifest part itself
        // gets no entry.
        writeManifest(writer, presentation, saveAsTemplate);

        writer.writeTo(stream);
    }

    /**
     * Writes only meta, settings, styles and content in nested mode. No binary parts, mimetype or
     * manifest are produced here.
     */
    public final void saveToFlatXml(IPresentation presentation, SeekableStream stream, InterruptionToken token) {
        if (written) {
            throw new InvalidOperationException("OdpSerializator instance can call WritePresentationToFlatXml() method only once.");
        }
        written = true;

        OdpPackageWriter writer = new OdpPackageWriter();
        context = new OdpSerializationContext(presentation, token);
        // Nested mode is set before any part writer receives the context.
        context.setNestedMode(true);
        manifestEntries = new List<ManifestFileEntry>();

        writeMetaXml(writer, presentation);
        writeSettings(writer, presentation);
        writeStylesAndContent(writer, presentation);

        writer.writeTo(stream);
    }

    private void writeMimetype(OdpPackageWriter writer, boolean saveAsTemplate) {
        // Template saves use the template media type; all others use the plain presentation type.
        String str = saveAsTemplate ? "application/vnd.oasis.opendocument.presentation-template" : "application/vnd.oasis.opendocument.presentation";
        // The part's data is the ASCII bytes of the same string used as its media type.
        writer.addPart("/mimetype", str).setData(AsciiEncoding.getInstance().getBytes(str));
    }

    private void writeManifest(OdpPackageWriter writer, IPresentation presentation, boolean saveAsTemplate) {
        PackagePart part = writer.addPart("/META-INF/manifest.xml", "text/xml");
        // Hands the collected manifestEntries to the writer.
        new OdpPresentationWriter(part, context, manifestEntries).writeManifest((Presentation) presentation, saveAsTemplate);
    }

    private void writeMetaXml(OdpPackageWriter writer, IPresentation presentation) {
        PackagePart part = writer.addPart(StringHelper.format("/{0}", new Object[]{"meta.xml"}), "text/xml");
        new OdpMetaDataSerializer(part, context).writeProperties(presentation.getDocumentProperties());
        addManifestEntry(part, presentation);
    }

    private void writeSettings(OdpPackageWriter writer, IPresentation presentation) {
        PackagePart part = writer.addPart(StringHelper.format("/{0}", new Object[]{"settings.xml"}), "text/xml");
        new DocumentSettingsPart(part, context).writeSettings((Presentation) presentation);
        addManifestEntry(part, presentation);
    }

    /**
     * Both parts are created before applyMasters because the styles reader is given the content
     * writer and fills the two together. Manifest entries follow in styles-then-content order.
     */
    private void writeStylesAndContent(OdpPackageWriter writer, IPresentation presentation) {
        PackagePart stylesPart = writer.addPart(StringHelper.format("/{0}", new Object[]{"styles.xml"}), "text/xml");
        MasterStylesReader stylesReader = new MasterStylesReader(stylesPart, context);
        PackagePart contentPart = writer.addPart(StringHelper.format("/{0}", new Object[]{"content.xml"}), "text/xml");
        ContentWriter contentWriter = new ContentWriter(contentPart, context);
        stylesReader.applyMasters((Presentation) presentation, contentWriter);
        addManifestEntry(stylesPart, presentation);
        addManifestEntry(contentPart, presentation);
    }

    private void writeImages(OdpPackageWriter writer, IPresentation presentation) {
        // Write images to package
        Iterator iterator = context.getImages().iterator();
        try {
            while (iterator.hasNext()) {
                OdpSerializationContext.ImageData image = (OdpSerializationContext.ImageData) iterator.next();
                // Checked before each part, so a requested interruption stops the save between
                // parts by throwing.
                context.getInterruptionToken().throwIfInterruptionRequested();
                String fileName = OdpSerializationContext.createImageFileName(image.Index, image.ContentType);
                PackagePart imagePart = writer.addPart(StringHelper.format("/{0}", new Object[]{fileName}), image.ContentType);
                // Stored bytes are preferred; the delegate is invoked only when BinaryData is
                // null.
                imagePart.setData(image.BinaryData != null ? image.BinaryData : image.GetBinaryData.invoke());
                addManifestEntry(imagePart, presentation);
            }
        } finally {
            // The iterator is disposed only if it implements IDisposable, even when the loop
            // throws.
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        // Keys are integer indexes used to build the file name; values are IPPImage objects.
        Iterator ppImageIterator = context.getPpImages().iterator();
        try {
            while (ppImageIterator.hasNext()) {
                KeyValuePair item = (KeyValuePair) ppImageIterator.next();
                context.getInterruptionToken().throwIfInterruptionRequested();
                IPPImage ppImage = (IPPImage) item.getValue();
                String fileName = OdpSerializationContext.createPpImageFileName(((Integer) item.getKey()).intValue());
                PackagePart imagePart = writer.addPart(StringHelper.format("/{0}", new Object[]{fileName}), ppImage.getContentType());
                imagePart.setData(ppImage.getBinaryData());
                // Built by hand rather than through addManifestEntry: the media type is
                // StringHelper.DEFAULT_MEDIA_TYPE, not the part's content type.
                ManifestFileEntry fileEntry = new ManifestFileEntry();
                fileEntry.setFullPath(fileName);
                fileEntry.setMediaType(StringHelper.DEFAULT_MEDIA_TYPE);

                // Same encryption step as addManifestEntry, applied after the part data has been
                // set.
                if (presentation.getProtectionManager().isEncrypted()) {
                    encryptManifestEntry(imagePart, fileEntry);
                }
                manifestEntries.addItem(fileEntry);
            }
        } finally {
            if (ObjectCasts.isInstanceOf(ppImageIterator, IDisposable.class)) {
                ((IDisposable) ppImageIterator).dispose();
            }
        }
    }

    private void writeOleObjects(OdpPackageWriter writer, IPresentation presentation) {
        Iterator iterator = context.getOleObjects().iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair item = (KeyValuePair) iterator.next();
                context.getInterruptionToken().throwIfInterruptionRequested();
                // Here the key holds the bytes and the value holds the integer index, the reverse
                // of the pp-image map.
                String fileName = OdpSerializationContext.createOleFileName(((Integer) item.getValue()).intValue());
                PackagePart part = writer.addPart(StringHelper.format("/{0}", new Object[]{fileName}), "application/vnd.sun.star.oleobject");
                part.setData((byte[]) item.getKey());
                addManifestEntry(part, presentation);
            }
        } finally {
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    private void writeMediaObjects(OdpPackageWriter writer, IPresentation presentation) {
        Iterator audioIterator = context.getAudioFiles().iterator();
        try {
            while (audioIterator.hasNext()) {
                KeyValuePair item = (KeyValuePair) audioIterator.next();
                context.getInterruptionToken().throwIfInterruptionRequested();
                // The map value is used directly as the file name. The key is the IAudio whose
                // bytes are stored.
                PackagePart part = writer.addPart(StringHelper.format("/{0}", new Object[]{item.getValue()}), "application/vnd.sun.star.media");
                part.setData(((IAudio) item.getKey()).getBinaryData());
                addManifestEntry(part, presentation);
            }
        } finally {
            if (ObjectCasts.isInstanceOf(audioIterator, IDisposable.class)) {
                ((IDisposable) audioIterator).dispose();
            }
        }
        Iterator videoIterator = context.getVideoFiles().iterator();
        try {
            while (videoIterator.hasNext()) {
                KeyValuePair item = (KeyValuePair) videoIterator.next();
                context.getInterruptionToken().throwIfInterruptionRequested();
                // Videos share the audio media type and naming rule, with the key as the IVideo.
                PackagePart part = writer.addPart(StringHelper.format("/{0}", new Object[]{item.getValue()}), "application/vnd.sun.star.media");
                part.setData(((IVideo) item.getKey()).getBinaryData());
                addManifestEntry(part, presentation);
            }
        } finally {
            if (ObjectCasts.isInstanceOf(videoIterator, IDisposable.class)) {
                ((IDisposable) videoIterator).dispose();
            }
        }
    }

    /**
     * Path and media type come from the part. The part's data must already be set, because
     * encryption reads and replaces its content.
     */
    private void addManifestEntry(PackagePart part, IPresentation presentation) {
        ManifestFileEntry fileEntry = new ManifestFileEntry();
        fileEntry.setFullPath(part.getFullName());
        fileEntry.setMediaType(part.getMediaType());

        if (presentation.getProtectionManager().isEncrypted()) {
            encryptManifestEntry(part, fileEntry);
        }
        manifestEntries.addItem(fileEntry);
    }

    // Compresses and encrypts the part's content and records the encryption data in the manifest entry.
    private void encryptManifestEntry(PackagePart part, ManifestFileEntry fileEntry) {
        // Records the uncompressed length. The mask widens the int to an unsigned long.
        fileEntry.setSize(part.getContent().length & 0xFFFFFFFFL);

        String digestAlgorithmUri = "urn:oasis:names:tc:opendocument:xmlns:manifest:1.0#sha256-1k";
        String encryptionHashAlgorithmUri = "http://www.w3.org/2000/09/xmldsig#sha256";
        byte[] checksum;
        byte[] salt;
        byte[] initVector;

        MemoryStream2 memoryStream = new MemoryStream2();
        try {
            // The part content is deflated into memory first, so the checksum and ciphertext both
            // cover compressed bytes.
            DeflateWriter deflater = new DeflateWriter(memoryStream, 0, true);
            try {
                deflater.write(part.getContent(), 0, part.getContent().length);
            } finally {
                if (deflater != null) {
                    // The deflater is disposed in the finally block, before the stream is rewound
                    // and read.
                    deflater.dispose();
                }
            }
            // Rewinds to the start so the checksum reads the compressed data from its first byte.
            memoryStream.seek(0, 0);

            checksum = encryptor.computeChecksum(memoryStream, digestAlgorithmUri);
            // A new salt and initialisation vector are generated for each part and stored in its
            // manifest entry.
            salt = encryptor.generateSalt();
            initVector = encryptor.generateInitVector();
            encryptor.setHashAlgorithm(encryptionHashAlgorithmUri);
            // The part's content is replaced by the encrypted compressed bytes.
            part.setData(encryptor.encrypt(memoryStream, salt, initVector));
        } finally {
            if (memoryStream != null) {
                memoryStream.dispose();
            }
        }

        // Records everything a reader needs to decrypt: checksum, cipher, IV, key derivation
        // settings and salt. Byte values are stored as Base64.
        EncryptionData encryptionData = fileEntry.addEncryptionData();
        encryptionData.setChecksumType(digestAlgorithmUri);
        encryptionData.setChecksum(EnumValueConverter.toBase64String(checksum));
        encryptionData.getAlgorithm().setAlgorithmName("http://www.w3.org/2001/04/xmlenc#aes256-cbc");
        encryptionData.getAlgorithm().setInitialisationVector(EnumValueConverter.toBase64String(initVector));
        encryptionData.getKeyDerivation().setAlgorithmName("PBKDF2");
        // Iteration count and key size come from the encryptor, widened to long by masking.
        encryptionData.getKeyDerivation().setIterationCount(encryptor.getIterationCount() & 0xFFFFFFFFL);
        encryptionData.getKeyDerivation().setKeySize(encryptor.getKeySize() & 0xFFFFFFFFL);
        encryptionData.getKeyDerivation().setSalt(EnumValueConverter.toBase64String(salt));

        // Records the hash algorithm and key length used to generate the start key.
        KeyGenerationInfo keyInfo = encryptionData.createStartKeyGeneration();
        keyInfo.setAlgorithmName(encryptionHashAlgorithmUri);
        keyInfo.setKeySize(encryptor.getKeyLength() & 0xFFFFFFFFL);

        // Marks the part as encrypted after its data and manifest entry are complete.
        part.setEncrypted(true);
    }
}
