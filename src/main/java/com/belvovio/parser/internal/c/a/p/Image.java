/*
 * Lays out one image paragraph on a PDF page and serializes its settings. The pixels come from one
 * of three sources, checked in this order by layoutAt: a BufferedImage, a seekable stream, or a
 * file path or URL. Remote files are downloaded to a temp file first. Depending on the file type,
 * layoutAt renders SVG, re-saves DICOM, or decodes a base64 PNG data text. It splits multi-frame
 * TIFF into cloned paragraphs handed back through addRange, works out the placed size, and emits
 * drawing operators through page.addImage. setFile and setStream clear the BufferedImage, and
 * setBufferedImage clears the stream, so at most one of the stream and the BufferedImage is held
 * after any setter.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.exceptions.PdfException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageCodec;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageFormat2;
import com.belvovio.parser.internal.c.a.p.internal.common.AttributeNames;
import com.belvovio.parser.internal.c.a.p.internal.common.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.dicom.DicomImage;
import com.belvovio.parser.internal.c.a.p.internal.drawing.Bitmap;
import com.belvovio.parser.internal.c.a.p.internal.graphics.ImageBase;
import com.belvovio.parser.internal.c.a.p.internal.grayscale.GrayscaleImage;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGDocument;
import com.belvovio.parser.internal.c.a.p.internal.html.drawing.Size;
import com.belvovio.parser.internal.c.a.p.internal.html.drawing.Unit;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.RenderingEngine;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.image.ImageRenderer;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.image.ImageRenderingOptions;
import com.belvovio.parser.internal.c.a.p.internal.imageoptions.IndexedColorModel;
import com.belvovio.parser.internal.c.a.p.internal.imageoptions.RasterSaveOptions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.Color;
import com.belvovio.parser.internal.c.a.p.internal.image.Image2;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelDataFormat2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.RasterImage;
import com.belvovio.parser.internal.c.a.p.internal.jpeg.JpegImage;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.BooleanConverter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ByteArrayUtil;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.DoubleParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.FileStream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.PathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.StreamReader;
import com.belvovio.parser.internal.c.a.p.internal.serialization.AttributeReader;
import com.belvovio.parser.internal.c.a.p.internal.serialization.HtmlWriter;
import com.belvovio.parser.internal.reflect.ClassRegistry;
import com.belvovio.parser.internal.reflect.ImageLicenseHelper;
import com.belvovio.parser.internal.c.a.p.internal.tiff.TiffFrame;
import com.belvovio.parser.internal.c.a.p.internal.tiff.TiffImage;
import com.belvovio.parser.internal.scriptdetection.EngineDictReader;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 <summary>
 Class for insert image into PDF document.
 </summary>
 */
public final class Image extends BaseParagraph {
    private static final Logger logger = LoggerFactory.getLogger(Image.class.getName());
    /**
     * Null until layoutAt places the image, then a deep copy of the placed rectangle.
     */
    private Rectangle bounds;

    final Rectangle getBounds() {
        return bounds;
    }

    /**
     * Passed unchanged to page.addImage on every placement path; set together by setPositioned.
     */
    boolean positioned;
    int positionIndex;

    void setPositioned(final int positionIndexIn) {
        positioned = true;
        positionIndex = positionIndexIn;
    }

    private String file;

    /**
     <summary>
     Path to the file. File can be in JPEG, PNG and others format.
     Can be url, path to the file in local storage, or vector file (SVG)
     </summary>
     */
    public String getFile() {
        return file;
    }

    /**
     * Clears the BufferedImage but not the stream, so a stream set earlier still wins over this
     * path in layoutAt.
     */
    public void setFile(final String value) {
        file = value;
        bufferedImage = null;
    }

    /**
     * Zero means unset; layoutAt tests it with isEqual against 0 and, when applyResolution is on,
     * overwrites it with a derived width.
     */
    private double fixWidth;

    /**
     <summary>
     Fix width for image. If fix width and fix height are not set used actual width of the image.
     </summary>
     */
    public double getFixWidth() {
        return fixWidth;
    }

    public void setFixWidth(final double value) {
        fixWidth = value;
    }

    private double fixHeight;

    /**
     <summary>
     Fix height for image. If fix width and fix height are not set used actual height of the image.
     </summary>
     */
    public double getFixHeight() {
        return fixHeight;
    }

    public void setFixHeight(final double value) {
        fixHeight = value;
    }

    /**
     * layoutAt treats 1 as SVG markup, 2 as DICOM, 3 as base64 PNG data text; any other value is
     * decoded directly as a raster image.
     */
    private int fileType;

    /**
     <summary>
     Type for input file in File field.
     </summary>
     */
    public int getFileType() {
        return fileType;
    }

    public void setFileType(final int value) {
        fileType = value;
    }

    /**
     * Multiplies the fixed or pixel size in layoutAt; with applyResolution on, layoutAt replaces
     * it with the scale it computes.
     */
    private double imageScale = 1;

    /**
     <summary>
     Scale for image.
     </summary>
     */
    public double getImageScale() {
        return imageScale;
    }

