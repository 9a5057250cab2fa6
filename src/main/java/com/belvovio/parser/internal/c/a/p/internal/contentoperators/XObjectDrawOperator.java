/*
 * Implements the content-stream operator that draws a named external object, either a form or an
 * image, onto the page painter. execute takes the name from the command's parameter and finds the
 * stream in the current resources. It reuses or creates the XObject through the resource manager's
 * cache and optionally wraps drawing in a transparency group. Forms are clipped to their bounding
 * box and their content is run with their own resources pushed. Images go through renderImage,
 * drawImageSurface and then resamplePixels or decodePixels to build a bitmap. That bitmap becomes
 * a brush, held in a page-level bitmap cache and a global image cache, and decoding is retried
 * when the image factory asks for another attempt.
 */
package com.belvovio.parser.internal.c.a.p.internal.contentoperators;

import com.belvovio.parser.internal.c.a.p.Operator;
import com.belvovio.parser.internal.c.a.p.exceptions.DrawStringException;
import com.belvovio.parser.internal.c.a.p.internal.brushes.BrushColor;
import com.belvovio.parser.internal.c.a.p.internal.brushes.ImageBrush;
import com.belvovio.parser.internal.c.a.p.internal.brushes.TransparencyGroup;
import com.belvovio.parser.internal.c.a.p.internal.buffers.ByteArrays;
import com.belvovio.parser.internal.c.a.p.internal.colorspace.SeparationTargetSpace;
import com.belvovio.parser.internal.c.a.p.internal.command.ContentCommand;
import com.belvovio.parser.internal.c.a.p.internal.command.NamedParameter;
import com.belvovio.parser.internal.c.a.p.internal.command.ParameterizedCommand;
import com.belvovio.parser.internal.c.a.p.internal.command.TextRunRenderer;
import com.belvovio.parser.internal.c.a.p.internal.contentbuilder.TextPainter;
import com.belvovio.parser.internal.c.a.p.internal.encoding.EncoderSettings;
import com.belvovio.parser.internal.c.a.p.internal.gradient.IndexedColor;
import com.belvovio.parser.internal.c.a.p.internal.gradient.RgbColor;
import com.belvovio.parser.internal.c.a.p.internal.gradient.Shading;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Color2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.ImageBase;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.groups.GroupAttributes;
import com.belvovio.parser.internal.c.a.p.internal.imagecolorspaces.CalibratedColorSpace;
import com.belvovio.parser.internal.c.a.p.internal.imagecolorspaces.IndexedColorSpace;
import com.belvovio.parser.internal.c.a.p.internal.imagecolorspaces.SeparationColorSpace;
import com.belvovio.parser.internal.c.a.p.internal.imageloading.ImageFactory;
import com.belvovio.parser.internal.c.a.p.internal.images.BaseImageXObject;
import com.belvovio.parser.internal.c.a.p.internal.images.ImageData;
import com.belvovio.parser.internal.c.a.p.internal.images.ImageDecoder;
import com.belvovio.parser.internal.c.a.p.internal.images.ImageDecoders;
import com.belvovio.parser.internal.c.a.p.internal.images.ImageXObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.BitmapData2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ColorPalette2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.OverflowException;
import com.belvovio.parser.internal.c.a.p.internal.masks.CalibratedMask;
import com.belvovio.parser.internal.c.a.p.internal.masks.IndexedMask;
import com.belvovio.parser.internal.c.a.p.internal.masks.SeparationMask;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ImageException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.NotSupportedException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.OverflowException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.RawBufferAccessor;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.l11t.ColorFactory;
import com.belvovio.parser.internal.c.a.p.internal.l11t.IColorConverter2;
import com.belvovio.parser.internal.c.a.p.internal.painting.ImageLoader;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.IPdfName;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfArray3;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObjectBase;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfPrimitive;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfStream;
import com.belvovio.parser.internal.c.a.p.internal.pixelprocessing.ImageBasedProcessor;
import com.belvovio.parser.internal.c.a.p.internal.pixelprocessing.MaskPixelProcessor;
import com.belvovio.parser.internal.c.a.p.internal.pixelprocessing.PixelProcessor;
import com.belvovio.parser.internal.c.a.p.internal.rendering.BooleanFlag;
import com.belvovio.parser.internal.c.a.p.internal.rendering.ColorState;
import com.belvovio.parser.internal.c.a.p.internal.rendering.PageRenderer;
import com.belvovio.parser.internal.c.a.p.internal.resources.RenderingContext;
import com.belvovio.parser.internal.c.a.p.internal.resources.ResourceManager;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;
import com.belvovio.parser.internal.c.a.p.internal.xobjects.FormXObject;
import com.belvovio.parser.internal.c.a.p.internal.xobjects.XObject;
import com.belvovio.parser.internal.c.a.p.operators.Do;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The Do operator.
 */
public class XObjectDrawOperator extends ParameterizedCommand {

    // <editor-fold defaultstate="collapsed" desc="Constant and fields">
    private static final Logger logger = LoggerFactory.getLogger(XObjectDrawOperator.class.getName());
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Constructors">
    /**
     * Initializes a new instance of the XObjectDrawOperator class.
     */
    public XObjectDrawOperator() {
        // Registers the command under the keyword Do; a command built this way has no parameters,
        // so isExecutable reports false until exactly one is added.
        super("Do", false);
    }

    /**
     * Wraps the given name in a single parameter called Name, which is enough to make the command
     * executable straight away.
     */
    public XObjectDrawOperator(String xObjectName) {
        this();
        this.addParameter(new NamedParameter("Name", PdfObjectFactory.createName(xObjectName)));
    }
    // </editor-fold>

    @Override
    protected boolean isExecutable() {
        // Exactly one parameter is required; with zero, or with two or more, the command is not
        // run.
        return this.getParameterCount() == 1;
    }

