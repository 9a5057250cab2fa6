package com.belvovio.parser.internal.c.a.p.facades;

import com.belvovio.parser.internal.c.a.p.FormType;
import com.belvovio.parser.internal.c.a.p.HorizontalAlignment;
import com.belvovio.parser.internal.c.a.p.IDocument;
import com.belvovio.parser.internal.c.a.p.IIndexBitmapConverter;
import com.belvovio.parser.internal.c.a.p.ImageType;
import com.belvovio.parser.internal.c.a.p.InternalHelper;
import com.belvovio.parser.internal.c.a.p.Page;
import com.belvovio.parser.internal.c.a.p.PageSize;
import com.belvovio.parser.internal.c.a.p.Point;
import com.belvovio.parser.internal.c.a.p.RenderingOptions;
import com.belvovio.parser.internal.c.a.p.VerticalAlignment;
import com.belvovio.parser.internal.c.a.p.devices.BmpDevice;
import com.belvovio.parser.internal.c.a.p.devices.EmfDevice;
import com.belvovio.parser.internal.c.a.p.devices.GifDevice;
import com.belvovio.parser.internal.c.a.p.devices.GraphicsDevice;
import com.belvovio.parser.internal.c.a.p.devices.ImageDevice;
import com.belvovio.parser.internal.c.a.p.devices.JpegDevice;
import com.belvovio.parser.internal.c.a.p.devices.PngDevice;
import com.belvovio.parser.internal.c.a.p.devices.Resolution;
import com.belvovio.parser.internal.c.a.p.devices.TiffDevice;
import com.belvovio.parser.internal.c.a.p.devices.TiffSettings;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.EncoderParamId;
import com.belvovio.parser.internal.c.a.p.internal.imaging.EncoderParameters;
import com.belvovio.parser.internal.c.a.p.internal.imaging.FrameDimension;
import com.belvovio.parser.internal.c.a.p.internal.imaging.FrameState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageCodec;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageFormat2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Canvas;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Color2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.ErrorLogger;
import com.belvovio.parser.internal.c.a.p.internal.graphics.ImageBase;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlNamespaceManager;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlNode;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ByteArrayUtil;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.FileHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.PdfEncryptionException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/// Converts PDF document pages to images.
public final class PdfConverter extends Facade {
    /**
     * Exceptions from the file-based save and getNextImage wrappers are logged here at INFO level
     * before being rethrown or swallowed.
     */
    private static final Logger logger = LoggerFactory.getLogger(PdfConverter.class.getName());
    /// The default resolution.
    private Resolution resolution = new Resolution(150);
    /// The start PDF page number. Indexing starts at 1.
    private int startPage = 1;
    /// The end PDF page number. Indexing starts at 1.
    private int endPage = Integer.MAX_VALUE;
    /**
     * A 1-based cursor for the getNextImage and renderPage iteration. It is reset by setStartPage
     * and doConvert and advanced once per rendered page.
     */
    private int nextPage = 1;
    private String password;
    private String userPassword;
    private int formPresentationMode = 0;
    private RenderingOptions renderingOptions = new RenderingOptions();
    private boolean showHiddenAreas = true;
    /**
     * Records whether the deprecated setShowHiddenAreas has been called; while it is true,
     * coordinateType is not applied by the rendering paths that check it.
     */
    private boolean hiddenAreasSpecified = false;
    /**
     * Passed to image devices through setCoordinateType unless hiddenAreasSpecified overrides it.
     */
    private int coordinateType = 1;

    /// Gets type of PDF page coordinates.
    /// <value>Type of PDF page coordinates.</value>
    public int getCoordinateType() {
        return coordinateType;
    }

    public void setCoordinateType(int value) {
        coordinateType = value;
    }

    /// Gets the value indicating whether hidden areas should be shown during rendering.
    /// This property is deprecated. Use CoordinateType property instead.
    /// Default value is true, hidden areas will be visible in the rendered document.
    /// <value>
    /// <c>true</c> if hidden areas should be shown during rendering; otherwise, <c>false</c>.
    /// </value>
    @Deprecated
    public boolean isShowHiddenAreas() {
        return showHiddenAreas;
    }

    /// Sets the value indicating whether hidden areas should be shown during rendering.
    /// <param name="value">
    ///   <c>true</c> if hidden areas should be shown during rendering; otherwise, <c>false</c>.
    /// </param>
    @Deprecated
    public void setShowHiddenAreas(boolean value) {
        // The flag must be set as well as the value, because rendering decides between
        // showHiddenAreas and coordinateType by this flag.
        hiddenAreasSpecified = true;
        showHiddenAreas = value;
    }

    private ImageDevice createGraphicsDevice(float x,
                                             float y, int width, int height, Rectangle2 cropRectangle, float angle, Resolution
                                                     resolution, int colorDepth, boolean repeatImage, VerticalAlignment alignment,
                                             HorizontalAlignment horizontalAlignment, boolean keepProportions) {
        // The crop rectangle is copied so the device never shares the caller's instance.
        GraphicsDevice imageDevice = new GraphicsDevice(new Point(x, y), width, height, cropRectangle.copy(), angle, resolution,
                colorDepth, repeatImage, alignment, horizontalAlignment, keepProportions);
        // Form mode and rendering options are passed on to each new device, so later setter calls
        // affect only devices created after them.
        imageDevice.setFormPresentationMode(getFormPresentationMode());
        imageDevice.setRenderingOptions(getRenderingOptions());
        return imageDevice;
    }

    /// Creates the relevant image device by image type.
    private ImageDevice createImageDevice(ImageType imageType, int width, int height, Resolution resolution, int quality) {
        ImageDevice device = null;
        // The image type is resolved to a format and compared by identity against the shared
        // format instances.
        if (InternalHelper.toImageFormat(imageType) == ImageFormat2.getJpeg()) {
            device = new JpegDevice(width, height, resolution, quality);
        } else if (InternalHelper.toImageFormat(imageType) == ImageFormat2.getPng()) {
            device = new PngDevice(width, height, resolution);
        } else if (InternalHelper.toImageFormat(imageType) == ImageFormat2.getBmp()) {
            device = new BmpDevice(width, height, resolution);
        } else if (InternalHelper.toImageFormat(imageType) == ImageFormat2.getGif()) {
            device = new GifDevice(width, height, resolution);
        } else if (InternalHelper.toImageFormat(imageType) == ImageFormat2.getEmf()) {
            device = new EmfDevice(width, height, resolution);
        } else if (InternalHelper.toImageFormat(imageType) == ImageFormat2.getTiff()) {
            // TIFF is rejected because multi-frame output is produced by TiffDevice in the
            // saveAsTIFF methods.
            throw new PdfEncryptionException(StringHelper.concat(new String[]{"Image format ", imageType.toString(),
                    " is not supported. SaveAsTIFF methods should be used in order to generate Tiff files."}));
        } else {
            throw new PdfEncryptionException(StringHelper.concat(new String[]{"Image format ", imageType.toString(),
                    " is not supported"}));
        }
        // Only reached for a supported format, since every other branch throws, so device is
        // non-null here.
        device.setFormPresentationMode(getFormPresentationMode());
        device.setRenderingOptions(getRenderingOptions());
        return device;
    }

