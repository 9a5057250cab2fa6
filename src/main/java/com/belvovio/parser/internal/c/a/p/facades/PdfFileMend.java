package com.belvovio.parser.internal.c.a.p.facades;

import com.belvovio.parser.internal.c.a.p.Color;
import com.belvovio.parser.internal.c.a.p.CompositingParameters;
import com.belvovio.parser.internal.c.a.p.IDocument;
import com.belvovio.parser.internal.c.a.p.InternalHelper;
import com.belvovio.parser.internal.c.a.p.Matrix;
import com.belvovio.parser.internal.c.a.p.Page;
import com.belvovio.parser.internal.c.a.p.Rectangle;
import com.belvovio.parser.internal.c.a.p.TextBuilder;
import com.belvovio.parser.internal.c.a.p.TextParagraph;
import com.belvovio.parser.internal.c.a.p.TextState;
import com.belvovio.parser.internal.c.a.p.VerticalAlignment;
import com.belvovio.parser.internal.c.a.p.internal.collections.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Color2;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.EngineHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.FileHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Facade for adding images and text to PDF files.
 */
public final class PdfFileMend extends SaveableFacade {
    /**
     * The logger
     */
    private final static Logger logger = LoggerFactory.getLogger(PdfFileMend.class.getName());
    private boolean wordWrap = false;
    private int wrapMode = 0;
    private int textPositioningMode = 0;

    /**
     * The input PDF file name
     */
    private String inputFile;

    @Deprecated
    Stream getInputStreamInternal() {
        return inputStreamInternal;
    }

    /**
     * The output PDF file name
     */
    private String outputFile;

    /**
     * The input PDF file stream
     */
    private Stream inputStreamInternal;

    /**
     * Rebinding input marks the facade unsaved so close writes the new document again.
     */
    @Deprecated
    void setInputStreamInternal(Stream value) {
        inputStreamInternal = value;
        bindStream(inputStreamInternal, null);
        saved = false;
        return;
    }

    public InputStream getInputStream() {
        return getInputStreamInternal().toInputStream();
    }

    public void setInputStream(InputStream value) {
        setInputStreamInternal(Stream.fromJava(value));
        return;
    }

    /**
     * The output PDF file stream
     */
    private Stream outputStreamInternal;

    @Deprecated
    Stream getOutputStreamInternal() {
        return outputStreamInternal;
    }

    @Deprecated
    void setOutputStreamInternal(Stream value) {
        outputStreamInternal = value;
        saved = false;
    }

    /**
     * The output stream passed by the caller
     */
    private OutputStream outputStream;

    @Deprecated
    public OutputStream getOutputStream() {
        return outputStream;
    }

    @Deprecated
    public void setOutputStream(OutputStream value) {
        outputStream = value;
        saved = false;
    }

    /**
     * The document
     */
    @Override
    public IDocument getDocument() {
        return document;
    }

    @Deprecated
    public String getInputFile() {
        return inputFile;
    }

    @Deprecated
    public void setInputFile(String value) {
        inputFile = value;
        bindPdf(inputFile, null);
        saved = false;
    }

    @Deprecated
    public String getOutputFile() {
        return outputFile;
    }

    @Deprecated
    public void setOutputFile(String value) {
        outputFile = value;
        saved = false;
    }

    public void setWordWrap(boolean value) {
        wordWrap = value;
    }

    public int getWrapMode() {
        return wrapMode;
    }

    public void setWrapMode(int value) {
        wrapMode = value;
    }

    public int getTextPositioningMode() {
        return textPositioningMode;
    }

    public void setTextPositioningMode(int value) {
        textPositioningMode = value;
    }

    /**
     * Initializes a new instance of the PdfFileMend class
     */
    public PdfFileMend() {
    }


    /**
     * Initializes a new instance of the PdfFileMend class
     *
     * @param inputFileName  Input PDF file name
     * @param outputFileName Output PDF file name
     */
    @Deprecated
    public PdfFileMend(String inputFileName, String outputFileName) {
        this.inputFile = inputFileName;
        this.outputFile = outputFileName;
        bindPdf(this.inputFile, null);
    }

    /**
     * Initializes a new instance of the PdfFileMend class
     *
     * @param inputStream  Input stream
     * @param outputStream Output stream
     */
    @Deprecated
    public PdfFileMend(InputStream inputStream, OutputStream outputStream) {
        // The caller's stream gets the bytes only at close, copied from this in-memory buffer.
        this(Stream.fromJava(inputStream), new MemoryStream2());
        this.outputStream = outputStream;
    }

