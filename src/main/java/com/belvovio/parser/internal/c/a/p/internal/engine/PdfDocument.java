/*
 * Wraps one PDF handle and offers loading, saving, metadata, encryption and digital signatures on
 * top of it. Constructors either open an existing file or stream through PdfObjectFactory, or
 * create a new document and fill in its info dictionary. Every constructor then registers this
 * object in the catalog's object cache and builds a DocumentHandler. Most operations go through
 * document.getReader() and document.getAccess(), so the handle is shared state: load replaces it,
 * and pages and documentInfo are built lazily from it. Signing runs in several passes: save, add a
 * signature dictionary with reserved Contents and placeholder ByteRange text, save again, patch
 * the numbers in place, then write the real signature into the reserved gap.
 */
package com.belvovio.parser.internal.c.a.p.internal.engine;

import com.belvovio.parser.internal.c.a.p.CryptoAlgorithm;
import com.belvovio.parser.internal.c.a.p.InternalHelper;
import com.belvovio.parser.internal.c.a.p.SaveOptions;
import com.belvovio.parser.internal.c.a.p.exceptions.DeprecatedFeatureException;
import com.belvovio.parser.internal.c.a.p.exceptions.PdfException;
import com.belvovio.parser.internal.c.a.p.internal.certificates.StoredCertificate;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.EngineHelper;
import com.belvovio.parser.internal.c.a.p.internal.crypto.CertificateReader;
import com.belvovio.parser.internal.c.a.p.internal.crypto.EncryptionDictBuilder;
import com.belvovio.parser.internal.c.a.p.internal.crypto.SignatureVerifier;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.DateTime2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.CryptoPairException;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfArray2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfArray3;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfName;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfReal;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfStream;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfStreamObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfcatalog.DocumentAccess;
import com.belvovio.parser.internal.c.a.p.internal.pdfcatalog.DocumentCatalog;
import com.belvovio.parser.internal.c.a.p.internal.pdfcatalog.PageCollection;
import com.belvovio.parser.internal.c.a.p.internal.pdfdocument.GeometryHelper;
import com.belvovio.parser.internal.c.a.p.internal.pdfdocument.PdfDocumentHolder;
import com.belvovio.parser.internal.c.a.p.internal.pdfdocument.PdfHandle;
import com.belvovio.parser.internal.c.a.p.internal.pdfdocument.TrailerProvider;
import com.belvovio.parser.internal.c.a.p.internal.security.PdfCatalog;
import com.belvovio.parser.internal.c.a.p.internal.security.SignatureMethod;
import com.belvovio.parser.internal.c.a.p.internal.security.SigningOptions;
import com.belvovio.parser.internal.c.a.p.internal.security.StructureValidator;
import com.belvovio.parser.internal.c.a.p.internal.signature.FieldMdpTransformParams;
import com.belvovio.parser.internal.c.a.p.internal.signature.SignatureReference;
import com.belvovio.parser.internal.c.a.p.internal.text.EncodingHelper;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.xref.DocumentHandler;
import com.belvovio.parser.internal.c.a.p.internal.xref.DocumentResources;

import java.io.File;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Engine-level document object; every public operation needs the document handle to be set, since
 * almost all of them dereference it without a null check.
 */
public class PdfDocument implements IPdfDocument {
    /**
     * Built on first call to getPages and reset by clearPagesCache.
     */
    private PageCollection pages = null;
    private PdfHandle document = null;
    /**
     * Built on first call to getDocumentInfo, which also creates an empty info dictionary when the
     * file has none.
     */
    private PdfDocInfo documentInfo = null;
    /**
     * Assigned only in initialize, so it stays null until a constructor has finished.
     */
    private DocumentHandler handler = null;

    /**
     * Used only by verifySignature, to record why a verification failed before it is rethrown as
     * an argument error.
     */
    private static final Logger logger = LoggerFactory.getLogger(PdfDocument.class.getName());

    /**
     * Each loading constructor calls load before initialize, because initialize reads the catalog
     * through the handle that load sets.
     */
    public PdfDocument(String documentPath) {
        load(documentPath);
        initialize();
    }

    public PdfDocument(String documentPath, String password) {
        load(documentPath, password);
        initialize();
    }

    public PdfDocument(String documentPath, String password, boolean usePdf20) {
        load(documentPath, password, usePdf20);
        initialize();
    }

    public PdfDocument(Stream stream) {
        load(stream);
        initialize();
    }

    public PdfDocument(Stream stream, String password) {
        load(stream, password);
        initialize();
    }

    public PdfDocument(Stream stream, String password, boolean usePdf20) {
        load(stream, password, usePdf20);
        initialize();
    }


    /**
     * Builds a new document from a stream at the given version code, fills in creation metadata
     * and sets the page count to one before initialize registers it.
     */
    public PdfDocument(Stream stream, int pdfVersion, String title, String subject, String keywords) {
        document = PdfObjectFactory.createFromStream(stream, pdfVersion);
        initMetadata(pdfVersion, title, subject, keywords);
        getPages().setCount(1);

        initialize();
    }

    /**
     * Same as the stream variant, but starts from an empty document instead of stream content.
     */
    public PdfDocument(int pdfVersion, String title, String subject, String keywords) {
        document = PdfObjectFactory.createEmpty(pdfVersion);
        initMetadata(pdfVersion, title, subject, keywords);
        getPages().setCount(1);

        initialize();
    }

