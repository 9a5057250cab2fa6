/*
 * Drives the writing of a complete PDF file to a stream. Construction validates the options,
 * builds the writer, the object table, the info object and the page tree with default metadata,
 * and then writes the header. Pages are opened and ended one at a time, and each page is written
 * as soon as it ends. Starting the first page also creates the encryption object and the signature
 * widget when the document asks for them. close writes the remaining objects, the xref table and
 * the trailer, then signs the finished stream if a signature was set up.
 */
package com.belvovio.parser.internal.c.a.p.internal.epub;

import com.belvovio.parser.internal.c.a.p.internal.html.rendering.pdf.encryption.EncryptionHandler;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.text.EncodingHelper;
import com.belvovio.parser.internal.c.a.p.internal.crypto.Md5Hasher;
import com.belvovio.parser.internal.c.a.p.internal.forms.FormCollection;
import com.belvovio.parser.internal.c.a.p.internal.pdfsignature.SignatureParams;
import com.belvovio.parser.internal.c.a.p.internal.pdfsignature.SignatureWidget;
import com.belvovio.parser.internal.c.a.p.internal.pdfsignature.SignatureWriter;
import com.belvovio.parser.internal.c.a.p.internal.bitmaps.InvariantNumbers;
import com.belvovio.parser.internal.c.a.p.internal.xml.FontEncodings;
import com.belvovio.parser.internal.c.a.p.internal.xml.FontNameChecker;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.DateTime2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

public class ResourceHub {
    private PdfWriter2 writer;
    private LinkTable objects;
    private DxfValueList pagesTree;
    private DocumentInfoObject infoObject;
    private RenderContext2 document;
    /**
     * Makes close run only once; any later call returns immediately.
     */
    private boolean closed;
    private PdfPage currentPage;
    private FontEncodings documentInfo = new FontEncodings();
    private EncryptionHandler encryption;
    private boolean encrypted;
    private SignatureWidget signature;
    /**
     * Caches the MD5 document ID from computeDocumentId. The encryption handler and the trailer's
     * /ID both use it, so they get the same bytes.
     */
    private byte[] encryptionKey;

    public ResourceHub(Stream stream, RenderOptions opt, EpubRenderer renderer) {
        // This constructor passes false for encrypted, so close does not dispose the writer for
        // documents built through it.
        this.initialize(stream, opt, false, renderer);
    }

    public void close() {
        if (this.closed) {
            return;
        }

        // Order of output: shared objects, info dictionary, page tree, then the xref listing their
        // offsets, then the trailer pointing back to the xref.
        this.objects.writeTo(this.writer);
        this.infoObject.writeTo(this.writer);
        this.pagesTree.writeTo(this.writer);
        int xref = this.writer.writeXref();
        this.writeTrailer(xref);
        this.writer.writeLine("%%EOF");
        // Signing runs after %%EOF on the finished stream. It fills the placeholder contents that
        // were reserved when the first page started.
        if (this.signature != null) {
            SignatureWriter.signDocument(this.getStream(), this.signature.getDictionary().getContents(), this.document.getDocument().getEncryptionSettings().getCertificate(), this.document.getDocument().getEncryptionSettings().getDigestAlgorithm());
        }

        if (this.encrypted) {
            this.writer.dispose();
        }

        this.closed = true;
    }

    public void beginPage(float width, float height) {
        if (this.currentPage != null) {
            throw new ArgumentException2("Cannot start a new page while another page is not finished.");
        } else {
            // The page is added to the tree before the setup calls. On the first page the tree
            // count is therefore 1 and both setups run; on the second page it is 2 and both return
            // early.
            this.currentPage = new PdfPage(this.document, width, height);
            this.pagesTree.getPageTree().addPage(this.currentPage.getReference(), new SizeF2(width, height));
            this.setupEncryption();
            this.setupSignature();
        }
    }

    public void beginPage(SizeF2 size) {
        this.beginPage(size.getWidth(), size.getHeight());
    }

