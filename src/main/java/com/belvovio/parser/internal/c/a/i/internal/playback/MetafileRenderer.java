/*
 * Turns EMF+ playback commands into a scene tree made of ElementContainer, Clip2, TextElement and
 * ImageNode nodes. beginContainer creates a root that holds one child container. Every draw, fill,
 * text and image call wraps its geometry in a record stamped with the current GraphicsState2
 * transform and adds it to currentContainer, and endContainer hands back the root and clears both
 * references. Clip calls run prepareDraw, which leaves the current container and adds a new
 * sibling under the same parent, so records drawn after a clip change land in a container of their
 * own. Pens and brushes come from stateStack by mode, while push, pop, save and restore swap
 * currentState in and out of savedStates under the same key.
 */
package com.belvovio.parser.internal.c.a.i.internal.playback;

import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.c.a.i.RectangleF;
import com.belvovio.parser.internal.c.a.i.StreamContainer;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.EmfImage;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emfplus.objects.EmfPlusBitmap;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emfplus.objects.EmfPlusCompressedImage;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emfplus.objects.EmfPlusImage;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emfplus.objects.EmfPlusImageAttributes;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emfplus.objects.EmfPlusMetafile;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emfplus.objects.EmfPlusPath;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emfplus.objects.EmfPlusRegion;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emfplus.objects.EmfPlusStringFormat;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emfplus.records.EmfPlusHeader;
import com.belvovio.parser.internal.c.a.i.fileformats.wmf.WmfImage;
import com.belvovio.parser.internal.c.a.i.imageoptions.EmfRasterizationOptions;
import com.belvovio.parser.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.i.internal.core.DecodeScheduler;
import com.belvovio.parser.internal.c.a.i.internal.core.StreamUtils;
import com.belvovio.parser.internal.c.a.i.internal.graphics.GraphicsStateBase;
import com.belvovio.parser.internal.c.a.i.internal.graphics.CurveHelper;
import com.belvovio.parser.internal.c.a.i.internal.graphics.StreamHelper;
import com.belvovio.parser.internal.c.a.i.internal.rendering.EmfDrawer;
import com.belvovio.parser.internal.c.a.i.internal.rendering.MetafileDrawer;
import com.belvovio.parser.internal.c.a.i.internal.conversion.PointHelper;
import com.belvovio.parser.internal.c.a.i.internal.conversion.RectangleHelper;
import com.belvovio.parser.internal.c.a.i.internal.bitmaps.BitmapDataSource;
import com.belvovio.parser.internal.c.a.i.internal.factories.BackgroundFactory;
import com.belvovio.parser.internal.c.a.i.internal.factories.ClipModeFactory;
import com.belvovio.parser.internal.c.a.i.internal.factories.ModeFactory;
import com.belvovio.parser.internal.c.a.i.internal.factories.PathRecordFactory;
import com.belvovio.parser.internal.c.a.i.internal.factories.RegionPathFactory;
import com.belvovio.parser.internal.c.a.i.internal.reading.EmfReader;
import com.belvovio.parser.internal.c.a.i.internal.painting.PaintHelper;
import com.belvovio.parser.internal.c.a.i.internal.resources.RenderResources;
import com.belvovio.parser.internal.c.a.i.internal.scene.Clip2;
import com.belvovio.parser.internal.c.a.i.internal.scene.Element;
import com.belvovio.parser.internal.c.a.i.internal.scene.Element2;
import com.belvovio.parser.internal.c.a.i.internal.scene.ElementContainer;
import com.belvovio.parser.internal.c.a.i.internal.scene.ImageNode;
import com.belvovio.parser.internal.c.a.i.internal.scene.ParentElement;
import com.belvovio.parser.internal.c.a.i.internal.scene.RectPrimitive;
import com.belvovio.parser.internal.c.a.i.internal.scene.Shape2;
import com.belvovio.parser.internal.c.a.i.internal.scene.TextElement;
import com.belvovio.parser.internal.c.a.i.internal.geometry.Background;
import com.belvovio.parser.internal.c.a.i.internal.geometry.Brush2;
import com.belvovio.parser.internal.c.a.i.internal.geometry.Matrix2;
import com.belvovio.parser.internal.c.a.i.internal.geometry.Pen2;
import com.belvovio.parser.internal.c.a.i.internal.geometry.SolidPaint;
import com.belvovio.parser.internal.c.a.i.internal.geometry.TextMetrics;
import com.belvovio.parser.internal.c.a.i.internal.collections.StackStorage;
import com.belvovio.parser.internal.c.a.i.internal.diagnostics.DiagnosticLog;
import com.belvovio.parser.internal.drawing3.GraphicsPath2;
import com.belvovio.parser.internal.drawing3.PointF2;
import com.belvovio.parser.internal.drawing3.RectangleF2;
import com.belvovio.parser.internal.drawing3.SizeF2;
import com.belvovio.parser.internal.c.a.i.internal.util.MathHelper;
import com.belvovio.parser.internal.c.a.i.internal.util.StringUtils;
import com.belvovio.parser.internal.c.a.i.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.i.system.io.MemoryStream;
import com.belvovio.parser.internal.c.a.i.system.io.Stream;
import com.belvovio.parser.internal.metafile.reader.WmfStreamReader;