    /**
     * Registers this object under the "EngineDocument" key only when no entry exists, so the first
     * wrapper built over a catalog keeps the slot. The handler is created afterwards and receives
     * this fully loaded instance.
     */
    private void initialize() {
        if (getCatalog().getObjectCache().get("EngineDocument") == null)
            getCatalog().getObjectCache().put("EngineDocument", this);

        handler = new DocumentHandler(this);
    }

    /**
     * Both dates are set to the current time on every call. Title, producer, subject and keywords
     * are written only when the version code is below 8; otherwise only the two dates are stored.
     */
    private void initMetadata(int pdfVersion, String title, String subject, String keywords) {
        getDocumentInfo().setCreationDate(DateTime2.now().copy());
        getDocumentInfo().setModificationDate(DateTime2.now().copy());

        if (pdfVersion < 8) {
            getDocumentInfo().setTitle(title);
            ((PdfWritableInfo) getDocumentInfo()).setProducer("Sample Vendor Inc.");
            getDocumentInfo().setSubject(subject);
            getDocumentInfo().setKeywords(keywords);
        }
    }


    /**
     * Drops a leftover Encrypt trailer entry when the security state says the document is no
     * longer encrypted, for example after removeEncryption. Only the stream and file-path save
     * overloads that take SaveOptions call this.
     */
    private void removeUnusedEncryption() {
        if (!document.getReader().getSecurity().isEncrypted() &&
                document.getReader().getTrailer().hasEntry("Encrypt")) {
            // The entry is resolved and released from the xref before the trailer key is removed,
            // because once the key is gone findEntry can no longer reach the object.
            document.getReader().getXref().releaseObject(
                    document.getReader().getTrailer().findEntry("Encrypt").resolve());
            document.getReader().getTrailer().removeEntry("Encrypt");
        }
    }


    @Override
    public void save(Stream stream) {
        save(stream, (SaveOptions) null);
    }

    /**
     * Syncs engine objects first so that edits made through the engine API reach the PDF objects
     * before they are written.
     */
    @Override
    public final void save(Stream stream, SaveOptions options) {
        // Sync engine objects and PDF objects
        EngineHelper.forDocument(getCatalog()).sync();

        removeUnusedEncryption();

        document.save(stream, options);
        // After writing, the catalog trailer is replaced with the trailer of the saved document,
        // so later reads see the state that was written.
        getCatalog().setTrailer(document.getAccess().getDocument().getTrailer());
    }

    @Override
    public void save(Stream stream, boolean saveEncrypted) {
        save(stream, (SaveOptions) null, saveEncrypted);
    }

    /**
     * Unlike the two-argument overload, this one does not strip an unused Encrypt entry and fails
     * when the handle is null.
     */
    @Override
    public final void save(Stream stream, SaveOptions options, boolean saveEncrypted) {
        if (document != null) {
            EngineHelper.forDocument(getCatalog()).sync();
            document.save(stream, options, saveEncrypted);
        } else {
            throw new ArgumentException2("Seems to document is already closed.");
        }
    }

    /**
     * Treats the ByteRange array as (start, length) pairs; with an odd count the last element is
     * ignored. The first pass checks each pair against the stream length and sums the lengths.
     * Example: a stream of 350 bytes with [0, 100, 300, 50] passes, since 300 + 50 = 350, and
     * gives a 150-byte buffer.
     */
    private byte[] collectSignedBytes(PdfArray3 rng) {
        long streamLength = document.getReader().getStream().getLength();
        long signedBytesLength = 0;
        for (int idx = 0; idx < rng.size() / 2; idx++) {
            long start = rng.get(2 * idx).asNumber().intValue();
            long length = rng.get(2 * idx + 1).asNumber().intValue();
            if (start < 0 || length < 0 || start + length > streamLength) {
                throw new PdfException("Signature byte range is out of document bounds.");
            }
            signedBytesLength += length;
        }
        // Second guard, on the total of all lengths, so the int cast below never gets a value
        // larger than the stream length.
        if (signedBytesLength > streamLength) {
            throw new PdfException("Signature byte range is out of document bounds.");
        }
        byte[] signedBytes = new byte[(int) signedBytesLength];
        int offset = 0;
        // Second pass copies each range from the underlying reader into the buffer sized by the
        // first pass.
        for (int idx = 0; idx < rng.size() / 2; idx++) {
            document.getReader().readRange(signedBytes, rng.get(2 * idx).asNumber().intValue(), offset, rng.get(2 * idx + 1).asNumber().intValue());
            offset = rng.get(2 * idx + 1).asNumber().intValue();
        }
        return signedBytes;
    }

    /**
     * Finds the AcroForm field whose T value equals name and verifies its V signature dictionary
     * over the bytes named by its ByteRange. The first matching field decides the result.
     */
    @Override
    public boolean verifySignature(String name) {
        // A null or empty name skips the lookup and ends in the argument exception at the bottom.
        if (name != null && !StringHelper.equals(name, StringHelper.EMPTY)) {
            PdfObject2 fieldsValue = document.getAccess().getDocument().getAcroForm().getEntry("Fields");
            // A document without a usable Fields array is rejected before the search starts.
            if (fieldsValue == null || fieldsValue.asArray() == null) {
                throw new PdfException("Document can't be verified through invalid structure.");
            }

            for (PdfObject2 fieldObject : fieldsValue.asArray()) {
                PdfDictionary2 fieldDict = fieldObject.asDictionary();
                if (fieldDict != null && fieldDict.findEntry("T") != null && StringHelper.equals(fieldDict.findEntry("T").asString().getValue(), name)) {

                    try {
                        PdfDictionary2 sigDict = fieldDict.findEntry("V").asDictionary();
                        return SignatureVerifier.create(sigDict).verify(collectSignedBytes(sigDict.findEntry("ByteRange").asArray()));
                    } catch (Exception ex) {
                        logger.log(Level.INFO, "Exception occur", ex);

                        throw new ArgumentException3(StringHelper.format("Signature field '{0}' can't be verified.", new Object[]{name}));
                    }
                }
            }

            // Reached only when no field has a matching T value.
            throw new PdfException(StringHelper.format("Signature field '{0}' is not defined.", new Object[]{name}));
        }

        throw new ArgumentException3("Signature name is empty");
    }