    public void endPage() {
        if (this.currentPage == null) {
            throw new ArgumentException2("No page to end.");
        } else {
            // The page is written right away and then cleared, so beginPage can start the next
            // one.
            this.currentPage.close();
            this.currentPage.writeTo(this.writer);
            this.currentPage = null;
        }
    }

    // Set up once, when the first page is started.
    private void setupEncryption() {
        if (!this.document.getDocument().isEncrypted()) {
            return;
        }

        if (this.pagesTree.getPageTree().getCount() != 1) {
            return;
        }

        // Created while the first page is still open, so the encryption object is written before
        // that page's own objects, and getEncryption returns it for everything written afterwards.
        this.encryption = new EncryptionHandler(this.document, this.computeDocumentId());
        this.encryption.writeTo(this.writer);
    }

    // Set up once, when the first page is started.
    private void setupSignature() {
        SignatureParams params = this.document.getDocument().getEncryptionSettings();
        // A signature is set up only when the parameters exist and carry a certificate.
        if (params != null && params.getCertificate() != null) {
            if (this.pagesTree.getPageTree().getCount() != 1) {
                return;
            }

            // The widget has an empty rectangle and is attached to the current page as an
            // annotation.
            this.signature = new SignatureWidget(this.getDocument(), RectangleF2.EMPTY.copy(), this.currentPage);
            this.currentPage.addSignature(this.signature);
            // Placeholder contents, replaced by the signature when the document is closed.
            this.signature.getDictionary().setContents(StringHelper.repeat('0', 32000));
            this.signature.getDictionary().setFilter("Adobe.PPKMS");
            this.signature.getDictionary().setSubFilter("adbe.pkcs7.sha1");
            // The byte range is a placeholder; the signer name, contact info, reason, location and
            // time are filled in from the certificate and the parameters.
            this.signature.getDictionary().setByteRange("[0 0 0 0]");
            this.signature.getDictionary().setSignerName(params.getCertificate().getNameInfo(0, false));
            this.signature.getDictionary().setContactInfo(params.getCertificate().getNameInfo(1, false));
            this.signature.getDictionary().setReason(params.getReason());
            this.signature.getDictionary().setLocation(params.getLocation());
            this.signature.getDictionary().setSigningTime(params.getSigningTime().copy());
            // Registered both among the document objects and in the collection returned by
            // getPages.
            this.getObjects().add(this.signature);
            this.getPages().add(this.signature);
        }

    }

    private void initialize(Stream stream, RenderOptions opt, boolean encrypted, EpubRenderer renderer) {
        // A null stream or null options is rejected before validation or any writing happens.
        if (stream == null) {
            throw new ArgumentNullException2("stream");
        } else if (opt == null) {
            throw new ArgumentNullException2("options");
        } else {
            opt.validate();
            this.encrypted = encrypted;
            this.document = new RenderContext2(this, opt, renderer);
            this.writer = new PdfWriter2(stream);
            this.objects = new LinkTable();
            this.infoObject = new DocumentInfoObject(this.document);
            // Creation and modification dates are both set from the same instant, so a new
            // document starts with equal dates.
            FontEncodings info = this.infoObject.getDocument().getEncodings();
            DateTime2 now = DateTime2.getNow().copy();
            info.setCreationDate(now.copy());
            info.setModificationDate(now.copy());
            info.setProducer(StringHelper.format("Aspose.Html for Java {0}", new Object[]{"22.9"}));
            info.setCreator("Examplesoft Corporation");
            info.setTitle("Examplesoft");
            info.setAuthor("Examplesoft");
            info.setSubject("Examplesoft");
            this.pagesTree = new DxfValueList(this.document);
            // Suppressed documents get a 1.4 header followed by a binary-marker comment line; all
            // others get a 1.5 header.
            if (this.document.isSuppressed()) {
                this.writer.writeLine("%PDF-1.4");
                // "%" followed by high-bit bytes marks the file as binary.
                this.writer.writeByte((byte)37);
                this.writer.writeByte((byte)200);
                this.writer.writeByte((byte)201);
                this.writer.writeByte((byte)202);
                this.writer.writeByte((byte)203);
                this.writer.writeLine(StringHelper.EMPTY);
            } else {
                this.writer.writeLine("%PDF-1.5");
            }

        }
    }