    public void setImageScale(final double value) {
        imageScale = value;
    }

    
    /**
     * Each call rewinds the stream through getSeekableStream; returns null when no stream is held.
     */
    public java.io.InputStream getImageStream() {
        return getSeekableStream() == null ? null : getSeekableStream().toInputStream(); 
    }

    /**
     * A seekable stream is rewound to offset 0 before being returned; a non-seekable one comes
     * back at its current position.
     */
    Stream getSeekableStream() {
        if (stream != null && stream.canSeek()) {
            stream.seek(0L, 0);
            return stream;
        }
        return stream;
    }

    public void setImageStream(final java.io.InputStream value) {
        setStream(Stream.fromJava(value));
    }

    private Stream stream;

    /**
     * A null value is ignored, so the stream cannot be cleared here; a new stream drops any
     * BufferedImage so layoutAt reads the stream.
     */
    void setStream(Stream value) {
        if (value != null) {
            stream = value;
            bufferedImage = null;
        }
    }

    private boolean applyResolution;

    /**
     <summary>
     If true image resolution should be applied (image size less than on the page dimension).
     </summary>
     */
    public boolean isApplyResolution() {
        return applyResolution;
    }

    public void setApplyResolution(final boolean value) {
        applyResolution = value;
    }

    private boolean blackWhite;

    /**
     <summary>
     Is image is black and white.
     </summary>
     */
    public boolean isBlackWhite() {
        return blackWhite;
    }

    public void setBlackWhite(final boolean value) {
        blackWhite = value;
    }

    private TextFragment title;

    /**
     <summary>
     Title for image.
     </summary>
     */
    public TextFragment getTitle() {
        return title;
    }

    public void setTitle(final TextFragment value) {
        title = value;
    }

    /**
     * Used as the element name in writeProperties.
     */
    private String name = "Image";

    final String getName() {
        return name;
    }

    final void setName(final String name) {
        this.name = name;

    }

    
    public Image() {
        setImageScale(1);
        setName("Image");
    }