public class MetafileRenderer
{
    /**
     * Shared by every instance; used by drawDriverString and by drawString when it receives a null
     * format.
     */
    private static final EmfPlusStringFormat DEFAULT_FORMAT = new EmfPlusStringFormat();
    
    /**
     * Looked up by mode for the pens of stroke records and for the brushes of non-solid fills.
     */
    private final StateStack stateStack;
    /**
     * Saved states keyed by the mode passed to pushState, pushScaledState and saveState; popState
     * and restoreState read and remove the entry for that key.
     */
    private final StackStorage<GraphicsState2> savedStates;
    /**
     * Can be set to a non-null value only once; see setHeader.
     */
    private EmfPlusHeader header;
    private GraphicsState2 currentState;
    /**
     * The container that draw calls add to; it is null before beginContainer and after
     * endContainer, so drawing at those times reaches a null reference.
     */
    private ElementContainer currentContainer;
    /**
     * Null outside a beginContainer/endContainer pair; otherwise the root above the containers
     * that receive records.
     */
    private ElementContainer rootContainer;
    private final RenderResources resources;
    
    public MetafileRenderer(RenderResources resources)
    {
        this.stateStack = new StateStack();
        this.savedStates = new StackStorage<GraphicsState2>();
        // Fresh state with no parent; pushState and pushScaledState create the same kind of state.
        this.currentState = new GraphicsState2((GraphicsStateBase.Parent) null);
        this.resources = resources;
    }
    
    public StateStack getStateStack()
    {
        return stateStack;
    }
    
    public GraphicsState2 getCurrentState()
    {
        return currentState;
    }
    
    public EmfPlusHeader getHeader()
    {
        return header;
    }
    
    public void setHeader(EmfPlusHeader header)
    {
        // Only a non-null header blocks a later call; while the field is still null,
        // setHeader(null) is accepted and a later call may still set it.
        if (this.header != null)
        {
            throw new ArgumentException("Header already is set.");
        }
        this.header = header;
    }
    
    public void beginContainer()
    {
        // Repeated calls keep the existing tree, so calling beginContainer again does not open a
        // new root.
        if (this.rootContainer == null)
        {
            DiagnosticLog.assertTrue(this.currentContainer == null);
            this.rootContainer = new ElementContainer();
            this.currentContainer = new ElementContainer();
            // This first child becomes currentContainer; startNewContainer later needs it to have
            // a parent.
            this.rootContainer.add(this.currentContainer);
        }
    }
    
    public ElementContainer endContainer()
    {
        ElementContainer root = this.rootContainer;
        // Clearing both fields lets the next beginContainer build a fresh tree; the returned root
        // is null if no container was begun.
        this.rootContainer = null;
        this.currentContainer = null;
        return root;
    }
    