    /// Creates the relevant image device by image type.
    private ImageDevice createImageDevice(ImageType imageType, PageSize pageSize, Resolution resolution, int quality) {
        // Same dispatch as the width and height overload, but the device sizes the image from
        // pageSize.
        ImageDevice device = null;
        if (InternalHelper.toImageFormat(imageType) == ImageFormat2.getJpeg()) {
            device = new JpegDevice(pageSize, resolution, quality);
        } else if (InternalHelper.toImageFormat(imageType) == ImageFormat2.getPng()) {
            device = new PngDevice(pageSize, resolution);
        } else if (InternalHelper.toImageFormat(imageType) == ImageFormat2.getBmp()) {
            device = new BmpDevice(pageSize, resolution);
        } else if (InternalHelper.toImageFormat(imageType) == ImageFormat2.getGif()) {
            device = new GifDevice(pageSize, resolution);
        } else if (InternalHelper.toImageFormat(imageType) == ImageFormat2.getEmf()) {
            device = new EmfDevice(pageSize, resolution);
        } else if (InternalHelper.toImageFormat(imageType) == ImageFormat2.getTiff()) {
            throw new PdfEncryptionException(StringHelper.concat(new String[]{"Image format ", imageType.toString(),
                    " is not supported. SaveAsTIFF methods should be used in order to generate Tiff files."}));
        } else {
            throw new PdfEncryptionException(StringHelper.concat(new String[]{"Image format ", imageType.toString(),
                    " is not supported"}));
        }
        device.setFormPresentationMode(getFormPresentationMode());
        device.setRenderingOptions(getRenderingOptions());
        return device;
    }

    /// Gets rendering options.
    /// <value>Rendering options.</value>
    public RenderingOptions getRenderingOptions() {
        return renderingOptions;
    }

    public void setRenderingOptions(RenderingOptions value) {
        renderingOptions = value;
    }

    public int getFormPresentationMode() {
        return formPresentationMode;
    }

    /// Sets the form presentation mode.
    /// <value>The presentation mode.</value>
    public void setFormPresentationMode(int value) {
        formPresentationMode = value;
    }

    /// The resolution. Default is 150x150 DPI.
    public Resolution getResolution() {
        return resolution;
    }

    public void setResolution(Resolution value) {
        // Any non-positive axis replaces the whole resolution with the 150 DPI default, not just
        // that axis.
        resolution = value.getX() > 0 && value.getY() > 0 ? value : new Resolution(150);
    }

    /// Gets the start PDF page number. Indexing starts with 1.
    public int getStartPage() {
        return startPage;
    }

    /// Sets the start PDF page number. Indexing starts with 1.
    /// <value>Start PDF page number.</value>
    public void setStartPage(int value) {
        // Values below 1 become 1. Setting the start also rewinds the page cursor, so the next
        // image comes from the new start.
        startPage = value < 1 ? 1 : value;
        nextPage = startPage;
    }

    /// Gets the last PDF page number. Indexing starts with 1.
    public int getEndPage() {
        // The Integer.MAX_VALUE sentinel means no end page was set, so the current page count is
        // returned. The default therefore follows the bound document.
        checkDocument();
        if (endPage != Integer.MAX_VALUE) {
            return endPage;
        }
        return getDocument().getPages().size();
    }

    /// Sets the last PDF page number. Indexing starts with 1.
    /// <value>End PDF page number.</value>
    public void setEndPage(int value) {
        // Clamps to the page count and never below startPage. For example, with 10 pages and
        // startPage 4, a value of 2 becomes 4 and a value of 20 becomes 10.
        checkDocument();
        endPage = value > getDocument().getPages().size() ? getDocument().getPages().size() : value;
        if (endPage < startPage) {
            endPage = startPage;
        }
    }

    public void setRangeOfPages(int startPageValue, int endPageValue) {
        // Reversed arguments are swapped: (8, 3) gives pages 3 through 8. The end is clamped to
        // the page count and the start to at least 1. nextPage is not reset here, so call
        // doConvert() before iterating.
        if (startPageValue > endPageValue) {
            // Reads the document field directly with no checkDocument() call, so a document must
            // already be bound.
            endPage = startPageValue > document.getPages().size() ? document.getPages().size() :
                    startPageValue;
            startPage = endPageValue < 1 ? 1 : endPageValue;
        } else {
            endPage = endPageValue > document.getPages().size() ? document.getPages().size() :
                    endPageValue;
            startPage = startPageValue < 1 ? 1 : startPageValue;
        }
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String value) {
        password = value;
    }

    public String getUserPassword() {
        return userPassword;
    }

    /// Set user password that must be used to open the document.
    public void setUserPassword(String value) {
        userPassword = value;
    }

    /// Gets the number of pages.
    public int getPageCount() {
        checkDocument();
        return getDocument().getPages().size();
    }

    /// Starts the conversion process.
    public void doConvert() {
        checkDocument();
        // Rewinds the page cursor to startPage so a second pass over the range can begin.
        nextPage = startPage;
    }

    /// Saves result to specfied file
    /// <param name="filePathName">target file path and name</param>
    public void saveAsTIFF(String filePathName) {
        // The stream is a file on disk despite the variable name. It is closed in finally even
        // when rendering fails.
        Stream memoryStream = null;
        try {
            memoryStream = FileHelper.create(filePathName);
            saveTiffToStream(memoryStream);
        } catch (PdfEncryptionException ee) {
            logger.log(Level.INFO, "Exception occur", ee);
            throw new RuntimeException(ee.getMessage());
        } finally {
            if (memoryStream != null) {
                try {
                    memoryStream.close();
                } catch (PdfEncryptionException e) {
                    logger.log(Level.INFO, "Exception occur", e);
                }
            }
        }
    }

    /// Saves result to specfied file
    /// <param name="filePathName">target file path and name</param>
    /// <param name="compression">compression type</param>
    public void saveAsTIFF(String filePathName, int compression) {
        Stream memoryStream = null;
        try {
            memoryStream = FileHelper.create(filePathName);
            // A width and height of 0 are passed to TiffDevice together with the given
            // compression.
            saveTiffToStream(memoryStream, 0, 0, compression);
        } catch (PdfEncryptionException e) {
            logger.log(Level.INFO, "Exception occur", e);
            throw new RuntimeException(e.getMessage());
        } finally {
            if (memoryStream != null) {
                try {
                    memoryStream.close();
                } catch (PdfEncryptionException e) {
                    logger.log(Level.INFO, "Exception occur", e);
                }
            }
        }
    }

    /// Saves result to specfied file
    /// <param name="filePathName">target file path and name</param>
    /// <param name="width">width of the image</param>
    /// <param name="height">height of the image</param>
    public void saveAsTIFF(String filePathName, int width, int height) {
        Stream memoryStream = null;
        try {
            memoryStream = FileHelper.create(filePathName);
            saveTiffToStream(memoryStream, width, height);
        } catch (PdfEncryptionException e) {
            logger.log(Level.INFO, "Exception occur", e);
            throw new RuntimeException(e.getMessage());
        } finally {
            if (memoryStream != null) {
                try {
                    memoryStream.close();
                } catch (PdfEncryptionException e) {
                    logger.log(Level.INFO, "Exception occur", e);
                }
            }
        }
    }

    /// Saves result to specified file.
    /// <param name="filePathName">target file path and name</param>
    /// <param name="pageSize">maximum allowed image size</param>
    public void saveAsTIFF(String filePathName, PageSize pageSize) {
        Stream memoryStream = null;
        try {
            memoryStream = FileHelper.create(filePathName);
            saveTiffToStream(memoryStream, pageSize);
        } catch (PdfEncryptionException e) {
            logger.log(Level.INFO, "Exception occur", e);
            throw new RuntimeException(e.getMessage());
        } finally {
            if (memoryStream != null) {
                try {
                    memoryStream.close();
                } catch (PdfEncryptionException e) {
                    logger.log(Level.INFO, "Exception occur", e);
                }
            }
        }
    }