    private void writeTrailer(int xref) {
        this.writer.writeLine("trailer");
        this.writer.beginDictionary();
        // /Size comes from the writer's offset map, which includes slot 0.
        this.writer.writeEntry("/Size", this.writer.getObjectCount());
        this.writer.writeRawEntry("/Info", this.infoObject.getReference());
        this.writer.writeRawEntry("/Root", this.pagesTree.getReference());
        // The encryption object exists only once a page has been started, so an encrypted document
        // needs at least one beginPage before close.
        if (this.document.getDocument().isEncrypted()) {
            this.writer.writeRawEntry("/Encrypt", this.encryption.getReference());
        }

        // The same ID is written twice, as both halves of the /ID array.
        if (this.document.isSuppressed() || this.document.getDocument().isEncrypted()) {
            this.writer.writeRawEntry("/ID", StringHelper.format("[<{0}><{0}>]", new Object[]{FontNameChecker.toHex(this.computeDocumentId())}));
        }

        this.writer.endDictionary();
        this.writer.newLine();
        this.writer.writeLine("startxref");
        this.writer.writeLine(InvariantNumbers.format(xref));
    }

    // Hash of the document info, computed once and reused.
    private byte[] computeDocumentId() {
        if (this.encryptionKey != null) {
            return this.encryptionKey;
        } else {
            // Joins author, creator, keywords, producer, subject, title and the two formatted
            // dates with slashes, as in "A/C/K/P/S/T/created/modified", then MD5-hashes the bytes.
            // The fields come from documentInfo, not from the info object's encodings.
            String fmt = StringHelper.format("{0}/{1}/{2}/{3}/{4}/{5}/{6}/{7}", new Object[]{this.documentInfo.getAuthor(), this.documentInfo.getCreator(), this.documentInfo.getKeywords(), this.documentInfo.getProducer(), this.documentInfo.getSubject(), this.documentInfo.getTitle(), InvariantNumbers.formatDateTime(this.documentInfo.getCreationDate().copy()), InvariantNumbers.formatDateTime(this.documentInfo.getModificationDate().copy())});
            Md5Hasher md5 = new Md5Hasher();
            this.encryptionKey = md5.computeHash(EncodingHelper.getDefault().getBytes(fmt));
            return this.encryptionKey;
        }
    }

    public Stream getStream() {
        return this.writer.getStream();
    }

    public FontEncodings getDocumentInfo() {
        return this.documentInfo;
    }

    /**
     * Replacing the info after the document ID has been computed does not change the ID, which
     * stays cached.
     */
    public void setDocumentInfo(FontEncodings value) {
        this.documentInfo = value;
    }

    public EncryptionHandler getEncryption() {
        return this.encryption;
    }

    public RenderContext2 getDocument() {
        return this.document;
    }

    public int getPageCount() {
        return this.pagesTree.getPageCount();
    }

    public void setPageCount(int value) {
        this.pagesTree.setPageCount(value);
    }

    public int getPageIndex() {
        return this.pagesTree.getPageIndex();
    }

    public void setPageIndex(int value) {
        this.pagesTree.setPageIndex(value);
    }

    public FormCollection getPages() {
        return this.pagesTree.getForms();
    }

    public PdfPage getCurrentPage() {
        return this.currentPage;
    }

    public PageNode getRootNode() {
        return this.getPageTree().getRootNode();
    }

    public LinkTable getObjects() {
        return this.objects;
    }

    public Outlines getOutlines() {
        return this.pagesTree.getOutlines();
    }

    public PageTree getPageTree() {
        return this.pagesTree.getPageTree();
    }

    public NameTree getNames() {
        return this.pagesTree.getNames();
    }
}