    /**
     * Seeks to offset and reads 1024-byte chunks. Each chunk is decoded and appended, and the
     * whole accumulated text is searched again. It returns offset plus the index where text
     * begins, not the position after it. Only a positive index counts as a hit, so a miss returns
     * offset itself; callers compare the result with offset to detect absence.
     */
    private int indexOfAfter(Stream stream, int offset, String text) {
        stream.seek(offset, 0);

        byte[] bytes = new byte[1024];
        TextBuilder2 sb = new TextBuilder2();
        while (stream.read(bytes, 0, bytes.length) > 0) {
            sb.append(EncodingHelper.getEncoding().decode(bytes));

            int result = StringHelper.indexOf(sb.toString(), text);
            if (result > 0) {
                return offset + result;
            }
        }
        return offset;
    }


    /**
     * Locates this signature's Contents hex string after offset and finds the positions of its '<'
     * and '>'. It then overwrites the three "(UnknownVal)" ByteRange placeholders with the real
     * numbers. Each number is padded to the placeholder's width, so the file length and all saved
     * offsets stay unchanged.
     */
    private int[] writeSignaturePlaceholder(Stream stream, int offset, String content, boolean clearContentData) {
        String unknownVal = StringHelper.concat(new String[]{"(", "UnknownVal", ")"});

        // Searching for '<' only after the "/Contents" key keeps the match inside this signature
        // dictionary rather than on an earlier hex string.
        int contentDataStart = indexOfAfter(stream, indexOfAfter(stream, offset, StringHelper.format("/{0}", new Object[]{"Contents"})), "<");
        int contentDataEnd = indexOfAfter(stream, contentDataStart, ">");

        // Overwrite previously signed content data with zeros
        if (clearContentData) {

            // Every byte strictly between '<' and '>' is replaced with the ASCII character '0',
            // which wipes any previous signature data in that gap.
            int contentSize = contentDataEnd - contentDataStart;
            stream.seek(contentDataStart + 1, 0);
            for (int idx = 0; idx < contentSize - 1; idx++) {
                stream.write(EncodingHelper.getEncoding().encode("0"), 0, 1);
            }
        }


        // Each search starts after the previous hit; once a placeholder has been overwritten its
        // text is gone, so the next search finds the following one.
        int valueOffset = indexOfAfter(stream, offset, unknownVal);

        stream.seek(valueOffset, 0);

        // Example: with '<' at 1000, '>' at 9193 and a 12000-byte file, vstart is 1000, vend is
        // 9194 and rlen is 2806. The ranges [0,1000) and [9194,12000) cover everything but the hex
        // string.
        int vstart = contentDataStart;
        int vend = contentDataEnd + 1;
        int rlen = (int) (stream.getLength() - vend);

        // The placeholder is 12 characters. A space plus the number left-padded to 11 characters,
        // for example " " followed by "       1000", fills exactly that width.
        stream.write(EncodingHelper.getEncoding().encode(
                StringHelper.concat(new String[]{" ", StringHelper.padLeft(IntParser.format(vstart), unknownVal.length() - 1)})),
                0, unknownVal.length());

        valueOffset = indexOfAfter(stream, valueOffset, unknownVal);

        stream.seek(valueOffset, 0);

        stream.write(EncodingHelper.getEncoding().encode(
                StringHelper.concat(new String[]{" ", StringHelper.padLeft(IntParser.format(vend), unknownVal.length() - 1)})),
                0, unknownVal.length());

        valueOffset = indexOfAfter(stream, valueOffset, unknownVal);

        stream.seek(valueOffset, 0);

        stream.write(EncodingHelper.getEncoding().encode(
                StringHelper.concat(new String[]{" ", StringHelper.padLeft(IntParser.format(rlen), unknownVal.length() - 1)})),
                0, unknownVal.length());

        // Returned in ByteRange order: start 0, first length, second start, second length.
        return (new int[]{0, vstart, vend, rlen});
    }

    @Override
    public final void sign(String name, SignatureMethod signer, SigningOptions signOptions, StoredCertificate pfx) {
        this.sign(name, signer, signOptions, null, null, pfx);
    }