    /**
     * Scans the parameters in order and returns the image name of the first one whose value
     * carries one, or null when none does. Each item is cast to ContentCommand and its value to
     * PdfObject2. execute uses the result without a null check, so a command must hold a named
     * parameter before it runs.
     */
    public IPdfName initListeners() {

        IPdfName xObjectName = null;
        
        // Raw iterator over the command's parameters, so each element needs the explicit cast
        // below.
        for (Iterator iterator = this.iterator(); iterator.hasNext();) {
            ContentCommand obj = (ContentCommand) iterator.next();

            if (((PdfObject2)obj.getValue()).getImageName() != null) {
                xObjectName = ((PdfObject2)obj.getValue()).getImageName();
                break;
            }

        }

        return xObjectName;
    }

    @Override
    protected void execute(PageRenderer pageRenderer) {
        // The renderer's page number is used here as a nesting counter. It is raised on entry and
        // lowered in the outer finally, so every exit path, including the early returns, restores
        // it.
        pageRenderer.setPageNumber(pageRenderer.getPageNumber()+1);

        try {
            // When more than 100 executions are already active, this one returns without drawing.
            // This bounds recursion when a form's content draws further XObjects.
            if (pageRenderer.getPageNumber() > 100) {
                return;
            }

            // Precondition: the command holds a named parameter; the name's text is also the key
            // for the page-level bitmap cache.
            IPdfName xObjectName = initListeners();

            String caches = xObjectName.getName();

            // The rendering context is obtained per page, so cached bitmaps are shared by every Do
            // on the same page.
            RenderingContext renderingContext = RenderingContext.getInstance(pageRenderer.getResources().getPage());

            // Looked up before the name is validated and may be null; it is used later only for
            // image XObjects whose global image-cache lookup misses.
            Bitmap3 caches2 = renderingContext.getCachedImage(caches);

            // A missing XObject dictionary and an unknown name are treated alike: both raise
            // ArgumentException3 before anything is drawn.
            if (pageRenderer.getResources().getXObjects() == null || !pageRenderer.getResources().getXObjects().containsKey(xObjectName)) {
                throw new ArgumentException3("Invalid XObject's name");
            }

            PdfStream stream = pageRenderer.getResources().getXObjects().get(xObjectName).getStream();

            XObject xObj = null;            

            ResourceManager resourceManager = pageRenderer.getResources().getPage().getResourceManager();

            // One-element array used as an out parameter: tryGetValue stores the cached XObject in
            // slot 0, and its return value, negated, marks a cache miss.
            XObject xObj2[] = {xObj};

            boolean flag = !resourceManager.getXObjectCache().tryGetValue(stream, xObj2);

            xObj = xObj2[0];

            // On a miss the XObject is built from the stream and cached under that stream, so
            // later draws of the same stream skip construction.
            if (flag) {
                xObj = PdfObjectFactory.createXObject(stream, pageRenderer.getResources());
                resourceManager.getXObjectCache().add(stream, xObj);
            }

            TransparencyGroup group = null;

            // An optional Group entry may be stored directly or as an indirect reference; a
            // reference is resolved before it is read as a dictionary.
            if (stream.hasKey("Group")) {
                PdfObject2 pdfObject = stream.get("Group");

                PdfDictionary2 groupDictionary;
                if (pdfObject.isReference()) {
                    groupDictionary = pdfObject.toReference().resolve().toDictionary();
                } else {
                    groupDictionary = pdfObject.toDictionary();
                }

                GroupAttributes attributes = PdfObjectFactory.getGroupAttributes(groupDictionary);
                // The group's colour space and its isolated and knockout flags come from the
                // dictionary; group stays null when there is no Group entry.
                group = ColorFactory.createTransparencyGroup(pageRenderer.getPainter(), attributes.getColorSpace(), attributes.isIsolated(), attributes.isKnockout());
            }

            try {               

                // beginGroup is matched by endGroup in the finally block below, so the group is
                // closed even when drawing throws or returns early.
                if (group != null) {
                    pageRenderer.getPainter().beginGroup(group);
                }

                if (xObj instanceof FormXObject) {
                    FormXObject formXObject = (FormXObject) xObj;

                    // Form drawing order: begin the form, save state, apply the form matrix, clip
                    // to the bounding box, then run the content. The finally block restores state
                    // and ends the form, so matrix and clip changes do not leak into the caller's
                    // content.
                    pageRenderer.getPainter().beginForm();

                    pageRenderer.getPainter().saveState();
                    try {
                        PdfArray3 matrix = formXObject.getMatrix();
                        // The form matrix is read as six numbers in order and concatenated onto
                        // the current transformation.
                        pageRenderer.getPainter().concatMatrix(matrix.get(0).toNumber().toDouble(), matrix.get(1).toNumber().toDouble(), matrix.get(2).toNumber().toDouble(), matrix.get(3).toNumber().toDouble(), matrix.get(4).toNumber().toDouble(), matrix.get(5).toNumber().toDouble());

                        // The BBox is stored as two corners and converted to origin plus size; for
                        // example [10 20 210 120] becomes a rectangle at (10, 20) with width 200
                        // and height 100.
                        pageRenderer.getPainter().addRectangle(
                            formXObject.getBBox().get(0).toNumber().toDouble(), 
                            formXObject.getBBox().get(1).toNumber().toDouble(), 
                            formXObject.getBBox().get(2).toNumber().toDouble() - formXObject.getBBox().get(0).toNumber().toDouble(), 
                            formXObject.getBBox().get(3).toNumber().toDouble() - formXObject.getBBox().get(1).toNumber().toDouble()
                        );                      

                        // Clipping and then ending the path makes the rectangle only narrow the
                        // clip region; it is never painted.
                        pageRenderer.getPainter().clip();

                        pageRenderer.getPainter().endPath();

                        // A fresh text painter marked as nested runs the form's own content stream
                        // against the same renderer and operator target.
                        TextRunRenderer textRunRenderer = new TextPainter();

                        // The form's resources are pushed so that names inside the form resolve
                        // against them, and they are popped in finally even if processing fails.
                        pageRenderer.pushResources(formXObject.getResources());
                        try {
                            textRunRenderer.setNested(true);
                            textRunRenderer.process(pageRenderer.getOperatorTarget(), formXObject, formXObject.getResources(), pageRenderer);
                        } finally {
                            pageRenderer.popResources();
                        }

                    } finally {
                        pageRenderer.getPainter().restoreState();

                        pageRenderer.getPainter().endForm();
                    }

                } else if (xObj instanceof ImageXObject) {
                    ImageXObject imageXObject = (ImageXObject) xObj;

                    // With image rendering switched off, the method returns here; the enclosing
                    // finally blocks still end the group and restore the nesting counter.
                    if (!pageRenderer.getOptions().isImageRenderingEnabled()) {                        
                        return;
                    }

                    ImageFactory imageFactory = ImageFactory.getInstance(pageRenderer.getResources().getPage());
                    // beginRendering is matched by endRendering in the finally block, which covers
                    // every attempt of the retry loop.
                    imageFactory.beginRendering();
                    try {
                        int result;

                        // Renders again while the image factory asks for another attempt
                        do {
                            // Each attempt starts with result 2, which ends the loop. Only a
                            // recoverable failure replaces it with the value from nextAttempt: 1
                            // rethrows the failure, 2 stops, and any other value runs another
                            // attempt.
                            result = 2;

                            try {
                                // The colour converter is reset before every attempt, so state
                                // left by a failed attempt does not carry over.
                                pageRenderer.getColorConverter().reset();

                                // Coverage for the brush; it stays 0 unless the bitmap is rendered
                                // in this pass.
                                double d = 0;

                                ImageBrush brush = null;

                                // The ImageData built from the XObject is the key for the global
                                // image cache; on a hit, slot 0 of the array receives the cached
                                // entry.
                                ImageData imageData = new ImageData(imageXObject);

                                ImageData _imageData[] = {imageData};

                                // A global cache hit reuses the stored brush and skips decoding
                                // entirely.
                                if (ResourceManager.getInstance().getImageCache().tryGetValue(imageData, _imageData)) {
                                    imageData = _imageData[0];                                  
                                    brush = imageData.getBrush();
                                } else {
                                    Bitmap3 bitmap;

                                    // A bitmap cached for this page under the same name is reused;
                                    // d then stays 0, so that brush's coverage is set to 0.
                                    if (caches2 != null) {
                                        bitmap = caches2;
                                    } else {
                                        boolean knockoutFlag = false;

                                        // State parameter 12, when present, holds a BooleanFlag
                                        // whose value is passed as renderImage's forceRendering
                                        // argument; otherwise false is passed.
                                        if (pageRenderer.getPainter().getStateParameters().contains(12)) {
                                            knockoutFlag = ((BooleanFlag) pageRenderer.getPainter().getStateParameters().get(12)).getValue();
                                        }

                                        if (pageRenderer.getPainter().getStateParameters().contains(3)) {
                                            ((ColorState) pageRenderer.getPainter().getStateParameters().get(3)).getValue();
                                        }

                                        // Out parameter through which renderImage reports the
                                        // fraction of painted pixels.
                                        double cz[] = new double[]{0};

                                        bitmap = renderImage(
                                                pageRenderer.getPainter().getRenderingMode(), 
                                                pageRenderer.getResources().getPage(), 
                                                pageRenderer.getColorConverter(), 
                                                pageRenderer.getPainter().getGraphicsState().getFillColor(), 
                                                pageRenderer.getPainter().getGraphicsState().getFillAlpha(), 
                                                imageXObject,
                                                true, pageRenderer.getPainter().getGraphicsState().getSoftMask() != null, 
                                                pageRenderer.getOptions().isClipAvailable(), 
                                                pageRenderer.isWidthAvailable(), 
                                                knockoutFlag,
                                                cz
                                        );

                                        d = cz[0];

                                        // A null bitmap comes back for zero-sized images; nothing
                                        // is drawn, and the finally blocks still run.
                                        if (bitmap == null)
                                            return;

                                        // A reported resolution of 0 or less is replaced by 96 in
                                        // that direction before the bitmap's resolution is set.
                                        float k = 96, l = 96;
                                        if (bitmap.getHorizontalResolution() > 0)
                                            k = bitmap.getHorizontalResolution();
                                        if (bitmap.getVerticalResolution() > 0)
                                            l = bitmap.getVerticalResolution();

                                        bitmap.setResolution(k, l);

                                        // The bitmap is stored in the page cache under the XObject
                                        // name unless the image info marks it volatile.
                                        if (imageXObject.getImageInfo() == null || !imageXObject.getImageInfo().isVolatile())
                                            renderingContext.cacheImage(caches, bitmap);
                                    }

                                    // The final argument is true only when the XObject's mask
                                    // space is an IndexedColorSpace.
                                    brush = ColorFactory.createImageBrush(
                                            pageRenderer.getPainter().getRenderingMode(), 
                                            bitmap, 
                                            imageXObject.getColorSpace(), 
                                            imageXObject.getMaskSpace() != null && (imageXObject.getMaskSpace() instanceof IndexedColorSpace)
                                    );

                                    brush.setCoverage(d);

                                    imageData.setBrush(brush);

                                    // The new brush is stored in the global image cache with its
                                    // ImageData, so a later equal ImageData takes the hit branch
                                    // above.
                                    ResourceManager.getInstance().getImageCache().add(imageData);

                                }

                                // The brush is drawn, and its placement is handed to the image
                                // collector.
                                pageRenderer.getPainter().drawImage(brush);

                                pageRenderer.getImageCollector().add(brush.getPlacement());

                                // The brush is disposed only when the painter is not recording,
                                // the brush's image is not the context's active image, and the
                                // image data is not shared.
                                if (!pageRenderer.getPainter().isRecording()) {

                                    if (renderingContext.getActiveImage() != brush.getImage()) {
                                        if (!imageData.isShared()) {
                                            brush.dispose();
                                        }
                                    }
                                }

                            } catch (DrawStringException e) {
                                // A DrawStringException is logged and then rethrown when
                                // ImageFactory reports it as recoverable; otherwise it ends the
                                // attempt with result still 2.
                                logger.log(Level.INFO, "Exception occur", e);
                                if (ImageFactory.isRecoverable(e)) {
                                    throw e;
                                }
                            } catch (RuntimeException e) {
                                // A non-recoverable runtime failure propagates at once. A
                                // recoverable one asks the image factory for the next attempt and
                                // uses its answer as the loop control.
                                logger.log(Level.INFO, "Exception occur", e);
                                if (!ImageFactory.isRecoverable(e)) {
                                    throw e;
                                }
                                result = imageFactory.nextAttempt();

                                if (result == 1) {
                                    throw e;
                                }
                            } catch (ImageException e) {
                                // Same retry handling as for runtime failures, applied to
                                // ImageException.
                                logger.log(Level.INFO, "Exception occur", e);
                                if (!ImageFactory.isRecoverable(e)) {
                                    throw e;
                                }
                                result = imageFactory.nextAttempt();

                                if (result == 1) {
                                    throw e;
                                }
                            }
                        } while (result != 2);
                    } finally {
                        imageFactory.endRendering();
                    }
                    // A second reset after the loop leaves the converter cleared for whatever
                    // content follows the image.
                    pageRenderer.getColorConverter().reset();
                } else {
                    // An XObject that is neither a form nor an image raises
                    // NotSupportedException2; the group is still ended in finally.
                    throw new NotSupportedException2();
                }
            } finally {
                if (group != null) {
                    pageRenderer.getPainter().endGroup(group);
                }

            }
        } finally {
            // Undoes the increment made on entry, keeping the counter balanced for the caller.
            pageRenderer.setPageNumber(pageRenderer.getPageNumber()-1);
        }
    }