    /**
     * The array parameters are single-cell in/out values: xPos, yPos and maxRight are advanced,
     * and addRange receives extra paragraphs for TIFF frames after the first. Returns false
     * without placing when yPos is at or below the bottom margin, or when placement is not forced
     * and the image would end below minHeight. Any exception in the main body is logged and
     * rethrown as RuntimeException.
     */
    boolean layoutAt(final double[] xPos, final double[] maxRight, final double[] yPos, boolean forcePlace,
                     MarginInfo margin, final double width, final double height, final Page page,
                     GenericList<Operator> ops, boolean testMode, final boolean lastLine, boolean justAdvance, Paragraphs[] addRange, double minWidth, double minHeight, final int pageIndex) {
        // Reset first, so the caller sees null unless a multi-frame TIFF adds paragraphs below.
        addRange[0] = null;

        // The margin passed in is used when justAdvance is set; otherwise the page's own bottom
        // margin is used.
        if (justAdvance && yPos[0] <= margin.getBottom()) {
            return false;
        }
        if (!justAdvance && yPos[0] <= page.getPageInfo().getMargin().getBottom()) {
            return false;
        }

        String tmpFile = null;
        Stream ms = null;
        // The source is read only when no BufferedImage is held; the stream takes precedence over
        // the file path.
        if (bufferedImage == null) {
            if (getSeekableStream() != null) {
                ms = getSeekableStream();
            } else {
                // A local path comes back unchanged and a remote one as a temp file path; tmpFile
                // is cleaned up in the finally block at the end.
                tmpFile = downloadIfRemote(getFile());

                FileStream fstr = new FileStream(tmpFile, 3, 1);
                try {
                    // The file contents are copied into a separate stream so the file handle can
                    // be disposed right away; the copy is then rewound.
                    ms = EngineDictReader.read(fstr);
                    ms.setPosition(0);
                } finally {
                    if (fstr != null) {
                        fstr.dispose();
                    }
                }
            }
        }

        if (getFileType() == 1) {
            // The SVG is rendered into a new stream that replaces ms; renderSvg does not rewind
            // its result, hence the setPosition call.
            ms = renderSvg(ms, getFile());
            ms.setPosition(0);
        }

        boolean isJpeg = false;

        // DICOM is opened from the stream if one is held, otherwise from the file (the temp copy
        // if it was downloaded). It is re-saved at quality 100 into memory, and that output
        // becomes ms; the image and file are released in the finally block.
        if (getFileType() == 2) {
            FileStream fStr = null;
            Object dicomStream = null;
            DicomImage image;
            if (getSeekableStream() != null) {
                image = new DicomImage(getImageStream());
                ImageLicenseHelper.applyLicense(image);
            } else {
                fStr = new FileStream(tmpFile != null ? tmpFile : getFile(), 3);
                image = new DicomImage(fStr.toInputStream());
            }
            try {
                MemoryStream outDicom = new MemoryStream();
                IndexedColorModel options = new IndexedColorModel();
                options.setQuality(100);
                image.save(outDicom.toOutputStream(), options);
                ms = outDicom;
            } finally {
                if (image != null) {
                    image.dispose();
                }
                if (fStr != null) {
                    fStr.close();
                }
            }
        }
        else if (getFileType() == 3) {
            // The whole stream is read as text. Example: "data:image/png;base64,AAAA" has a
            // 21-character header, so startIndex is 22, skipping the separator, and the substring
            // of length 26−22=4 is "AAAA". Any other text throws PdfException.
            StreamReader reader = new StreamReader(ms);
            String value = reader.readToEnd();

            final String headerPng = "data:image/png;base64";
            if (StringHelper.startsWith(value, headerPng)) {
                int startIndex = headerPng.length() + 1;
                byte[] decode = Convert.fromBase64String(StringHelper.substring(value, startIndex, value.length() - startIndex));
                // The decoded PNG is re-encoded as JPEG, and that JPEG becomes the working stream.
                MemoryStream mem = new MemoryStream(decode, 0, decode.length);
                try {
                    Stream out = new MemoryStream();
                    ImageBase bmp = ImageBase.openStream(mem);
                    bmp.saveAs(out, ImageFormat2.getJpeg());
                    ms = out;
                    ms.setPosition(0);
                }
                finally {
                    if (mem != null) {
                        mem.dispose();
                    }
                }
            } else {
                throw new PdfException("Base64 image data is not supported");
            }
        }
        try {
            Image2 image = null;
            // Without a BufferedImage the image is decoded from ms. With one, it is encoded as
            // JPEG by ImageIO; if ImageIO.write returns false because no writer accepted it, the
            // Bitmap wrapper encodes it instead. The result is marked as JPEG. An IOException is
            // only logged, leaving image null.
            if (bufferedImage == null) {
                ms.setPosition(0);
                image = Image2.load(ms.toInputStream());
            } else {
                final MemoryStream mStr = new MemoryStream();
                try {
                    if (!ImageIO.write(bufferedImage, "jpg", mStr.toOutputStream())) {
                        final Bitmap bmp = Bitmap.fromBufferedImage(bufferedImage);
                        bmp.saveAs(mStr, ImageFormat2.getJpeg());
                        bmp.dispose();
                    }
                    mStr.flush();
                    mStr.setPosition(0);
                    ms = mStr;
                    ms.setPosition(0);

                    image = Image2.load(ms.toInputStream());
                    ImageLicenseHelper.applyLicense(image);
                    isJpeg = true;
                } catch (IOException ex) {
                    logger.log(Level.INFO, "Exception occur", ex);
                }
            }

            int PropertyTagResolutionUnit = 20624;
            int PropertyTagYResolution = 20625;

            // The resolution makes a derived dimension keep the aspect ratio. Example: a 600×300
            // pixel image at 300 dpi both ways with fixHeight 36 gives resolution 36·300/300=36,
            // then fixWidth=600/(300/36)=72. With neither size set, resolution stays 72 and
            // fixWidth=600/(300/72)=144, the physical width in points. The casts assume a
            // RasterImage.
            if (isApplyResolution())
            {
                double resolution = 72;

                if (EngineDictReader.isEqual(getFixWidth(), 0) || (EngineDictReader.isEqual(getFixHeight(), 0) && image instanceof RasterImage)) {
                    if (!EngineDictReader.isEqual(getFixHeight(), 0)) {
                        resolution = (getFixHeight() * ((RasterImage) image).getVerticalResolution()) / image.getHeight();
                    } else if (!EngineDictReader.isEqual(getFixWidth(), 0)) {
                        resolution = (getFixWidth() * ((RasterImage) image).getHorizontalResolution()) / image.getWidth();
                    }

                }

                if (EngineDictReader.isEqual(getFixWidth(), 0)) {
                    setFixWidth(image.getWidth() / (((RasterImage) image).getHorizontalResolution() / resolution));

                }
                if (EngineDictReader.isEqual(getFixHeight(), 0)) {
                    setFixHeight(image.getHeight() / (((RasterImage) image).getVerticalResolution() / resolution));
                }
            }
            boolean isTiff = false;
            TiffFrame[] frames = null;

            // Multi-frame handling below needs the TIFF frames; a decoded JpegImage also turns on
            // the JPEG path used when placing.
            if (null != image && image instanceof TiffImage) {
                frames = ((TiffImage) image).getFrames();
                isTiff = true;
            } else if (image != null && image instanceof JpegImage) {
                isJpeg = true;
            }

            // Each frame is rotated to its orientation and saved to its own stream. 1 bpp frames
            // are saved with the frame's options; others take the indexed or raster path depending
            // on needsConversion(ms). From the second frame on, ms already holds frame 0's saved
            // stream, so that is what the test reads.
            if (isTiff) {
                int framesCount = frames.length;
                if (framesCount > 1) {
                    for (int i = 0; i < framesCount; i++) {
                        try {
                            TiffFrame frm = null;
                            MemoryStream temp1 = new MemoryStream();
                            if (1 == image.getBitsPerPixel()) {
                                frm = applyRotation(frames[i]);
                                frames[i].save(temp1.toOutputStream(), frm.getOptions());
                                frames.clone();
                            } else if (needsConversion(ms)) {
                                temp1 = saveRotatableToStream(applyRotation(frames[i]));
                            } else {
                                temp1 = saveRasterToStream((Image2) applyRotation(frames[i]));
                            }

                            // Frame 0 is placed by this call; later frames become clones of this
                            // paragraph carrying their own stream, collected in addRange for the
                            // caller to lay out. A failing frame is logged and skipped so the rest
                            // still proceed.
                            if (i == 0) {
                                ms = temp1;
                            }

                            if (i >= 1) {
                                if (addRange[0] == null) {
                                    addRange[0] = new Paragraphs();
                                }
                                Image imgCopy = TypeHelper.cast(deepClone(), Image.class);
                                imgCopy.setStream(temp1);
                                addRange[0].add(imgCopy);
                            }
                        } catch (RuntimeException ex) {
                            logger.log(Level.INFO, "Exception occur", ex);
                        }
                    }
                } else {
                    // A single-frame TIFF is re-encoded as JPEG after its orientation is
                    // applied, and then reloaded. As a result the later placement code sees JPEG
                    // data in the working stream.
                    ms.setPosition(0);
                    ImageBase bmp = ImageBase.openStream(ms);
                    // Maps the TIFF orientation tag to an orientation of the re-encoded image.
                    switch (frames[0].getOptions().getOrientation()) {
                        case 1:
                            bmp.applyOrientation(0);
                            break;
                        case 2:
                            bmp.applyOrientation(4);
                            break;
                        case 3:
                            bmp.applyOrientation(2);
                            break;
                        case 4:
                            bmp.applyOrientation(6);
                            break;
                        case 5:
                            bmp.applyOrientation(5);
                            break;
                        case 6:
                            bmp.applyOrientation(1);
                            break;
                        case 7:
                            bmp.applyOrientation(7);
                            break;
                        case 8:
                            bmp.applyOrientation(3);
                            break;
                    }
                    // The JPEG is written to a new working stream. Rewinding after the write
                    // keeps the reload and the later placement reading from the start.
                    ms = new MemoryStream();
                    bmp.saveAs(ms, ImageFormat2.getJpeg());
                    ms.setPosition(0);
                    // The TIFF is closed before the JPEG reload replaces it.
                    image.close();
                    image = Image2.load(ms.toInputStream());
                    ms.setPosition(0);
                }
            }

            // A 1 bpp image is treated as black and white outright. Otherwise every pixel of a
            // raster image is loaded, and the scan stops at the first pixel whose R, G and B
            // differ: (10,10,10) passes, (10,10,11) ends it. The flag is only ever set here, never
            // cleared.
            if (isBlackWhiteForGrayScale()) {
                if (image.getBitsPerPixel() == 1) {
                    setBlackWhite(true);
                } else if (image instanceof RasterImage) {
                    boolean isBlackWhite = true;
                    final Color[] colorArray = ((RasterImage)image).loadPixels(image.getBounds());
                    for (Color pixel: colorArray) {
                        if (!(pixel.getB() == pixel.getG() && pixel.getB() == pixel.getR() && pixel.getG() == pixel.getR())) {
                            isBlackWhite = false;
                            break;
                        }
                    }
                    if (isBlackWhite) {
                        setBlackWhite(true);
                    }
                }

            }

            // The fixed size wins over the pixel size when non-zero, then the scale applies.
            // Example: fixHeight 0, pixel height 400, scale 0.5 gives 200.
            double myImageHeight = (EngineDictReader.isEqual(getFixHeight(), 0) ? image.getHeight() : getFixHeight()) * getImageScale();
            double myImageWidth = (EngineDictReader.isEqual(getFixWidth(), 0) ? image.getWidth() : getFixWidth()) * getImageScale();

            // Forced placement shrinks the height to the space between the top and bottom margins.
            double availableHeight = height - margin.getBottom() - margin.getTop();
            if (myImageHeight > availableHeight && forcePlace) {
                myImageHeight = availableHeight;
            }

            // An image taller than the page's usable height, or on the first page taller than the
            // crop box, is clamped to the usable height and placed regardless of remaining space.
            if ((myImageHeight > page.getPageInfo().getPureHeight()) || ((myImageHeight > page.getCropBox().getHeight()) && pageIndex == 0)) {
                forcePlace = true;
                myImageHeight = page.getPageInfo().getPureHeight();
            }
            // The width is clamped to the available width on its own, independently of the height.
            double imgWidth = myImageWidth < width ? myImageWidth : width;

            if (isApplyResolution()) {
                // The smaller of the two clamp ratios becomes the new scale, restoring the aspect
                // ratio. Example: fixWidth 144, fixHeight 72, available width 100, height 72 gives
                // min(0.694, 1)=0.694, so the height becomes 50 and the width 100. The new scale
                // stays on this paragraph.
                double scale = MathHelper.min(imgWidth / getFixWidth(), myImageHeight / getFixHeight());
                if (MathHelper.abs(scale - getImageScale()) > Double.MIN_VALUE) {
                    setImageScale(scale);
                    double scaledHeight = getFixHeight() * getImageScale();
                    double scaledWidth = getFixWidth() * getImageScale();
                    if (imgWidth > scaledWidth) {
                        imgWidth = scaledWidth;
                    }

                    if (myImageHeight > scaledHeight) {
                        myImageHeight = scaledHeight;
                    }
                }
            }
            // minHeight is raised to minWidth when that is larger, so the larger minimum bounds
            // the bottom edge.
            if (minWidth > minHeight) {
                minHeight = minWidth;
            }
            double torique;

            // y decreases down the page, as the bottom-margin checks show, so this is the image's
            // bottom edge, below the top margin.
            torique = yPos[0] - myImageHeight - getMargin().getTop();

            if (!forcePlace && torique < minHeight) {
                return false;
            }
            // The value passed as imgHeight is the bottom coordinate torique, floored at
            // minHeight, and computeRectangle passes it through as the rectangle's fourth
            // coordinate.
            Rectangle rect = computeRectangle(xPos[0], yPos[0], imgWidth, torique > minHeight ? torique : minHeight,
                    getHorizontalAlignment(), width);

            GenericList<Operator> tmpOps = null;

            // An indexed 8 bpp JPEG is re-saved with an indexed color model before placement. A
            // JPEG whose format needsConversion rejects is re-saved with raster options and kept
            // as this paragraph's stream. That replaces the source and clears any BufferedImage.
            if (isJpeg && ((JpegImage) image).getRawDataSettings().getPixelDataFormat().equals(PixelDataFormat2.getRgbIndexed8Bpp())) {
                MemoryStream tmpStream = new MemoryStream();
                IndexedColorModel options = new IndexedColorModel();
                image.save(tmpStream.toOutputStream(), options);
                tmpOps = page.addImage(tmpStream, rect, new CompositingParameters(0), false, isBlackWhite(), tmpStream, positioned, this.positionIndex);
            } else if (isJpeg && !needsConversion(ms)) {
                setStream(saveRasterToStream(image));
                tmpOps = page.addImage(this.getSeekableStream(), rect, new CompositingParameters(0), false, isBlackWhite(), null, this.positioned, this.positionIndex);
            } else {
                // ms is rewound because needsConversion may have read from it. Non-grayscale 1 bpp
                // images are placed as black and white too, and ms is passed as the extra argument
                // only for JPEG data.
                ms.setPosition(0);
                tmpOps = page.addImage(ms, rect, new CompositingParameters(0), false, (isBlackWhite() || (!(image instanceof GrayscaleImage) && (1 == image.getBitsPerPixel()))), isJpeg ? ms : null, this.positioned, this.positionIndex);
            }

            image.close();
            registerPlacement(page, rect);


            // A deep copy keeps the stored bounds independent of the rectangle handed to the page.
            bounds = TypeHelper.cast(rect.deepClone(), Rectangle.class);

            // In test mode the size, bounds and position are still computed and updated, but the
            // operators are not appended.
            if (!testMode) {
                ops.addRange(tmpOps);
            }

            // The unclamped image width is used for the right-most extent and the new x position.
            if (xPos[0] + myImageWidth > maxRight[0]) {
                maxRight[0] = xPos[0] + myImageWidth;
            }

            updatePosition(xPos, yPos, xPos[0] + myImageWidth, torique, lastLine);
            // A bottom edge below zero is written straight into yPos after updatePosition.
            if (torique < 0) {
                yPos[0] = torique;
            }

        } catch (Exception ex) {
            LoggerFactory.getLogger(ex);
            logger.log(Level.INFO, "Exception occur", ex);
            throw new RuntimeException(ex);
        } finally {
            if (tmpFile != null) {
                // Only paths starting with "http" made downloadIfRemote create a temp file. A
                // local path is also held in tmpFile, so this check keeps the caller's own file
                // from being deleted.
                if (getFile().startsWith("http")) {
                    try {
                        MemoryExtender.deleteTemp(tmpFile);
                        java.io.File fp = new java.io.File(tmpFile);
                        if (fp.exists()) {
                            if (!fp.delete()) {
                                logger.log(Level.INFO, "Temp file can't be deleted.");
                            }
                        }
                    }
                    catch (Exception ex) {
                        logger.log(Level.INFO, "Exception occur", ex);
                    }
                }
            }

        }
        return true;
    }

