package com.belvovio.parser.internal.c.a.p.facades;

import com.belvovio.parser.internal.c.a.p.Annotation;
import com.belvovio.parser.internal.c.a.p.FileAttachmentAnnotation;
import com.belvovio.parser.internal.c.a.p.FileSpecification;
import com.belvovio.parser.internal.c.a.p.IDocument;
import com.belvovio.parser.internal.c.a.p.ImagePlacement;
import com.belvovio.parser.internal.c.a.p.ImagePlacementAbsorber;
import com.belvovio.parser.internal.c.a.p.ImageType;
import com.belvovio.parser.internal.c.a.p.InternalHelper;
import com.belvovio.parser.internal.c.a.p.Page;
import com.belvovio.parser.internal.c.a.p.Rectangle;
import com.belvovio.parser.internal.c.a.p.TextAbsorber;
import com.belvovio.parser.internal.c.a.p.TextEncodingInternal;
import com.belvovio.parser.internal.c.a.p.TextExtractionOptions;
import com.belvovio.parser.internal.c.a.p.TextSearchOptions;
import com.belvovio.parser.internal.c.a.p.XForm;
import com.belvovio.parser.internal.c.a.p.XImage;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;
import com.belvovio.parser.internal.c.a.p.internal.encoding.Encoding;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Path;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.StreamReader;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Extracts text, images, and attachments from a PDF document.
 */
public final class PdfExtractor extends Facade {

    private final static Logger logger = LoggerFactory.getLogger(PdfExtractor.class
            .getName());

    private int startPage;
    private int endPage;
    private int currentPage;

    private GenericList<XImage> imageBuffer;
    private int imageIndex;

    private int unnamedAttachmentCount;

    private String attachmentName;

    private GenericList<String> pageTexts;

    private int extractTextMode = 0;

    private int extractImageMode = 0;

    private TextSearchOptions textSearchOptions = new TextSearchOptions(
            Rectangle.getEmpty());

    private int resolution = 150;

    private String password = null;

    private Encoding encoding;
    private Dictionary<Integer, Integer> seenImageIds = new Dictionary<Integer, Integer>();

    enum LicenseLevel {
        Professional,
        Enterprise;
        
        public static LicenseLevel[] all(){
            return values().clone();
        }
        public static LicenseLevel parse(String name){
            return Enum.valueOf(LicenseLevel.class, name);
        }
    }

    @Override
    boolean isLicensed() {
        if (getLicenseInfo() != null) {
            int level = (Integer) getLicenseInfo().getLicenseType();
            return InternalHelper.hasLicense()
                    || level == 2;
        }

        return InternalHelper.hasLicense();
    }

    public PdfExtractor() {
    }

    public PdfExtractor(IDocument documentProxy) {
        super(documentProxy);
    }

    /**
     * Returns starting page.
     */
    public int getStartPage() {
        return this.startPage;
    }

    /**
     * Sets starting page.
     */
    public void setStartPage(int value) {
        this.startPage = value < 1 ? 1 : value;
        if (this.endPage < this.startPage)
            this.endPage = this.startPage;
    }

    /**
     * Returns ending page.
     */
    public int getEndPage() {
        return this.endPage;
    }

    /**
     * Sets the ending page.
     */
    public void setEndPage(int value) {
        this.endPage = value < 1 ? 1 : value;
        if (this.startPage > this.endPage)
            this.startPage = this.endPage;
    }

    /**
     * Returns the mode of text extraction. The value is 0 by default.
     */
    public int getExtractTextMode() {
        return this.extractTextMode;
    }

    /**
     * Sets the mode of text extraction. Only 0 and 1 are accepted; other
     * values are ignored.
     */
    public void setExtractTextMode(int value) {
        if (value == 0
                || value == 1) {
            this.extractTextMode = value;
        }
    }

    /**
     * Contains text search options.
     */
    public TextSearchOptions getTextSearchOptions() {
        return this.textSearchOptions;
    }

    /**
     * Contains text search options.
     */
    public void setTextSearchOptions(TextSearchOptions value) {
        if (value != null)
            this.textSearchOptions = value;
    }

