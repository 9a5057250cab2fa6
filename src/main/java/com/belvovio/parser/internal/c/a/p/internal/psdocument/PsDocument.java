/*
 * Reads PostScript or EPS input and renders it to an output device, or builds new PostScript by
 * forwarding drawing calls to a PsDevice. Loading constructors wrap the input in an
 * XmpPostScriptStream over a PositionedInputStream. save and mergeFiles then run two interpreter
 * passes: the first writes to a NullOutputStream only to learn the page count, and the second
 * restores the real stream, rewinds the source and renders with that count. Writing constructors
 * build a configured PsDevice, the drawing methods forward to it, and finish closes it.
 * postScriptDocument, pageCount and savedOutputStream carry state between the passes.
 */
package com.belvovio.parser.internal.c.a.p.internal.psdocument;

import com.belvovio.parser.internal.c.a.p.internal.aps.ApsReader;
import com.belvovio.parser.internal.c.a.p.internal.cache.ResourceCache;
import com.belvovio.parser.internal.c.a.p.internal.engine.Device;
import com.belvovio.parser.internal.c.a.p.internal.engine.Document;
import com.belvovio.parser.internal.c.a.p.internal.engine.FontManager;
import com.belvovio.parser.internal.c.a.p.internal.engine.LicenseManager;
import com.belvovio.parser.internal.c.a.p.internal.engine.PagedDevice;
import com.belvovio.parser.internal.c.a.p.internal.engine.SaveOptions;
import com.belvovio.parser.internal.c.a.p.internal.engine.StreamDevice;
import com.belvovio.parser.internal.eps.postscript.EpsBinaryHeader;
import com.belvovio.parser.internal.eps.postscript.FontSettings;
import com.belvovio.parser.internal.eps.postscript.PostScriptInterpreter;
import com.belvovio.parser.internal.eps.postscript.XmpPostScriptStream;
import com.belvovio.parser.internal.c.a.p.internal.fonts.AwtFontMetrics;
import com.belvovio.parser.internal.foundation.rendering.ApsDocument;
import com.belvovio.parser.internal.foundation.rendering.Page2;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.io.FilteredPrintStream;
import com.belvovio.parser.internal.c.a.p.internal.io.NullOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.io.PositionedInputStream;
import com.belvovio.parser.internal.c.a.p.internal.licensing.LicenseState;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.saving.ImageDevice;
import com.belvovio.parser.internal.c.a.p.internal.saving.ImageSaveOptions;
import com.belvovio.parser.internal.c.a.p.internal.saving.PsFormat;
import com.belvovio.parser.internal.c.a.p.internal.saving.PsSaveOptions;
import com.belvovio.parser.internal.c.a.p.internal.support.UnitConverter;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.util.CountingOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.util.TextDecoder;
import com.belvovio.parser.internal.c.a.p.internal.xmp.XmpMetadata;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import javax.imageio.ImageIO;

public final class PsDocument extends Document {
    /**
     * Matches the leading part of every property key that configureDevice writes to the device.
     */
    private static final String PS_DEVICE_PREFIX = "com.belvovio.parser.internal.c.a.p.internal.eps.PsDevice.";
    private static final String PS_EXTENSION = ".ps";
    private static final String EPS_EXTENSION = ".eps";
    /**
     * Passed to every interpreter this class creates; no method here changes it from true.
     */
    private boolean embedFonts = true;
    /**
     * Source being interpreted, set by the loading constructors or loadStream. It stays null for
     * the writing constructors, so save, saveTo, getDocument and mergeFiles need a loaded stream.
     */
    private XmpPostScriptStream postScriptStream;
    /**
     * Replaced by detectFormat on every pass. It is only filled from the input when the stream
     * starts with the four-byte binary marker; otherwise it is a fresh empty header.
     */
    private EpsBinaryHeader postScriptDocument;
    /**
     * Starts at 1 and is only updated after a counting pass whose device is a PagedDevice; the
     * second pass hands it to the interpreter.
     */
    private int pageCount = 1;
    /**
     * Set only by the writing constructors. The drawing methods and finish dereference it, so they
     * need one of those constructors; renderAps checks for it explicitly.
     */
    private PsDevice device;
    /**
     * Holds the caller's real stream while the counting pass writes to a NullOutputStream;
     * writeOutput and writeMergedFiles put it back.
     */
    private OutputStream savedOutputStream;
    private ApsDocument apsDocument;

    /**
     * Leaves both the source stream and the device null; loadStream can supply the source
     * afterwards.
     */
    PsDocument() {
    }

    public PsDocument(OutputStream outputStream, PsSaveOptions settings) throws Exception {
        this(outputStream, settings, false);
    }

    /**
     * With appendMode true, createDevice skips writing the header but still opens the device.
     */
    public PsDocument(OutputStream outputStream, PsSaveOptions settings, boolean appendMode) throws Exception {
        this.device = createDevice(outputStream, settings, appendMode, this);
    }

    /**
     * Unlike createDevice, this path writes the header only when mode is 1 and does not reset the
     * title.
     */
    public PsDocument(final OutputStream outputStream, final PsSaveOptions saveOptions, final int mode) throws Exception {
        this.device = createDeviceWithMode(outputStream, saveOptions, mode);
    }

    public PsDocument(InputStream inputStream) throws IOException {
        this(inputStream, new PsLoadOptions());
    }

    /**
     * Only InputFormat.PS is accepted; any other format throws before the input is touched.
     * Nothing is read here, so format detection waits until the first render pass.
     */
    public PsDocument(InputStream inputStream, LoadOptions loadOptions) throws IOException {
        if (loadOptions.getFormat().equals(InputFormat.PS)) {
            this.postScriptStream = new XmpPostScriptStream(new PositionedInputStream(inputStream), false);
            return;
        }
        throw new UnsupportedOperationException();
    }