    /**
     * Rotates or flips the frame in place and returns the same object. The mapping matches the
     * single-frame TIFF branch of layoutAt, and orientations outside 1 to 8 leave the frame as it
     * is.
     */
    private TiffFrame applyRotation(TiffFrame frame) {
        // Rotates or flips the frame according to its TIFF orientation tag.
        switch (frame.getOptions().getOrientation()) {
            case 1:
                frame.rotateFlip(0);
                break;
            case 2:
                frame.rotateFlip(4);
                break;
            case 3:
                frame.rotateFlip(2);
                break;
            case 4:
                frame.rotateFlip(6);
                break;
            case 5:
                frame.rotateFlip(5);
                break;
            case 6:
                frame.rotateFlip(1);
                break;
            case 7:
                frame.rotateFlip(7);
                break;
            case 8:
                frame.rotateFlip(3);
                break;
        }
        return frame;
    }

    /**
     * Decodes any format ImageBase reads and returns an in-memory JPEG rewound to its start.
     */
    public static InputStream convertToJpeg(InputStream stream) {
        MemoryStream mem = new MemoryStream();
        ImageBase bmp = ImageBase.openStream(Stream.fromJava(stream));
        bmp.saveAs(mem, ImageFormat2.getJpeg());
        mem.setPosition(0);

        return mem.toInputStream();
    }