    /**
     * Gets extraction mode for image.
     * 
     * @return extraction mode for image.
     */
    public int getExtractImageMode() {
        return this.extractImageMode;
    }

    /**
     * Sets extraction mode for image
     */
    public void setExtractImageMode(int value) {
        this.extractImageMode = value;
    }

    /**
     * Checks whether the document contains text written into bidirectional
     * script.
     */
    public boolean isBidi() {
        MemoryStream m = new MemoryStream();
        getText(m.toOutputStream());

        m.setPosition(0);
        StreamReader sr = new StreamReader(m, Encoding.getUnicode());
        String st = sr.readToEnd();

        for (int i = 0; i < st.length(); i++) {
            char c = st.charAt(i);
            if (isArabicChar(c) || isHebrewChar(c)) {
                return true;
            }
        }

        return false;
    }

    private boolean isArabicChar(char c) {
        return c >= '\u0600' && c <= '\u06FF' || c >= '\u0750' && c <= '\u077F'
                || c >= '\uFB50' && c <= '\uFDFF' || c >= '\uFE70'
                && c <= '\uFEFF';
    }

    private boolean isHebrewChar(char c) {
        return c >= '\u0590' && c <= '\u05FF';
    }

    /**
     * Extracts text by pages. Use other methods to store results to file or to
     * stream.
     */
    public void extractText() {
        resetPageCursor();
        extractTextInternal(TextEncodingInternal.getUnicode());
    }

    /**
     * Extracts text by pages. Use other methods to store results to file or to
     * stream.
     */
    public void extractText(Charset encoding) {
        extractTextInternal(TextEncodingInternal.getEncoding(encoding
                .displayName()));
    }

    public void extractTextInternal(TextEncodingInternal encoding) {
        resetPageCursor();
        this.encoding = encoding.getInternalFormat();
        this.pageTexts = new GenericList<String>();

        for (int i = this.getStartPage(); i <= this.getEndPage(); i++) {
            if (InternalHelper.shouldSkipPage(getLicenseInfo(), i))
                continue;

            TextExtractionOptions extractionOptions = null;

            if (this.extractTextMode == 0) {
                extractionOptions = new TextExtractionOptions(
                        0);
            } else {
                extractionOptions = new TextExtractionOptions(
                        1);
            }

            TextAbsorber textAbsorber = new TextAbsorber(extractionOptions);
            textAbsorber.setTextSearchOptions(getTextSearchOptions());

            textAbsorber.visit(this.getDocument().getPages().get_Item(i));

            this.pageTexts.addItem(textAbsorber.getText());
        }
    }