    /**
     * Draws image.
     */
    public static Bitmap3 renderImage(int colorSpaceConverter, 
            PdfPrimitive pdfObject, 
            IColorConverter2 resourceManager, 
            BrushColor gradient, 
            float matrix,
            ImageXObject ximageData, 
            boolean allowCache, 
            boolean maskAvailable, 
            boolean clipAvailable, 
            boolean widthAvailable, 
            boolean forceRendering, 
            double m[]) {

        // Convenience overload that fills in 96 for resolution and forwards every other argument
        // unchanged.
        return renderImage(colorSpaceConverter, pdfObject, resourceManager, 
                gradient, matrix, ximageData, 
                96, 
                allowCache, maskAvailable, 
                clipAvailable, widthAvailable, 
                forceRendering, m);
    }

    /**
     * Builds the bitmap for an image XObject. It first renders any mask described by the mask
     * space, then picks a pixel format from the masks and flags. It then tries the XObject's
     * native image, and otherwise decodes samples through drawImageSurface. m[0] receives the
     * painted-pixel fraction.
     */
    public static Bitmap3 renderImage(int colorSpaceConverter, 
            PdfPrimitive pdfObject, 
            IColorConverter2 resourceManager, 
            BrushColor gradient, 
            float matrix, ImageXObject ximageData,
            int resolution,
            boolean allowCache, 
            boolean maskAvailable, 
            boolean clipAvailable, 
            boolean widthAvailable, 
            boolean forceRendering,
            double m[]) {

        // The three typed views of the mask space are tested below in the order separation,
        // indexed, calibrated; the first non-null one decides the mask.
        SeparationColorSpace separationColorSpace = TypeHelper.castAs(ximageData.getMaskSpace(), SeparationColorSpace.class);
        IndexedColorSpace indexedColorSpace = TypeHelper.castAs(ximageData.getMaskSpace(), IndexedColorSpace.class);
        CalibratedColorSpace calibratedColorSpace = TypeHelper.castAs(ximageData.getMaskSpace(), CalibratedColorSpace.class);

        SeparationMask separationMask = null;

        IndexedMask indexedMask = null;

        CalibratedMask calibratedMask = null;

        // Default coverage is 1. It is overwritten only when drawImageSurface runs for the main
        // image, so a native image reports full coverage.
        m[0] = 1;

        try {
            RgbColor rgbColor = null;

            // For a Shading or an IndexedColor fill, black is used as the image-mask colour; any
            // other BrushColor is cast directly to RgbColor.
            if (gradient instanceof Shading) {
                rgbColor = new RgbColor((byte)0, (byte)0, (byte)0);
            } else if (gradient instanceof IndexedColor) {
                rgbColor = new RgbColor((byte)0, (byte)0, (byte)0);
            } else {
                rgbColor = (RgbColor) gradient;
            }

            // Separation and indexed masks are first drawn as images of their own, with format 0
            // or 1 and opacity 1, and then wrapped as masks. A calibrated mask is built from its
            // ranges alone. The coverage of the mask drawing in z is discarded.
            if (ximageData.getMaskSpace() != null) {
                double z = 0;

                if (separationColorSpace != null) {
                    double zz[] = {z};
                    Bitmap3 image = drawImageSurface(colorSpaceConverter, separationColorSpace.getBaseImage(), 0, resolution, null, null, null, rgbColor, 1, false, false, widthAvailable, forceRendering, zz);
                    z = zz[0];

                    separationMask = ColorFactory.createSeparationMask(colorSpaceConverter, image);

                } else if (indexedColorSpace != null) {
                    double zz[] = {z};
                    Bitmap3 image = drawImageSurface(colorSpaceConverter, indexedColorSpace.getBaseImage(), 1, resolution, null, null, null, rgbColor, 1, false, false, widthAvailable, forceRendering, zz);
                    z = zz[0];

                    indexedMask = ColorFactory.createIndexedMask(colorSpaceConverter, image, indexedColorSpace.getDecode());

                } else if (calibratedColorSpace != null) {
                    calibratedMask = ColorFactory.createCalibratedMask(colorSpaceConverter, calibratedColorSpace.getRanges());
                }
            }

            // The component count feeds each of the pixel-format choices below.
            int componentCount = ximageData.getComponentCount().toInt();

            int filterType = 0;

            PdfDictionary2 param = ximageData.getDictionary();
            // filterType is non-zero only when Filter is a single name equal to JPXDecode and the
            // XObject has JPX parameters.
            if (param != null && param.hasKey("Filter")) {
                PdfObject2 obj = param.get("Filter");
                if (obj.isName() && "JPXDecode".equals(obj.getImageName().getText()) && ximageData.getJpxParameters() != null) {
                    filterType = ximageData.getJpxParameters().toInt();
                }
            }

            int bitPerPixelFormat = 0;

            // Because && binds tighter than ||, the SeparationTargetSpace test applies only when
            // clipAvailable is true. For example, opacity 0.5 with no masks, no JPX type and no
            // image mask still selects the transparent format, while allowCache false always
            // selects the plain format.
            if (allowCache && (filterType != 0 || separationMask != null || indexedMask != null || calibratedMask != null || ximageData.isImageMask() || matrix < 1 || clipAvailable && ximageData.getColorSpace() instanceof SeparationTargetSpace)) {
                if (separationMask != null || ximageData.isImageMask()) {
                    // Separation masks and image masks both need an alpha-capable format.
                    bitPerPixelFormat = PdfObjectFactory.getAlphaPixelFormat(ximageData.getColorSpace(), componentCount);
                } else {
                    if (indexedMask != null) {
                        bitPerPixelFormat = PdfObjectFactory.getIndexedMaskPixelFormat(ximageData.getColorSpace(), componentCount);
                    } else if (calibratedMask != null) {
                        bitPerPixelFormat = PdfObjectFactory.getColorKeyPixelFormat(ximageData.getColorSpace(), componentCount);
                    } else {
                        bitPerPixelFormat = PdfObjectFactory.getTransparentPixelFormat(ximageData.getColorSpace(), componentCount);
                    }
                }
            } else {
                bitPerPixelFormat = PdfObjectFactory.getPixelFormat(ximageData.getColorSpace(), componentCount);
            }

            // The converter is reset before the image is built, so earlier conversions do not
            // affect this image.
            resourceManager.reset();

            Bitmap3 bitmapSource = null;

            // A native image is used only when no mask of any kind exists. Argument and overflow
            // failures are caught and only mark the attempt as failed.
            if (ximageData.hasNativeImage() && separationMask == null && indexedMask == null && calibratedMask == null) {
                boolean failed = false;
                try {
                    bitmapSource = ximageData.getNativeImage();
                } catch (ArgumentException3 e) {
                    logger.log(Level.INFO, "Exception occur", e);
                    failed = true;
                } catch (OverflowException2 | OverflowException e) {
                    failed = true;
                }

                // After a failed native load, a raw gray bitmap is tried, but only for pixel
                // format 4; it may itself return null.
                if (failed && bitPerPixelFormat == 4) {
                    bitmapSource = createGrayImage(ximageData);
                }
            }

            // Any path that produced no bitmap falls back to decoding the samples through
            // drawImageSurface, which also sets the coverage in m.
            if (bitmapSource == null) {
                bitmapSource = drawImageSurface(colorSpaceConverter, ximageData, bitPerPixelFormat, resolution, separationMask, indexedMask, calibratedMask, rgbColor, matrix, maskAvailable, clipAvailable, widthAvailable, forceRendering, m);
            }

            return bitmapSource;
        } finally {
            // The separation and indexed masks are released in finally once the bitmap is built or
            // an exception leaves.
            if (separationMask != null) {
                separationMask.dispose();
            }
            if (indexedMask != null) {
                indexedMask.dispose();
            }
        }

    }