    /**
     * Needs an AcroForm Fields array. It optionally adds a DSS dictionary for long-term
     * validation, then signs the first field whose T equals name. The stream is left rewound to
     * position 0, and an exception is thrown when no field matches.
     */
    final void sign(String name, SignatureMethod signer, SigningOptions signOptions, Stream pkcs12, String password, StoredCertificate pfx) {
        PdfObject2 fieldsValue = document.getAccess().getDocument().getAcroForm().getEntry("Fields");
        if (fieldsValue == null || fieldsValue.asArray() == null) {
            throw new PdfException("Document can't be signed through invalid structure.");
        }
        boolean signed = false;
        String value = null;
        // A StoredCertificate takes priority; when it is given, the pkcs12 stream and password are
        // not used for signing.
        boolean usePFX = pfx != null;


        // Revocation data layout depends on the validation mode. With a mode set, item 0 holds
        // OCSP responses and item 1 holds certificates; without one, item 0 holds certificates.
        // Each byte array becomes an indirect stream object.
        if (signOptions.isLtv()) {
            IGenericList lists = signer.collectRevocationData(usePFX ? new MemoryStream2(pfx.getRawData()) : pkcs12, password, signOptions.getValidationMode());
            DocumentAccess writer = document.getAccess().getDocument();
            PdfDictionary2 dss = new PdfDictionary(writer);

            List<byte[]> dX = null;
            if (signOptions.getValidationMode() != null) {
                PdfArray3 pdfArray = PdfObjectFactory.createRawArray((FontMetrics2) writer);
                for (byte[] item : (List<byte[]>) lists.get_Item(0)) {
                    PdfStream pdfStream = PdfObjectFactory.createBytesObject(writer, 2, item);
                    pdfArray.add(PdfObjectFactory.createIndirectObject(writer, getObjectFactory().getFactory(), 0, pdfStream));
                }

                // OCSPs and Certs are added only when non-empty, and DSS is attached to the
                // catalog only if it got at least one entry.
                if (((List) lists.get_Item(0)).size() > 0) {
                    dss.setEntry("OCSPs", pdfArray);
                }

                dX = (List<byte[]>) lists.get_Item(1);
            } else {
                dX = (List<byte[]>) lists.get_Item(0);
            }

            PdfArray3 certs = PdfObjectFactory.createRawArray((FontMetrics2) writer);
            for (byte[] item : dX) {
                PdfStream pdfStream = PdfObjectFactory.createBytesObject(writer, 2, item);
                certs.add(PdfObjectFactory.createIndirectObject(writer, getObjectFactory().getFactory(), 0, pdfStream));
            }

            if (dX.size() > 0) {
                dss.setEntry("Certs", certs);
            }


            if (dss.getEntrySet().size() > 0) {
                document.getAccess().getDocument().getCatalog().setEntry("DSS", dss);
            }

        }

        for (PdfObject2 fieldObject : fieldsValue.asArray()) {
            PdfDictionary2 fieldDict = fieldObject.asDictionary();
            if (fieldDict == null || fieldDict.findEntry("T") == null || !StringHelper.equals(fieldDict.findEntry("T").asString().getValue(), name)) {
                continue;
            }

            DocumentAccess writer = document.getAccess().getDocument();
            // Saving first makes the reader's stream hold the current document, which
            // prepareSignature then reads back in full.
            save();

            document.getReader().getStream().flush();

            int vend = 0;
            // Single-element arrays act as out-parameters: prepareSignature fills in the trial
            // signature value and the offset of the signature object.
            String[] placeholderValue = {value};
            int[] sigOffset = {0};
            int[] vposs = prepareSignature(writer, usePFX, fieldObject, signer, signOptions, pkcs12, password, pfx, placeholderValue, sigOffset);
            value = placeholderValue[0];
            vend = sigOffset[0];

            // The buffer holds the bytes before '<' plus the bytes after '>'. With the example
            // numbers from writeSignaturePlaceholder, that is 1000 + 2806 = 3806 bytes, and the
            // hex signature itself is left out.
            byte[] signedContent = new byte[vposs[1] + vposs[3]];
            // reading all the data except 'Contents' data.
            document.getReader().getStream().seek(0L, 0);
            document.getReader().getStream().read(signedContent, 0, vposs[1]);
            document.getReader().getStream().seek(vposs[2], 0);
            document.getReader().getStream().read(signedContent, vposs[1], vposs[3]);

            String signature;
            // The overload is chosen the same way as in prepareSignature. Plain signing applies
            // when neither a validation mode nor a timestamp URL is set, and encrypted documents
            // pass an extra true flag.
            if (signOptions.getValidationMode() == null && signOptions.getTimestampUrl() == null) {
                if (document.getReader().getSecurity().isEncrypted()) {
                    signature = usePFX ? signer.sign(signedContent, pfx, null, null, true) : signer.sign(signedContent, pkcs12, password, null, null, true);
                } else {
                    signature = usePFX ? signer.sign(signedContent, pfx) : signer.sign(signedContent, pkcs12, password);
                }
            } else {
                signature = usePFX ? signer.sign(signedContent, pfx, signOptions.getValidationMode(), signOptions.getTimestampUrl()) : signer.sign(signedContent, pkcs12, password, signOptions.getValidationMode(), signOptions.getTimestampUrl());
            }

            // Searching starts from the signature object's offset, so the Contents found belongs
            // to the dictionary just added and not to an older signature.
            int contentsNameOffset = indexOfAfter(document.getReader().getStream(), vend, StringHelper.format("/{0}", new Object[]{"Contents"}));
            int contentsDataStart = indexOfAfter(document.getReader().getStream(), contentsNameOffset, "<");

            // Writing starts one byte after '<', into the gap of NUL characters that
            // prepareSignature sized to the length of its trial signature.
            document.getReader().getStream().seek(contentsDataStart + 1, 0);
            document.getReader().getStream().write(EncodingHelper.getEncoding().encode(signature), 0, signature.length());
            document.getReader().getStream().flush();
            document.getReader().getStream().seek(0L, 0);


            signed = true;
            break;
        }

        if (!signed) {
            throw new PdfException(StringHelper.format("Signature field '{0}' is not defined.", new Object[]{name}));
        }
    }