    /**
     * Saves the current state under the key mode and starts from an empty state. The new state
     * does not inherit the old one. A zero source width or height gives an infinite or NaN
     * scale.
     */
    public void pushScaledState(int pageUnit, RectangleF2 rcSrc, RectangleF2 rcDest, int mode)
    {
        this.savedStates.put(mode, this.currentState);
        this.currentState = new GraphicsState2((GraphicsStateBase.Parent) null);
        // Destination size over source size. For example, source 200 wide into destination 100
        // wide gives scaleX 0.5.
        final float scaleX = rcDest.getWidth() / rcSrc.getWidth();
        final float scaleY = rcDest.getHeight() / rcSrc.getHeight();
        // Offset is the shift between the two origins, e.g. source x 10 and destination x 30 give
        // offsetX 20.
        final float offsetX = rcDest.getX() - rcSrc.getX();
        final float offsetY = rcDest.getY() - rcSrc.getY();
        // The page unit selects the multiplier in GraphicsState2.buildTransform; a pageUnit of 0
        // throws there after the old state has already been saved and replaced.
        this.currentState.appendTransform(pageUnit, offsetX, offsetY, scaleX, scaleY);
    }
    
    public void pushState(int mode)
    {
        this.savedStates.put(mode, this.currentState);
        // As in pushScaledState, the new state starts from defaults rather than from a copy of the
        // saved one.
        this.currentState = new GraphicsState2((GraphicsStateBase.Parent) null);
    }
    
    public void popState(int mode)
    {
        // Read before remove, so the saved state is fetched before its entry is dropped.
        this.currentState = this.savedStates.get(mode);
        this.savedStates.remove(mode);
    }
    
    public void saveState(int mode)
    {
        // Saving therefore also resets currentState to a fresh default state.
        this.pushState(mode);
    }
    
    public void restoreState(int mode)
    {
        this.popState(mode);
    }
    
    public final void clipToPath(byte clipMode, EmfPlusPath path)
    {
        // Runs before the clip changes, so records already drawn stay in the old container and
        // later records go into a new one; the split happens even when no clip is applied below.
        this.prepareDraw();
        final Clip2 clip = PathRecordFactory.create(path);
        // PathRecordFactory can return null here; the clip is then left as it was.
        if (clip != null)
        {
            // Moved by the current transform before it is combined with the state's clip.
            clip.transform(this.currentState.getTransform());
            PaintHelper.applyClip(this.currentState, ClipModeFactory.create(clipMode), clip);
        }
    }
    
    public void clipToRegion(byte clipMode, EmfPlusRegion region)
    {
        this.prepareDraw();
        // The region is converted with the current transform passed in, so it lands in the same
        // space as the clips built by clipToPath and clipToRect.
        GraphicsPath2 path = RegionPathFactory.create(region, this.currentState.getTransform());
        PaintHelper.applyClip(this.currentState, ClipModeFactory.create(clipMode), path);
    }
    
    public void clipToRect(byte clipMode, RectangleF2 rcFClip)
    {
        this.prepareDraw();
        // The rectangle is mapped through the current transform before it is combined.
        RectangleF2 transformed = this.currentState.getTransform().transformRect(rcFClip);
        PaintHelper.applyClip(this.currentState, ClipModeFactory.create(clipMode), transformed);
    }
    
    public void translatePath(int offsetX, int offsetY)
    {
        GraphicsPath2 path = this.currentState.getClip();
        // Without a clip nothing happens, not even the container split.
        if (path != null)
        {
            this.prepareDraw();
            Matrix2 mtx = this.currentState.getTransform();
            // Offsets are multiplied only by the transform's scale parts, e.g. (10, 5) with scales
            // 2 and 3 moves the clip by (20, 15); rotation and shear terms are not used.
            path.translate(offsetX * mtx.getScaleX(), offsetY * mtx.getScaleY());
            // Writes the moved path back as the state's clip.
            this.currentState.setClip(path);
        }
    }

    // commands - primitives
    public void drawArc(float startAngle, float sweepAngle, RectangleF2 rcFBounds, int mode)
    {
        // An arc primitive over the bounding rectangle, stroked with the mode's pen and given no
        // fill.
        RectPrimitive arc = new RectPrimitive( rcFBounds, startAngle, sweepAngle );
        Shape2 shape = new Shape2();
        shape.add(arc);
        this.drawShape(shape, mode);
    }
    
    public void fillPie(float startAngle, float sweepAngle, RectangleF2 rcFBounds, boolean solid, int mode)
    {
        this.drawShapeWithPaint(buildPie(rcFBounds, startAngle, sweepAngle), solid, mode);
    }
    
    public void drawPie(float startAngle, float sweepAngle, RectangleF2 rcFBounds, int mode)
    {
        this.drawShape(buildPie(rcFBounds, startAngle, sweepAngle), mode);
    }
    