    /**
     * Stores extracted text by pages into a file.
     */
    public void getText(String fileName) {
        FileOutputStream writer = null;
        try {
            writer = new FileOutputStream(fileName);
            getText(writer);

        } catch (FileNotFoundException e) {
            logger.log(Level.INFO, "Exception occur", e);
            throw new RuntimeException(e.getMessage(), e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    logger.log(Level.INFO, "Exception occur", e);
                }
            }
        }
    }

    /**
     * Copy extracted text by pages into to the specified output stream.
     */
    public void getText(OutputStream outputStream) {
        Stream stream = new MemoryStream();
        writeTexts(stream);

        try {
            if (stream.canSeek()) {
                stream.seek(0, 0);
            }

            byte[] buffer = null;

            buffer = new byte[stream.toInputStream().available()];
            stream.toInputStream().read(buffer);

            outputStream.write(buffer);
        } catch (IOException e) {
            logger.log(Level.INFO, "Exception occur", e);
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
    }

    void writeTexts(Stream stream) {
        if (this.getDocument() == null)
            throw new IllegalStateException(
                    "PdfExtractor hasn't been bound yet. Please provide pdf document to process.");

        if (this.pageTexts == null) {
            return;
        }

        BinaryWriter writer = new BinaryWriter(stream);
        try {
            for (int i = 0; i < this.pageTexts.size(); i++) {
                String t = this.pageTexts.get_Item(i);

                if (t != null) {
                    if (i > 0)
                        writer.write(this.encoding.getBytes("\r\n"));

                    writer.write(this.encoding.getBytes(t));
                }
            }
        } finally {
            writer.close();
        }
    }

    /**
     * Associates the object with the PDF document stored under the specified
     * file name, using the password set on this extractor.
     */
    @Override
    public void bindPdf(String fileName) {

        bindPdf(fileName, password);
        resetPageCursor();
    }

    /**
     * Associates the object with the PDF document stored in the specified
     * stream.
     */
    @Override
    public void bindPdf(InputStream inputStream) {

        bindPdfStream(Stream.fromJava(inputStream), password);
        resetPageCursor();
    }

    /**
     * Prepares for image extracting.
     */
    public void extractImage() {
        resetPageCursor();
        this.imageBuffer = new GenericList<XImage>();

        loadPageImages(this.imageBuffer, this.getDocument(), this.currentPage,
                this.endPage);
        this.imageIndex = 0;
    }

    /**
     * Checks if there are next image in extracted image collection.
     */
    public boolean hasNextImage() {
        normalizePageRange();

        if (this.imageBuffer == null)
            throw new IllegalStateException(
                    "PdfExtractor hasn't been prepared for extracting images. Please call ExtractImage.");

        if (this.currentPage > this.endPage)
            return false;

        if (this.imageIndex >= this.imageBuffer.size()) {
            this.currentPage++;
            this.imageIndex = 0;

            while (this.currentPage <= this.endPage) {
                loadPageImages(this.imageBuffer, this.getDocument(),
                        this.currentPage, this.endPage);

                if (this.imageBuffer.size() == 0)
                    this.currentPage++;
                else
                    break;
            }
        }
        return this.currentPage <= this.endPage
                && this.imageIndex < this.imageBuffer.size();
    }

    /**
     * Gets the next image and saves it to the specified file
     */
    public boolean getNextImage(String outputFileName) {
        boolean result = false;
        OutputStream imageStream = null;
        try {
            imageStream = new FileOutputStream(outputFileName);

            result = getNextImage(imageStream);
        } catch (FileNotFoundException e) {
            logger.log(Level.INFO, "Exception occur", e);
        } finally {
            if (imageStream != null) {
                try {
                    imageStream.close();
                } catch (IOException e) {
                    logger.log(Level.INFO, "Exception occur", e);
                }
            }
        }
        return result;
    }

    /**
     * Gets the next image and saves it to the specified file
     */
    public boolean getNextImage(String outputFileName, ImageType format) {
        OutputStream imageStream = null;
        try {
            imageStream = new FileOutputStream(outputFileName);
            return getNextImage(imageStream, format);
        } catch (FileNotFoundException e) {
            logger.log(Level.INFO, "Exception occur", e);
            throw new RuntimeException(e.getMessage());
        } finally {
            if (imageStream != null) {
                try {
                    imageStream.close();
                } catch (IOException e) {
                    logger.log(Level.INFO, "Exception occur", e);
                }
            }
        }
    }

    /**
     * Gets the next image and saves it into the specified stream .
     */
    public boolean getNextImage(OutputStream outputStream, ImageType format) {
        if (hasNextImage()) {
            try {
                XImage image = TypeHelper.tryCast(this.imageBuffer.get_Item(this.imageIndex++),
                        XImage.class);
                image.save(outputStream, format, this.resolution);

                return true;
            } catch (SystemException ex) {
                logger.log(Level.INFO, "Exception occur", ex);
            }
        }
        return false;
    }

    /**
     * Gets the next image and saves it into the specified stream .
     */
    public boolean getNextImage(OutputStream outputStream) {
        if (hasNextImage()) {
            try {

                XImage image = com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper
                        .tryCast(this.imageBuffer
                                .get_Item(this.imageIndex++), XImage.class);

                image.save(outputStream, this.resolution);

                return true;
            } catch (SystemException ex) {
                logger.log(Level.INFO, "Exception occur", ex);
            }
        }
        return false;
    }

    /**
     * Gets array with attachment's names
     */
    public List<String> getAttachNames() {
        resetPageCursor();
        List<String> result = new ArrayList<String>();

        if (getDocument().getEmbeddedFiles().size() != 0) {
            for (FileSpecification en : getDocument().getEmbeddedFiles()) {
                result.add(en.getName());
            }
        }

        for (int i = this.startPage; i <= this.endPage; i++) {
            if (getDocument().getPages().get_Item(i).getAnnotations().size() != 0) {
                for (Annotation anno : getDocument().getPages().get_Item(i)
                        .getAnnotations()) {
                    if (anno instanceof FileAttachmentAnnotation) {
                        result.add(TypeHelper.tryCast(anno,
                                FileAttachmentAnnotation.class).getFile()
                                .getName());
                    }
                }
            }
        }

        return result;
    }

    /**
     * Prepares for attachment extracting.
     */
    public void extractAttachment() {
        resetPageCursor();

        this.attachmentName = null;
        this.unnamedAttachmentCount = 1;
    }

    private void normalizePageRange() {
        checkDocumentBound();

        if (this.startPage == 0)
            this.startPage = 1;
        if (this.endPage == 0)
            this.endPage = getDocument().getPages().size();
        if (this.currentPage == 0)
            this.currentPage = 1;
        if (this.endPage > getDocument().getPages().size())
            this.endPage = getDocument().getPages().size();
        if (this.startPage > getDocument().getPages().size())
            this.startPage = getDocument().getPages().size();
        if (this.endPage < this.startPage)
            this.endPage = this.startPage;

        // Without a license at most four pages are processed
        if (!isLicensed() && this.endPage > 4)
            this.endPage = 4;
    }

    private void resetPageCursor() {
        normalizePageRange();

        this.currentPage = this.startPage;
    }

    /**
     * Prepares for attachment extracting for specified attachment file name
     */
    public void extractAttachment(String attachmentFileName) {
        this.attachmentName = attachmentFileName;
    }

    /**
     * Saves the next attachment to the specified folder.
     */
    public void getAttachment(String attachPath) {
        extractAttachmentStreams(attachPath, true);
    }

    /**
     * Collects attachment streams as an array of ByteArrayOutputStream
     */
    public ByteArrayOutputStream[] getAttachment() {
        MemoryStream[] streamArray = collectAttachmentStreams();

        if (streamArray != null && streamArray.length > 0) {
            ByteArrayOutputStream[] attachments = new ByteArrayOutputStream[streamArray.length];

            for (int i = 0; i < streamArray.length; i++) {
                InputStream attachmentStream = streamArray[i].toInputStream();

                attachments[i] = new ByteArrayOutputStream();
                int size = 0;

                byte[] buffer = new byte[1024];

                try {
                    while ((size = attachmentStream.read(buffer)) != -1) {
                        attachments[i].write(buffer, 0, size);
                    }
                } catch (IOException e) {
                    logger.log(Level.INFO, "Exception occur", e);
                } finally {
                    try {
                        if (attachmentStream != null) {
                            attachmentStream.close();
                        }
                        if (streamArray[i] != null) {
                            streamArray[i].close();
                        }
                    } catch (IOException e) {
                        logger.log(Level.INFO, "Exception occur", e);
                    }
                }
            }

            return attachments;
        } else {
            return null;
        }
    }

    private MemoryStream[] collectAttachmentStreams() {
        MemoryStream[] streams = extractAttachmentStreams(null, false);
        return streams;
    }

    private MemoryStream[] extractAttachmentStreams(String attachPath, boolean objConvertToFile) {
        resetPageCursor();

        GenericList<Stream> attachmentStreams = new GenericList<Stream>();

        // There is no attachment to be found by name, so extract all
        // attachments
        if (this.attachmentName == null) {
            Dictionary<String,Integer> readAttachments = new Dictionary<String,Integer>();

            // Check attachments to global collection
            if (getDocument().getEmbeddedFiles().size() != 0) {
                for (FileSpecification fileSpecification : getDocument().getEmbeddedFiles()) {
                    if (fileSpecification != null && fileSpecification.getContentsInternal() != null
                            && !readAttachments.containsKey(fileSpecification.getName())) {

                        if (objConvertToFile) {
                            saveAttachment(fileSpecification, attachPath);
                        } else {
                            attachmentStreams.addItem(fileSpecification
                                    .getContentsInternal());
                        }
                        readAttachments.set_Item(fileSpecification.getName(),
                                1);
                    }
                }
            }

            for (int i = this.startPage; i <= this.endPage; i++) {
                // check if the attachment belongs to the annotation
                if (getDocument().getPages().get_Item(i).getAnnotations().size() != 0) {
                    for (Annotation anno : getDocument().getPages().get_Item(i)
                            .getAnnotations()) {
                        if (anno instanceof FileAttachmentAnnotation) {
                            FileSpecification fs = TypeHelper.tryCast(anno,
                                    FileAttachmentAnnotation.class).getFile();

                            if (fs != null && fs.getName() != null
                                    && !readAttachments.containsKey(fs.getName())) {

                                if (objConvertToFile) {
                                    saveAttachment(fs, attachPath);
                                } else {
                                    attachmentStreams.addItem(fs
                                            .getContentsInternal());
                                }

                                readAttachments.set_Item(fs.getName(), 1);
                            }
                        }
                    }
                }
            }

        } else {
            // we have the file name in here
            FileSpecification fs = getDocument().getEmbeddedFiles().get_Item(
                    this.attachmentName);

            if (fs != null) {
                if (objConvertToFile) {
                    saveAttachment(fs, attachPath);
                } else {
                    attachmentStreams.addItem(fs.getContentsInternal());
                }
            }
            for (int i = this.startPage; i <= this.endPage; i++) {
                if (getDocument().getPages().get_Item(i).getAnnotations().size() != 0) {
                    for (Annotation anno : getDocument().getPages().get_Item(i)
                            .getAnnotations()) {
                        if (anno instanceof FileAttachmentAnnotation) {

                            FileSpecification fs1 = TypeHelper.tryCast(anno,
                                    FileAttachmentAnnotation.class).getFile();

                            if (fs1 != null
                                    && StringHelper.areEqual(fs1.getName(),
                                            this.attachmentName)) {

                                if (objConvertToFile) {
                                    saveAttachment(fs1, attachPath);
                                } else {
                                    attachmentStreams.addItem(fs1
                                            .getContentsInternal());
                                }
                            }
                        }
                    }
                }
            }
        }

        MemoryStream[] result = null;
        if (!objConvertToFile && attachmentStreams.size() > 0) {
            result = new MemoryStream[attachmentStreams.size()];
            int resCounter = 0;
            for (Stream eStream : attachmentStreams) {
                MemoryStream mStream = (MemoryStream) eStream;
                result[resCounter++] = mStream;
            }
        } 
        return result;
    }

    /**
     * Retrieves file specification including all document and page level
     * attachments with names.
     */
    public List<FileSpecification> getAttachmentInfo() {
        List<FileSpecification> attachSpecs = getAttachmentSpecs();
        return attachSpecs;
    }

    private List<FileSpecification> getAttachmentSpecs() {
        List<FileSpecification> attachSpecs = new ArrayList<FileSpecification>();

        Dictionary<String,Integer> readAttachments = new Dictionary<String, Integer>();

        // Check attachments to global collection
        if (getDocument().getEmbeddedFiles().size() != 0) {
            for (FileSpecification fs : getDocument().getEmbeddedFiles()) {
                if (fs != null && fs.getContentsInternal() != null
                        && !readAttachments.containsKey(fs.getName())) {
                    attachSpecs.add(fs);
                    readAttachments.set_Item(fs.getName(), 1);
                }
            }
        }

        for (int i = this.startPage; i <= this.endPage; i++) {
            // check if the attachment belongs to the annotation
            if (getDocument().getPages().get_Item(i).getAnnotations().size() != 0) {
                for (Annotation anno : getDocument().getPages().get_Item(i)
                        .getAnnotations()) {
                    if (anno instanceof FileAttachmentAnnotation) {
                        FileSpecification fs = TypeHelper.tryCast(anno,
                                FileAttachmentAnnotation.class).getFile();

                        if (fs != null && fs.getName() != null
                                && !readAttachments.containsKey(fs.getName())) {
                            attachSpecs.add(fs);
                            readAttachments.set_Item(fs.getName(), 1);
                        }
                    }
                }
            }
        }

        return attachSpecs;
    }

    private void saveAttachment(FileSpecification fileSpecification, String attachPath) {

        String filename = Path.getFileName(fileSpecification.getName());

        if (filename == null)
            filename = StringHelper.format("NoName{0}",
                    new Object[] { this.unnamedAttachmentCount++ });

        if (attachPath == null)
            attachPath = StringHelper.EMPTY;

        FileOutputStream saveStream = null;
        try {
            saveStream = new FileOutputStream(
                    Path.combine(attachPath, filename));
            MemoryStream memStream = TypeHelper.tryCast(fileSpecification.getContentsInternal(),
                    MemoryStream.class);
            if (memStream == null) {

                throw new ArgumentException(
                        "Use for stream data only MemoryStream");
            }
            memStream.seek(0, 0);

            byte[] buffer = new byte[1024];
            int count = 0;

            while ((count = memStream.read(buffer, 0, buffer.length)) == buffer.length) {
                saveStream.write(buffer, 0, buffer.length);
            }
            saveStream.write(buffer, 0, count);
        } catch (IOException e) {
            logger.log(Level.INFO, "Exception occur", e);
        } finally {
            if (saveStream != null) {
                try {
                    saveStream.close();
                } catch (IOException e) {
                    logger.log(Level.INFO, "Exception occur",e);
                }
            }
        }

    }

    private void loadPageImages(GenericList<XImage> images,
            IDocument documentProxy, int pageNumber, int endPage) {
        // Mode 0 reads images from the page resources; any other mode uses image placements
        if (this.extractImageMode == 0) {
            loadPageImagesFromResources(images, documentProxy, pageNumber,
                    endPage);
        } else {
            loadPageImagesAbsorber(images, documentProxy, pageNumber, endPage);
        }
    }

    static void loadPageImagesAbsorber(GenericList<XImage> images,
            IDocument documentProxy, int pageNumber, int endPage) {
        images.clear();
        ImagePlacementAbsorber absorber = new ImagePlacementAbsorber();
        if (pageNumber <= endPage) {
            documentProxy.getPages().get_Item(pageNumber).accept(absorber);
            for (ImagePlacement imagePlacement : absorber.getImagePlacements())
                images.addItem(imagePlacement.getImage());
        }
    }

    void loadPageImagesFromResources(GenericList<XImage> images,
            IDocument documentProxy, int pageNumber, int endPage) {
        images.clear();
        if (pageNumber <= endPage) {
            GenericList<XForm> forms = new GenericList<XForm>();
            for (int i = documentProxy.getPages().get_Item(pageNumber)
                    .getResources().getForms().size(); i >= 1; i--) {
                collectFormImages(images, forms, documentProxy.getPages()
                        .get_Item(pageNumber).getResources().getForms()
                        .get_Item(i));
            }

        }

        for (int i = documentProxy.getPages().get_Item(pageNumber)
                .getResources().getImages().size(); i >= 1; i--) {
            images.insertItem(0, documentProxy.getPages().get_Item(pageNumber)
                    .getResources().getImages().get_Item(i));
        }

        if (InternalHelper.getResourceDictionary(
                documentProxy.getPages().get_Item(pageNumber).getResources())
                .containsKey("Pattern")) {
            PdfDictionary2 dict = InternalHelper
                    .getResourceDictionary(documentProxy.getPages().get_Item(pageNumber)
                            .getResources());
            PdfDictionary2 patternDict = dict.get("Pattern")
                    .toDictionary();
            for (String key : patternDict.getKeys()) {
                PdfDictionary2 pattern = patternDict.get(key)
                        .toDictionary();
                if (pattern != null && pattern.containsKey("Resources")) {
                    PdfDictionary2 patternResourceDict = pattern.get(
                            "Resources").toDictionary();
                    if (patternResourceDict != null
                            && patternResourceDict.containsKey("XObject")) {

                        PdfDictionary2 patternXObjectDict = patternResourceDict
                                .get("XObject").toDictionary();

                        for (String patternKey : patternXObjectDict.getKeys()) {
                            PdfObject2 patternXObject = patternXObjectDict
                                    .get(patternKey);

                            if (XImage.isImage(patternXObject)) {
                            	PdfObject objectId = patternXObject.getReference();
                                XImage img =  InternalHelper.createImage(patternXObject.toStream());
                                if (objectId == null) {
                                    images.addItem(img);
                                } else {
                                    if (!seenImageIds.containsKey(objectId
                                            .getObjectId())) {
                                        seenImageIds.addItem(
                                                objectId.getObjectId(),
                                                objectId.getObjectId());
                                        images.addItem(img);
                                    }
                                }

                            }
                        }
                    }
                }
            }
        }

    }

    static void collectFormImages(GenericList<XImage> images,
            GenericList<XForm> processedForms, XForm currentForm) {
        for (int i = currentForm.getResources().getForms().size(); i >= 1; i--) {
            XForm childForm = currentForm.getResources().getForms().get_Item(i);
            if (!processedForms.containsItem(childForm)) {
                processedForms.addItem(childForm);
                collectFormImages(images, processedForms, childForm);
            }
        }

        for (int i = currentForm.getResources().getImages().size(); i >= 1; i--) {
            images.insertItem(0, currentForm.getResources().getImages()
                    .get_Item(i));
        }
    }

    /**
     * Getter for image resolution
     */
    public int getResolution() {
        return resolution;
    }

    /**
     * Setter for image resolution
     */
    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    /**
     * Getter for pdf password
     */
    public String getPassword() {
        return password;
    }

    /**
     * Setter for pdf password
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public void extractMarkedContentAsImages(Page page, String folderPath) {
        new MarkedContentImageExtractor()
                .process(page, folderPath);
    }

    /**
     * Checks if there are next page text to extract.
     */
    public boolean hasNextPageText() {
        return this.pageTexts != null && this.currentPage <= this.getEndPage();
    }

    /**
     * Gets the next page text and saves it to the specified file
     */
    public void getNextPageText(String outputFileName) {
        OutputStream pageTextStream = null;
        try {
            pageTextStream = new FileOutputStream(outputFileName);

            getNextPageText(pageTextStream);
        } catch (FileNotFoundException e) {
            logger.log(Level.INFO, "Exception occur", e);
        } finally {
            if (pageTextStream != null) {
                try {
                    pageTextStream.close();
                } catch (IOException e) {
                    logger.log(Level.INFO, "Exception occur", e);
                }
            }
        }
    }

    /**
     * Gets the next page text and saves it into the specified stream .
     */
    public void getNextPageText(OutputStream outputStream) {
        Stream stream = new MemoryStream();
        writeNextPageText(stream);

        try {
            if (stream.canSeek()) {
                stream.seek(0, 0);
            }

            byte[] buffer = null;

            buffer = new byte[stream.toInputStream().available()];
            stream.toInputStream().read(buffer);

            outputStream.write(buffer);
        } catch (IOException e) {
            logger.log(Level.INFO, "Exception occur", e);
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
    }

    void writeNextPageText(Stream stream) {
        if (hasNextPageText() && this.pageTexts.size() >= this.currentPage) {
            BinaryWriter writer = new BinaryWriter(stream);
            try {
                String t = this.pageTexts.get_Item(this.currentPage - 1);

                if (t != null) {
                    writer.write(this.encoding.getBytes(t));
                }
            } finally {
                writer.close();
            }
            this.currentPage++;
        }
    }

    /**
     * Gets all text into the specified stream removing non-ascii characters.
     */
    public void getText(OutputStream outputStream, boolean removeNonAsciiChars) {
        if (!removeNonAsciiChars) {
            getText(outputStream);
        } else {

            ByteArrayOutputStream os = new ByteArrayOutputStream();
            try {
                getText(os);

                String content = new String(os.toByteArray(), "UTF-8");

                String replacedContent = content.replaceAll(
                        "[^\\u0000-\\u007F]", StringHelper.EMPTY);

                OutputStreamWriter textWriter = new OutputStreamWriter(outputStream, "UTF-8");
                textWriter.write(replacedContent);
                textWriter.flush();
            } catch (Exception e) {
                logger.log(Level.INFO, "Exception occur", e);
                throw new RuntimeException(e.getMessage());
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        logger.log(Level.INFO, "Exception occur", e);
                    }
                }
            }
            
            try {
				outputStream.flush();
			} catch (IOException e) {
				logger.log(Level.INFO, "Exception occur", e);
			} 
        }
    }

    
}