    /**
     * Reads the saved file and signs it once only to learn the signature length, which decides how
     * much space Contents reserves. It builds and attaches the signature dictionary, saves again
     * and patches MDP digests in place. It returns the ByteRange values from
     * writeSignaturePlaceholder and sets sigOffset to the offset of the signature object.
     */
    private int[] prepareSignature(FontMetrics2 writer, boolean usePFX, PdfObject2 fieldObject, SignatureMethod signer, SigningOptions signOptions, Stream pkcs12, String password, StoredCertificate pfx, String[] value, int[] sigOffset) {
        PdfDictionary2 fieldDict = fieldObject.asDictionary();

        // The whole file is read into memory; the same snapshot is later used for the DocMDP
        // digest, so that digest covers the bytes from before this method's own save.
        byte[] stream = new byte[(int) document.getReader().getStream().getLength()];

        document.getReader().getStream().seek(0L, 0);
        document.getReader().getStream().read(stream, 0, stream.length);
        if (signOptions.getValidationMode() == null && signOptions.getTimestampUrl() == null) {
            if (document.getReader().getSecurity().isEncrypted()) {
                value[0] = usePFX ? signer.sign(stream, pfx, null, null, true) : signer.sign(stream, pkcs12, password, null, null, true);
            } else {
                value[0] = usePFX ? signer.sign(stream, pfx) : signer.sign(stream, pkcs12, password);
            }
        } else {
            value[0] = usePFX ? signer.sign(stream, pfx, signOptions.getValidationMode(), signOptions.getTimestampUrl(), false) : signer.sign(stream, pkcs12, password, signOptions.getValidationMode(), signOptions.getTimestampUrl(), false);
        }
        PdfDictionary2 sigDict = new PdfDictionary(writer);
        sigDict.setFields(TypeHelper.<PdfObject>cast(fieldObject, PdfObject.class));
        // A timestamp URL switches the dictionary to a DocTimeStamp with the fixed RFC 3161
        // subfilter and a V entry of 0. Otherwise it is a Sig with the signer's subfilter.
        sigDict.setEntry("Type", new PdfName(signOptions.getTimestampUrl() == null ? "Sig" : "DocTimeStamp"));
        sigDict.setEntry("Filter", new PdfName(signer.getFilter()));
        sigDict.setEntry("SubFilter", new PdfName(signOptions.getTimestampUrl() == null ? signer.getSubFilter() : "ETSI.RFC3161"));
        if (signOptions.getTimestampUrl() != null) {
            sigDict.setEntry("V", new PdfReal(0.0));
        }
        if (signOptions.getSignerName() != null && !StringHelper.equals(signOptions.getSignerName(), StringHelper.EMPTY)) {
            sigDict.setEntry("Name", new PdfStreamObject(writer, signOptions.getSignerName()));
        }
        // M is written only when a signing date was set, meaning not the minimum date, and no
        // timestamp is requested.
        if (DateTime2.notEquals(signOptions.getSigningDate(), DateTime2.MIN_VALUE.copy()) && signOptions.getTimestampUrl() == null) {
            String signatureDateTime = EngineDictReader.formatDate(signOptions.getSigningDate().copy());
            sigDict.setEntry("M", new PdfStreamObject(writer, signatureDateTime));
        }
        if (signOptions.getLocation() != null && !StringHelper.equals(signOptions.getLocation(), StringHelper.EMPTY)) {
            sigDict.setEntry("Location", new PdfStreamObject(writer, signOptions.getLocation()));
        }
        if (signOptions.getReason() != null && !StringHelper.equals(signOptions.getReason(), StringHelper.EMPTY)) {
            sigDict.setEntry("Reason", new PdfStreamObject(writer, signOptions.getReason()));
        }
        if (signOptions.getContactInfo() != null && !StringHelper.equals(signOptions.getContactInfo(), StringHelper.EMPTY)) {
            sigDict.setEntry("ContactInfo", new PdfStreamObject(writer, signOptions.getContactInfo()));
        }

        // When the signer does not embed its certificate, the raw certificate bytes go into Cert.
        // Each byte is masked to 0 to 255 and stored as one char, so the string keeps the bytes
        // unchanged.
        if (!signer.includesCertificate()) {
            TextBuilder2 sb = new TextBuilder2();
            if (!usePFX) {
                byte[] buffer = new CertificateReader(pkcs12, password).getRawData().ensureCapacity(0).toBytes();
                for (byte elem : buffer) {
                    sb.append((char) (elem & 0xFF));
                }
            } else {
                byte[] buffer = pfx.toBytes();
                for (byte elem : buffer) {
                    sb.append((char) (elem & 0xFF));
                }
            }
            sigDict.setEntry("Cert", new PdfStreamObject(writer, sb.toString(), true));
        }

        {

            // Contents reserves exactly as many NUL characters as the trial signature has, so the
            // later in-place write keeps every offset valid.
            sigDict.setEntry("Contents", new PdfStreamObject(writer, StringHelper.repeat('\0', value[0].length()), true));
            // The first ByteRange value is always 0. The other three are text placeholders that
            // writeSignaturePlaceholder overwrites after the file has been saved.
            sigDict.setEntry("ByteRange", new PdfArray2(writer, new PdfObject2[]{
                    new PdfReal(0.0),
                    new PdfStreamObject(writer, "UnknownVal"),
                    new PdfStreamObject(writer, "UnknownVal"),
                    new PdfStreamObject(writer, "UnknownVal")
            }));
        }
        {
            // Builds the Reference array from the configured MDP references; references whose
            // create call returns null are skipped.
            if (signOptions.getFieldMdpRefs() != null && signOptions.getFieldMdpRefs().size() > 0) {

                PdfArray3 pdfArray = null;
                if (sigDict.hasEntry("Reference")) {
                    pdfArray = sigDict.findEntry("Reference").asArray();
                } else {
                    pdfArray = new PdfArray2(writer);
                }

                for (SignatureReference sigRef : signOptions.getFieldMdpRefs()) {
                    PdfDictionary2 rfp = sigRef.create(writer);

                    if (rfp != null) {
                        // A FieldMDP reference also gets a SigFieldLock dictionary that includes
                        // this field's T value. The lock is stored on the field and passed to the
                        // reference's TransformParams.
                        if (StringHelper.equals(sigRef.getType().toString(), "FieldMDP")) {
                            PdfDictionary2 pdfObject = new PdfDictionary(writer);
                            pdfObject.setEntry("Type", new PdfName("SigFieldLock"));
                            pdfObject.setEntry("Action", new PdfName("Include"));
                            PdfArray3 fieldsArray = new PdfArray2(writer);
                            if (fieldsArray.size() == 0) {
                                fieldsArray.add(fieldDict.findEntry("T"));
                            }

                            pdfObject.setEntry("Fields", fieldsArray);

                            PdfObject objectRef = PdfObjectFactory.createIndirectObject(writer, writer.getXref().getFactory(), 0, pdfObject);
                            if (fieldDict.hasEntry("Lock")) {
                                fieldDict.addEntry("Lock", objectRef);
                            } else {
                                fieldDict.setEntry("Lock", objectRef);
                            }

                            PdfDictionary2 pdfObj = sigRef.getTransformParams().toDictionary(writer, fieldsArray);
                            rfp.setEntry("TransformParams", PdfObjectFactory.createIndirectObject(writer, writer.getXref().getFactory(), 0, pdfObj));
                        }
                        pdfArray.add(rfp);
                    }
                }
                if (sigDict.hasEntry("Reference")) {
                    sigDict.addEntry("Reference", pdfArray);
                } else {
                    sigDict.setEntry("Reference", pdfArray);
                }
            }
        }

        // The signature dictionary becomes an indirect object and the field's V value; after the
        // next save its reference gives the offset used by every later search.
        PdfObject sigValObj = PdfObjectFactory.createIndirectObject(writer, writer.getXref().getFactory(), 0, sigDict);
        fieldDict.addEntry("V", sigValObj);

        if (signOptions.getFieldMdpRefs() != null && signOptions.getFieldMdpRefs().size() > 0) {
            for (SignatureReference sigRef : signOptions.getFieldMdpRefs()) {
                // For each DocMDP reference, the signature object is registered on the catalog
                // when the writer is a DocumentCatalog.
                if (StringHelper.equals(sigRef.getType().toString(), "DocMDP")) {
                    DocumentCatalog catalog = TypeHelper.<DocumentCatalog>cast(writer, DocumentCatalog.class);
                    if (catalog != null)
                        catalog.setOpenActionDest(sigRef.getType().toString(), sigValObj);
                }
            }
        }

        // The second save writes the new dictionary. Flushing and rewinding make the following
        // searches read the final bytes.
        save();
        document.getReader().getStream().flush();
        document.getReader().getStream().setPosition(0L);

        sigOffset[0] = (int) sigValObj.getReference().getOffset();


        // Patches each MDP reference in place: the digest replaces its zero placeholder, then the
        // "(Unknown<type>Val)" markers are filled with the digest position and the reference
        // length.
        if (signOptions.getFieldMdpRefs() != null && signOptions.getFieldMdpRefs().size() > 0) {
            Stream strm = document.getReader().getStream();
            for (SignatureReference sigRef : signOptions.getFieldMdpRefs()) {

                String dig = StringHelper.EMPTY;
                if (StringHelper.equals(sigRef.getType().toString(), "DocMDP")) {
                    dig = sigRef.getDigest(stream);
                } else if (StringHelper.equals(sigRef.getType().toString(), "FieldMDP")) {
                    FieldMdpTransformParams prms = TypeHelper.<FieldMdpTransformParams>cast(sigRef.getTransformParams(), FieldMdpTransformParams.class);
                    if (prms != null)
                        dig = sigRef.getFieldsDigest(prms.getFields());
                }

                if (!StringHelper.isNullOrEmpty(dig)) {
                    String dgval = StringHelper.EMPTY;

                    // placeholder of "0" hex digits of the digest's length
                    for (int i = 0; i < dig.length() / 2; i++) {
                        dgval = StringHelper.concat(dgval, "30");
                    }

                    int tlen = indexOfAfter(strm, sigOffset[0], StringHelper.concat(new String[]{"<", dgval, ">"}));

                    // A result equal to sigOffset means the placeholder was not found, and that
                    // reference is left untouched.
                    if (tlen != sigOffset[0]) {
                        strm.seek(tlen + 1, 0);
                        strm.write(EncodingHelper.getEncoding().encode(dig), 0, dig.length());

                        String tvalue = StringHelper.concat(new Object[]{"(Unknown", sigRef.getType(), "Val)"});
                        int vpos = indexOfAfter(strm, sigOffset[0], tvalue);
                        if (vpos != sigOffset[0]) {
                            strm.seek(vpos, 0);
                            strm.write(EncodingHelper.getEncoding().encode(
                                    StringHelper.concat(new String[]{" ", StringHelper.padLeft(IntParser.format(tlen), tvalue.length() - 1)})),
                                    0, tvalue.length());
                            int vLen = sigRef.getLength();

                            // The second search finds the next marker because the first one has
                            // already been overwritten with a number.
                            strm.seek(indexOfAfter(strm, sigOffset[0], tvalue), 0);
                            strm.write(EncodingHelper.getEncoding().encode(
                                    StringHelper.concat(new String[]{" ", StringHelper.padLeft(IntParser.format(vLen), tvalue.length() - 1)})),
                                    0, tvalue.length());
                        }
                    }
                }
            }
        }
        // Existing Contents data is zeroed only for encrypted documents; in every case the
        // ByteRange placeholders are filled in.
        return writeSignaturePlaceholder(document.getReader().getStream(), sigOffset[0], value[0], document.getReader().getSecurity().isEncrypted());
    }