    private void drawRecord(Clip2 record, int mode)
    {
        // Stroke records get a pen from stateStack and a null background.
        this.addRecord(record, ModeFactory.create(this.stateStack.getPen(mode)), null);
    }
    
    private void drawRecordWithPaint(Clip2 record, boolean solid, int mode)
    {
        // Fill records get a null pen and a paint from createPaint.
        this.addRecord(record, null, this.createPaint(solid, mode));
    }
    
    private void drawShape(Shape2 shape, int mode)
    {
        this.addShapeRecord(shape, ModeFactory.create(this.stateStack.getPen(mode)), null);
    }
    
    private void drawShapeWithPaint(Shape2 shape, boolean solid, int mode)
    {
        this.addShapeRecord(shape, null, this.createPaint(solid, mode));
    }
    
    public void drawPolygon(PointF2[] points, int mode, boolean closed)
    {
        // Built open, then closed only if closed is true.
        Shape2 shape = Shape2.fromPoints(points, false);
        shape.setClosed(closed);
        this.drawShape(shape, mode);
    }
    
    // commands - high-level
    public void drawDriverString(String text, PointF2[] points, TextMetrics font, boolean solid, int mode, Matrix2 mtx)
    {
        // Only points[0] positions the text; the other entries of points are not read.
        final SizeF2 layoutSize = font.measureString(text);
        final TextElement textElement = new TextElement(font, new Brush2(mode), Brush2.EMPTY, points[0], text, layoutSize, 0.0f);
        // A single-element array lets applyStringTransform hand back the adjusted position.
        final PointF2[] point = new PointF2[] { points[0].copy() };
        final Matrix2 baseTransform;
        if (mtx != null)
        {
            // Working on copies keeps both mtx and the state transform unchanged when
            // applyStringTransform translates the matrix.
            baseTransform = mtx.copy();
            baseTransform.multiply(this.currentState.getTransform());
        }
        else
        {
            baseTransform = this.currentState.getTransform().copy();
        }
        final Matrix2 transform = applyStringTransform(point, layoutSize, textElement.getFont(), DEFAULT_FORMAT, baseTransform);
        textElement.setTextTransform(transform);
        // Replaces the location given to the constructor with the point adjusted by
        // applyStringTransform.
        textElement.setLocation(point[0]);
        this.currentContainer.add(textElement);
    }
    
    public void drawString(TextMetrics font, int mode, EmfPlusStringFormat format, RectangleF rcF, String text)
    {
        if (format == null)
        {
            format = DEFAULT_FORMAT;
        }
        
        final String[] array = splitLines(text);
        // Width of the widest line and height of line height times line count; here only the
        // height matters, through alignLine.
        SizeF2 layoutSize = measureText(text, font);
        SizeF2 boxSize = RectangleHelper.toRectangleF2(rcF).getSize();
        // First baseline offset, e.g. line align 1 with ascent 10, box height 100 and text height
        // 40 gives 10 + 30 = 40.
        float startY = alignLine(layoutSize, boxSize, font, format);
        PointF2 offset = PointHelper.toPointF2(rcF.getLocation());
        for (String line : array)
        {
            SizeF2 lineSize = font.measureString(line);
            // Every line gets the corner of rcF as its location; the per-line shift comes from the
            // transform below. Tracking is stored with 1 subtracted.
            TextElement textElement = new TextElement(font, new Brush2(mode), Brush2.EMPTY, offset, line, lineSize, format.getTracking() - 1.0f);
            textElement.setTextTransform(this.currentState.getTransform().copy());
            // x comes from alignWithMargins for this line's width, y is the running baseline
            // offset.
            textElement.getTransform().translate(alignWithMargins(lineSize, boxSize, format), startY);
            this.currentContainer.add(textElement);
            // Each line moves the next one down by its own measured height.
            startY += lineSize.getHeight();
        }
    }

