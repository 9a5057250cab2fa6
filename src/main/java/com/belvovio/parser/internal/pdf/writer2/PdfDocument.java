/*
 * Drives the writing of a whole PDF file to one stream. open writes the header and creates the
 * context, object registry, information dictionary and catalog. Pages are then written one at a
 * time between startPage and endPage. close writes the registry, the information dictionary, the
 * catalog, the cross-reference section and the trailer. Only one page may be open at a time. When
 * the options ask for encryption, the encryption dictionary is written as the first page starts,
 * and the cached file identifier hash is shared by that dictionary and the trailer /ID.
 */
package com.belvovio.parser.internal.pdf.writer2;

import com.belvovio.parser.internal.vendor.engine.pdf.internal.graphics.SizeF;
import com.belvovio.parser.internal.imaging4.ColorParser;
import com.belvovio.parser.internal.vendor.engine.pdf.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.vendor.engine.pdf.internal.ms.System.ArgumentNullException2;
import com.belvovio.parser.internal.vendor.engine.pdf.internal.ms.System.IO.FileHelper;
import com.belvovio.parser.internal.vendor.engine.pdf.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.vendor.engine.pdf.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.vendor.engine.pdf.internal.ms.System.Security.Cryptography.HashProvider;
import com.belvovio.parser.internal.vendor.engine.pdf.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.vendor.engine.pdf.internal.security.EncryptionDictionary;
import com.belvovio.parser.internal.vendor.engine.pdf.internal.structure.PageTreeRoot;
import com.belvovio.parser.internal.c.a.p.internal.support.DocumentProperties;
import com.belvovio.parser.internal.c.a.p.internal.support.EmptyArrays;
import com.belvovio.parser.internal.vendor.engine.pdf.internal.text.EncodingHelper;

/// Represents an ISO-32000 PDF document.
public class PdfDocument {
    private PdfContext context;
    private PdfByteWriter byteWriter;
    private DocumentInfo2 infoObject;
    /**
     * The document catalog.
     */
    private GlyphInfo catalog;
    private boolean encrypted;
    private DxfValueList objectTable;
    private boolean finished;
    private PdfPage currentPage;
    private EncryptionDictionary encryption;
    /**
     * The document properties and metadata.
     */
    private DocumentProperties documentInfo = new DocumentProperties();
    private byte[] idHash;

    /**
     * Creates the output file at the given path and passes true as the encrypted flag, which is
     * the case in which close also closes the writer.
     */
    public PdfDocument(String output, PdfWriterOptions options){
        EmptyArrays.checkArgument(output, "fileName");

        open(FileHelper.create(output), options, true);
    }

    /**
     * Initializes a new instance of the {@see PdfDocument} class;.
     *
     * @param output The output stream.
     * @param options The document creation options.
     * @exception ArgumentNullException2
     *              output or options is null reference.
     */
    public PdfDocument(Stream output, PdfWriterOptions options){
        this(output, options, 0);
    }

    /**
     * alignment is handed to the PdfContext; the two-argument stream constructor passes 0.
     */
    public PdfDocument(Stream output, PdfWriterOptions options, int alignment){
        open(output, options, false, alignment);
    }

    /**
     * Writes into an in-memory stream, which getStream returns afterwards.
     */
    public PdfDocument(PdfWriterOptions options){
        this(new MemoryStream2(), options);
    }

    /**
     * 关闭文档。
     *
     */
    public void close() {
        // A second call returns at once, so repeated calls write nothing more.
        if (finished)
            return;

        // Every object is written before writeXref, and the value writeXref returns is what the
        // trailer places after startxref.
        objectTable.write(byteWriter);

        infoObject.write(byteWriter);

        catalog.write(byteWriter);

        writeTrailer(byteWriter.writeXref());

        byteWriter.writeLine("%%EOF");

        // The writer is closed only for documents opened from a file name; stream-based documents
        // leave it open.
        if (encrypted) {
            byteWriter.close();
        }

        finished = true;
    }

    /**
     * 开始一个新页面。
     *
     * @param width 页面宽度。
     * @param height 页面高度。
     */
    public void startPage(float width, float height){
        startPage(width, height, 0);
    }

    /**
     * Throws if a page is still open. The id selects a preassigned object number stored under key
     * id - 1, so id 3 looks up key 2; with no entry, 0 is passed to PdfPage.
     */
    public void startPage(float width, float height, int id){
        if (currentPage != null) {
            throw new ArgumentException2("Cannot start a new page while another page is not finished.");
        }

        currentPage = new PdfPage(
            context, width, height, context.getPageObjectIds().containsKey(id - 1) ? context.getPageObjectIds().get(id - 1) : 0);

        // The page is added before encryption setup, so the page count is already 1 when the first
        // page reaches initEncryptionIfNeeded.
        catalog.getPages().addPage(currentPage.getReference());

        initEncryptionIfNeeded();

        onPageStarted();
    }

    /**
     * 开始一个新页面。
     *
     * @param pageSize 指定页面大小。
     */
    public void startPageWithSize(SizeF pageSize, int i){
        // i is forwarded as the page id and goes through the same id - 1 lookup.
        startPage(pageSize.getWidth(), pageSize.getHeight(), i);
    }

    /**
     * Throws if no page is open. Otherwise it flushes pending resources, writes the page
     * dictionary and content, and clears currentPage so the next startPage is allowed.
     */
    public void endPage() {
        if (currentPage == null) {
            throw new ArgumentException2("No page to end.");
        }

        currentPage.endGraphics();
        currentPage.write(byteWriter);

        currentPage = null;
    }