    @Override
    public void sign(String name, SignatureMethod signer, SigningOptions signOptions, Stream pkcs12, String password) {
        this.sign(name, signer, signOptions, pkcs12, password, null);
    }

    /**
     * Removes V from the first field with the given T value that still has a V object. No error is
     * raised when no field matches; only a missing Fields array fails.
     */
    public void removeSignature(String name) {
        PdfObject2 fieldsValue = document.getAccess().getDocument().getAcroForm().getEntry("Fields");
        if (fieldsValue != null && fieldsValue.asArray() != null) {
            for (PdfObject2 fieldObject : fieldsValue.asArray()) {
                PdfDictionary2 fieldDict = fieldObject.asDictionary();
                // delete V signature if applicable
                if (fieldDict != null && fieldDict.findEntry("T") != null && StringHelper.equals(fieldDict.findEntry("T").asString().getValue(), name)
                        && fieldDict.hasEntry("V")
                        && (PdfObject) TypeHelper.<PdfObject>cast(fieldDict.getEntry("V"), PdfObject.class) != null) {
                    fieldDict.removeEntry("V");
                    break;
                }
            }
        } else {
            throw new PdfException("Document can't be unsigned through signature field missing.");
        }
    }

    /**
     * Defaults usePdf20 to false, which the full overload rejects for PDF 2.0 documents.
     */
    public void encrypt(String userPassword, String ownerPassword, int keyLength, CryptoAlgorithm algorithm) {
        encrypt(userPassword, ownerPassword, keyLength, algorithm, false);
    }