    public void drawImage(EmfPlusImage image, EmfPlusImageAttributes imageAttributes, RectangleF2 rcFSrc, RectangleF2 rcFDest, PointF2[] points, int unit)
    {
        RectangleF2 imageRect = new RectangleF2();
        // Without rcFDest the rectangle comes from the first three points. Width runs from
        // points[0] to points[1] in x and height from points[0] to points[2] in y, so (10,10),
        // (110,10) and (10,60) give a 100 × 50 rectangle at (10,10). No other coordinates are
        // used, so skew is dropped.
        if (rcFDest == null)
        {
            final PointF2 ptLoc = new PointF2(points[0].getX(), points[0].getY());
            final float width = points[1].getX() - points[0].getX();
            final float height = points[2].getY() - points[0].getY();
            imageRect = new RectangleF2(ptLoc, new SizeF2(width, height));
        }
        else
        {
            // Copied into the new imageRect rather than shared with the caller.
            rcFDest.copyTo(imageRect);
        }
        // Destination size over source size, e.g. 100 wide from a 200 wide source gives 0.5; a
        // zero source size gives an infinite or NaN scale.
        final float scaleX = imageRect.getWidth() / rcFSrc.getWidth();
        final float scaleY = imageRect.getHeight() / rcFSrc.getHeight();
        switch (image.getType())
        {
            case 1:
                final EmfPlusBitmap bitmap = (EmfPlusBitmap)image.getImageData();
                final byte[] data;
                // Bitmap type 1 uses its compressed bytes as they are; type 0 is decoded first;
                // any other type returns without adding a node.
                switch (bitmap.getType())
                {
                    case 1:
                        data = ((EmfPlusCompressedImage)bitmap.getBitmapData()).getCompressedImageData();
                        break;
                    case 0:
                        final BitmapDataSource stream = new BitmapDataSource(bitmap, rcFSrc);
                        try
                        {
                            // Decodes a region the size of the source rectangle, with width and
                            // height converted to int; the decoded image is then turned into a
                            // byte array.
                            DecodeScheduler.decode(new Rectangle(0, 0, TypeUtils.toInt(rcFSrc.getWidth()), TypeUtils.toInt(rcFSrc.getHeight())), stream, this.resources);
                            data = StreamHelper.toStream( stream.getImage() ).toArray();
                        }
                        finally
                        {
                            // Disposed even if decoding throws.
                            stream.dispose();
                        }
                        break;
                    default:
                        return;
                }
                // The node sits at the origin with the source size; placement and scale are
                // carried by the record's transform.
                final ImageNode node = new ImageNode(PointF2.EMPTY, rcFSrc.getSize(), data);
                // A copy of the state transform, so the translate and scale below do not change
                // the state transform.
                final Matrix2 matrix = this.currentState.getTransform().copy();
                matrix.translate(imageRect.getX(), imageRect.getY());
                matrix.scale(scaleX, scaleY);
                final Clip2 record = new Clip2();
                record.setTransform(matrix);
                record.add(node);
                this.currentContainer.add((Element2)record);
                break;
            case 2:
                final EmfPlusMetafile metafile = (EmfPlusMetafile)image.getImageData();
                final byte[] metafileData = metafile.getMetafileData();
                // Types 1 and 2 are read as WMF and types 3 to 5 as EMF; any other type adds
                // nothing.
                switch (metafile.getType())
                {
                    case 1:
                    case 2:
                        final Clip2 wmfRecord = new Clip2();
                        // The WMF stream spans the whole data array, while the EMF branch below
                        // limits its stream to getMetafileDataSize().
                        final Stream ms = new MemoryStream( metafileData, 0, metafileData.length, false, false );
                        try
                        {
                            // The nested finally blocks close the image, then the container, then
                            // the stream, in reverse order of opening.
                            StreamContainer sc = null;
                            try
                            {
                                sc = new StreamContainer(ms);
                                WmfImage image2 = (WmfImage)new WmfStreamReader(ms).read();
                                try
                                {
                                    // Draws the WMF records into wmfRecord while the streams are
                                    // still open.
                                    MetafileDrawer.draw(wmfRecord, image2, sc, 0);
                                }
                                finally
                                {
                                    image2.close();
                                }
                            }
                            finally
                            {
                                StreamUtils.dispose(sc);
                            }
                        }
                        finally
                        {
                            ms.dispose();
                        }
                        // Image placement is applied first and then multiplied by the state
                        // transform.
                        final Matrix2 wmfMatrix = new Matrix2();
                        wmfMatrix.translate(imageRect.getX(), imageRect.getY());
                        wmfMatrix.scale(scaleX, scaleY);
                        wmfMatrix.multiply(this.currentState.getTransform());
                        wmfRecord.setTransform(wmfMatrix);
                        // The WMF record is added even when drawing produced no children, unlike
                        // in the EMF branch.
                        this.currentContainer.add((Element2)wmfRecord);
                        return;
                    case 3:
                    case 4:
                    case 5:
                        final Clip2 emfRecord = new Clip2();
                        final Stream ms2 = new MemoryStream(metafileData, 0, metafile.getMetafileDataSize(), false, false);
                        try
                        {
                            EmfImage image3;
                            StreamContainer sc2 = null;
                            try
                            {
                                sc2 = new StreamContainer(ms2);
                                image3 = (EmfImage)new EmfReader(sc2).read();
                                try
                                {
                                    // cacheData runs before EmfDrawer.draw reads the image.
                                    image3.cacheData();
                                    EmfDrawer.draw(emfRecord, image3, sc2, metafile.getType(), new EmfRasterizationOptions());
                                    // The EMF transform starts from the header and image size,
                                    // then takes the placement and scale, and last the state
                                    // transform.
                                    final Matrix2 emfMatrix = EmfDrawer.createTransform(image3.getHeader().getEmfHeader(), image3.getWidth(), image3.getHeight());
                                    emfMatrix.translate(imageRect.getX(), imageRect.getY());
                                    emfMatrix.scale(scaleX, scaleY);
                                    emfMatrix.multiply(this.currentState.getTransform());
                                    emfRecord.setTransform(emfMatrix);
                                }
                                finally
                                {
                                    image3.close();
                                }
                            }
                            finally
                            {
                                StreamUtils.dispose(sc2);
                            }
                        }
                        finally
                        {
                            ms2.dispose();
                        }
                        // An EMF record is added only if drawing gave it children.
                        if (emfRecord.getCount() > 0)
                        {
                            this.currentContainer.add((Element2)emfRecord);
                        }
                        return;
                    default:
                        return;
                }
            default:
                return;
        }
    }
    