    /**
     * Right alignment shifts the image by the free width, and Center by half of it; other
     * alignments add nothing. Example: pgWidth 500, imgWidth 200, centered, x 50 gives left 200
     * and right 400. The top is y less the paragraph's top margin.
     */
    private Rectangle computeRectangle(final double x, final double y, final double imgWidth, final double imgHeight,
                                       final HorizontalAlignment alignment, final double pgWidth) {
        double horizontalOffset = 0;

        switch (alignment) {
            case Right:
                horizontalOffset = pgWidth - imgWidth;
                break;
            case Center:
                horizontalOffset = (pgWidth - imgWidth) / 2;
                break;
        }

        return new Rectangle(horizontalOffset + x, y - getMargin().getTop(),
                horizontalOffset + x + imgWidth, imgHeight);
    }

    /**
     * Compares the image's raw-format GUID bytes with each registered codec's format id and
     * returns the first match's MIME type, or "image/unknown" when none matches.
     */
    public static String getMimeType(final ImageBase i) {
        ByteArrayUtil buffer = i.getRawFormat().getGuid().getBytes();

        for (ImageCodec ici : ImageCodec.getCodecs()) {
            ByteArrayUtil bufer1 = ici.getFormatId();

            if (ByteArrayUtil.areEqual(bufer1, buffer)) {
                return ici.getMimeType();
            }
        }
        return "image/unknown";
    }