    @Override
    public void encrypt(String userPassword, String ownerPassword, int keyLength, CryptoAlgorithm algorithm, boolean usePdf20) {

        if (document.getAccess().getResources().getEncryption() != null && InternalHelper.isCertified(document.getAccess().getResources().getEncryption())) {
            throw new PdfException("You cannot change this document because it is certified.");
        }

        if (EngineDictReader.isEqual(getVersion(), 2.0)) {
            if (!usePdf20) throw new DeprecatedFeatureException("The value of usePdf20 should be true in PDF 2.0.");
            if (algorithm == CryptoAlgorithm.RC4x40 || algorithm == CryptoAlgorithm.RC4x128)
                throw new DeprecatedFeatureException("The value of CryptoAlgorithm.RC4x40 and CryptoAlgorithm.RC4x128 are deprecated in PDF 2.0.");
        }

        setOptimized(false);

        byte[] id = null;

        // Every algorithm except AESx256 needs the first file identifier. The trailer is validated
        // before that identifier is parsed from hex.
        if (algorithm != CryptoAlgorithm.AESx256) {
            StructureValidator.validate(document.getReader().getTrailer());

            id = GeometryHelper
                    .fromHex(document.getReader().getTrailer().getEntry("ID").asArray().get(0).asString().getValue());
        }

        PdfDictionary2 enc = new EncryptionDictBuilder(document.getReader(), id, algorithm)
                .build(userPassword, ownerPassword, keyLength, algorithm, usePdf20);

        PdfObject encObj = PdfObjectFactory.createIndirectObject(
                document.getReader(),
                document.getReader().getXref().getFactory(),
                0,
                enc);

        document.getReader().getTrailer().addEntry("Encrypt", encObj);

        PdfDocumentHolder adapter = TypeHelper.<PdfDocumentHolder>cast(document.getReader(),
                PdfDocumentHolder.class);
        // Encryption can only be finished when the reader is a PdfDocumentHolder, because the
        // catalog built from the user password is reached through it.
        if (adapter == null)
            throw new IllegalStateException("Could not find reader object");

        PdfCatalog catalog = adapter.getCatalog(userPassword);
        if (catalog == null)
            throw new IllegalStateException("Could not build encryption object");

        catalog.setOwnerPassword(ownerPassword);
        catalog.setEncrypted(true);
    }

    @Override
    public void changePasswords(String oldPassword, String newUserPassword, String newOwnerPassword) {
        if (document.getReader().getEncryption() == null) {
            throw new CryptoPairException(
                    "Passwords can't be changed because document has not been encrypted yet.");
        }
        if (!document.getReader().getSecurity().isOwnerPassword(oldPassword)) {
            throw new CryptoPairException(
                    "Security properties can't be changed because provided owner password is not true owner password.");
        }
        encrypt(newUserPassword, newOwnerPassword,
                document.getReader().getSecurity().getPermissions().getValue(),
                document.getReader().getSecurity().getAlgorithm(),
                EngineDictReader.isEqual(getVersion(), 2.0));
    }

    @Override
    public void removeEncryption() {
        document.getReader().getSecurity().setEncrypted(false);
    }