    /**
     * Computes the render size and creates a pixel processor for it. It applies the fill colour
     * and opacity, then fills the processor from decoded samples and returns its result. The last
     * array receives painted pixels divided by all pixels.
     */
    private static Bitmap3 drawImageSurface(
            int colorSpaceConverter, 
            ImageXObject ximageData, 
            int bpp, 
            int resolution, 
            SeparationMask separationMask,
            IndexedMask indexedMask, 
            CalibratedMask calibratedMask, 
            RgbColor rgbColor,
            float matrix, 
            boolean allowCache, 
            boolean clip, 
            boolean forceRendering, 
            boolean width, 
            double cz[]) {

        int srcWidth = 0;
        int srcHeight = 0;

        float pixelSize = 0;

        ImageFactory imageFactory = ImageFactory.getInstance(((PdfObjectBase) ximageData).getPage());

        int width2 = 0;
        int height2 = 0;

        // With a separation or indexed mask, each side is the larger of the image's and the mask
        // image's, so the output can hold both.
        if (indexedMask != null) {
            width2 = Math.max(ximageData.getWidth().toInt(), indexedMask.getMaskImage().getWidth());
            height2 = Math.max(ximageData.getHeight().toInt(), indexedMask.getMaskImage().getHeight());
        } else if (separationMask != null) {
            width2 = Math.max(ximageData.getWidth().toInt(), separationMask.getMaskImage().getWidth());
            height2 = Math.max(ximageData.getHeight().toInt(), separationMask.getMaskImage().getHeight());
        } else {
            width2 = ximageData.getWidth().toInt();
            height2 = ximageData.getHeight().toInt();
        }

        // A zero width or height on the XObject itself, or zero on both computed sides, yields
        // null with coverage 0.
        if (width2 == 0 && height2 == 0 || ximageData.getWidth().toInt() == 0 || ximageData.getHeight().toInt() == 0) {
            cz[0] = 0;
            return null;
        }

        int w[] = new int[1];
        int h[] = new int[1];
        float angle[] = new float[1];

        // The image factory fills the three one-element arrays with the render width, the render
        // height and a third value.
        imageFactory.computeRenderSize(width2, height2, 3, w, h, angle);
        srcWidth = w[0];
        srcHeight = h[0];
        pixelSize = angle[0];

        double scaleX = 1;
        double scaleY = 1;

        // Zoom is source size over render size; a 400-sample-wide image rendered 200 wide gives 2,
        // so every second source sample is taken.
        double zoomX = ximageData.getWidth().getValue() / srcWidth;
        double zoomY = ximageData.getHeight().getValue() / srcHeight;
        // With a mask, scale is mask bitmap size over render size and is handed to the processor;
        // otherwise both stay 1.
        if (separationMask != null) {
            scaleX = (double) separationMask.getMaskImage().getBitmap().getWidth() / srcWidth;
            scaleY = (double) separationMask.getMaskImage().getBitmap().getHeight() / srcHeight;
        } else if (indexedMask != null) {
            scaleX = (double) indexedMask.getMaskImage().getBitmap().getWidth() / srcWidth;
            scaleY = (double) indexedMask.getMaskImage().getBitmap().getHeight() / srcHeight;
        }

        PixelProcessor pixelProcessor = PdfObjectFactory.createPixelProcessor((BaseImageXObject) ximageData, bpp, srcWidth, srcHeight, resolution, separationMask, indexedMask, calibratedMask, allowCache, scaleX, scaleY);

        if (ximageData.isImageMask() && pixelProcessor instanceof MaskPixelProcessor) {
            MaskPixelProcessor ipp = (MaskPixelProcessor) pixelProcessor;

            // The fill colour's signed bytes are masked with 0xFF so that channels map to 0 to 255
            // before the ARGB value is built.
            ipp.setFillColor(Color2.fromArgb(rgbColor.getRed() & 0xFF, rgbColor.getGreen() & 0xFF, rgbColor.getBlue() & 0xFF).toArgb());
        }

        if (pixelProcessor instanceof ImageBasedProcessor) {
            ImageBasedProcessor imageBasedProcessor = (ImageBasedProcessor) pixelProcessor;

            // matrix is passed to image-based processors as their opacity.
            imageBasedProcessor.setOpacity(matrix);
        }

        // When forceRendering is set, nothing is decoded and coverage is reported as 1.
        // Single-component image masks without clip use resamplePixels; everything else uses
        // decodePixels.
        if (!forceRendering) {
            if (pixelProcessor instanceof MaskPixelProcessor && ximageData.getColorSpace().getComponentCount() == 1 && !clip) {
                resamplePixels(
                    ximageData, 
                    clip, 
                    zoomY, 
                    zoomX, 
                    pixelProcessor, 
                    cz
                );
            } else {
                decodePixels(ximageData, clip, zoomY, zoomX, pixelProcessor, width, cz);
            }
        } else {
            cz[0] = 1;
        }

        return pixelProcessor.getResult();
    }