    private Stream renderSvg(Stream stream, String file) {
        stream.seek(0L, 0);
        // A null path is replaced by "." before being passed to SVGDocument along with the markup.
        if (file == null) {
            file = ".";
        }
        SVGDocument svgDoc = new SVGDocument(stream, file);
        try {
            ImageRenderingOptions iro = new ImageRenderingOptions();
            iro.setFormat(1);

            // The root's width and height size the page when either attribute is present. A
            // non-zero fix width or height then overrides that in points, and a zero one is passed
            // as 0.
            if (svgDoc.getRootElement().getAttributes().get_Item("width") != null || svgDoc.getRootElement().getAttributes().get_Item("height") != null) {
                iro.getPageSetup().getAnyPage().setSize(new Size(Unit.fromPixels(Convert.toSingle(svgDoc.getRootElement().getWidth().getAnimVal().getValue())), Unit.fromPixels(Convert.toSingle(svgDoc.getRootElement().getHeight().getAnimVal().getValue()))));
            }

            svgDoc.getRootElement().setAttribute("marginwidth", "auto");
            svgDoc.getRootElement().setAttribute("marginheight", "auto");
            RenderingEngine re = new RenderingEngine();
            try {
                ClassRegistry.configure(svgDoc, true, "");
                MemoryStream stream2 = new MemoryStream();

                if (getFixWidth() != 0 || getFixHeight() != 0) {
                    iro.getPageSetup().getAnyPage().setSize(new Size(Unit.fromPoints((float) getFixWidth()), Unit.fromPoints((float) getFixHeight())));
                }

                ImageRenderer ir = new ImageRenderer(iro, stream2);
                try {
                    re.render(ir, svgDoc);
                } finally {
                    if (ir != null) {
                        ir.dispose();
                    }
                }
                // The rendered stream is returned at its written position, not rewound; the caller
                // rewinds it. The renderer, engine and document are disposed innermost first.
                return stream2;
            } finally {
                if (re != null) {
                    re.dispose();
                }
            }
        } finally {
            if (svgDoc != null) {
                svgDoc.dispose();
            }

        }
    }


    /**
     * Anything not starting with "http", including null-free local paths, is returned unchanged;
     * "https" URLs match the prefix too. Remote content is decoded and saved as a .bmp temp file,
     * and its full path is returned. An IOException yields an empty string, and a
     * SecurityException becomes a PdfException.
     */
    static String downloadIfRemote(String fileIn) {
        String file = fileIn;
        try {
            if (!StringHelper.startsWith(file, "http")) {
                return file;
            }

            URL url = new URL(file);
            BufferedInputStream buf = new BufferedInputStream(url.openStream());
            final ImageBase obj = ImageBase.openStream(Stream.fromJava(buf));
            file = MemoryExtender.createTempPath(".bmp");
            obj.saveToPath(file);
            file = PathHelper.getFullPath(file);
        } catch (SecurityException sex) {
            logger.log(Level.INFO, "Exception occur", sex);
            throw new PdfException("Unable to run method in the partial trust environment");
        } catch (IOException e) {
            logger.log(Level.INFO, "Exception occur", e);
            file = "";
        }
        return file;
    }