    public void fillPath(EmfPlusPath path, boolean solid, int mode)
    {
        // Filled, with no outline.
        this.drawRecordWithPaint(PathRecordFactory.create(path), solid, mode);
    }
    
    public void drawPath(EmfPlusPath path, int mode)
    {
        this.drawRecord(PathRecordFactory.create(path), mode);
    }
    
    public void drawCurve(PointF2[] points, float tension, int mode, boolean closed)
    {
        // The curve points become Bezier control points, open here and closed in drawClosedCurve.
        this.drawBeziers(CurveHelper.getCurvePoints(points, false, tension), mode, closed);
    }
    
    public void drawClosedCurve(PointF2[] points, float tension, boolean solid, int mode, boolean winding) {
        
        final PointF2[] controlPoints = CurveHelper.getCurvePoints(points, true, tension);
        Shape2 shape = new Shape2();
        shape.addBeziers(controlPoints);
        shape.setClosed(true);
        Clip2 clip = new Clip2();
        // Fill mode is 1 when winding is true, otherwise 0. The closed curve is only filled and
        // gets no outline.
        clip.setFillMode(winding ? 1 : 0);
        clip.setShape(shape);
        this.drawRecordWithPaint(clip, solid, mode);        
    }
    
    public void drawRect(RectangleF2 rcF, int mode)
    {
        this.drawShape(Shape2.fromRectangle(rcF), mode);
    }
    
    public void fillEllipseInRect(RectangleF2 rcF, boolean solid, int mode)
    {
        RectPrimitive ellipse = new RectPrimitive(rcF);
        Shape2 shape = new Shape2();
        shape.add(ellipse);
        this.drawShapeWithPaint(shape, solid, mode);
    }
    
    public void drawEllipseInRect(RectangleF2 rcF, int mode)
    {
        RectPrimitive ellipse = new RectPrimitive(rcF);
        Shape2 shape = new Shape2();
        shape.add(ellipse);
        this.drawShape(shape, mode);
    }
    