    /// Saves result to specified file.
    /// Maximum allowed image width and height are specified in pageSize argument.
    /// <param name="filePathName">target file path and name</param>
    /// <param name="pageSize">maximum allowed image size</param>
    /// <param name="tiffSettings">tiffSettings for the TIFF image generation</param>
    public void saveAsTIFF(String filePathName,
                           PageSize pageSize, TiffSettings tiffSettings) {
        Stream memoryStream = null;
        try {
            memoryStream = FileHelper.create(filePathName);
            saveTiffToStream(memoryStream, pageSize, tiffSettings);
        } catch (PdfEncryptionException e) {
            logger.log(Level.INFO, "Exception occur", e);
            throw new RuntimeException(e.getMessage());
        } finally {
            if (memoryStream != null) {
                try {
                    memoryStream.close();
                } catch (PdfEncryptionException e) {
                    logger.log(Level.INFO, "Exception occur", e);
                }
            }
        }
    }

    /// Saves result to specified file.
    /// <param name="filePathName">target file path and name</param>
    /// <param name="width">width of the image</param>
    /// <param name="height">height of the image</param>
    /// <param name="compression">compression type</param>
    public void saveAsTIFF(String filePathName, int width, int height, int compression) {
        Stream memoryStream = null;
        try {
            memoryStream = FileHelper.create(filePathName);
            saveTiffToStream(memoryStream, width, height, compression);
        } catch (PdfEncryptionException e) {
            logger.log(Level.INFO, "Exception occur", e);
            throw new RuntimeException(e.getMessage());
        } finally {
            if (memoryStream != null) {
                try {
                    memoryStream.close();
                } catch (PdfEncryptionException e) {
                    logger.log(Level.INFO, "Exception occur", e);
                }
            }
        }
    }

    /// Saves result to specified file.
    /// <param name="filePathName">target file path and name</param>
    /// <param name="width">width of the image</param>
    /// <param name="height">height of the image</param>
    /// <param name="tiffSettings">tiffSettings for the TIFF image generation</param>
    public void saveAsTIFF(String filePathName, int width, int height, TiffSettings tiffSettings) {
        Stream memoryStream = null;
        try {
            memoryStream = FileHelper.create(filePathName);
            saveTiffToStream(memoryStream, width, height, tiffSettings);
        } catch (PdfEncryptionException e) {
            logger.log(Level.INFO, "Exception occur", e);
            throw new RuntimeException(e.getMessage());
        } finally {
            if (memoryStream != null) {
                try {
                    memoryStream.close();
                } catch (PdfEncryptionException e) {
                    logger.log(Level.INFO, "Exception occur", e);
                }
            }
        }
    }

    /// Saves result to specified file.
    /// <param name="filePathName">target file path and name</param>
    /// <param name="width">width of the image</param>
    /// <param name="height">height of the image</param>
    /// <param name="options">options for the TIFF image generation</param>
    /// <param name="converter">The converter that converts index tags to bitmap images</param>
    public void saveAsTIFF(String filePathName,
                           int width, int height, TiffSettings options,
                           IIndexBitmapConverter converter) {
        Stream memoryStream = null;
        try {
            memoryStream = FileHelper.create(filePathName);
            saveTiffToStream(memoryStream, width, height, options, converter);
        } catch (PdfEncryptionException e) {
            logger.log(Level.INFO, "Exception occur", e);
            throw new RuntimeException(e.getMessage());
        } finally {
            if (memoryStream != null) {
                try {
                    memoryStream.close();
                } catch (PdfEncryptionException e) {
                    logger.log(Level.INFO, "Exception occur", e);
                }
            }
        }
    }

    /// Saves result to specified file in a Class F syntax.
    /// All the contents of the document are included as one image in the results.
    /// <param name="filePathName">target file path and name</param>
    /// <param name="width">width of the image</param>
    /// <param name="height">height of the image</param>
    public void saveAsTIFFClassF(String filePathName, int width, int height) {
        FileOutputStream memoryStream = null;

        try {
            // FileOutputStream truncates or creates the target file before rendering starts, so a
            // failed render leaves a partial or empty file.
            memoryStream = new FileOutputStream(filePathName);
            saveAsTIFFClassF(memoryStream, width, height);
        } catch (FileNotFoundException e) {
            logger.log(Level.INFO, "Exception occur", e);
            throw new RuntimeException(e.getMessage());
        } finally {
            if (memoryStream != null) {
                try {
                    memoryStream.close();
                } catch (IOException e) {
                    logger.log(Level.INFO, "Exception occur", e);
                }
            }
        }
    }

    /// Saves result to specified file.
    /// Maximum allowed image width and height are specified in pageSize argument.
    /// All the contents of the document are included as one image in the results.
    /// <param name="filePathName">target file path and name</param>
    /// <param name="pageSize">maximum allowed image size</param>
    public void saveAsTIFFClassF(String filePathName, PageSize pageSize) {
        FileOutputStream memoryStream = null;
        try {
            memoryStream = new FileOutputStream(filePathName);
            saveAsTIFFClassF(memoryStream, pageSize);
        } catch (FileNotFoundException e) {
            logger.log(Level.INFO, "Exception occur", e);
            throw new RuntimeException(e.getMessage());
        } finally {
            if (memoryStream != null) {
                try {
                    memoryStream.close();
                } catch (IOException e) {
                    logger.log(Level.INFO, "Exception occur", e);
                }
            }
        }
    }

    /// Saves result to generic stream.
    /// All the contents of the document are included as one image in the results.
    /// <param name="stream">target stream</param>
    /// <param name="width">width of the image</param>
    /// <param name="height">height of the image</param>
    public void saveAsTIFFClassF(OutputStream stream, int width, int height) {
        TiffSettings tiffSettings = new TiffSettings();
        // Class F output uses depth 3 and compression 1 on a fresh TiffSettings.
        tiffSettings.setDepth(3);
        tiffSettings.setCompression(1);

        saveAsTIFF(stream, width, height, tiffSettings);
    }

    /// Saves result to generic stream.
    /// All the contents of the document are included as one image in the results.
    /// <param name="stream">target stream</param>
    /// <param name="pageSize">maximum allowed image size</param>
    public void saveAsTIFFClassF(OutputStream stream, PageSize pageSize) {
        TiffSettings tiffSettings = new TiffSettings();
        tiffSettings.setDepth(3);
        tiffSettings.setCompression(1);

        saveAsTIFF(stream, pageSize, tiffSettings);
    }

    /// Saves result to generic stream.
    /// All the contents of the document are included as one image in the results.
    /// <param name="stream">target stream</param>
    public void saveAsTIFF(OutputStream stream) {
        // Width and height of 0 with default TiffSettings.
        saveAsTIFF(stream, 0, 0, new TiffSettings());
    }

    /// Saves result to generic stream.
    /// All the contents of the document are included as one image in the results.
    /// <param name="stream">target stream</param>
    private void saveTiffToStream(Stream stream) {
        saveTiffToStream(stream, 0, 0, new TiffSettings());
    }

    /// Saves result to generic stream.
    /// All the contents of the document are included as one image in the results.
    /// <param name="stream">target stream</param>
    /// <param name="compression">compression type</param>
    public void saveAsTIFF(OutputStream stream, int compression) {
        saveAsTIFF(stream, 0, 0, compression);
    }

    /// Saves result to generic stream.
    /// All the contents of the document are included as one image in the results.
    /// <param name="stream">target stream</param>
    /// <param name="pageSize">maximum allowed image size</param>
    public void saveAsTIFF(OutputStream stream, PageSize pageSize) {
        saveAsTIFF(stream, pageSize, new TiffSettings());
    }