    /**
     * Initializes a new instance of the PdfFileMend class
     *
     * @param inputStream  The input stream.
     * @param outputStream The output stream.
     */
    @Deprecated
    public PdfFileMend(Stream inputStream, Stream outputStream) {
        this.inputStreamInternal = inputStream;
        this.outputStreamInternal = outputStream;
        bindStream(inputStreamInternal, null);
    }

    /**
     * Initializes a new instance of the PdfFileMend class
     *
     * @param document The document
     */
    public PdfFileMend(IDocument document) {
        super(document);
    }

    /**
     * Initializes a new instance of the PdfFileMend class
     *
     * @param document       The document
     * @param outputFileName Output PDF file name
     */
    @Deprecated
    public PdfFileMend(IDocument document, String outputFileName) {
        super(document);
        this.outputFile = outputFileName;
    }

    /**
     * Initializes a new instance of the PdfFileMend class
     *
     * @param document     The document
     * @param outputStream The output stream.
     */
    @Deprecated
    public PdfFileMend(IDocument document, Stream outputStream) {
        super(document);
        this.outputStreamInternal = outputStream;
    }

    /**
     * Keyed by page number; holds at most one builder per page.
     */
    private Dictionary2<Integer, TextBuilder> builders = new Dictionary2<>();

    /**
     * Adds an Image to a PDF page
     *
     * @param imageStream Input image stream
     * @param pageNum     Page number
     * @return Returns true if everything ok
     */
    public boolean addImage(InputStream imageStream, int pageNum, float lowerLeftX, float lowerLeftY, float upperRightX, float upperRightY) {
        return addImageToPage(Stream.fromJava(imageStream), pageNum, lowerLeftX, lowerLeftY, upperRightX, upperRightY, null);
    }

    boolean addImageToPage(Stream imageFile, int pageNum, float leftX, float leftY, float rightX, float rightY) {
        return addImageToPages(imageFile, new int[]{pageNum}, leftX, leftY, rightX, rightY, null);
    }

    public boolean addImage(InputStream imageStream, int pageNum, float lowerLeftX, float lowerLeftY, float upperRightX, float upperRightY, CompositingParameters compositingParameters) {
        return addImageToPage(Stream.fromJava(imageStream), pageNum, lowerLeftX, lowerLeftY, upperRightX, upperRightY, compositingParameters);
    }

    boolean addImageToPage(Stream imageFile, int pageNum, float leftX, float leftY, float rightX, float rightY, CompositingParameters imageProperties) {
        return addImageToPages(imageFile, new int[]{pageNum}, leftX, leftY, rightX, rightY, imageProperties);
    }

    /**
     * Adds an Image to a PDF pages
     *
     * @param imageStream Input image stream
     * @param pageNums    Page numbers
     * @return Returns true if everything ok
     */
    public boolean addImage(InputStream imageStream, int[] pageNums, float lowerLeftX, float lowerLeftY, float upperRightX, float upperRightY) {
        return addImageToPages(Stream.fromJava(imageStream), pageNums, lowerLeftX, lowerLeftY, upperRightX, upperRightY);
    }

    boolean addImageToPages(Stream imageFile, int[] pageNums, float leftX, float leftY, float rightX, float rightY) {
        return addImageToPages(imageFile, pageNums, leftX, leftY, rightX, rightY, null);
    }

    public boolean addImage(InputStream imageStream, int[] pageNums, float lowerLeftX, float lowerLeftY, float upperRightX, float upperRightY, CompositingParameters compositingParameters) {
        return addImageToPages(Stream.fromJava(imageStream), pageNums, lowerLeftX, lowerLeftY, upperRightX, upperRightY, compositingParameters);
    }

    /**
     * Adds the image to each of the given pages.
     *
     * @return Returns true if everything ok, false if an exception occurred
     */
    boolean addImageToPages(Stream imageFile, int[] pageNums, float leftX, float leftY, float rightX, float rightY, CompositingParameters imageProperties) {
        ensureNotDisposed();
        try {
            // An empty page array adds nothing and still returns true.
            Stream imgStream = null;
            {
                // The image is copied once so the caller's stream position is left alone and the
                // same bytes can be replayed for every page.
                imgStream = InternalHelper.duplicate(imageFile);
                for (int pageNum : pageNums) {
                    // Page numbers are passed straight to the page collection, so they follow its
                    // numbering and an out-of-range number throws into the catch below, returning
                    // false after earlier pages were already stamped.
                    Page page = document.getPages().get_Item(pageNum);

                    // Each page consumes the copy to its end, so it is rewound before every page;
                    // without this only the first page would receive image data.
                    imgStream.setPosition(0L);
                    page.addImage(imgStream.toInputStream(), new Rectangle(leftX, leftY, rightX, rightY), imageProperties);
                    // A knockout value of 2 on the page group is lowered to 1 after the image is
                    // placed.
                    if ((page.getGroup() != null) && (page.getGroup().isKnockout() == 2)) {
                        page.getGroup().setKnockout(1);
                    }
                }
                return true;
            }
        } catch (Exception ex) {
            // Any failure is logged at INFO and reported as false rather than thrown, so callers
            // must check the result.
            logger.log(Level.INFO, "Exception occur", ex);
            return false;
        }
    }