    /**
     * Fills the processor by nearest-sample selection. Its outer loop walks processor rows
     * (getRowCount), and its inner loop walks positions in a row (getRowLength).
     */
    private static void resamplePixels(
            ImageXObject ximageData, 
            boolean clip, 
            double zoomX, 
            double zoomY, 
            PixelProcessor pixelProcessor, 
            double cz[]) {
        ImageDecoder imageDecoder = null;
        imageDecoder = ImageDecoders.create((BaseImageXObject) ximageData);

        try {
            imageDecoder.open();

            // One slot per component of the decoder's format; the same array is reused for every
            // sample.
            short pixel[] = new short[imageDecoder.getFormat().getComponentCount()];

            int iRow = -1;
            int qP = 0;

            pixelProcessor.begin();

            short[] clipMask = null;
            // When zoomX is below 1, one processor row of samples is kept, so a source row picked
            // twice is copied instead of decoded again.
            if (zoomX < 1) {
                clipMask = new short[pixelProcessor.getRowLength() * pixel.length];
            }            

            // Only exact zooms of 1 on both axes read whole blocks, skipping the per-sample index
            // arithmetic.
            boolean readFullImage = Double.compare(zoomX, 1) == 0
                    && Double.compare(zoomY, 1) == 0;

            try {
                int srcWidth = pixelProcessor.getRowCount();
                int srcHeight = pixelProcessor.getRowLength();

                for (int x = 0; x < srcWidth; ++x) {
                    pixelProcessor.beginRow(x);

                    if (!readFullImage) {
                        // Example with zoomX 2: x=0 reads row 0; x=1 gives xDes 2, and the first
                        // increment accounts for the row already read, so row 1 is skipped and row
                        // 2 is read. With 0.5, x=1 also gives 0, so the previous row is reused.
                        int xDes = (int) (x * zoomX);
                        if (iRow < xDes) {
                            iRow++;
                            while (iRow < xDes) {
                                iRow++;
                                imageDecoder.skipRow();
                            }
                        } else {
                            qP = 1; // Re-uses previous data
                        }
                    }

                    int oRow = -1;
                    try {
                        if (!readFullImage) {
                            for (int y = 0; y < srcHeight; ++y) {
                                // Samples are read until oRow reaches yDes, so skipped samples are
                                // consumed by reading; with zoomY below 1 the current sample is
                                // simply repeated.
                                int yDes = (int) (y * zoomY);

                                if (qP == 0) {
                                    while (oRow < yDes) {
                                        oRow++;
                                        imageDecoder.readPixel(pixel);
                                    }
                                    if (clipMask != null) {
                                        System.arraycopy(pixel, 0, clipMask, y * pixel.length + 0, pixel.length);
                                    }
                                } else {
                                    if (clipMask != null) {
                                        System.arraycopy(clipMask, y * pixel.length + 0, pixel, 0, pixel.length);
                                    }
                                }

                                pixelProcessor.setPixel(y, pixel);
                            }
                        } else {
                            // The block path advances y by 8 each step; the decoder returns its
                            // block's start and length through the two one-element arrays.
                            for (int y = 0; y < srcHeight; y += 8) {
                                int[] blockStart = {-1};
                                int[] blockLength = {0};
                                pixelProcessor.setPixelBlock(imageDecoder.readPixelBlock(blockStart, blockLength), blockStart[0], blockLength[0], y);
                            }
                        }                        
                    } finally {
                        // endRow on both decoder and processor runs in finally, so row state stays
                        // paired even when a read throws.
                        imageDecoder.endRow();
                        pixelProcessor.endRow();
                    }
                    // The reuse flag is cleared after every row, so it applies only to the row
                    // that set it.
                    qP = 0;
                }
            } finally {
                long totPixels = pixelProcessor.getRowLength() * pixelProcessor.getRowCount();
                // Computed in finally, so coverage is set even when decoding fails part way; for
                // example 500 painted of 1000 pixels gives 0.5.
                cz[0] = (double) pixelProcessor.getPaintedPixelCount() / totPixels;
                pixelProcessor.end();
            }
        } finally {
            if (imageDecoder != null) {
                imageDecoder.dispose();
            }
        }
    }