    public void fillRects(RectangleF2[] rects, boolean solid, int mode)
    {
        Shape2 shape = new Shape2();
        for (RectangleF2 rcF : rects)
        {
            // All rectangles share one shape, so they form a single record with one paint; an
            // empty array still adds a record with an empty shape.
            shape.addRectangle(rcF);
        }
        this.drawShapeWithPaint(shape, solid, mode);
    }
    
    public void fillPolygon(PointF2[] points, boolean solid, int mode)
    {
        this.drawShapeWithPaint(Shape2.fromPoints(points, false), solid, mode);
    }
    
    public void drawBeziers(PointF2[] points, int mode, boolean closed)
    {
        Shape2 shape = new Shape2();
        shape.addBeziers(points);
        shape.setClosed(closed);
        this.drawShape(shape, mode);
    }
    
    // helper methods
    private static Matrix2 applyStringTransform(PointF2[] points, SizeF2 sizeF, TextMetrics font, EmfPlusStringFormat format, Matrix2 mtx)
    {
        // Shifts the matrix by the alignment offsets, negative in x and positive in y; this
        // changes mtx, which is why drawDriverString passes a copy.
        mtx.translate(-alignX(sizeF, format), alignY(sizeF, format), 0);
        final float[] items = mtx.getElements();
        // signs of the scale and offset components
        final float[] array = { MathHelper.sign(items[0]), MathHelper.sign(items[3]), MathHelper.sign(items[4]), MathHelper.sign(items[5]) };
        // An offset keeps its sign only when the scale on that axis is negative; otherwise it is
        // multiplied by 1.
        array[2] = ((array[0] < 0.0f) ? array[2] : 1.0f);
        array[3] = ((array[1] < 0.0f) ? array[3] : 1.0f);
        // The point is mirrored on each axis by the sign of that axis's scale.
        points[0] = new PointF2(array[0] * points[0].getX(), array[1] * points[0].getY());
        // Each scale is multiplied by its own sign, so a negative scale turns positive. Example: x
        // scale -2 with offset -30 gives scale 2 and offset 30 and negates the point's x, while x
        // scale 2 with offset -30 keeps the offset at -30.
        return new Matrix2(array[0] * items[0], items[1], items[2], array[1] * items[3], array[2] * items[4], array[3] * items[5]);
    }
    
    private static float alignX(com.belvovio.parser.internal.drawing3.SizeF2 sizeF, EmfPlusStringFormat format) {
        // Alignment 1 gives half the width, 2 the full width, and 0 or any other value gives 0.
        switch (format.getStringAlignment())
        {
            case 1:
                return sizeF.getWidth() / 2.0f;
            case 2:
                return sizeF.getWidth();
            case 0:
            default: 
                return 0.0f;
        }
    }
    
    private static float alignY(com.belvovio.parser.internal.drawing3.SizeF2 sizeF, EmfPlusStringFormat format) {
        // Keyed on the string alignment, as in alignX, but applied to the height.
        switch (format.getStringAlignment())
        {
            case 1:
                return sizeF.getHeight() / 2.0f;
            case 2:
                return sizeF.getHeight();
            case 0:
            default: 
                return 0.0f;
        }
    }
    
    private static float alignWithMargins(com.belvovio.parser.internal.drawing3.SizeF2 lineSize, com.belvovio.parser.internal.drawing3.SizeF2 boxSize, EmfPlusStringFormat format)
    {
        // Example with box width 200, line width 100, leading margin 10 and trailing margin 20:
        // alignment 1 gives (200 - 100 - 10 - 20) / 2 = 35, alignment 2 gives 80, and any other
        // value gives 10.
        switch (format.getStringAlignment())
        {
            case 1:
                return (boxSize.getWidth() - lineSize.getWidth() - format.getLeadingMargin() - format.getTrailingMargin()) / 2.0f;
            case 2:
                return boxSize.getWidth() - lineSize.getWidth() - format.getTrailingMargin();
            case 0:
            default: 
                return format.getLeadingMargin();
        }
    }
    
    private static float alignLine(com.belvovio.parser.internal.drawing3.SizeF2 lineSize, com.belvovio.parser.internal.drawing3.SizeF2 boxSize, TextMetrics font, EmfPlusStringFormat format)
    {
        // Every case starts from the ascent; 1 adds half the spare height and 2 adds all of it.
        switch (format.getLineAlign())
        {
            case 1:
                return font.getAscent() + (boxSize.getHeight() - lineSize.getHeight()) / 2.0f;
            case 2:
                return font.getAscent() + boxSize.getHeight() - lineSize.getHeight();
            case 0:
            default: 
                return font.getAscent();
        }
    }
    