    /**
     * Replaces the source only. postScriptDocument and pageCount are recomputed by the next render
     * pass, but pageCount only changes if that pass uses a PagedDevice.
     */
    public void loadStream(final InputStream inputStream) throws IOException {
        this.postScriptStream = new XmpPostScriptStream(new PositionedInputStream(inputStream), false);
    }

    @Override
    public void save(final Device outputDevice, final SaveOptions options) throws Exception {
        // Wraps whatever System.err currently is, process-wide, so each call adds another
        // filtering layer around the previous one.
        System.setErr(new FilteredPrintStream(System.err, options.isDebug()));
        // Options must reach the stream, device and font setup before either pass runs.
        // prepareOutput must come before writeOutput, because it saves the real output stream and
        // computes pageCount.
        this.postScriptStream.setSettings(options);
        outputDevice.setOptions(options);
        this.applyOptions(options);
        this.prepareOutput(options, outputDevice);
        this.writeOutput(options, outputDevice);
    }

    /**
     * Writes the source back out as EPS with its XMP packet. If no pass has run yet, the header is
     * still null, so getDocument renders once to fill both the header and the XMP data.
     */
    public void saveTo(final OutputStream outputStream) throws Exception {
        if (this.postScriptDocument == null) {
            this.getDocument();
        }
        this.postScriptStream.writeEps(outputStream, this.postScriptDocument);
        // The cast holds because every loader here wraps the input in a PositionedInputStream; its
        // length is recorded as consumption.
        final PositionedInputStream sourceStream = (PositionedInputStream)this.postScriptStream.getStream();
        LicenseManager.addConsumption(sourceStream.getLength());
    }

    /**
     * Must be called after drawing to complete the file. It reads the byte count through a
     * CountingOutputStream cast, so the device's output stream has to be one.
     */
    public void finish() throws Exception {
        // Evaluation mode limits the size of created files
        if (((CountingOutputStream)this.device.getOutputStream()).getCount() > 1000000 && !this.isLicensed()) {
            // The check runs before closeDocument, so when more than 1,000,000 bytes were counted
            // on an unlicensed document the device is not closed here.
            throw new PsCreationLimitException(new String(new byte[] { 85, 110, 108, 105, 99, 101, 110, 115, 101, 100, 32, 112, 114, 111, 100, 117, 99, 116, 32, 97, 108, 108, 111, 119, 115, 32, 99, 114, 101, 97, 116, 105, 110, 103, 32, 80, 111, 115, 116, 83, 99, 114, 105, 112, 116, 32, 102, 105, 108, 101, 115, 32, 117, 112, 32, 116, 111, 32 }) + TextDecoder.decode("MW1C"));
        }
        closeDocument(this.device);
    }

    /**
     * The first call enables XMP and renders every page once into an ImageDevice whose output is
     * discarded, which fills the XMP packet. Later calls skip the render and return the packet
     * already built.
     */
    public XmpMetadata getDocument() throws Exception {
        if (!this.postScriptStream.isXmpEnabled()) {
            this.postScriptStream.enableXmp(true);
            final ImageDevice imageDevice = new ImageDevice(new NullOutputStream());
            final ImageSaveOptions options = new ImageSaveOptions(true);
            imageDevice.setOptions(options);
            this.applyOptions(options);
            // Copies this document's license to the throwaway device so the render runs under the
            // same license.
            LicenseManager.setLicense(imageDevice, LicenseManager.getLicense(this));
            this.renderPages(options, imageDevice);
        }
        return this.postScriptStream.getXmpPacket();
    }

    /**
     * A null stream is rejected with IOException before reading. A null result from the cast to
     * ApsDocument is reported as an invalid stream before any page is drawn.
     */
    void loadAps(final InputStream stream, final ApsRenderOptions renderOptions) throws Exception {
        if (stream == null) {
            throw new IOException("APS stream cannot be null");
        }
        final ApsDocument document = TypeHelper.cast(new ApsReader().read(Stream.fromJava(stream)), ApsDocument.class);
        if (document == null) {
            throw new IllegalArgumentException("Invalid input APS stream.");
        }
        this.renderAps(document, renderOptions);
    }

    /**
     * Needs a device from a writing constructor. Each page is cast to Page2 and rendered in order,
     * and finish runs once after the last page. A bad page stops the loop before finish; for
     * example, a bad third page has i = 2 and is reported as "Page 3.".
     */
    void renderAps(final ApsDocument document, final ApsRenderOptions renderOptions) throws Exception {
        if (this.device == null) {
            throw new RuntimeException("Device must be initialized. Create PsDocument with new PsDocument(OutputStream, PsSaveOptions)");
        }
        final Java2DRenderer java2DRendering = new Java2DRenderer(this, renderOptions);
        for (int i = 0; i < document.getPageCount(); ++i) {
            final Page2 value = TypeHelper.cast(document.getPage(i), Page2.class);
            if (value == null) {
                throw new IllegalArgumentException("Invalid input APS stream. Page " + (i + 1) + ".");
            }
            java2DRendering.render(value);
        }
        java2DRendering.finish();
    }

    /**
     * ImageIO.read returns null when no reader recognises the data, and writeImage reports that
     * null as an unsupported format.
     */
    public static void convertImage(InputStream inputStream, OutputStream outputStream, PsSaveOptions saveOptions) throws Exception {
        if (inputStream == null) {
            throw new IOException("Image stream cannot be null");
        }
        final BufferedImage read = ImageIO.read(inputStream);
        writeImage(read, outputStream, saveOptions);
    }

    /**
     * Opens the input file and then the output file, and closes both after the conversion whether
     * or not it succeeds.
     */
    public static void convertImageFile(String s, String s2, PsSaveOptions saveOptions) throws Exception {
        InputStream inputStream = new FileInputStream(s);
        OutputStream outputStream = new FileOutputStream(s2);
        try {
            convertImage(inputStream, outputStream, saveOptions);
        }
        finally {
            inputStream.close();
            outputStream.close();
        }
    }