    /**
     * Adds an Image to a PDF page
     *
     * @param imageName Input image file
     * @param pageNum   Page number
     * @return Returns true if everything ok
     */
    public boolean addImage(String imageName, int pageNum, float lowerLeftX, float lowerLeftY, float upperRightX, float upperRightY) {
        boolean res = false;
        Stream stream = null;
        {
            // The file stream is closed only on the normal path; an exception from opening or
            // adding leaves it open.
            stream = FileHelper.openRead(imageName);
            res = addImageToPage(stream, pageNum, lowerLeftX, lowerLeftY, upperRightX, upperRightY);
            stream.close();
        }
        return res;
    }

    public boolean addImage(String imageName, int pageNum, float lowerLeftX, float lowerLeftY, float upperRightX, float upperRightY, CompositingParameters compositingParameters) {
        boolean res = false;
        Stream stream = null;
        {
            stream = FileHelper.openRead(imageName);
            res = addImageToPage(stream, pageNum, lowerLeftX, lowerLeftY, upperRightX, upperRightY, compositingParameters);
            stream.close();
        }
        return res;
    }

    /**
     * Adds an Image to a PDF pages
     *
     * @param imageName Input image file
     * @param pageNums  Page numbers
     * @return Returns true if everything ok
     */
    public boolean addImage(String imageName, int[] pageNums, float lowerLeftX, float lowerLeftY, float upperRightX, float upperRightY) {
        boolean res = false;
        Stream stream = null;
        {
            stream = FileHelper.openRead(imageName);
            res = addImageToPages(stream, pageNums, lowerLeftX, lowerLeftY, upperRightX, upperRightY);
            stream.close();
        }
        return res;
    }

    public boolean addImage(String imageName, int[] pageNums, float lowerLeftX, float lowerLeftY, float upperRightX, float upperRightY, CompositingParameters compositingParameters) {
        boolean res = false;
        Stream stream = null;
        {
            stream = FileHelper.openRead(imageName);
            res = addImageToPages(stream, pageNums, lowerLeftX, lowerLeftY, upperRightX, upperRightY, compositingParameters);
            stream.close();
        }
        return res;
    }

    /**
     * Line height and baseline offset, in points, used only by positioning mode 0.
     */
    private static final int lineHeight = 13;
    private static final int baselineOffset = 2;

    /**
     * Adds text to a PDF page
     *
     * @param text       The text
     * @param pageNum    Page number
     * @param lowerLeftX X-coord of lower-left corner
     * @param lowerLeftY Y-coord of lower-left corner
     * @return Returns true if everything ok
     */
    public boolean addText(FormattedText text, int pageNum, float lowerLeftX, float lowerLeftY) {
        // The box spans one full page size from the given corner, using the page's own width and
        // height.
        return addText(text, pageNum, lowerLeftX, lowerLeftY,
                lowerLeftX + (float) document.getPages().get_Item(pageNum).getRect().getWidth(),
                lowerLeftY + (float) document.getPages().get_Item(pageNum).getRect().getHeight());
    }

    /**
     * Add text stamp to the PDF file
     *
     * @param text        Formatted text
     * @param pageNum     Page number
     * @param lowerLeftX  Lower x coordinate
     * @param lowerLeftY  Lower y coordinate
     * @param upperRightX Upper x coordinate
     * @param upperRightY Upper y coordinate
     * @return Returns true if everything ok
     */
    public boolean addText(FormattedText text, int pageNum, float lowerLeftX, float lowerLeftY, float upperRightX, float upperRightY) {
        return addText(text, new Integer[]{pageNum}, lowerLeftX, lowerLeftY, upperRightX, upperRightY);
    }