    /**
     * Called after every page is added, but acts only when encryption is enabled and the page tree
     * holds exactly one page.
     */
    private void initEncryptionIfNeeded() {
        if (!context.getOptions().isEncrypted())
            return;

        // The encryption dictionary is written once, when the first page starts.
        if (catalog.getPages().getCount() != 1)
            return;

        encryption = new EncryptionDictionary(context, getFileId());

        encryption.write(byteWriter);
    }

    private void onPageStarted() {
    }

    private void open(Stream output, PdfWriterOptions options, boolean encrypted){
        open(output, options, encrypted, 0);
    }

    /**
     * Null output or options are rejected before options are validated. The context is built first
     * because the info and catalog objects take it. PDF/A gets a 1.4 header followed by a comment
     * line of four non-ASCII bytes; other output gets a 1.5 header.
     */
    private void open(Stream output, PdfWriterOptions options, boolean encrypted, int alignment){
        if (output == null){
            throw new ArgumentNullException2("stream");
        }

        if (options == null){
            throw new ArgumentNullException2("options");
        }

        options.validate();

        this.encrypted = encrypted;
        this.context = new PdfContext(this, options, alignment);
        this.byteWriter = new PdfByteWriter(output);

        objectTable = new DxfValueList();

        infoObject = new DocumentInfo2(context);

        catalog = new GlyphInfo(context);

        if (context.isPdfA()) {
            byteWriter.writeLine("%PDF-1.4");
            // multi byte
            byteWriter.writeByte((byte)'%');
            byteWriter.writeByte((byte)0xC8);
            byteWriter.writeByte((byte)0xC9);
            byteWriter.writeByte((byte)0xCA);
            byteWriter.writeByte((byte)0xCB);
            byteWriter.writeLine("");
        }
        else {
            byteWriter.writeLine("%PDF-1.5");
        }
    }

    /**
     * /Size is the writer's object count, and /Encrypt is added when encryption is enabled. /ID
     * appears for PDF/A or encrypted output as the same hex hash written twice. xref is written
     * after startxref.
     */
    private void writeTrailer(int xref) {
        byteWriter.writeLine("trailer");

        byteWriter.beginDictionary();

        byteWriter.writeInt("/Size", byteWriter.getObjectCount());

        byteWriter.writeEntry("/Info", infoObject.getReference());

        byteWriter.writeEntry("/Root", catalog.getReference());

        if (context.getOptions().isEncrypted()) {
            byteWriter.writeEntry("/Encrypt", encryption.getReference());
        }

        if (context.isPdfA() || context.getOptions().isEncrypted()) {
            byteWriter.writeEntry("/ID", StringHelper.format("[<{0}><{0}>]", new Object[]{(EmptyArrays.toHexString(getFileId()))}));
        }

        byteWriter.endDictionary();
        byteWriter.writeNewLine();
        byteWriter.writeLine("startxref");
        byteWriter.writeLine(ColorParser.formatInt(xref));
    }

    /**
     * Joins six text properties and the two UTC dates with slashes, hashes the UTF-8 bytes and
     * caches the result. Later property changes therefore do not alter an ID that has already been
     * computed.
     */
    private byte[] getFileId(){
        if (idHash != null)
            return idHash;

        String id = StringHelper.format(
            "{0}/{1}/{2}/{3}/{4}/{5}/{6}/{7}",
            new Object[]{
                documentInfo.getKeywords(),
                documentInfo.getCreator(),
                documentInfo.getProducer(),
                documentInfo.getTitle(),
                documentInfo.getAuthor(), documentInfo.getSubject(), ColorParser.formatDate(documentInfo.getSubjectFormat().getUtcDateTime()), ColorParser.formatDate((documentInfo.getAuthorFormat().getUtcDateTime()))});

        idHash = HashProvider.create().computeHash(EncodingHelper.getUtf8().getBytes(id));

        return idHash;
    }

    public Stream getStream(){
        return byteWriter.getStream();
    }

    /**
     * Gets the document properties and metadata.
     *
     * @return The document properties.
     */
    public DocumentProperties getDocumentInfo(){
        return documentInfo;
    }

    /**
     * getFileId reads this field, so a new value affects the ID only if it is set before the ID is
     * first computed.
     */
    public void setDocumentInfo(DocumentProperties value){
        documentInfo = value;
    }

    public EncryptionDictionary getEncryption(){
        return encryption;
    }

    public PdfContext getContext(){
        return context;
    }

    public int getPageCount(){
        return catalog.getPageCount();
    }

    public void setPageCount(int value){
        catalog.setPageCount(value);
    }

    public int getOutlineDepth(){
        return catalog.getOutlineDepth();
    }

    public void setOutlineDepth(int value){
        catalog.setOutlineDepth(value);
    }

    public PageTreeRoot getPageTree(){
        return catalog.getPageTreeRoot();
    }

    public PdfPage getCurrentPage(){
        return currentPage;
    }

    /**
     * Resources come from the page tree that getObjectStore returns.
     */
    public ResourceManager getResources(){
        return getObjectStore().getResources();
    }

    public DxfValueList getObjectRegistry(){
        return objectTable;
    }

    public SecuritySettings getSecuritySettings(){
        return catalog.getSecuritySettings();
    }

    public PageTree getObjectStore(){
        return catalog.getPages();
    }

    public OutlineRoot getOutlineRoot(){
        return catalog.getOutlineRoot();
    }
}