    /**
     * The output file is closed even if writing the image throws.
     */
    public static void convertImageToFile(final BufferedImage bufferedImage, final String s, final PsSaveOptions saveOptions) throws Exception {
        final OutputStream outputStream = new FileOutputStream(s);
        try {
            writeImage(bufferedImage, outputStream, saveOptions);
        }
        finally {
            outputStream.close();
        }
    }

    /**
     * Builds a one-page EPS sized to the image. Width and height are converted from pixels to
     * points and truncated to int. Margins are zero so the image fills the page. The caller's
     * saveOptions is changed in place.
     */
    public static void writeImage(final BufferedImage bufferedImage, final OutputStream outputStream, final PsSaveOptions saveOptions) throws Exception {
        if (bufferedImage == null) {
            throw new RuntimeException("Unsupported image format.");
        }
        final int n = (int)UnitConverter.pixelsToPoints((double)bufferedImage.getWidth());
        final int n2 = (int)UnitConverter.pixelsToPoints((double)bufferedImage.getHeight());
        // Page size must be set before createDevice, because writeHeader reads it from
        // saveOptions.
        saveOptions.setPageSize(PageSettings.createPageSize(new Dimension(n, n2), "Portrait"));
        saveOptions.setMargins(PageSettings.createMargins("Zero"));
        // Passing null for the document means no license is copied to this device; append is
        // false, so the header is written.
        final PsDevice psDevice = PsDocument.createDevice(outputStream, saveOptions, false, null);
        psDevice.setFormat(PsFormat.EPS);
        // The identity transform places the image at the device origin with no scaling, and a null
        // colour is passed through.
        psDevice.drawImage(bufferedImage, new AffineTransform(), null);
        // Evaluation mode limits the size of created files
        if (((CountingOutputStream)psDevice.getOutputStream()).getCount() > 1000000 && !LicenseManager.isLicensed() && LicenseState.getState() != 1) {
            // Raised before closeDocument, only when more than 1,000,000 bytes were counted and
            // all three conditions hold.
            throw new PsConversionException(new String(new byte[] { 85, 110, 108, 105, 99, 101, 110, 115, 101, 100, 32, 112, 114, 111, 100, 117, 99, 116, 32, 97, 108, 108, 111, 119, 115, 32, 99, 114, 101, 97, 116, 105, 110, 103, 32, 80, 111, 115, 116, 83, 99, 114, 105, 112, 116, 32, 102, 105, 108, 101, 115, 32, 117, 112, 32, 116, 111, 32 }) + TextDecoder.decode("MW1C"));
        }
        // Closing the device completes the EPS output.
        closeDocument(psDevice);
    }

    /**
     * The floats are truncated to ints; for example, 595.7 by 842.3 becomes 595 by 842.
     */
    public void setPageSize(final float n, final float n2) {
        this.device.setPageSize(new Dimension((int)n, (int)n2));
    }

    /**
     * The map is handed to the device as-is, as its property set.
     */
    public void setDeviceParameters(final Map<String, Object> map) {
        this.device.setProperties(map);
    }

    public void translate(final float n, final float n2) {
        this.device.translate(n, n2);
    }

    public void newPage() {
        this.device.newPage();
    }

    /**
     * The device's checked IOException is rethrown unchecked through wrapError, so callers do not
     * have to declare it.
     */
    public void saveState() {
        try {
            this.device.saveState();
        }
        catch (final IOException ex) {
            this.wrapError(ex);
        }
    }

    /**
     * Must pair with an earlier saveState; failures surface as RuntimeException the same way.
     */
    public void restoreState() {
        try {
            this.device.restoreState();
        }
        catch (final IOException ex) {
            this.wrapError(ex);
        }
    }

    public void transform(final AffineTransform affineTransform) {
        this.device.transform(affineTransform);
    }

    public void moveTo(final float n, final float n2) {
        this.device.moveTo((double)n, (double)n2);
    }

    public void lineTo(final float n, final float n2) {
        this.device.lineTo(n, n2);
    }

    public void setLineWidth(final float n) {
        this.device.setLineWidth((double)n);
    }

    public void curveTo(final float n, final float n2) {
        this.device.curveTo(n, n2);
    }

    public void fill(final Shape shape) {
        this.device.fill(shape);
    }

    /**
     * Unpacks the rectangle into x, y, width and height for the device.
     */
    public void fillRectangle(final Rectangle2D.Float float1) {
        this.device.fillRectangle(float1.x, float1.y, float1.width, float1.height);
    }

    public void draw(final Shape shape) {
        this.device.draw(shape);
    }

    public void setPaint(final Paint paint) {
        this.device.setPaint(paint);
    }

    public Paint getPaint() {
        return this.device.getPaint();
    }

    public void setStroke(final Stroke stroke) {
        this.device.setStroke(stroke);
    }

    public Stroke getStroke() {
        return this.device.getStroke();
    }

    /**
     * Metrics come from FontManager by family, size and style, then are paired with the AWT font.
     * The device keeps this font after the call returns.
     */
    public void drawText(final String s, final Font font, final float n, final float n2) {
        final AwtFontMetrics awtFontMetrics = new AwtFontMetrics(font, FontManager.getFontMetrics(font.getFamily(), font.getSize2D(), font.getStyle()));
        this.drawTextInternal(s, awtFontMetrics, n, n2);
    }

    /**
     * The float array is passed to the device's drawString unchanged, alongside the text.
     */
    public void drawText(final String s, final float[] array, final Font font, final float n, final float n2) {
        final AwtFontMetrics awtFontMetrics = new AwtFontMetrics(font, FontManager.getFontMetrics(font.getFamily(), font.getSize2D(), font.getStyle()));
        this.drawTextInternal(s, array, awtFontMetrics, n, n2);
    }