    @Override
    public Object deepClone() {
        // File type, title, applyResolution and name are not copied. The copy shares the same
        // Stream object as this paragraph.
        Image image = new Image();
        image.setFixWidth(getFixWidth());
        image.setFixHeight(getFixHeight());
        image.setImageScale(getImageScale());
        image.setBlackWhite(isBlackWhite());
        image.setFile(getFile());
        image.setInLineParagraph(this.isInLineParagraph());
        // setStream runs after the BufferedImage is copied and clears it when a stream exists, so
        // the clone ends up with the same single source as this paragraph.
        image.bufferedImage = this.bufferedImage;
        image.setStream(getSeekableStream());
        image.setBlackWhiteForGrayScale(isBlackWhiteForGrayScale());
        return image;
    }

    /**
     * The index of each name is the case number used in readProperties, so the order must match
     * the switch there.
     */
    private static final AttributeNames fieldNames = new AttributeNames("File", "FixWidth", "FixHeight",
            "ImageScale", "IsBlackWhite", "FileType", "Title", "ImageStream");

    @Override
    protected void writeProperties(final HtmlWriter writer) {
        writer.writeStartElement(getName());

        if (!StringHelper.isEqual(this.getFile(), (String) null)) {
            writer.writeAttribute("File", this.getFile());
        }

        // A zero width is detected by its raw bits, so only +0.0 is skipped; -0.0 is still
        // written.
        if (Double.doubleToRawLongBits(this.getFixWidth()) != 0) {
            writer.writeAttribute("FixWidth", DoubleParser.toString(this.getFixWidth()));
        }

        if (Double.doubleToRawLongBits(this.getFixHeight()) != 0) {
            writer.writeAttribute("FixHeight", DoubleParser.toString(this.getFixHeight()));
        }

        if (Double.compare(this.getImageScale(), 1) != 0) {
            writer.writeAttribute("ImageScale", DoubleParser.toString(this.getImageScale()));
        }

        if (this.isBlackWhite()) {
            writer.writeAttribute("IsBlackWhite", BooleanConverter.toString(this.isBlackWhite()));
        }

        if (this.getFileType() != 0) {
            writer.writeAttribute("FileType",
                    IntParser.toString(Convert.toInt32(TypeHelper.toObject(this.getFileType()))));
        }

        if (this.getTitle() != null) {
            writer.writeStartElement("Title");
            this.getTitle().writeProperties(writer);
            writer.writeEndElement();
        }

        // A held stream is copied in full into the attribute as base64. Otherwise the
        // BufferedImage is encoded as JPEG through ImageIO, falling back to the Bitmap wrapper
        // when ImageIO declines.
        if (this.getSeekableStream() != null) {
            MemoryStream mem = new MemoryStream();
            EngineDictReader.copyStream(this.getSeekableStream(), mem);
            writer.writeAttribute("ImageStream", Convert.toBase64String(mem.toArray()));
        } else {
            if (bufferedImage != null) {
                MemoryStream mem = new MemoryStream();
                Bitmap bmp = Bitmap.fromBufferedImage(bufferedImage);
                MemoryStream out = new MemoryStream();
                try {
                    if (!ImageIO.write(bufferedImage, "jpg", out.toOutputStream())) {
                        final Bitmap jpegBitmap = Bitmap.fromBufferedImage(bufferedImage);
                        jpegBitmap.saveAs(out, ImageFormat2.getJpeg());
                        jpegBitmap.dispose();
                    }
                    out.flush();
                    out.setPosition(0);
                    // If encoding throws, mem stays the empty stream created first, and the
                    // attribute is written from that.
                    mem = out;
                } catch (IOException e) {
                    logger.log(Level.INFO, "Exception occur", e);
                }

                MemoryStream copy = new MemoryStream();
                EngineDictReader.copyStream(mem, copy);
                writer.writeAttribute("ImageStream", Convert.toBase64String(copy.toArray()));
                bmp.dispose();
            }
        }

        // Inherited attributes are written after this paragraph's own and before the element is
        // closed.
        super.writeProperties(writer);

        writer.writeEndElement();

    }

    @Override
    protected void readProperties(final AttributeReader reader) {
        boolean isHandled = false;
        int cnt = reader.getCount();
        for (int i = 0; i < cnt; i++) {
            reader.moveToAttribute(i);

            // Unknown attribute names fall through to the base class, which lets inherited
            // properties load from the same element.
            switch (fieldNames.indexOf(reader.getName())) {
                case 0:
                    this.setFile(reader.getValue());
                    break;
                case 1:
                    this.setFixWidth(Convert.toDouble(reader.getValue()));
                    break;
                case 2:
                    this.setFixHeight(Convert.toDouble(reader.getValue()));
                    break;
                case 3:
                    this.setImageScale(Convert.toDouble(reader.getValue()));
                    break;
                case 4:
                    this.setBlackWhite(Convert.toBoolean(reader.getValue()));
                    break;
                case 5:
                    this.setFileType(Convert.toInt32(reader.getValue()));
                    break;
                case 6:
                    this.getTitle().readProperties(reader);
                    break;
                case 7:
                    // The stream decoded from base64 replaces any BufferedImage through setStream.
                    this.setStream(new MemoryStream(Convert.fromBase64String(reader.getValue())));
                    break;
                default:
                    super.readProperties(reader);
                    break;
            }
        }

        // Node type 1 is an element, 15 an end element.
        while ((isHandled) || reader.hasNext()) {
            isHandled = false;
            switch (reader.getNodeType()) {
                case 1:
                    switch (fieldNames.indexOf(reader.getName())) {
                        case 6:
                            this.setTitle(new TextFragment());
                            this.getTitle().readProperties(reader);
                            isHandled = true;
                            break;
                        default:
                            return;
                    }
                    break;
                case 15:
                    return;
            }
        }

    }