    /**
     * Fills the processor either from a full JPEG 2000 load, when the forceRendering argument is
     * set and the first filter is JPXDecode, or by decoding samples row by row like
     * resamplePixels. It also handles clipping for SeparationTargetSpace images.
     */
    private static void decodePixels(ImageXObject ximageData, boolean clip, double zoomX, double zoomY, PixelProcessor pixelProcessor, boolean forceRendering, double cz[]) {
        boolean originalImageUsed = false;

        cz[0] = 0;

        boolean isJPEG2000 = false;
        PdfDictionary2 dict = ximageData.getDictionary();
        // Filter may be an array, of which only the first entry is compared, or a single object;
        // an empty array leaves the type empty.
        if (dict != null && dict.hasKey("Filter")) {
            String strType = StringHelper.Empty;
            PdfObject2 objFilter = dict.get("Filter");
            PdfArray3 filterList = objFilter.toArray();
            if (filterList != null) {
                if (filterList.size() > 0) {
                    strType = filterList.get(0)
                            .toString();
                }
            } else {
                strType = objFilter.toString();
            }
            isJPEG2000 = "JPXDecode".equals(strType);
        }

        if (isJPEG2000 && forceRendering) {
            try {
                // The JPEG 2000 data is loaded, saved to a memory stream, rewound and read back as
                // a Bitmap3 that becomes the processor's result directly.
                MemoryStream2 ms = new MemoryStream2();
                try {
                    EncoderSettings encoderParams = new EncoderSettings();
                    ImageLoader loader = new ImageLoader(((BaseImageXObject) ximageData).getDataStream().getBaseStream(), 0);
                    try {
                        loader.getImage().save(ms.toOutputStream(), encoderParams);
                        ms.setPosition(0L);
                        pixelProcessor.setResult(TypeHelper.castAs(ImageBase.fromStream(ms), Bitmap3.class));

                        if (pixelProcessor.getResult() != null) {
                            int width = pixelProcessor.getResult().getWidth();
                            int height = pixelProcessor.getResult().getHeight();

                            long totalPixels = width * height;
                            long pixels = 0;

                            Rectangle2 rect = new Rectangle2(0, 0, width, height);
                            BitmapData2 data
                                    = pixelProcessor.getResult()
                                    .lockBits(rect.toRectangle(), 3,
                                            pixelProcessor.getResult().getPixelFormat());
                            try {
                                // The locked rows are copied to a byte array so that each pixel
                                // can be read as three consecutive bytes in blue, green, red
                                // order.
                                byte b[] = new byte[data.getHeight() * data.getStride()];
                                ByteArrays.copy(data.getScan0(), b, 0, b.length);

                                int byteOffset = 0;
                                for (int y = 0; y < height; y++) {
                                    byteOffset = y * data.getStride();
                                    // x only bounds the walk within each stride, and byteOffset
                                    // carries the position. A pixel is counted unless all three
                                    // bytes are 255; for example (255, 255, 254) gives 254 after
                                    // the AND and is counted.
                                    for (int x = 0; x <= data.getStride() - 3; x += 3) {
                                        int bb = b[byteOffset++]
                                                & 0xFF;
                                        int gg = b[byteOffset++]
                                                & 0xFF;
                                        int rr = b[byteOffset++]
                                                & 0xFF;
                                        int intensity = bb & gg & rr;
                                        if (((intensity) != 255)) {
                                            pixels++;
                                        }
                                    }
                                }
                            } finally {
                                pixelProcessor.getResult().unlockBits(data);
                            }

                            pixelProcessor.setPaintedPixelCount(pixels);
                            // Coverage is the counted pixels over width times height, and
                            // originalImageUsed stops the sample decoder from running as well.
                            cz[0] = pixels / TypeHelper.castNumber(totalPixels, 11);
                            originalImageUsed = true;
                        }
                    } finally {
                        if (loader != null) {
                            loader.dispose();
                        }
                    }
                } finally {
                    if (ms != null) {
                        ms.dispose();
                    }
                }
            } catch (RuntimeException e) {
                logger.log(Level.INFO, "Exception occur", e);
                originalImageUsed = false;
            }
        }

        if (!originalImageUsed) {
            long pixels = 0;
            ImageDecoder imageDecoder = null;
            imageDecoder = ImageDecoders.create((BaseImageXObject) ximageData);

            try {
                imageDecoder.open();

                // The sample buffer here is sized from the XObject's sample component count rather
                // than from the decoder's format.
                short pixel[] = new short[((BaseImageXObject) ximageData).getSampleComponentCount()];

                int iRow = -1;
                int qP = 0;

                pixelProcessor.begin();

                short[] clipMask = null;
                if (zoomX < 1) {
                    clipMask = new short[pixelProcessor.getRowLength() * pixel.length];
                }

                boolean readFullImage = Double.compare(zoomX, 1) == 0
                        && Double.compare(zoomY, 1) == 0;

                try {
                    int srcWidth = pixelProcessor.getRowCount();
                    int srcHeight = pixelProcessor.getRowLength();

                    for (int x = 0; x < srcWidth; ++x) {
                        pixelProcessor.beginRow(x);

                        if (!readFullImage)
                        {
                            int xDes = (int) (x * zoomX);
                            if (iRow < xDes) {
                                iRow++;
                                while (iRow < xDes) {
                                    iRow++;
                                    imageDecoder.skipRow();
                                }
                            } else {
                                qP = 1; // Re-uses previous data
                            }
                        }
                        int oRow = -1;
                        try {
                            // The direct path reads every sample in order. It is taken only at
                            // zoom 1 on both axes, unless clipping applies to a
                            // SeparationTargetSpace image.
                            if (readFullImage && (!clip
                                    || !TypeHelper.isInstanceOf(ximageData.getColorSpace(), SeparationTargetSpace.class))) {
                                for (int y = 0; y < srcHeight; ++y) {
                                    imageDecoder.readPixel(pixel);
                                    pixelProcessor.setPixel(y, pixel);
                                }
                            } else {
                                for (int y = 0; y < srcHeight; ++y) {
                                    if (!readFullImage) {
                                        int yDes = (int) (y * zoomY);

                                        if (qP == 0) {
                                            while (oRow < yDes) {
                                                oRow++;
                                                imageDecoder.readPixel(pixel);
                                            }
                                            if (clipMask != null) {
                                                System.arraycopy(pixel, 0, clipMask, y * pixel.length + 0, pixel.length);
                                            }
                                        } else {
                                            if (clipMask != null) {
                                                System.arraycopy(clipMask, y * pixel.length + 0, pixel, 0, pixel.length);
                                            }
                                        }                                    
                                    } else {
                                        imageDecoder.readPixel(pixel);
                                    }

                                    // Under clipping, a SeparationTargetSpace sample's first
                                    // component becomes the processor's opacity and is then forced
                                    // to 255; for example a sample of 128 sets opacity to about
                                    // 0.502.
                                    if (clip && ximageData.getColorSpace() instanceof SeparationTargetSpace) {

                                        ((ImageBasedProcessor) pixelProcessor).setOpacity((pixel[0] & 0xFFFF) / 255.0F);
                                        pixel[0] = 255;
                                        pixelProcessor.setPixel(y, pixel);
                                    } else {
                                        pixelProcessor.setPixel(y, pixel);
                                    }

                                }
                            }
                        }
                        finally {
                            imageDecoder.endRow();
                            pixelProcessor.endRow();
                        }
                        qP = 0;
                    }

                }
                finally {
                    long totPixels = pixelProcessor.getRowLength() * pixelProcessor.getRowCount();
                    // As in resamplePixels, coverage is computed in finally from the processor's
                    // painted count, before end is called.
                    cz[0] = (double) pixelProcessor.getPaintedPixelCount() / totPixels;
                    pixelProcessor.end();
                }
            }
            finally {
                if (imageDecoder != null) {
                    imageDecoder.dispose();
                }
            }
        }
    }