    /**
     * Converts the metrics to an AWT font first. Any exception from conversion or drawing is
     * rethrown as RuntimeException.
     */
    public void drawText(final String s, final FontMetrics2 fontMetrics, final float n, final float n2) {
        try {
            final Font awtFont = FontConverter.toAwtFont(fontMetrics);
            this.drawTextInternal(s, new AwtFontMetrics(awtFont, fontMetrics), n, n2);
        }
        catch (final Exception ex) {
            this.wrapError(ex);
        }
    }

    public void drawText(final String s, final float[] array, final FontMetrics2 fontMetrics, final float n, final float n2) {
        try {
            final Font awtFont = FontConverter.toAwtFont(fontMetrics);
            this.drawTextInternal(s, array, new AwtFontMetrics(awtFont, fontMetrics), n, n2);
        }
        catch (final Exception ex) {
            this.wrapError(ex);
        }
    }

    /**
     * Sets the paint and leaves it set; the array overload below restores the earlier paint
     * instead.
     */
    public void drawText(final String s, final FontMetrics2 fontMetrics, final float n, final float n2, final Paint paint) {
        this.setPaint(paint);
        this.drawText(s, fontMetrics, n, n2);
    }

    /**
     * The previous paint is read before the change so it can be put back after drawing.
     */
    public void drawText(final String s, final float[] array, final FontMetrics2 fontMetrics, final float n, final float n2, final Paint paint) {
        final Paint paint2 = this.getPaint();
        this.setPaint(paint);
        this.drawText(s, array, fontMetrics, n, n2);
        this.setPaint(paint2);
    }

    /**
     * Path mode is switched on only around this drawString and switched off again afterwards; the
     * font stays set on the device.
     */
    public void drawTextAsPath(final String s, final Font font, final float n, final float n2) {
        final FontMetrics2 metrics = FontManager.getFontMetrics(font.getFamily(), font.getSize2D(), font.getStyle());
        final AwtFontMetrics awtFontMetrics = new AwtFontMetrics(font, metrics);
        this.device.setFont(awtFontMetrics);
        this.device.setDrawTextAsPath(true);
        this.device.drawString(s, n, n2);
        this.device.setDrawTextAsPath(false);
    }

    public void drawTextAsPath(final String s, final float[] array, final Font font, final float n, final float n2) {
        final FontMetrics2 metrics = FontManager.getFontMetrics(font.getFamily(), font.getSize2D(), font.getStyle());
        final AwtFontMetrics awtFontMetrics = new AwtFontMetrics(font, metrics);
        this.device.setFont(awtFontMetrics);
        this.device.setDrawTextAsPath(true);
        this.device.drawString(s, array, n, n2);
        this.device.setDrawTextAsPath(false);
    }

    /**
     * Conversion or drawing failures are rethrown unchecked; path mode is reset only on the normal
     * path.
     */
    public void drawTextAsPath(final String s, final FontMetrics2 fontMetrics, final float n, final float n2) {
        try {
            final Font awtFont = FontConverter.toAwtFont(fontMetrics);
            final AwtFontMetrics awtFontMetrics = new AwtFontMetrics(awtFont, fontMetrics);
            this.device.setFont(awtFontMetrics);
            this.device.setDrawTextAsPath(true);
            this.device.drawString(s, n, n2);
            this.device.setDrawTextAsPath(false);
        }
        catch (final Exception ex) {
            this.wrapError(ex);
        }
    }

    public void drawTextAsPath(final String s, final float[] array, final FontMetrics2 fontMetrics, final float n, final float n2) {
        try {
            final Font awtFont = FontConverter.toAwtFont(fontMetrics);
            final AwtFontMetrics awtFontMetrics = new AwtFontMetrics(awtFont, fontMetrics);
            this.device.setFont(awtFontMetrics);
            this.device.setDrawTextAsPath(true);
            this.device.drawString(s, array, n, n2);
            this.device.setDrawTextAsPath(false);
        }
        catch (final Exception ex) {
            this.wrapError(ex);
        }
    }

    /**
     * Saves the current paint and stroke, draws the outline as a path with the given ones, then
     * restores both.
     */
    public void drawText(final String s, final FontMetrics2 fontMetrics, final float n, final float n2, final Paint paint, final Stroke stroke) {
        final Paint paint2 = this.getPaint();
        final Stroke stroke2 = this.getStroke();
        this.setPaint(paint);
        this.setStroke(stroke);
        this.drawTextAsPath(s, fontMetrics, n, n2);
        this.setPaint(paint2);
        this.setStroke(stroke2);
    }

    public void drawText(final String s, final float[] array, final FontMetrics2 fontMetrics, final float n, final float n2, final Paint paint, final Stroke stroke) {
        final Paint paint2 = this.getPaint();
        final Stroke stroke2 = this.getStroke();
        this.setPaint(paint);
        this.setStroke(stroke);
        this.drawTextAsPath(s, array, fontMetrics, n, n2);
        this.setPaint(paint2);
        this.setStroke(stroke2);
    }

    /**
     * Draws the text twice at the same point: as a path with paint2 and the given stroke, then as
     * plain text with paint. Both original paint and stroke end up restored.
     */
    public void drawText(final String s, final Font font, final float n, final float n2, final Paint paint, final Paint paint2, final Stroke stroke) {
        final FontMetrics2 metrics = FontManager.getFontMetrics(font.getFamily(), font.getSize2D(), font.getStyle());
        final AwtFontMetrics awtFontMetrics = new AwtFontMetrics(font, metrics);
        final Paint paint3 = this.getPaint();
        final Stroke stroke2 = this.getStroke();
        this.device.setFont(awtFontMetrics);
        // Outline pass with the second paint, then fill pass with the first
        this.device.setDrawTextAsPath(true);
        this.device.setPaint(paint2);
        this.device.setStroke(stroke);
        this.device.drawString(s, n, n2);
        // The earlier stroke is put back before the fill pass, so only the outline uses the given
        // stroke.
        this.setStroke(stroke2);
        this.device.setDrawTextAsPath(false);
        this.device.setPaint(paint);
        this.device.drawString(s, n, n2);
        // The paint is restored last, after the fill pass has used paint.
        this.setPaint(paint3);
    }