    /**
     * Disposes any previous handle before opening the new one. Unlike the constructors, it does
     * not call initialize.
     */
    @Override
    public void load(Stream stream) {
        if (document != null) {
            document.dispose();
        }
        document = PdfObjectFactory.openStream(stream);
    }

    @Override
    public void load(Stream stream, String password) {
        if (document != null) {
            document.dispose();
        }
        document = PdfObjectFactory.openStream(stream, password);
    }

    public void load(Stream stream, String password, boolean usePdf20) {
        if (document != null) {
            document.dispose();
        }
        document = PdfObjectFactory.openStream(stream, password, usePdf20);
    }

    @Override
    public DocumentHandler getHandler() {
        return this.handler;
    }

    @Override
    public void load(String filePath) {
        if (document != null) {
            document.dispose();
        }
        document = PdfObjectFactory.openFile(filePath);
    }

    @Override
    public void load(String filePath, String password) {
        if (document != null) {
            document.dispose();
        }
        document = PdfObjectFactory.openFile(filePath, password);
    }

    public void load(String filePath, String password, boolean usePdf20) {
        if (document != null) {
            document.dispose();
        }
        document = PdfObjectFactory.openFile(filePath, password, usePdf20);
    }

    @Override
    public void save() {
        save((SaveOptions) null);
    }

    /**
     * Writes back to the handle's own target. It fails when the handle is null and does not strip
     * an unused Encrypt entry.
     */
    @Override
    public final void save(SaveOptions options) {
        if (document != null) {
            EngineHelper.forDocument(getCatalog()).sync();
            document.save(options);
        } else {
            throw new ArgumentException2("Seems to document is already closed.");
        }
    }

    @Override
    public void save(String filePath) {
        save(filePath, (SaveOptions) null);
    }

    /**
     * Creates missing parent directories first. A path with no parent, such as a file system root,
     * skips this check. Example: "out/a.pdf" creates "out" under the working directory if needed.
     */
    @Override
    public final void save(String filePath, SaveOptions options) {
        File outputDocumentPath = new File(filePath);
        File outputDirectory = new File(outputDocumentPath.getAbsolutePath()).getParentFile();

        if (outputDirectory != null && !(outputDirectory.exists() || outputDirectory.mkdirs())) {
            throw new PdfException("The path (" + outputDirectory.getAbsolutePath() + ") cannot be created.");
        }

        // Sync engine objects and PDF objects
        EngineHelper.forDocument(getCatalog()).sync();

        removeUnusedEncryption();

        document.save(filePath, options);
    }

    /**
     * Puts an empty Collection dictionary into the catalog, replacing any existing one.
     */
    @Override
    public void enableCollection() {
        PdfDictionary collection = new PdfDictionary(getCatalog());
        getCatalog().getDictionary().setEntry("Collection", collection);
    }

    @Override
    public PdfHandle getDocument() {
        return document;
    }

    @Override
    public DocumentAccess getCatalog() {
        return document.getAccess().getDocument();
    }

    /**
     * Assumes the access object is a TrailerProvider; otherwise the cast result is dereferenced
     * directly.
     */
    public PdfDictionary2 getTrailer() {
        return TypeHelper.<TrailerProvider>cast(document.getAccess(), TrailerProvider.class).getTrailerDict();
    }

    @Override
    public PageCollection getPages() {
        // Resolves the Pages entry of the catalog root once and reuses the collection;
        // clearPagesCache forces it to be rebuilt.
        if (pages == null) {
            pages = PdfObjectFactory.createPageCollection(
                    getCatalog().getRootObject().getDictionary().getEntry("Pages").resolve());
        }
        return pages;
    }

    @Override
    public PdfDocInfo getDocumentInfo() {
        // When the file has no info dictionary, an empty one is created as an indirect object and
        // registered first, so the returned PdfDocInfo always has a dictionary to write to.
        if (documentInfo == null) {

            if (document.getAccess().getInfoDict() == null) {
                FontMetrics2 pdfDataStore = TypeHelper.<FontMetrics2>cast(document.getReader(), FontMetrics2.class);
                PdfObject infoRef = PdfObjectFactory.createIndirectObject(
                        pdfDataStore,
                        document.getAccess().getResources().getFactory(),
                        0,
                        PdfObjectFactory.createEmptyDictionary(pdfDataStore));
                document.getAccess().setInfoDict(infoRef);
            }
            documentInfo = PdfObjectFactory.createDocInfo(document.getAccess());
        }
        return documentInfo;
    }

    @Override
    public boolean isOptimized() {
        return document.getAccess().isOptimized();
    }

    @Override
    public void setOptimized(boolean optimized) {
        document.getAccess().setOptimized(optimized);
    }

    @Override
    public double getVersion() {
        return document.getAccess().getVersion();
    }

    @Override
    public PdfArray3 getFileIdentifiers() {
        return document.getAccess().getFileIds();
    }

    public void clearPagesCache() {
        pages = null;
    }

    @Override
    public Stream getStream() {
        // Returns the reader's raw stream, or null when the handle or its reader is missing.
        if (document != null && document.getReader() != null) {
            return document.getReader().getRawStream();
        }
        return null;
    }

    @Override
    public void dispose() {
        // Disposes the handle but keeps the reference, so later calls still reach the disposed
        // handle.
        if (document != null) {
            document.dispose();
        }
    }

    /**
     * Gives the access object's resources, whose factory sign uses to create indirect objects.
     */
    public DocumentResources getObjectFactory() {
        return document.getAccess().getResources();
    }
}