    /// Saves result to generic stream.
    /// All the contents of the document are included as one image in the results.
    /// Maximum allowed image width and height are specified in pageSize argument.
    /// <param name="stream">target stream</param>
    /// <param name="pageSize">maximum allowed image size</param>
    /// <param name="tiffSettings">tiffSettings for the TIFF image generation</param>
    public void saveAsTIFF(OutputStream stream, PageSize pageSize,
                           TiffSettings tiffSettings) {
        // This overload does not pass form presentation mode or rendering options to the
        // TiffDevice, unlike the width and height overload.
        checkDocument();
        TiffDevice tiffDevice = new TiffDevice(pageSize, getResolution(), tiffSettings);
        // Renders pages getStartPage() through getEndPage(); it does not use or move the
        // getNextImage cursor.
        tiffDevice.process(document, getStartPage(), getEndPage(), stream);
    }

    /// Saves result to generic stream.
    /// All the contents of the document are included as one image in the results.
    /// <param name="stream">target stream</param>
    /// <param name="width">width of the image</param>
    /// <param name="height">height of the image</param>
    public void saveAsTIFF(OutputStream stream, int width, int height) {
        saveAsTIFF(stream, width, height, new TiffSettings());
    }

    /// Saves result to generic stream.
    /// All the contents of the document are included as one image in the results.
    /// <param name="stream">target stream</param>
    /// <param name="width">width of the image</param>
    /// <param name="height">height of the image</param>
    /// <param name="compression">compression type</param>
    public void saveAsTIFF(OutputStream stream, int width, int height, int compression) {
        saveAsTIFF(stream, width, height, new TiffSettings(compression));
    }

    /// Saves result to generic stream.
    /// All the contents of the document are included as one image in the results.
    /// <param name="stream">target stream</param>
    /// <param name="width">width of the image</param>
    /// <param name="height">height of the image</param>
    /// <param name="options">options for the TIFF image generation</param>
    public void saveAsTIFF(OutputStream stream, int width, int height, TiffSettings options) {
        checkDocument();
        TiffDevice tiffDevice = new TiffDevice(width, height, getResolution(), options);
        tiffDevice.setFormPresentationMode(getFormPresentationMode());
        tiffDevice.setRenderingOptions(getRenderingOptions());
        tiffDevice.process(getDocument(), getStartPage(), getEndPage(), stream);
    }

    /// Saves result to generic stream.
    /// All the contents of the document are included as one image in the results.
    /// <param name="stream">target stream</param>
    /// <param name="width">width of the image</param>
    /// <param name="height">height of the image</param>
    private void saveTiffToStream(Stream stream, int width, int height,
                                  TiffSettings options) {
        checkDocument();
        TiffDevice tiffDevice = new TiffDevice(width, height, getResolution(), options);
        tiffDevice.setFormPresentationMode(getFormPresentationMode());
        tiffDevice.setRenderingOptions(getRenderingOptions());
        // The private Stream-based paths call processInternal, while the public OutputStream paths
        // call process.
        tiffDevice.processInternal(getDocument(), getStartPage(), getEndPage(), stream);
    }

    /// Saves result to generic stream.
    /// All the contents of the document are included as one image in the results.
    /// <param name="stream">target stream</param>
    /// <param name="width">width of the image</param>
    /// <param name="height">height of the image</param>
    /// <param name="compression">compression type</param>
    private void saveTiffToStream(Stream stream, int width, int height,
                                  int compression) {
        checkDocument();
        TiffDevice tiffDevice = new TiffDevice(width, height, getResolution(),
                new TiffSettings(compression));
        tiffDevice.setFormPresentationMode(getFormPresentationMode());
        tiffDevice.setRenderingOptions(getRenderingOptions());
        tiffDevice.processInternal(getDocument(), getStartPage(), getEndPage(), stream);
    }

    /// Saves result to generic stream.
    /// All the contents of the document are included as one image in the results.
    /// <param name="stream">target stream</param>
    /// <param name="width">width of the image</param>
    /// <param name="height">height of the image</param>
    private void saveTiffToStream(Stream stream, int width, int height) {
        saveTiffToStream(stream, width, height, new TiffSettings());
    }

    /// Saves result to generic stream.
    /// All the contents of the document are included as one image in the results.
    /// <param name="stream">target stream</param>
    /// <param name="width">width of the image</param>
    /// <param name="height">height of the image</param>
    /// <param name="options">options for the TIFF image generation</param>
    /// <param name="converter">The converter that converts index tags to bitmap images</param>
    private void saveTiffToStream(Stream stream, int width, int height,
                                  TiffSettings options, IIndexBitmapConverter converter) {
        // Form presentation mode and rendering options are not applied on the converter path.
        checkDocument();
        TiffDevice tiffDevice = new TiffDevice(width, height, getResolution(), options, converter);
        tiffDevice.processInternal(getDocument(), getStartPage(), getEndPage(), stream);
    }

    /// Saves result to generic stream.
    /// All the contents of the document are included as one image in the results.
    /// <param name="stream">target stream</param>
    /// <param name="pageSize">maximum allowed image width and height are specified in pageSize argument</param>
    private void saveTiffToStream(Stream stream, PageSize pageSize) {
        saveTiffToStream(stream, pageSize, new TiffSettings());
    }

    /// Saves result to generic stream.
    /// All the contents of the document are included as one image in the results.
    /// Maximum allowed image width and height are specified in pageSize argument.
    /// <param name="stream">target stream</param>
    /// <param name="pageSize">maximum allowed image width and height are specified in pageSize argument</param>
    /// <param name="tiffSettings">tiffSettings for the TIFF image generation</param>
    private void saveTiffToStream(Stream stream, PageSize pageSize,
                                  TiffSettings tiffSettings) {
        checkDocument();
        TiffDevice tiffDevice = new TiffDevice(pageSize, getResolution(), tiffSettings);
        tiffDevice.setFormPresentationMode(getFormPresentationMode());
        tiffDevice.setRenderingOptions(getRenderingOptions());
        tiffDevice.processInternal(getDocument(), getStartPage(), getEndPage(), stream);
    }

    /// Saves result to generic stream.
    /// All the contents of the document are included as one image in the results.
    /// <param name="stream">target stream</param>
    /// <param name="width">width of the image</param>
    /// <param name="height">height of the image</param>
    /// <param name="options">options for the TIFF image generation</param>
    /// <param name="converter">The converter that converts index tags to bitmap images</param>
    public void saveAsTIFF(OutputStream stream,
                           int width, int height, TiffSettings options,
                           IIndexBitmapConverter converter) {
        checkDocument();
        TiffDevice tiffDevice = new TiffDevice(width, height, getResolution(), options, converter);
        tiffDevice.process(getDocument(), getStartPage(), getEndPage(), stream);
    }

    /**
     * endPage defaults to Integer.MAX_VALUE, which getEndPage() resolves to the document's page
     * count. Iteration therefore covers startPage through the last page unless an end page was
     * set.
     */
    public boolean hasNextImage() {
        checkDocument();
        return nextPage <= getEndPage();
    }