    public void drawText(final String s, final float[] array, final Font font, final float n, final float n2, final Paint paint, final Paint paint2, final Stroke stroke) {
        final FontMetrics2 metrics = FontManager.getFontMetrics(font.getFamily(), font.getSize2D(), font.getStyle());
        final AwtFontMetrics awtFontMetrics = new AwtFontMetrics(font, metrics);
        final Paint paint3 = this.getPaint();
        final Stroke stroke2 = this.getStroke();
        this.device.setFont(awtFontMetrics);
        this.device.setDrawTextAsPath(true);
        this.device.setPaint(paint2);
        this.device.setStroke(stroke);
        this.device.drawString(s, array, n, n2);
        this.setStroke(stroke2);
        this.device.setDrawTextAsPath(false);
        this.device.setPaint(paint);
        this.device.drawString(s, array, n, n2);
        this.setPaint(paint3);
    }

    /**
     * wrapError always throws, so a failed font conversion ends the call before either drawing
     * pass.
     */
    public void drawText(final String s, final FontMetrics2 fontMetrics, final float n, final float n2, final Paint paint, final Paint paint2, final Stroke stroke) {
        try {
            final Font awtFont = FontConverter.toAwtFont(fontMetrics);
            final AwtFontMetrics awtFontMetrics = new AwtFontMetrics(awtFont, fontMetrics);
            this.device.setFont(awtFontMetrics);
        }
        catch (final Exception ex) {
            this.wrapError(ex);
        }
        final Paint paint3 = this.getPaint();
        final Stroke stroke2 = this.getStroke();
        this.device.setDrawTextAsPath(true);
        this.device.setPaint(paint2);
        this.device.setStroke(stroke);
        this.device.drawString(s, n, n2);
        this.setStroke(stroke2);
        this.device.setDrawTextAsPath(false);
        this.device.setPaint(paint);
        this.device.drawString(s, n, n2);
        this.setPaint(paint3);
    }

    /**
     * Same two-pass scheme as the other overloads, with the float array passed to both drawString
     * calls.
     */
    public void drawText(final String s, final float[] array, final FontMetrics2 fontMetrics, final float n, final float n2, final Paint paint, final Paint paint2, final Stroke stroke) {
        try {
            final Font awtFont = FontConverter.toAwtFont(fontMetrics);
            final AwtFontMetrics awtFontMetrics = new AwtFontMetrics(awtFont, fontMetrics);
            this.device.setFont(awtFontMetrics);
        }
        catch (final Exception ex) {
            this.wrapError(ex);
        }
        final Paint paint3 = this.getPaint();
        final Stroke stroke2 = this.getStroke();
        this.device.setDrawTextAsPath(true);
        this.device.setPaint(paint2);
        this.device.setStroke(stroke);
        this.device.drawString(s, array, n, n2);
        this.setStroke(stroke2);
        this.device.setDrawTextAsPath(false);
        this.device.setPaint(paint);
        this.device.drawString(s, array, n, n2);
        this.setPaint(paint3);
    }

    public void fillShape(final Shape shape) {
        this.device.fillShape(shape);
    }

    public void strokeShape(final Shape shape) {
        this.device.strokeShape(shape);
    }

    /**
     * Uses an identity transform and a null colour, so the image is drawn at the origin at its own
     * size.
     */
    public void drawImage(final BufferedImage bufferedImage) {
        this.drawImage(bufferedImage, new AffineTransform(), null);
    }

    public void drawImage(final BufferedImage bufferedImage, final AffineTransform affineTransform, final Color color) {
        this.device.drawImage(bufferedImage, affineTransform, color);
    }

    /**
     * The second image goes to the device's three-argument drawImage overload together with the
     * first image and the transform.
     */
    public void drawMaskedImage(final BufferedImage bufferedImage, final BufferedImage bufferedImage2, final AffineTransform affineTransform) {
        this.device.drawImage(bufferedImage, bufferedImage2, affineTransform);
    }

    /**
     * Sets the font on the device before drawing; the font stays in effect for later calls.
     */
    private void drawTextInternal(final String s, final AwtFontMetrics font, final float n, final float n2) {
        this.device.setFont(font);
        this.device.drawString(s, n, n2);
    }

    private void drawTextInternal(final String s, final float[] array, final AwtFontMetrics font, final float n, final float n2) {
        this.device.setFont(font);
        this.device.drawString(s, array, n, n2);
    }

    /**
     * Static so writeImage can use it without a document. The license is copied only when a
     * document is given. Properties are configured before the header is written, and the header is
     * skipped in append mode. The device is opened and its title set to null before it is
     * returned.
     */
    private static PsDevice createDevice(final OutputStream outputStream, final PsSaveOptions saveOptions, final boolean b, final PsDocument psDocument) throws Exception {
        final PsDevice psDevice = new PsDevice(outputStream, saveOptions.getOutputSettings());
        if (psDocument != null) {
            LicenseManager.setLicense(psDevice, LicenseManager.getLicense(psDocument));
        }
        configureDevice(psDevice, saveOptions);
        psDevice.setAppendMode(b);
        if (!b) {
            psDevice.writeHeader(saveOptions.getPageSize());
        }
        psDevice.open();
        psDevice.setTitle((String)null);
        return psDevice;
    }

    /**
     * Always copies this document's license. The header is written only when mode is 1.
     */
    private PsDevice createDeviceWithMode(final OutputStream outputStream, final PsSaveOptions saveOptions, final int mode) throws Exception {
        final PsDevice psDevice = new PsDevice(outputStream, saveOptions.getOutputSettings(), mode);
        LicenseManager.setLicense(psDevice, LicenseManager.getLicense(this));
        configureDevice(psDevice, saveOptions);
        if (mode == 1) {
            psDevice.writeHeader(saveOptions.getPageSize());
        }
        psDevice.open();
        return psDevice;
    }