    /**
     * Checked first in layoutAt, ahead of the stream and the file.
     */
    BufferedImage bufferedImage;

    /**
     * A null value is ignored; a non-null one drops the stream but keeps the file path.
     */
    public void setBufferedImage(final BufferedImage value) {
        if (value != null) {
            bufferedImage = value;
            stream = null;
        }
    }

    public BufferedImage getBufferedImage() {
        return bufferedImage;
    }

    /**
     * When true, layoutAt checks the pixels and may set the black-and-white flag.
     */
    private boolean blackWhiteForGrayScale;


    public void setBlackWhiteForGrayScale(final boolean value) {
        blackWhiteForGrayScale = value;
    }

    public boolean isBlackWhiteForGrayScale() {
        return blackWhiteForGrayScale;
    }

    /**
     * Saves with a default indexed color model and rewinds the result for reading.
     */
    private MemoryStream saveRotatableToStream(final TiffFrame frame) {
        MemoryStream result = new MemoryStream();
        frame.save(result.toOutputStream(), new IndexedColorModel());
        result.setPosition(0);
        return result;
    }

    /**
     * Saves with default raster options and rewinds the result for reading.
     */
    private MemoryStream saveRasterToStream(final Image2 image) {
        MemoryStream result = new MemoryStream();
        RasterSaveOptions options = new RasterSaveOptions();
        image.save(result.toOutputStream(), options);
        result.setPosition(0);
        return result;
    }

    /**
     * Rewinds the input, reads a one-pixel sample and returns true when its pixel format code is
     * in the recognised list. The input is left partly read, so callers rewind before reusing it.
     */
    private boolean needsConversion(final Stream input) {
        input.setPosition(0);
        BufferedImage bufferedImage = null;

        bufferedImage = readBufferedImage(input.toInputStream());

        return isKnownPixelFormat(getPixelFormatCode(bufferedImage));
    }

    /**
     * Uses the first reader ImageIO offers, with seek-forward-only and metadata ignored. Only the
     * top-left pixel of image 0 is decoded, since the returned image's type is what callers use.
     * Returns null when no reader matches or an IOException occurs, and the input stream is always
     * closed.
     */
    private BufferedImage readBufferedImage(final InputStream imput) {

        BufferedImage bufferedImage = null;
        try {
            ImageInputStream ios = ImageIO.createImageInputStream(imput);
            try {
                //Search for correct readers
                Iterator<ImageReader> iter = ImageIO.getImageReaders(ios);
                if (iter.hasNext()) {
                    ImageReader reader = iter.next();

                    //Set the ImageReader for the image file
                    reader.setInput(ios, true, true);

                    ImageReadParam param = reader.getDefaultReadParam();
                    //Only a single pixel is read; the image type is what matters
                    param.setSourceRegion(new java.awt.Rectangle(0, 0, 1, 1));

                    bufferedImage = reader.read(0, param);
                }
            } finally {
                ios.close();
            }

        } catch (final IOException e) {
            logger.log(Level.INFO, "Exception occur", e);
            LoggerFactory.getLogger(e);
        }

        return bufferedImage;
    }

    /**
     * Returns -1 when the wrapper's getPixelFormat throws.
     */
    private int getPixelFormatCode(final BufferedImage bufferedImage) {
        Bitmap bmp = Bitmap.fromBufferedImage(bufferedImage);
        int toReturn = -1;
        try {
            toReturn = bmp.getPixelFormat();
        } catch (final Exception e) {
            toReturn = -1;
        }
        return toReturn;
    }

    // Pixel format codes of the bitmap wrapper that are recognised here.
    private static boolean isKnownPixelFormat(final int pixelFormatCode) {
        // The -1 returned for an unreadable format matches none of these codes, so it yields
        // false.
        return pixelFormatCode == 262144 || pixelFormatCode == 2097152 || pixelFormatCode == 0
                || pixelFormatCode == 1048576 || pixelFormatCode == 397319 || pixelFormatCode == 1052676
                || pixelFormatCode == 135173 || pixelFormatCode == 135174 || pixelFormatCode == 196865
                || pixelFormatCode == 137224 || pixelFormatCode == 2498570 || pixelFormatCode == 925707
                || pixelFormatCode == 139273 || pixelFormatCode == 1060876 || pixelFormatCode == 197634
                || pixelFormatCode == 3424269 || pixelFormatCode == 1851406 || pixelFormatCode == 131072
                || pixelFormatCode == 65536 || pixelFormatCode == 15 || pixelFormatCode == 524288
                || pixelFormatCode == 0;
    }


}