    /**
     * Add text stamp to the PDF file
     *
     * @param text        Formatted text
     * @param pageNums    Page numbers
     * @param lowerLeftX  Lower x coordinate
     * @param lowerLeftY  Lower y coordinate
     * @param upperRightX Upper x coordinate
     * @param upperRightY Upper y coordinate
     * @return Returns true if everything ok
     */
    public boolean addText(FormattedText text, Integer[] pageNums, float lowerLeftX, float lowerLeftY, float upperRightX, float upperRightY) {
        TextBuilder builder;
        for (int pageNumInternal : pageNums) {
            {
                Page page = document.getPages().get_Item(pageNumInternal);

                // One text builder is kept per page number for the life of the facade, so repeated
                // calls on a page append to the same builder; builders are released only by
                // flushBuilders.
                if (!builders.containsKey(pageNumInternal)) {
                    builder = new TextBuilder(page);
                    builders.addItem(pageNumInternal, builder);
                    // The segmenter state is initialised once, when the builder is first created,
                    // and paired with release in flushBuilders.
                    builder.getSegmenter().getState().init();
                } else {
                    builder = builders.get(pageNumInternal);
                }
                TextParagraph paragraph = new TextParagraph();
                paragraph.setOldCodeCompatibilityMode(true);
                paragraph.setVerticalAlignment(VerticalAlignment.Top);
                paragraph.setBackgroundMode(1);

                int angle = 0;
                Rectangle r = null;

                // Rotate codes 1, 2 and 3 map to 270, 180 and 90 degrees; any other value leaves
                // angle at 0 and no matrix is set.
                if (page.getRotate() != 0) {
                    switch (page.getRotate()) {
                        case 1:
                            angle = 270;
                            break;
                        case 2:
                            angle = 180;
                            break;
                        case 3:
                            angle = 90;
                            break;
                    }
                }
                // counter-rotate the text so it stays upright on rotated pages
                switch (angle) {
                    case 90: {
                        r = page.getRect();
                        // The page rectangle is rotated into the page's displayed orientation
                        // before its midpoints are taken as translation offsets.
                        r.rotate(page.getRotate());
                        // For example, a rectangle with LLX 0 and URX 612 gives a vertical offset
                        // of 306.
                        paragraph.setMatrix(new Matrix(0, -1, 1, 0, 0, MathHelper.average(r.getLLX(), r.getURX())));
                        break;
                    }
                    case 180: {
                        r = page.getRect();
                        r.rotate(page.getRotate());
                        paragraph.setMatrix(new Matrix(-1, 0, 0, -1, MathHelper.average(r.getLLY(), r.getURY()), MathHelper.average(r.getLLX(), r.getURX())));
                        break;
                    }
                    case 270: {
                        r = page.getRect();
                        r.rotate(page.getRotate());
                        paragraph.setMatrix(new Matrix(0, 1, -1, 0, MathHelper.average(r.getLLY(), r.getURY()), 0));
                        break;
                    }
                }
                TextState state;

                // Wrap mode 1 selects formatting wrap mode 2; every other value, including 0,
                // selects wrap mode 1. With word wrap off, wrapping is disabled (mode 0).
                if (wordWrap) {
                    switch (getWrapMode()) {
                        case 1:
                            paragraph.getFormattingOptions().setWrapMode(2);
                            break;
                        default:
                            paragraph.getFormattingOptions().setWrapMode(1);
                            break;
                    }
                } else {
                    paragraph.getFormattingOptions().setWrapMode(0);
                }
                for (int i = 0; i < text.lines.size(); i++) {
                    String line = text.lines.get_Item(i);
                    // A fresh state is made per line so each line carries its own style from
                    // getLineStyle; character and word spacing are forced to zero.
                    state = new TextState();
                    state.setFont(text.getFont());
                    state.setFontSize(text.getFontSize());
                    state.setForegroundColor(Color.fromRgb(text.getTextColor().toAwtColor()));
                    state.setCharacterSpacing(0f);
                    state.setWordSpacing(0f);
                    paragraph.appendLine(line, state, text.getLineStyle(i));
                }
                // Mode 1 treats lowerLeftY as the top edge and spans downward by upperRightY. Mode
                // 0 does the same but shifts the box up by lineHeight and the bottom by lineHeight
                // minus baselineOffset; e.g. lowerLeftY 700 and upperRightY 100 give a box from
                // 611 to 713. Other modes use the coordinates as given.
                if (getTextPositioningMode() == 1) {
                    paragraph.setRectangle(new Rectangle(lowerLeftX, lowerLeftY - upperRightY, upperRightX, lowerLeftY));
                } else if (getTextPositioningMode() == 0) {
                    paragraph.setRectangle(new Rectangle(lowerLeftX, lowerLeftY - upperRightY + lineHeight - baselineOffset, upperRightX, lowerLeftY + lineHeight));
                } else {
                    paragraph.setRectangle(new Rectangle(lowerLeftX, lowerLeftY, upperRightX, upperRightY));
                }
                java.awt.Color bgc = text.getBackColor().toAwtColor();

                // The background is set only when it differs from the default color, so the
                // default leaves the paragraph transparent.
                if (!bgc.equals(Color2.DEFAULT.toAwtColor())) {
                    paragraph.setBackgroundColor(Color.fromRgb(bgc));
                }
                builder.appendParagraph(paragraph, 0);
            }

        }
        // The engine document is flushed after all pages so the appended paragraphs reach the
        // document before the method returns true.
        EngineHelper.forEngine(getDocument().getEngineDoc().getHandle()).flush();
        return true;
    }