    /**
     * Always sets margins, Portrait orientation, the transparency and embed-fonts flags, and JPG
     * image output. The background flag and colour are set only when a colour is given, and the
     * embed-as setting only when it is non-null.
     */
    private static void configureDevice(final PsDevice psDevice, final PsSaveOptions saveOptions) {
        if (saveOptions.getAdditionalFontsFolders() != null) {
            // FontManager.setFontsFolders is a static call, so it is not tied to this device
            // instance.
            FontManager.setFontsFolders(saveOptions.getAdditionalFontsFolders());
        }
        psDevice.getProperties().setValue("com.belvovio.parser.internal.c.a.p.internal.eps.PsDevice.PageMargins", saveOptions.getMargins());
        psDevice.getProperties().setProperty("com.belvovio.parser.internal.c.a.p.internal.eps.PsDevice.Orientation", "Portrait");
        if (saveOptions.getBackgroundColor() != null) {
            psDevice.getProperties().setValue("com.belvovio.parser.internal.c.a.p.internal.eps.PsDevice.Background", true);
            psDevice.getProperties().setValue("com.belvovio.parser.internal.c.a.p.internal.eps.PsDevice.BackgroundColor", saveOptions.getBackgroundColor());
        }
        psDevice.getProperties().setValue("com.belvovio.parser.internal.c.a.p.internal.eps.PsDevice.Transparent", saveOptions.isTransparent());
        psDevice.getProperties().setValue("com.belvovio.parser.internal.c.a.p.internal.eps.PsDevice.EmbedFonts", saveOptions.isEmbedFonts());
        if (saveOptions.getEmbedFontsAs() != null) {
            psDevice.getProperties().setProperty("com.belvovio.parser.internal.c.a.p.internal.eps.PsDevice.EmbedFontsAs", saveOptions.getEmbedFontsAs());
        }
        psDevice.getProperties().setProperty("com.belvovio.parser.internal.c.a.p.internal.eps.PsDevice.WriteImagesAs", "JPG");
    }

    /**
     * Closing the device completes its output.
     */
    private static void closeDocument(final Device outputDevice) throws Exception {
        outputDevice.close();
    }

    /**
     * Returns 1 until a counting pass on a PagedDevice has stored a real count.
     */
    public int getPageCount() {
        return this.pageCount;
    }

    /**
     * Only a StreamDevice has its output swapped out. Any other device type renders the counting
     * pass into its real target.
     */
    private void prepareOutput(final SaveOptions options, final Device outputDevice) throws Exception {
        // The first pass only counts pages, so its output is discarded
        if (outputDevice instanceof StreamDevice) {
            final StreamDevice streamDevice = (StreamDevice)outputDevice;
            this.savedOutputStream = streamDevice.getOutputStream();
            streamDevice.setOutputStream(new NullOutputStream());
        }
        this.renderPages(options, outputDevice);
    }

    /**
     * Puts the real stream back, then resets the device to clear state left by the counting pass
     * before the real render. The resource cache is cleared after rendering.
     */
    private void writeOutput(final SaveOptions options, final Device outputDevice) throws Exception {
        if (outputDevice instanceof StreamDevice) {
            final StreamDevice streamDevice = (StreamDevice)outputDevice;
            streamDevice.setOutputStream(this.savedOutputStream);
        }
        outputDevice.reset();
        LicenseManager.setLicense(outputDevice, LicenseManager.getLicense(this));
        this.renderDocument(options, outputDevice);
        ResourceCache.getInstance().clear();
    }

    /**
     * detectFormat consumes any leading marker bytes before the interpreter starts reading. The
     * interpreter gets the stream, header, error handling and the font flag, and the device is
     * opened before processing.
     */
    private void renderPages(final SaveOptions options, final Device outputDevice) throws Exception {
        this.detectFormat(this.postScriptStream);
        final PostScriptInterpreter renderer = new PostScriptInterpreter(outputDevice);
        renderer.setStream(this.postScriptStream);
        renderer.setDocument(this.postScriptDocument);
        renderer.setSuppressErrors(options.isSuppressErrors());
        PostScriptInterpreter.setDebug(options.isDebug());
        renderer.setExceptions(options.getExceptions());
        renderer.setEmbedFonts(this.embedFonts);
        outputDevice.open();
        renderer.process(false);
        if (outputDevice instanceof PagedDevice) {
            // The page number is read from the device in the interpreter's graphics state, and
            // pageCount is set to one less; for example, a page number of 4 gives pageCount 3.
            this.pageCount = ((PagedDevice)renderer.getState().getGraphics().getDevice()).getPageNumber() - 1;
        }
        // Evaluation mode limits the size of converted files
        if (this.postScriptStream.getSourceStream().getLength() > 500000 && !this.isLicensed()) {
            // Raised after the counting pass, when the source length exceeds 500000 and the
            // document is unlicensed.
            throw new PsConversionException(new String(new byte[] { 85, 110, 108, 105, 99, 101, 110, 115, 101, 100, 32, 112, 114, 111, 100, 117, 99, 116, 32, 97, 108, 108, 111, 119, 115, 32, 99, 111, 110, 118, 101, 114, 116, 105, 110, 103, 32, 111, 110, 108, 121, 32, 80, 111, 115, 116, 83, 99, 114, 105, 112, 116, 32, 102, 105, 108, 101, 115, 32, 108, 101, 115, 115, 32, 116, 104, 97, 110, 32 }) + TextDecoder.decode("NTAwa0I="));
        }
    }