    /// Gets next image saving it to file location specified in parameter
    /// User should call hasNextImage() function before calling this function
    public void getNextImage(String filePathName) {
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(filePathName);
            getNextImage(outputStream);
        } catch (FileNotFoundException ee) {
            logger.log(Level.INFO, "Exception occur", ee);
            throw new RuntimeException(ee.getMessage());
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    logger.log(Level.INFO, "Exception occur", e);
                }
            }
        }
    }

    /// Gets next image saving it to file location specified in parameter
    /// User should call hasNextImage() function before calling this function
    public void getNextImage(String filePathName, PageSize pageSize) {
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(filePathName);
            getNextImage(outputStream, pageSize);
        } catch (FileNotFoundException ee) {
            logger.log(Level.INFO, "Exception occur", ee);
            throw new RuntimeException(ee.getMessage());
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    logger.log(Level.INFO, "Exception occur", e);
                }
            }
        }
    }

    /**
     * Always uses 300 DPI and ignores the converter's resolution, coordinate type and rendering
     * options. The stream is rewound to position 0 so the caller reads from the start.
     */
    public MemoryStream2 convertPageToPNGMemoryStream(Page page) {
        MemoryStream2 tmp = new MemoryStream2();
        PngDevice device = new PngDevice(new Resolution(300));
        device.processInternal(page, tmp);
        tmp.seek(0L, 0);
        return tmp;
    }

    byte[] toPngBytes(Page page) {
        MemoryStream2 stream2 = convertPageToPNGMemoryStream(page);
        // Copies the whole rendered PNG into a new byte array.
        return stream2.toArray();
    }

    /**
     * Copies in 16 KB chunks until read returns 0 or less, then returns the bytes collected. The
     * source stream is not closed here.
     */
    private static byte[] readAllBytes(Stream stream2) {
        byte[] data = new byte[16 * 1024];
        MemoryStream2 stream = new MemoryStream2();
        try {
            int bytesRead;
            while ((bytesRead = stream2.read(data, 0, data.length)) > 0) {
                stream.write(data, 0, bytesRead);
            }
            return stream.toArray();
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    /// Gets next image saving it to file location specified in parameter
    /// User should call hasNextImage() function before calling this function
    public void getNextImage(String filePathName, ImageType imageType) {
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(filePathName);
            getNextImage(outputStream, imageType);
        } catch (FileNotFoundException ee) {
            logger.log(Level.INFO, "Exception occur", ee);
            throw new RuntimeException(ee.getMessage());
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    logger.log(Level.INFO, "Exception occur", e);
                }
            }
        }
    }

    /// Gets next image saving it to file location specified in parameter
    /// User should call hasNextImage() function before calling this function
    public void getNextImage(String filePathName, PageSize pageSize, ImageType imageType) {
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(filePathName);
            getNextImage(outputStream, pageSize, imageType);
        } catch (FileNotFoundException ee) {
            logger.log(Level.INFO, "Exception occur", ee);
            throw new RuntimeException(ee.getMessage());
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    logger.log(Level.INFO, "Exception occur", e);
                }
            }
        }
    }

    /// Get next image saving it to stream specified in parameter
    /// Output image format is JPEG.
    /// User should call hasNextImage() function before calling this function
    public void getNextImage(OutputStream outputStream) {
        // JPEG at quality 100, with width and height 0 passed to the device.
        getNextImage(outputStream, ImageType.getJpeg(), 0, 0, 100);
    }

    /// Get next image saving it to stream specified in parameter
    /// Maximum allowed image width and height are specified in pageSize argument.
    /// Output image format is JPEG.
    /// User should call hasNextImage() function before calling this function
    public void getNextImage(OutputStream outputStream, PageSize pageSize) {
        // JPEG at quality 100, with the size taken from pageSize.
        getNextImage(outputStream, pageSize, ImageType.getJpeg(), 100);
    }

    /// Get next image saving it to stream specified in parameter
    /// User should call hasNextImage() function before calling this function
    public void getNextImage(OutputStream outputStream, ImageType imageType) {
        checkDocument();
        if (hasNextImage()) {
            getNextImage(outputStream, imageType, 0, 0, 100);
        }
    }

    /// Get next image saving it to stream specified in parameter
    /// Maximum allowed image width and height are specified in pageSize argument.
    /// User should call hasNextImage() function before calling this function
    public void getNextImage(OutputStream outputStream, PageSize pageSize, ImageType imageType) {
        checkDocument();
        if (hasNextImage()) {
            getNextImage(outputStream, pageSize, imageType, 100);
        }
    }

    /// Saves next image saving it to file location specified in parameter
    /// User should call hasNextImage() function before calling this function
    public void getNextImage(String filePathName, ImageType imageType, int width, int height, int quality) {
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(filePathName);
            getNextImage(outputStream, imageType, width, height, quality);
        } catch (FileNotFoundException ee) {
            logger.log(Level.INFO, "Exception occur", ee);
            throw new RuntimeException(ee.getMessage());
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    logger.log(Level.INFO, "Exception occur", e);
                }
            }
        }
    }

    /// Saves next image saving it to stream specified in parameter
    /// User should call hasNextImage() function before calling this function
    public void getNextImage(OutputStream outputStream, ImageType imageType, int width, int height, int quality) {
        // Unlike the PageSize overload, this one does not look at showHiddenAreas; it always
        // passes coordinateType to the device.
        checkDocument();
        // The page is rendered into a memory buffer first, so the output stream gets only complete
        // bytes. If no page is left, an empty buffer is written and nextPage does not change.
        MemoryStream2 stream = new MemoryStream2();
        if (hasNextImage()) {
            ImageDevice device = createImageDevice(imageType, width, height, getResolution(), quality);
            device.setCoordinateType(coordinateType);
            device.processInternal(document.getPages().get_Item(nextPage), stream);
            // Advances the cursor; hasNextImage() turns false once nextPage passes getEndPage().
            ++nextPage;
        }
        try {
            if (stream != null) {
                outputStream.write(stream.toArray());
            }
            stream.close();
        } catch (IOException e) {
            logger.log(Level.INFO, "Exception occur", e);
        }
    }

    /// Saves next image saving it to file location specified in parameter
    /// User should call hasNextImage() function before calling this function
    public void getNextImage(String filePathName, ImageType imageType, double width, double height, int quality) {
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(filePathName);
            getNextImage(outputStream, imageType, width, height, quality);
        } catch (FileNotFoundException ee) {
            logger.log(Level.INFO, "Exception occur", ee);
            throw new RuntimeException(ee.getMessage());
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    logger.log(Level.INFO, "Exception occur", e);
                }
            }
        }
    }

    /// Saves next image saving it to stream specified in parameter
    /// User should call hasNextImage() function before calling this function
    public void getNextImage(OutputStream outputStream, ImageType imageType, double width, double height, int quality) {
        // The doubles are cast to int, which drops the fraction; 99.9 becomes 99.
        getNextImage(outputStream, imageType, (int) width, (int) height, quality);
    }

    /// Switches a dynamic XFA form that requires rendering to a standard form.
    private void updateFormTypeFromXfa() {
        // Only a document with XFA whose config sets acrobat7 dynamicRender to a value containing
        // "required", and whose catalog has NeedsRendering true, is switched to a standard form.
        if (getDocument().getForm().hasXfa()) {
            XmlNode config = getDocument().getForm().getXFA().getConfig();
            if (config != null) {
                XmlNamespaceManager mng = new
                        XmlNamespaceManager(getDocument().getForm().getXFA().getConfig().getOwnerDocument().getNameTable());
                // The "cfg" prefix is bound to the config node's own namespace, so the XPath below
                // matches whatever namespace that config uses.
                mng.addNamespace("cfg",
                        getDocument().getForm().getXFA().getConfig().getNamespaceURI());
                XmlNode dynamicRender = config.selectSingleNode(
                        "cfg:acrobat/cfg:acrobat7/cfg:dynamicRender", mng);
                if (dynamicRender != null && dynamicRender.getInnerText() != null) {
                    if (StringHelper.indexOf(dynamicRender.getInnerText(), "required") != -1) {
                        PdfDictionary2 catalog = getDocument().getEngineDoc().getTrailer().getRoot();
                        // Checking containsKey first avoids reading a missing NeedsRendering
                        // entry.
                        if (catalog.containsKey("NeedsRendering") &&
                                catalog.get("NeedsRendering").toBoolean().getValue()) {
                            getDocument().getForm().setType(FormType.Standard);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void bindPdf(String pdfFile) {
        // The owner password takes precedence over the user password. When neither is set, null is
        // passed on.
        if (getPassword() != null) {
            bindPdf(pdfFile, getPassword());
        } else if (getUserPassword() != null) {
            bindPdf(pdfFile, getUserPassword());
        } else {
            bindPdf(pdfFile, getPassword());
        }
        // Runs after binding because it reads the form and catalog of the newly bound document.
        updateFormTypeFromXfa();
    }

    @Override
    public void bindPdf(InputStream inputStream) {
        bindStream(Stream.fromJava(inputStream));
    }

    @Override
    void bindStream(Stream inputStream) {
        bindStream(inputStream, getPassword());
        // The stream path uses only the owner password; userPassword is ignored here.
        updateFormTypeFromXfa();
    }

    /// Initializes a new instance of the class.
    public PdfConverter() {
    }

    /// Initializes a new instance of the class.
    /// <param name="document">The document.</param>
    public PdfConverter(IDocument document) {
        super(document);
        // The end page is fixed to the page count at construction time, replacing the
        // Integer.MAX_VALUE sentinel.
        this.endPage = getDocument().getPages().size();
    }

    /// Releases all resources used by this object.
    @Override
    public void close() {
        super.close();
    }

    /// Saves result to specfied file
    /// <param name="filePathName">target file path and name</param>
    public void saveAsTIFFClassF(String filePathName) {
        FileOutputStream memoryStream = null;
        try {
            memoryStream = new FileOutputStream(filePathName);
            saveAsTIFFClassF(memoryStream, 0, 0);
        } catch (FileNotFoundException ee) {
            logger.log(Level.INFO, "Exception occur", ee);
            throw new RuntimeException(ee.getMessage());
        } finally {
            if (memoryStream != null) {
                try {
                    memoryStream.close();
                } catch (IOException e) {
                    logger.log(Level.INFO, "Exception occur", e);
                }
            }
        }
    }

    /// Saves result to stream
    /// <param name="stream">target stream</param>
    public void saveAsTIFFClassF(OutputStream stream) {
        TiffSettings options = new TiffSettings();
        options.setDepth(3);
        options.setCompression(1);

        saveAsTIFF(stream, 0, 0, options);
    }

    /// Saves result to specfied file
    /// <param name="filePathName">target file path and name</param>
    /// <param name="tiffSettings">tiffSettings for the TIFF image generation</param>
    public void saveAsTIFF(String filePathName, TiffSettings tiffSettings) {
        Stream memoryStream = null;
        try {
            memoryStream = FileHelper.create(filePathName);
            saveTiffToStream(memoryStream, 0, 0, tiffSettings);
        } catch (PdfEncryptionException ee) {
            logger.log(Level.INFO, "Exception occur", ee);
            throw new RuntimeException(ee.getMessage());
        } finally {
            if (memoryStream != null) {
                try {
                    memoryStream.close();
                } catch (PdfEncryptionException e) {
                    logger.log(Level.INFO, "Exception occur", e);
                }
            }
        }
    }

    /// Saves result to specfied file
    /// <param name="filePathName">target file path and name</param>
    /// <param name="options">options for the TIFF image generation</param>
    /// <param name="converter">The converter that converts index tags to bitmap images</param>
    public void saveAsTIFF(String filePathName, TiffSettings options, IIndexBitmapConverter converter) {
        Stream memoryStream = null;
        try {
            memoryStream = FileHelper.create(filePathName);
            saveTiffToStream(memoryStream, 0, 0, options, converter);
        } catch (PdfEncryptionException ee) {
            logger.log(Level.INFO, "Exception occur", ee);
            throw new RuntimeException(ee.getMessage());
        } finally {
            if (memoryStream != null) {
                try {
                    memoryStream.close();
                } catch (PdfEncryptionException e) {
                    logger.log(Level.INFO, "Exception occur", e);
                }
            }
        }
    }

    /// Saves result to stream
    /// <param name="stream">target stream</param>
    /// <param name="tiffSettings">tiffSettings for the TIFF image generation</param>
    public void saveAsTIFF(OutputStream stream, TiffSettings tiffSettings) {
        saveAsTIFF(stream, 0, 0, tiffSettings);
    }

    /// Saves result to stream
    /// <param name="stream">target stream</param>
    /// <param name="tiffSettings">tiffSettings for the TIFF image generation</param>
    /// <param name="converter">The converter that converts index tags to bitmap images</param>
    public void saveAsTIFF(OutputStream stream, TiffSettings tiffSettings,
                           IIndexBitmapConverter converter) {
        saveAsTIFF(stream, 0, 0, tiffSettings, converter);
    }

    /// Saves next image saving it to file location specified in parameter
    /// User should call hasNextImage() function before calling this function
    public void getNextImage(String filePathName, ImageType imageType, int width, int height) {
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(filePathName);
            getNextImage(outputStream, imageType, width, height, 100);
        } catch (FileNotFoundException ee) {
            logger.log(Level.INFO, "Exception occur", ee);
            throw new RuntimeException(ee.getMessage());
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    logger.log(Level.INFO, "Exception occur", e);
                }
            }
        }
    }

    /// Saves next image saving it to stream specified in parameter
    /// User should call hasNextImage() function before calling this function
    public void getNextImage(OutputStream stream, ImageType imageType, int width, int height) {
        getNextImage(stream, imageType, width, height, 100);
    }

    /// Get next image saving it to stream specified in parameter
    /// User should call hasNextImage() function before calling this function
    public void getNextImage(OutputStream outputStream, ImageType imageType, int quality) {
        checkDocument();
        if (hasNextImage()) {
            getNextImage(outputStream, imageType, 0, 0, quality);
        }
    }

    /// Get next image saving it to stream specified in parameter
    /// Maximum allowed image width and height are specified in pageSize argument.
    /// User should call hasNextImage() function before calling this function
    public void getNextImage(OutputStream stream, PageSize pageSize, ImageType imageType, int quality) {
        // Returns without rendering or advancing when the range is exhausted, so the caller need
        // not check hasNextImage() first.
        checkDocument();
        if (!hasNextImage()) {
            return;
        }

        // Throws PdfEncryptionException for TIFF and for any format other than JPEG, PNG, BMP, GIF
        // or EMF; multi-page TIFF output goes through the saveAsTIFF overloads.
        ImageDevice device = createImageDevice(imageType, pageSize, getResolution(), quality);

        // Once setShowHiddenAreas has been called, coordinateType is ignored. With hidden areas
        // shown, the device keeps its default coordinate type. With them hidden, coordinate type 0
        // is set only when the page's crop box differs from its media box.
        if (hiddenAreasSpecified) {
            {
                // CoordinateType is ignored once ShowHiddenAreas has been set.
                if (!showHiddenAreas) {
                    if (!getDocument().getPages().get_Item(nextPage).getCropBox().equals(getDocument()
                            .getPages().get_Item(nextPage).getMediaBox())) {
                        device.setCoordinateType(0);
                    }
                }
            }
        } else {
            device.setCoordinateType(coordinateType);
        }

        device.process(getDocument().getPages().get_Item(nextPage), stream);

        // Advances only after the page has been rendered, so a failure while rendering leaves the
        // same page to be retried.
        ++nextPage;
    }

    /// Get next image saving it to file location specified in parameter
    /// User should call hasNextImage() function before calling this function
    public void getNextImage(String filePathName, ImageType imageType, int quality) {
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(filePathName);
            getNextImage(outputStream, imageType, quality);
        } catch (FileNotFoundException ee) {
            logger.log(Level.INFO, "Exception occur", ee);
            throw new RuntimeException(ee.getMessage());
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    logger.log(Level.INFO, "Exception occur", e);
                }
            }
        }
    }

    /// Get next image saving it to file location specified in parameter
    /// Maximum allowed image width and height are specified in pageSize argument.
    /// User should call hasNextImage() function before calling this function
    public void getNextImage(String filePathName, PageSize pageSize, ImageType imageType, int quality) {
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(filePathName);
            getNextImage(outputStream, pageSize, imageType, quality);
        } catch (FileNotFoundException ee) {
            logger.log(Level.INFO, "Exception occur", ee);
            throw new RuntimeException(ee.getMessage());
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    logger.log(Level.INFO, "Exception occur", e);
                }
            }
        }
    }

    /// Renders the next page on the canvas.
    /// <param name="canvas">The canvas.</param>
    /// <param name="x">The x-coordinate of the upper-left corner of the drawn image.</param>
    /// <param name="y">The y-coordinate of the upper-left corner of the drawn image.</param>
    /// <param name="width">The width of the drawn image.</param>
    /// <param name="height">The height of the drawn image.</param>
    /// <param name="cropRectangle">The crop rectangle.</param>
    /// <param name="rotationAngle">The angle of rotation.</param>
    /// <param name="fitIfBigger">Forces to fit image into the specified bounds.</param>
    /// <param name="verticalAlignment">The vertical alignment.</param>
    /// <param name="horizontalAlignment">The horizontal alignment.</param>
    /// <param name="keepProportions">Indicates whether fit to specified bounds should maintain the proportions.</param>
    /// <param name="drawAsDrawingImage">Indicates whether the page is drawn as a loaded image.</param>
    /// <param name="drawAsImageBitmap">Indicates whether the page is drawn as a bitmap stretched to width and height.</param>
    void renderPage(
            Canvas canvas,
            float x,
            float y,
            int width,
            int height,
            Rectangle2 cropRectangle,
            float rotationAngle,
            int destWidth,
            boolean fitIfBigger,
            VerticalAlignment verticalAlignment,
            HorizontalAlignment horizontalAlignment,
            boolean keepProportions,
            boolean drawAsDrawingImage,
            boolean drawAsImageBitmap) {
        checkDocument();
        if (!hasNextImage()) {
            return;
        }

        ImageDevice device = null;
        // A bitmap-based path renders the page as PNG in memory and draws the result. Otherwise a
        // GraphicsDevice draws straight onto the canvas, honouring position, crop, rotation and
        // alignment.
        if (!drawAsDrawingImage) {
            if (!drawAsImageBitmap) {
                // destWidth is passed as the device's colorDepth argument and fitIfBigger as
                // repeatImage, by position.
                device = createGraphicsDevice(x, y, width, height, cropRectangle.copy(), rotationAngle, getResolution
                        (), destWidth, fitIfBigger, verticalAlignment, horizontalAlignment, keepProportions);
            } else {
                device = new PngDevice();
            }
        } else {
            device = new PngDevice();
        }

        if (hiddenAreasSpecified) {
            {
                // CoordinateType is ignored once ShowHiddenAreas has been set.
                if (!showHiddenAreas) {
                    if (!getDocument().getPages().get_Item(nextPage).getCropBox().equals(getDocument()
                            .getPages().get_Item(nextPage).getMediaBox())) {
                        device.setCoordinateType(0);
                    }
                }
            }
        } else {
            device.setCoordinateType(coordinateType);
        }

        if (drawAsDrawingImage) {
            MemoryStream2 stream = new MemoryStream2();
            try {
                device.processInternal(getDocument().getPages().get_Item(nextPage), stream);
                // The decoded image is drawn at (x, y) at its own size; width and height are not
                // applied on this path.
                ImageBase image = ImageBase.openStream(stream);
                try {
                    // castTo with code 13 converts the boxed float coordinates to the type that
                    // ErrorLogger expects.
                    canvas.drawImage(image, new ErrorLogger(TypeHelper.castTo(Float.valueOf(x), 13),
                            TypeHelper.castTo(Float.valueOf(y), 13)));
                } finally {
                    if (image != null) {
                        image.dispose();
                    }
                }
            } finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
        } else if (drawAsImageBitmap) {
            MemoryStream2 stream = new MemoryStream2();
            try {
                device.processInternal(getDocument().getPages().get_Item(nextPage), stream);
                // Rewound before decoding; the drawAsDrawingImage path above does not rewind.
                stream.setPosition(0L);
                Bitmap3 bitmap = InternalHelper.toBitmap(stream);
                try {
                    // Stretched into a rectangle at the origin; x and y are ignored on this path.
                    canvas.drawImage(bitmap,
                            new RectangleF2(0.0F, 0.0F, width, height));
                } finally {
                    if (bitmap != null) {
                        bitmap.dispose();
                    }
                }
            } finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
        } else {
            device.process(getDocument().getPages().get_Item(nextPage), canvas);
        }

        // Increment next page.
        ++nextPage;
    }

    /// Releases all resources used by this object.
    @Override
    @Deprecated
    public void dispose() {
        close();
    }

    /// Merges several binary representations of images in one image of selected format.
    public static InputStream mergeImages(List<InputStream> inputImagesStreams,
                                          int outputImageFormat, ImageMergeMode mergeMode,
                                          Integer imagePerHorizontally,
                                          Integer imagePerVertically) {
        // Format 4 returns early as a multi-frame TIFF, before the null and empty check below.
        // mergeMode and the per-row and per-column counts are ignored for it.
        if (4 == outputImageFormat) {
            return mergeImagesAsTiff(inputImagesStreams);
        }

        // Both null and an empty list raise ArgumentNullException2.
        if (inputImagesStreams == null || inputImagesStreams.size() == 0) {
            throw new ArgumentNullException2("inputImagesStreams");
        }

        ObjectList<ImageBase> images = new ObjectList<ImageBase>();

        float horizontalResolution = 0;
        float verticalResolution = 0;

        Iterator<InputStream> streamIterator = inputImagesStreams.iterator();
        try {
            while (streamIterator.hasNext()) {
                ImageBase image = ImageBase.openStreamLazy(Stream.fromJava(streamIterator.next()), true);
                // The merged canvas takes the highest horizontal and vertical DPI found among the
                // inputs.
                horizontalResolution = MathHelper.max(image.getHorizontalResolution(),
                        horizontalResolution);
                verticalResolution = MathHelper.max(image.getVerticalResolution(), verticalResolution);
                images.addItem(image);
            }
        } finally {
            if (TypeHelper.isInstance(streamIterator, Disposable.class)) {
                ((Disposable) streamIterator).dispose();
            }
        }

        int width = 0;
        int height = 0;

        int innerWidth = 0;
        int innerHeight = 0;

        {
            for (ImageBase image : images) {
                switch (mergeMode) {
                    // Vertical stacks images: the width is the widest image and the height is the
                    // sum. For example, 100x50 and 80x30 give 100x80.
                    case Vertical: {
                        width = MathHelper.max(width, image.getWidth());
                        height = height + image.getHeight();
                        break;
                    }
                    case Horizontal: {
                        width = width + image.getWidth();
                        height = MathHelper.max(height, image.getHeight());
                        break;
                    }
                    // Center uses a grid of cells sized to the largest image. Any other mode adds
                    // nothing, which leaves a zero-sized canvas.
                    case Center: {
                        innerWidth = MathHelper.max(innerWidth, image.getWidth());
                        innerHeight = MathHelper.max(innerHeight, image.getHeight());
                        break;
                    }
                    default:
                        break;
                }
            }
        }

        // For example, 3 per row and 2 per column with cells of 100x50 give a 300x100 canvas. The
        // Integer values are unboxed here, so null for either throws.
        if (mergeMode == ImageMergeMode.Center) {
            width = innerWidth * imagePerHorizontally;
            height = innerHeight * imagePerVertically;
        }

        MemoryStream2 imageStream = new MemoryStream2();

        Bitmap3 imageBitmap = new Bitmap3(width, height);

        try {
            imageBitmap.setResolution(horizontalResolution, verticalResolution);

            int x = 0;
            int y = 0;
            Canvas g = Canvas.createCanvas(imageBitmap);
            try {
                // Format 1 (JPEG output) clears the canvas to white before drawing. Other formats
                // keep the initial background, and for PNG any area not covered by an image keeps
                // that background.
                if (outputImageFormat == 1) {
                    g.clear(Color2.getWhite().copy());
                }

                int innerX = 0;
                int innerY = 0;
                Iterator<ImageBase> imageIterator = images.iterator();
                try {
                    while (imageIterator.hasNext()) {
                        ImageBase image = imageIterator.next();
                        if (mergeMode == ImageMergeMode.Center) {
                            // Each image is centred in its cell. For example, a 60-wide image in a
                            // 100-wide cell is drawn 20 pixels in.
                            y = (innerHeight * innerY) + ((innerHeight - image.getHeight()) / 2);
                            x = (innerWidth * innerX) + ((innerWidth - image.getWidth()) / 2);
                        }

                        // An image with a lower DPI than the canvas is copied into a bitmap
                        // stamped with the merged DPI before drawing, so it is placed at that
                        // resolution.
                        if (image.getHorizontalResolution() < horizontalResolution ||
                                image.getVerticalResolution() < verticalResolution) {
                            // Lower-resolution images are redrawn at the merged resolution first.
                            Bitmap3 bitmap = new Bitmap3(image);
                            bitmap.setResolution(horizontalResolution, verticalResolution);
                            Canvas g2 = Canvas.createCanvas(bitmap);
                            try {
                                g2.setInterpolationMode(7);
                                g2.drawImage(bitmap, 0, 0, image.getWidth(), image.getHeight());
                            } finally {
                                if (g2 != null) {
                                    g2.dispose();
                                }
                            }
                            g.drawImage(bitmap, new PointF2(x, y));
                        } else {
                            g.drawImage(image, new PointF2(x, y));
                        }

                        if (mergeMode == ImageMergeMode.Vertical) {
                            y += image.getHeight();
                        } else if (mergeMode == ImageMergeMode.Horizontal) {
                            x += image.getWidth();
                        } else {
                            // Fills the grid row by row, moving to the next row after
                            // imagePerHorizontally cells.
                            if (innerX < imagePerHorizontally - 1) {
                                innerX++;
                            } else {
                                innerX = 0;
                                innerY++;
                            }
                        }
                    }
                } finally {
                    if (TypeHelper.isInstance(imageIterator, Disposable.class)) {
                        ((Disposable) imageIterator).dispose();
                    }
                }
            } finally {
                if (g != null) {
                    g.dispose();
                }
            }

            // Format 3 saves as PNG; every other format, 1 included, saves as JPEG.
            if (outputImageFormat == 1) {
                imageBitmap.saveAs(imageStream, ImageFormat2.getJpeg());
            } else if (outputImageFormat == 3) {
                imageBitmap.saveAs(imageStream, ImageFormat2.getPng());
            } else {
                imageBitmap.saveAs(imageStream, ImageFormat2.getJpeg());
            }

            // The source images are disposed only on the success path; an exception thrown earlier
            // leaves them undisposed.
            Iterator<ImageBase> disposeIterator = images.iterator();
            try {
                while (disposeIterator.hasNext()) {
                    disposeIterator.next().dispose();
                }
            } finally {
                if (TypeHelper.isInstance(disposeIterator, Disposable.class)) {
                    ((Disposable) disposeIterator).dispose();
                }
            }
        } finally {
            if (imageBitmap != null) {
                imageBitmap.dispose();
            }
        }

        // Rewound so the returned stream reads from the start.
        imageStream.seek(0L, 0);
        return Stream.toJava(imageStream);
    }

    public static InputStream mergeImagesAsTiff(List<InputStream> inputImagesStreams) {
        ObjectList<ImageBase> images = new ObjectList<ImageBase>();

        for (InputStream i : inputImagesStreams) {
            ImageBase image = ImageBase.openStreamLazy(Stream.fromJava(i), true);
            images.addItem(image);
        }

        ImageCodec tiffEncoder = null;
        // If several encoders report image/tiff, the last one found is kept.
        for (ImageCodec j : ImageCodec.getImageEncoders()) {
            if ("image/tiff".equals(j.getMimeType())) {
                tiffEncoder = j;
            }
        }

        EncoderParamId encoderParamID = EncoderParamId.SAVE_FLAG;

        EncoderParameters encoderParameters = new EncoderParameters(1);

        Bitmap3 encodedImage = null;
        int frame = 0;
        MemoryStream2 imageStream = new MemoryStream2();
        {
            for (ImageBase i : images) {
                // Every frame of every frame dimension of each image becomes one output frame, in
                // input order.
                for (ByteArrayUtil id : i.getRawPixelFormats()) {
                    FrameDimension frameDimension = new FrameDimension(id.copy());
                    int frameCount = i.getFrameCount(frameDimension);
                    for (int frameNo = 0; frameNo < frameCount; frameNo++) {
                        i.selectActiveFrame(new FrameDimension(id.copy()), frameNo);
                        MemoryStream2 frameStream = new MemoryStream2();
                        try {
                            // Each frame is first re-encoded as a single TIFF in memory, then
                            // decoded again as a Bitmap3 for the encoder.
                            i.saveAs(frameStream, ImageFormat2.getTiff());
                            // The first frame starts the file with save flag 18; every later frame
                            // is appended to that same image with flag 23.
                            if (frame == 0) {
                                // The first frame starts the multi-frame TIFF, later frames are appended to it.
                                encodedImage = (Bitmap3) (ImageBase.openStream(frameStream));
                                encoderParameters.getParameters()[0] = new FrameState(encoderParamID, 18);
                                encodedImage.saveToStream(imageStream, tiffEncoder, encoderParameters);
                            } else {
                                encoderParameters.getParameters()[0] = new FrameState(encoderParamID, 23);
                                encodedImage.appendImage((Bitmap3) (ImageBase.openStream(frameStream)),
                                        encoderParameters);
                            }

                            frame++;
                        } finally {
                            if (frameStream != null) {
                                frameStream.dispose();
                            }
                        }
                    }
                }
            }
        }

        {
            // The inputs are disposed only after every frame has been encoded, because the frames
            // are read lazily from them.
            for (ImageBase i : images) {
                i.dispose();
            }
        }

        imageStream.seek(0L, 0);
        return Stream.toJava(imageStream);
    }
}