    /**
     * Closes facade and releases all resources used by it.
     */
    @Override
    public void close() {
        finishAndRelease();
        super.close();
    }

    private void finishAndRelease() {
        // Pending text builders are released before any save, so text added by addText is part of
        // the saved output.
        flushBuilders();

        // save all data to output
        if (outputStreamInternal != null) {
            // A non-null internal stream takes precedence over outputFile and the caller's
            // OutputStream as the save target.
            save(outputStreamInternal.toOutputStream());

            // if outputStream is set (passed in the OutputStream constructor)
            if (outputStream != null) {
                try {
                    // The memory stream is rewound after saving so its whole content can be copied
                    // to the caller's stream.
                    if (outputStreamInternal.canSeek()) {
                        outputStreamInternal.seek(0L, 0);
                    }
                    // The copy relies on available() and a single read returning the full length;
                    // this holds for an in-memory stream.
                    byte[] bytes = new byte[outputStreamInternal.toInputStream().available()];
                    outputStreamInternal.toInputStream().read(bytes);
                    outputStream.write(bytes);
                } catch (IOException ex) {
                    logger.log(Level.INFO, "Exception occur", ex);
                } finally {
                    if (outputStreamInternal != null) {
                        outputStreamInternal.close();
                    } // just in case
                }
            }
        } else {
            if (outputFile != null) {
                save(outputFile);
            } else {
                // When neither target is set, the document is written to outputStream only if no
                // earlier save call already did so.
                if (!saved) {
                    document.save(outputStream);
                }
            }
        }
        // Release all resources
        try {
            // Input is closed only when it was opened from a file name; streams given by the
            // caller stay open.
            if (inputFile != null && inputStreamInternal != null) // we own only if opened from file
            {
                inputStreamInternal.close();
            }
            if (outputFile != null && outputStreamInternal != null) {
                outputStreamInternal.close(); // we own only if we saving into file
            }
        } catch (Exception ex) {
            logger.log(Level.INFO, "Exception occur", ex);
        }
        // Fields are cleared so a second close cannot write or close the same targets again.
        inputFile = null;
        outputFile = null;
        inputStreamInternal = null;
        outputStreamInternal = null;

        if (document != null) {
            document.dispose();
        } // Disposes disposable Document
    }

    private void flushBuilders() {
        // Throws once the facade is disposed, so saving after close fails here.
        ensureNotDisposed();
        if (builders.size() > 0) {
            Iterator iterator = builders.getKeys().iterator();
            while (iterator.hasNext()) {
                // Each builder releases the segmenter state it initialised in addText before the
                // map is emptied.
                int bindex = (Integer) iterator.next();
                builders.get(bindex).getSegmenter().getState().release();
            }
        }
        builders.clear();
    }

    /**
     * Performs application-defined tasks associated with freeing, releasing, or
     * resetting unmanaged resources.
     */
    @Override
    public void dispose() {
        // close already disposes the document, so this second dispose relies on dispose being
        // repeatable.
        close();
        if (document != null) {
            document.dispose();
        }
    }

    private boolean saved = false;

    /**
     * Save changed input document in the output file specified.
     *
     * @param destFile The output file
     */
    @Override
    public void save(String destFile) {
        flushBuilders();
        if ((document != null)) {
            document.save(destFile);
            saved = true;
        }
    }

    /**
     * Save changed input document in the output stream specified.
     *
     * @param destStream Output stream.
     */
    @Override
    public void save(OutputStream destStream) {
        flushBuilders();
        if ((document != null)) {
            document.save(destStream);
            saved = true;
        }
    }
}