    /**
     * Reads the first two bytes to choose a branch. It returns true only when a binary header was
     * parsed, and each branch leaves the stream where the interpreter should start.
     */
    private boolean detectFormat(final XmpPostScriptStream postScriptStream) throws IOException, Exception {
        // A fresh header on every call means a header parsed on an earlier pass or from another
        // file does not carry over.
        this.postScriptDocument = new EpsBinaryHeader();
        final int firstByte = postScriptStream.read();
        int secondByte = postScriptStream.read();
        // C5 D0 D3 C6: DOS EPS binary header
        if (firstByte == 197 && secondByte == 208) {
            final int thirdByte = postScriptStream.read();
            final int fourthByte = postScriptStream.read();
            if (thirdByte == 211 && fourthByte == 198) {
                // The DataInputStream reads from the underlying stream just after the four marker
                // bytes, and the header's read consumes the rest of the binary header from there.
                final DataInputStream dataInputStream = new DataInputStream(postScriptStream.getStream());
                this.postScriptDocument.read(dataInputStream);
                return true;
            }
            // The first two marker bytes matched but the next two did not, so the input is
            // rejected.
            throw new Exception("Format of the document is not supported");
        }
        else {
            // EF BB BF: UTF-8 byte order mark
            if (firstByte == 239 && secondByte == 187) {
                // After a complete byte order mark, the stream stays past those three bytes, so
                // the interpreter starts right after them.
                secondByte = postScriptStream.read();
                if (secondByte == 191) {
                    return false;
                }
                throw new RuntimeException("Format of the document is not supported");
            }
            // ESC %: skip the prefix up to the next '%'
            else if (firstByte == 27 && secondByte == 37) {
                // Reads forward until a '%' byte (37); reaching the end of the stream, which gives
                // a negative value, rejects the input.
                int current = -1;
                while (current != 37) {
                    current = postScriptStream.read();
                    if (current < 0) {
                        throw new Exception("Format of the document is not supported");
                    }
                }
                final PositionedInputStream stream = (PositionedInputStream)postScriptStream.getStream();
                // Steps back one byte so the interpreter reads the '%' again. For example, if that
                // '%' sits at offset 9, the position is 10 after reading it and is set back to 9.
                stream.setPosition(stream.getPosition() - 1);
                return false;
            }
            else {
                // For any other start, the stream is rewound so the two peeked bytes are read
                // again by the interpreter.
                postScriptStream.reset();
                this.postScriptDocument = new EpsBinaryHeader();
                return false;
            }
        }
    }

    /**
     * Second pass: rewinds the source and builds the interpreter with the page count from the
     * first pass. It reuses the header detected on that pass, closes the device held in the
     * interpreter's graphics state, and records the source length as consumption.
     */
    private void renderDocument(final SaveOptions options, final Device outputDevice) throws Exception {
        this.postScriptStream.reset();
        final PostScriptInterpreter renderer = new PostScriptInterpreter(outputDevice, this.pageCount);
        renderer.setStream(this.postScriptStream);
        renderer.setDocument(this.postScriptDocument);
        renderer.setSuppressErrors(options.isSuppressErrors());
        PostScriptInterpreter.setDebug(options.isDebug());
        renderer.setEmbedFonts(this.embedFonts);
        outputDevice.open();
        renderer.process(true);
        renderer.getState().getGraphics().getDevice().close();
        LicenseManager.addConsumption(((PositionedInputStream)this.postScriptStream.getStream()).getLength());
    }

    /**
     * Follows the same two-pass order as save: set up the error stream, stream settings, device
     * options and fonts, then count across all files, then write.
     */
    public void mergeFiles(final String[] array, final Device outputDevice, final SaveOptions options) throws Exception {
        if (!(outputDevice instanceof ImageDevice)) {
            throw new PsConversionException("Merging of PS/EPS files to image is unsupported.");
        }
        System.setErr(new FilteredPrintStream(System.err, options.isDebug()));
        this.postScriptStream.setSettings(options);
        this.postScriptStream.setXmpFlag(true);
        outputDevice.setOptions(options);
        this.applyOptions(options);
        this.appendFiles(array, options, outputDevice);
        this.writeMergedFiles(array, options, outputDevice);
    }

    /**
     * Counting pass over the loaded document and then each named file, with output discarded. The
     * running length total returned by processFile is passed back in, so the size limit applies to
     * the sum across files.
     */
    private void appendFiles(final String[] array, final SaveOptions options, final Device outputDevice) throws Exception {
        if (outputDevice instanceof StreamDevice) {
            final StreamDevice streamDevice = (StreamDevice)outputDevice;
            this.savedOutputStream = streamDevice.getOutputStream();
            streamDevice.setOutputStream(new NullOutputStream());
        }
        long process = 0L;
        final PostScriptInterpreter renderer = new PostScriptInterpreter(outputDevice);
        renderer.setStream(this.postScriptStream);
        renderer.setSuppressErrors(options.isSuppressErrors());
        PostScriptInterpreter.setDebug(options.isDebug());
        renderer.setExceptions(options.getExceptions());
        renderer.setEmbedFonts(this.embedFonts);
        outputDevice.open();
        process = this.processFile(renderer, options, outputDevice, process);
        for (int length = array.length, i = 0; i < length; ++i) {
            final String str = array[i];
            InputStream inputStream = null;
            try {
                inputStream = new FileInputStream(str);
                renderer.setStream(new XmpPostScriptStream(new PositionedInputStream(inputStream), false));
                // The XMP flag is set on each new stream, matching the loaded document's stream.
                renderer.getStream().setXmpFlag(true);
            }
            catch (final IOException ex) {
                // With suppressErrors, a file that cannot be opened is recorded in the exception
                // list and skipped; otherwise the IOException propagates.
                if (options.isSuppressErrors()) {
                    options.getExceptions().add(new IOException("Cannot open file " + str + ": " + ex.getMessage(), ex));
                    continue;
                }
                throw ex;
            }
            // Every file after the loaded document is marked as not the first document.
            outputDevice.setFirstDocument(false);
            try {
                process = this.processFile(renderer, options, outputDevice, process);
            }
            catch (final PsLimitException limitException) {
                // Limit errors propagate even when other errors are being suppressed.
                throw limitException;
            }
            catch (final Exception ex2) {
                if (options.isSuppressErrors()) {
                    options.getExceptions().add(new Exception("An error has occured while processing " + str + ": " + ex2.getMessage(), ex2));
                    continue;
                }
                throw ex2;
            }
            finally {
                // The finally block also runs on a suppressed error's continue, so each opened
                // file is closed and the resource cache cleared before the next file.
                if (inputStream != null) {
                    inputStream.close();
                }
                ResourceCache.getInstance().clear();
            }
        }
    }