    /**
     * Builds a gray bitmap straight from the stream's raw bytes, one byte per pixel. It returns
     * null unless the base stream is a MemoryStream2 holding at least width times height bytes.
     */
    private static Bitmap3 createGrayImage(ImageXObject ximageData) {
        Bitmap3 image = null;

        MemoryStream2 ms = TypeHelper.castAs(ximageData.getStream().getDataStream().getBaseStream(), MemoryStream2.class);
        if (ms != null) {
            int width = ximageData.getWidth().toInt();
            int height = ximageData.getHeight().toInt();
            byte imgArray[] = ms.toArray();

            // The long multiplication keeps large sizes from overflowing; for example a 10 by 10
            // image needs at least 100 bytes.
            if (width <= 0 || height <= 0 || (long) width * height > imgArray.length) {
                return null;
            }

            image = new Bitmap3(width, height, 2498570);

            ColorPalette2 palette = image.getPalette();
            // When the bitmap has a palette, its first 256 entries are filled with opaque grays
            // from 0 to 255.
            if (palette.getEntries().length > 0) {
                for (int i = 0; i < 256; i++) {
                    Color2.fromArgb(255, i, i, i).copyTo(palette.getEntries()[i]);
                }
                image.setPalette(palette);
            }

            BitmapData2 bmd = image.lockBits(new Rectangle2(0, 0, width, height).toRectangle(), 2, image.getPixelFormat());

            RawBufferAccessor b = bmd.getScan0();

            int sizeByte = bmd.getStride() * image.getHeight();
            byte buffer[] = new byte[sizeByte];
            // Each gray byte is written to three color channels plus an opaque alpha byte, 4 bytes
            // per pixel. The byteIndex check stops the loop before it writes past the locked
            // buffer.
            for (int byteIndex = 0, index = 0; index < width * height && byteIndex + 4 <= sizeByte; index++) {
                byte b2 = imgArray[index];
                buffer[byteIndex++] = b2;
                buffer[byteIndex++] = b2;
                buffer[byteIndex++] = b2;
                buffer[byteIndex++] = (byte) 0xFF;
            }
            // The filled buffer is copied into the locked bits, and the bits are unlocked before
            // the image is returned.
            ByteArrays.copy(buffer, 0, b, sizeByte);

            image.unlockBits(bmd);
        }

        return image;
    }

    @Override
    public Operator createOperator(int index) {
        // Produces the Do operator for the given index, backed by this command.
        return new Do(index, this);
    }
}
