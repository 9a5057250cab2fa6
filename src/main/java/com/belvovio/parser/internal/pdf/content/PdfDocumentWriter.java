/*
 * Writes a PDF file page by page to a seekable stream. The constructor validates the options and
 * writes the header, and beginPage and endPage bracket each page. Only one page may be open at a
 * time, and it is written to the output when it ends. On the first page the writer also sets up
 * encryption and a signature field when the options call for them. close writes the destinations,
 * info dictionary, catalog and trailer, then signs the finished stream when a signature was set
 * up. The file identifier is hashed once and reused by the encryption handler and the trailer.
 */
package com.belvovio.parser.internal.pdf.content;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.comparison.ListHelper;
import com.belvovio.parser.internal.c.a.s.internal.docinfo.DocumentInfo;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.c.a.s.internal.encryption.StandardEncryptionHandler;
import com.belvovio.parser.internal.c.a.s.internal.conversion.InvariantFormatter;
import com.belvovio.parser.internal.c.a.s.internal.acroform.AcroForm;
import com.belvovio.parser.internal.c.a.s.internal.hashing.HashProvider;
import com.belvovio.parser.internal.c.a.s.internal.signing.SignatureSettings;
import com.belvovio.parser.internal.c.a.s.internal.signature.SignatureWidget;
import com.belvovio.parser.internal.c.a.s.internal.signature.SignatureWriter;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.structtree.StructTreeRoot;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class PdfDocumentWriter {
    /**
     * Set at the end of close; a second close returns at once, so the tail of the file is written
     * only once.
     */
    private boolean finished;
    private PdfDictionaryWriter output;
    private boolean autoFlush;
    /**
     * Source of the values hashed into the file identifier; because computeFileId caches its
     * result, changes made after its first call no longer affect the identifier.
     */
    private DocumentInfo fileIdInfo = new DocumentInfo();
    private byte[] fileIdBytes;
    private InfoDictionary infoDictionary;
    private PdfCatalog catalog;
    private TaggedPage currentPage;
    private PdfContext document;
    private PdfDestinations resources;
    private StandardEncryptionHandler encryption;
    private SignatureWidget signature;

    public PdfDocumentWriter(SeekableStream stream, PdfSaveOptions options) {
        initialize(stream, options, false);
    }

    public final void close() {
        if (this.finished) {
            return;
        }
        // Everything the trailer refers to is written first. The position is read after the
        // catalog and before any trailer text, and writeTrailer prints it after startxref.
        this.resources.write(this.output);
        this.infoDictionary.write(this.output);
        this.catalog.write(this.output);
        this.writeTrailer(this.output.getPosition());
        this.output.writeLine("%%EOF");

        // Signing runs after %%EOF on the complete stream, using the offset of the placeholder
        // contents reserved in initSignature.
        if (this.signature != null) {
            SignatureWriter.sign(getOutputStream(), signature.getSignatureDictionary().getContentsOffset(), document.getOptions().getSignatureSettings().getSignatureField(), document.getOptions().getSignatureSettings().getHashType());
        }

        if (this.autoFlush) {
            this.output.flush();
        }
        this.finished = true;
    }

    public final void beginPage(float width, float height) {
        // Only one page may be open; endPage clears currentPage so the next beginPage is allowed.
        if (this.currentPage != null) {
            throw new InvalidOperationException("Cannot start a new page while another page is not finished.");
        }
        this.currentPage = new TaggedPage(this.document, width, height);
        // The page is registered before initEncryption and initSignature, so the count they test
        // is 1 on the first call. Encryption and signature are therefore each set up once, on the
        // first page only.
        this.catalog.getPages().addPage(currentPage.getStructParent());
        initEncryption();
        initSignature();

    }

    public final void beginPage(SizeF2 size) {
        this.beginPage(size.getWidth(), size.getHeight());
    }

    public final void endPage() {
        if (this.currentPage == null) {
            throw new InvalidOperationException("No page to end.");
        }
        // Graphics are closed before the page is written out.
        this.currentPage.endGraphics();
        this.currentPage.write(this.output);
        this.currentPage = null;
    }

    private void initEncryption() {
        if (!this.document.getOptions().isEncrypted()) {
            return;
        }

        if (this.catalog.getPages().getCount() != 1) {
            return;
        }

        // The handler receives the file identifier, which computeFileId hashes now and caches, so
        // the trailer's /ID later matches the value given here.
        this.encryption = new StandardEncryptionHandler(this.document, this.computeFileId());
        this.encryption.write(this.output);
    }

    private void initSignature() {
        SignatureSettings signatureSettings = document.getOptions().getSignatureSettings();
        if ((signatureSettings == null) || (signatureSettings.getSignatureField() == null)) {
            return;
        }
        if (catalog.getPages().getCount() != 1) {
            return;
        }

        signature = new SignatureWidget(getDocument(), RectangleF2.EMPTY.copy(), currentPage);
        currentPage.addAnnotation(signature);

        // 32000 zero characters reserve fixed room for the signature contents; close passes the
        // offset of this field to SignatureWriter.sign once the file is complete.
        signature.getSignatureDictionary().setContents(StringHelper.repeat('0', 32000));
        signature.getSignatureDictionary().setFilter("Adobe.PPKMS");
        signature.getSignatureDictionary().setSubFilter("adbe.pkcs7.sha1");
        signature.getSignatureDictionary().setByteRange("[0 0 0 0]");
        // Left and bottom come from coordinates 0 and 1 of the signature field, while the top is
        // taken from the settings directly.
        signature.getSignatureDictionary().setRectLeft(signatureSettings.getSignatureField().getCoordinate(0, false));
        signature.getSignatureDictionary().setRectBottom(signatureSettings.getSignatureField().getCoordinate(1, false));
        signature.getSignatureDictionary().setPage(signatureSettings.getPageNumber());
        signature.getSignatureDictionary().setRectTop(signatureSettings.getRectTop());

        signature.getSignatureDictionary().setSignTime(signatureSettings.getSignatureTime().getValue());
        this.getResources().addSignature(signature);
        this.getCatalog().addField(signature);
    }

    private void initialize(SeekableStream stream, PdfSaveOptions options, boolean autoFlush) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }
        if (options == null) {
            throw new ArgumentNullException("options");
        }
        // Options are validated before any header byte is written.
        options.validate();

        this.autoFlush = autoFlush;
        this.document = new PdfContext(this, options);

        this.output = new PdfDictionaryWriter(stream);
        this.resources = new PdfDestinations();

        this.infoDictionary = new InfoDictionary(this.document);
        this.catalog = new PdfCatalog(this.document);

        // For PDF/A, compliance 3 or 4 gives version 1.4 and any other value gives 1.7. Otherwise
        // 0 gives 1.5, 1 gives 1.6 and any other value gives 1.7. For example, a non-PDF/A
        // document with compliance 1 starts with %PDF-1.6.
        if (this.document.isPdfA()) {
            if ((options.getCompliance() == 3) || (options.getCompliance() == 4)) {
                this.output.writeLine("%PDF-1.4");
            } else {
                this.output.writeLine("%PDF-1.7");
            }
        } else {
            if (this.document.getOptions().getCompliance() == 0) {
                this.output.writeLine("%PDF-1.5");
            } else if (this.document.getOptions().getCompliance() == 1) {
                this.output.writeLine("%PDF-1.6");
            } else {
                this.output.writeLine("%PDF-1.7");
            }
        }

        // A comment line of characters above code 127 follows the header, which marks the file as
        // binary.
        this.output.writeLine("%\u00b5\u00b5\u00b5\u00b5");
    }

    private void writeTrailer(int pos) {
        this.output.writeLine("trailer");
        this.output.beginDictionary();
        this.output.writeNumber("/Size", this.output.getSize());
        this.output.writeRef("/Info", this.infoDictionary.getReference());
        this.output.writeRef("/Root", this.catalog.getReference());
        if (this.document.getOptions().isEncrypted()) {
            this.output.writeRef("/Encrypt", this.encryption.getReference());
        }
        // The identifier is written only for PDF/A or encrypted output; both entries of the /ID
        // array hold the same hex string, since the format uses argument {0} twice.
        if (this.document.isPdfA() || this.document.getOptions().isEncrypted()) {
            String str = ListHelper.toHex(this.computeFileId());
            this.output.writeString("/ID", StringHelper.format("[<{0}><{0}>]", new Object[]{str}));
        }

        this.output.endDictionary();
        this.output.endTrailer();
        this.output.writeLine("startxref");
        this.output.writeLine(InvariantFormatter.format(pos));
    }

    private byte[] computeFileId() {
        if (this.fileIdBytes != null) {
            return this.fileIdBytes;
        }

        // The eight info fields are joined with slashes, with both dates formatted invariantly.
        // The ASCII bytes of that string are hashed, and the result is cached in fileIdBytes so
        // later calls return the same array.
        String docInfoStr = StringHelper.format("{0}/{1}/{2}/{3}/{4}/{5}/{6}/{7}", new Object[]{this.fileIdInfo.getTitle(), this.fileIdInfo.getAuthor(), this.fileIdInfo.getSubject(), this.fileIdInfo.getKeywords(), this.fileIdInfo.getCreator(), this.fileIdInfo.getProducer(), InvariantFormatter.format(this.fileIdInfo.getCreationDate().getValue()), InvariantFormatter.format(this.fileIdInfo.getModificationDate().getValue())});

        HashProvider provider = HashProvider.create();
        try {
            this.fileIdBytes = provider.computeHash(AsciiEncoding.getInstance().getBytes(docInfoStr));
        } finally {
            // The provider is disposed even when hashing throws.
            if (provider != null) {
                provider.dispose();
            }

        }

        return this.fileIdBytes;
    }

    public final SeekableStream getOutputStream() {
        return this.output.getStream();
    }

    public final DocumentInfo getFileIdInfo() {
        return this.fileIdInfo;
    }

    public final StandardEncryptionHandler getEncryption() {
        return this.encryption;
    }

    /**
     * Only stores the language on the catalog; nothing is written to the output here.
     */
    public final void writeText(String language) {
        this.catalog.setLanguage(language);
    }

    public final PdfContext getDocument() {
        return this.document;
    }

    public final AcroForm getCatalog() {
        return this.catalog.getAcroForm();
    }

    public final TaggedPage getCurrentPage() {
        return this.currentPage;
    }

    public final PdfResources getPageStream() {
        return this.getPageNode().getPageResources();
    }

    public final PdfDestinations getResources() {
        return this.resources;
    }

    public final PdfOutlines getPageTree() {
        return this.catalog.getOutlines();
    }

    public final PageNode getPageNode() {
        return this.catalog.getPages();
    }

    public final StructTreeRoot getFonts() {
        return this.catalog.getStructTree();
    }
}