    /**
     * Writing pass: restores the real stream, marks the loaded document as the first one, rewinds
     * it and renders it, then renders each named file with the same suppression rules. The device
     * is closed once after the last file.
     */
    private void writeMergedFiles(final String[] array, final SaveOptions options, final Device outputDevice) throws Exception {
        if (outputDevice instanceof StreamDevice) {
            final StreamDevice streamDevice = (StreamDevice)outputDevice;
            streamDevice.setOutputStream(this.savedOutputStream);
        }
        outputDevice.setFirstDocument(true);
        this.postScriptStream.reset();
        this.postScriptStream.reset();
        LicenseManager.setLicense(outputDevice, LicenseManager.getLicense(this));
        final PostScriptInterpreter renderer = new PostScriptInterpreter(outputDevice, this.pageCount);
        renderer.setStream(this.postScriptStream);
        renderer.setSuppressErrors(options.isSuppressErrors());
        PostScriptInterpreter.setDebug(options.isDebug());
        renderer.setEmbedFonts(this.embedFonts);
        outputDevice.open();
        this.processPageStream(renderer, options, outputDevice);
        // Consumption is recorded per stream, from the length of the stream the interpreter is
        // currently reading.
        LicenseManager.addConsumption(((PositionedInputStream)renderer.getStream().getStream()).getLength());
        for (int length = array.length, i = 0; i < length; ++i) {
            final String str = array[i];
            InputStream inputStream = null;
            try {
                inputStream = new FileInputStream(str);
                renderer.setStream(new XmpPostScriptStream(new PositionedInputStream(inputStream), false));
                renderer.getStream().setXmpFlag(true);
            }
            catch (final IOException ex) {
                if (options.isSuppressErrors()) {
                    options.getExceptions().add(new IOException("Cannot open file " + str + ": " + ex.getMessage(), ex));
                    continue;
                }
                throw ex;
            }
            outputDevice.setFirstDocument(false);
            try {
                this.processPageStream(renderer, options, outputDevice);
                LicenseManager.addConsumption(((PositionedInputStream)renderer.getStream().getStream()).getLength());
            }
            catch (final PsLimitException limitException) {
                throw limitException;
            }
            catch (final Exception ex2) {
                if (options.isSuppressErrors()) {
                    options.getExceptions().add(new Exception("An error has occured while processing " + str + ": " + ex2.getMessage(), ex2));
                    continue;
                }
                throw ex2;
            }
            finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                ResourceCache.getInstance().clear();
            }
        }
        // The device is closed only after every file has been rendered into it.
        renderer.getState().getGraphics().getDevice().close();
    }

    /**
     * Returns the new running total n plus the loaded document's source length. For example,
     * 300000 carried in plus 250000 gives 550000, which exceeds 500000 and throws on an unlicensed
     * document.
     */
    private long processFile(final PostScriptInterpreter interpreter, final SaveOptions options, final Device outputDevice, final long n) throws Exception {
        this.detectFormat(this.postScriptStream);
        interpreter.setDocument(this.postScriptDocument);
        interpreter.process(false);
        if (outputDevice instanceof PagedDevice) {
            // Same page-number-minus-one rule as in renderPages.
            this.pageCount = ((PagedDevice)interpreter.getState().getGraphics().getDevice()).getPageNumber() - 1;
        }
        // Evaluation mode limits the total size of merged files
        final long n2 = n + this.postScriptStream.getSourceStream().getLength();
        if (n2 > 500000L && !this.isLicensed()) {
            throw new PsLimitException(new String(new byte[] { 85, 110, 108, 105, 99, 101, 110, 115, 101, 100, 32, 112, 114, 111, 100, 117, 99, 116, 32, 97, 108, 108, 111, 119, 115, 32, 99, 111, 110, 118, 101, 114, 116, 105, 110, 103, 32, 111, 110, 108, 121, 32, 80, 111, 115, 116, 83, 99, 114, 105, 112, 116, 32, 102, 105, 108, 101, 115, 32, 108, 101, 115, 115, 32, 116, 104, 97, 110, 32 }) + TextDecoder.decode("NTAwa0I="));
        }
        return n2;
    }

    /**
     * Runs detectFormat on the interpreter's current stream, so each merged file's marker bytes
     * and header are parsed from that file.
     */
    private void processPageStream(final PostScriptInterpreter interpreter, final SaveOptions options, final Device outputDevice) throws Exception {
        this.detectFormat(interpreter.getStream());
        interpreter.setDocument(this.postScriptDocument);
        interpreter.process(false);
    }

    /**
     * FontSettings is always configured. FontManager folders are set only for a non-null,
     * non-empty array, so an empty array leaves the earlier folders in place.
     */
    private void applyOptions(final SaveOptions options) {
        FontSettings.configure(options.getAdditionalFontsFolders(), options.isSuppressErrors(), options.getExceptions());
        if (options.getAdditionalFontsFolders() != null && options.getAdditionalFontsFolders().length > 0) {
            FontManager.setFontsFolders(options.getAdditionalFontsFolders());
        }
    }

    /**
     * Always throws, keeping the original message and cause; callers rely on it never returning.
     */
    private void wrapError(final Throwable t) {
        throw new RuntimeException(t.getMessage(), t);
    }
}