    private static String[] splitLines(String text) {
        // Removes every \r, trims, strips \n from both ends and splits on \n, so "a\r\nb" becomes
        // the lines "a" and "b".
        return StringUtils.split(StringUtils.trim(StringUtils.trim(StringUtils.replace(text, "\r", StringUtils.EMPTY)), new char[] { '\n' }), '\n');
    }    
    
    private static com.belvovio.parser.internal.drawing3.SizeF2 measureText(String text, TextMetrics font) {
        final String[] lines = splitLines(text);
        float maxWidth = 0.0f;
        for (final String line : lines)
        {
            float lineWidth = font.getStringWidth(line);
            if (lineWidth > maxWidth)
            {
                maxWidth = lineWidth;
            }
        }
        return new com.belvovio.parser.internal.drawing3.SizeF2(maxWidth, font.getLineHeight() * lines.length);
    }
    
    private void prepareDraw() {
        // The order matters: ensureContainer inspects the current container before
        // startNewContainer replaces it.
        this.ensureContainer();
        this.startNewContainer();
    }
    
    private void ensureContainer() {
        // A container that already holds records is left as it is.
        if (this.currentContainer.getChildren() != null && this.currentContainer.getChildren().getCount() != 0)
        {
            return;
        }
        // An empty container gets a clip element only when the state's clip or transform differs
        // from the default, so the state is still recorded before the container is left.
        if (!this.currentState.isClipDefault() || !this.currentState.isTransformDefault())
        {
            this.currentContainer.add(this.currentState.createClipElement());
        }
    }
    
    private void startNewContainer() {
        final ElementContainer newContainer = new ElementContainer();
        // The new container takes the old container's transform and becomes its sibling, so
        // containers stay one level below the root instead of nesting.
        newContainer.setTransform(this.currentContainer.getTransform());
        final ParentElement parent = (ParentElement) this.currentContainer.getParent();
        // Throws if currentContainer has no parent; beginContainer adds its first child to the
        // root before that child becomes current.
        if (parent == null)
        {
            throw new NullPointerException("Parent must be not null.");
        }
        parent.add(newContainer);
        this.currentContainer = newContainer;
    }
    
    private Background createPaint(boolean solid, int mode) {
        if (solid)
        {
            // A solid paint is built from mode directly; otherwise the brush stored under mode in
            // stateStack is used.
            return new SolidPaint(new Brush2(mode));
        }
        return BackgroundFactory.create(this.stateStack.getBrush(mode));
    }
    
    private void addRecord(Clip2 record, Pen2 pen, Background background) {
        record.setPen(pen);
        record.setBackground(background);
        // The record takes the state transform as it is at draw time; addShapeRecord does the same
        // for shapes.
        record.setTransform(this.currentState.getTransform());
        this.currentContainer.add((Element2)record);
    }
    
    private void addShapeRecord(Shape2 shape, Pen2 pen, Background background) {
        Clip2 record = new Clip2();
        record.setShape(shape);
        record.setPen(pen);
        record.setBackground(background);
        record.setTransform(this.currentState.getTransform());
        this.currentContainer.add((Element2)record);
    }
    
    private static Shape2 buildPie(RectangleF2 rcFBounds, float startAngle, float sweepAngle) {
        final Shape2 shape = new Shape2();
        // Center of the bounds, e.g. x 10 and width 100 give centerX 60.
        final float centerX = rcFBounds.getX() + rcFBounds.getWidth() / 2.0f;
        final float centerY = rcFBounds.getY() + rcFBounds.getHeight() / 2.0f;
        shape.add(new RectPrimitive( rcFBounds, startAngle, sweepAngle ));
        // Start of the arc's path, or PointF2.EMPTY if the shape is empty.
        final PointF2 start = (shape.getCount() > 0) ? ((Element)shape.get(0)).getPath().getStartPoint() : PointF2.EMPTY;
        // Joins the center to the arc's start, then marks the shape closed.
        shape.addLine(new PointF2(centerX, centerY), start);
        shape.setClosed(true);
        return shape;
    }
}
