/*
 * Records drawing calls as EMF+ records gathered inside one comment record, which the constructor
 * inserts into the wrapped EmfMetafile's content. Each drawing or state call builds a record. Any
 * object the record refers to (pen, path, region, image, brush or Clipping state) is first
 * registered by a getXxxId method. That method appends an ObjectRecord the first time the object
 * is seen and reuses the id from objectCache after that. appendRecords keeps the comment record's
 * array, size and data size in step and refreshes the metafile offsets after each append. State
 * setters also update a GraphicsContext, so the getters return the last values that were set.
 */
package com.belvovio.parser.internal.core.platform.runtime.internal.metafilegraphics;

import com.belvovio.parser.internal.core.platform.runtime.exceptions.ArgumentException;
import com.belvovio.parser.internal.core.platform.runtime.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.core.platform.runtime.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.core.platform.runtime.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.core.platform.runtime.internal.emfplusrecords.AntiAliasRecord;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.BrushIdRecord;
import com.belvovio.parser.internal.core.platform.runtime.internal.emfplusrecords.DrawImageRecord;
import com.belvovio.parser.internal.core.platform.runtime.internal.emfplusrecords.DrawPathRecord;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.EmfPlusPixelOffsetMode;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.EmfPlusRectArray;
import com.belvovio.parser.internal.core.platform.runtime.internal.emfplusrecords.FillPathRecord;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.FontRecord2;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.MatrixDataRecord;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.ObjectRecord;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.SetClipRecord;
import com.belvovio.parser.internal.c.a.s.internal.graphics2.Clipping;
import com.belvovio.parser.internal.c.a.s.internal.graphics2.GraphicsObject;
import com.belvovio.parser.internal.c.a.s.internal.graphics2.GraphicsState2;
import com.belvovio.parser.internal.c.a.s.internal.graphics2.Image2;
import com.belvovio.parser.internal.c.a.s.internal.graphics2.ImageHolder;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.core.platform.runtime.ms.System.MathHelper;

public class MetafileGraphics extends com.belvovio.parser.internal.core.platform.runtime.internal.metafilegraphics.GraphicsBase {
    public final com.belvovio.parser.internal.core.api.shared.internal.metafiles.EmfMetafile getMetafile() {
        // The cast holds because the constructor hands its EmfMetafile to the base class as the
        // source.
        return (com.belvovio.parser.internal.core.api.shared.internal.metafiles.EmfMetafile)(this.source);
    }

    @Override
    public void dispose() {
        // Once these fields are null, any call that appends a record fails, so drawing must not
        // follow dispose.
        metafile = null;
        records = null;
        pinnedObjects = null;
        objectCache = null;
    }

    /**
     * Keeps clip, transform and mode values so the getters can answer without reading the emitted
     * records back.
     */
    private com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext context;
    /**
     * One id space is shared by every object kind, so pens, paths, images and the rest compete for
     * the same 64 slots.
     */
    private com.belvovio.parser.internal.core.platform.runtime.internal.metafilegraphics.ObjectIdCache objectCache = new com.belvovio.parser.internal.core.platform.runtime.internal.metafilegraphics.ObjectIdCache();

    public MetafileGraphics(com.belvovio.parser.internal.core.api.shared.internal.metafiles.EmfMetafile emfMetafile) {
        super(emfMetafile);
        // The 1x1 bitmap exists only to back the context; nothing is read back from it.
        this.context = com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext.fromBitmap(new com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2(1, 1));
        this.metafile = new com.belvovio.parser.internal.metafile.records3.CommentRecord();
        // "EMF+" comment identifier
        metafile.setIdentifier(0x2B464D45L);
        this.records = new com.belvovio.parser.internal.core.platform.runtime.Collections.Generic.List<com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.RecordBase>();
        // An empty record array first, so updateSize computes the size of the bare comment record,
        // which appendRecords then grows.
        metafile.setRecords(records.toArray(new com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.RecordBase[0]));
        metafile.updateSize();
        // The comment record goes before the last two content entries, as insertRecord does.
        insertRecord(metafile);
    }

    private com.belvovio.parser.internal.metafile.records3.CommentRecord metafile = null;
    /**
     * The list is the source of truth; the comment record's array is rebuilt from it on every
     * append.
     */
    private com.belvovio.parser.internal.core.platform.runtime.Collections.Generic.List<com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.RecordBase> records = null;
    private com.belvovio.parser.internal.core.platform.runtime.Collections.Generic.List<Object> pinnedObjects = new com.belvovio.parser.internal.core.platform.runtime.Collections.Generic
        .List<Object>();

    /**
     * Draws the image into the parallelogram given by three points.
     *
     * @param image      Image
     * @param destPoints Parallelogram points
     */
    private void drawImagePoints(Image2 image, PointF2[] destPoints, RectangleF2 selection, Clipping newState) {
        if (image == null) {
            throw new ArgumentNullException("image");
        }
        if (destPoints == null) {
            throw new ArgumentNullException("destPoints");
        }
        // Three points fix a parallelogram: upper-left, upper-right and lower-left, with the
        // fourth corner implied.
        if (destPoints.length != 3) {
            throw new ArgumentException("The destPoints parameter should specify three points of a parallelogram.");
        }

        DrawImageRecord record = new DrawImageRecord();
        // getImageId may append the image's ObjectRecord now, so the object definition comes
        // before this draw record.
        record.setImageId(getImageId(image, newState));
        record.setFlagOne(false);
        record.setFlagTwo(false);
        record.setFlagThree(false);
        // Without a Clipping state this yields 0xFFFFFFFF, which no masked cache id (0 to 255) can
        // equal.
        record.setColorId(getColorId(newState));
        record.setUnitType(2);
        // drawImage passes its converted destination rectangle here, so it becomes the record
        // frame.
        record.setFrame(new com.belvovio.parser.internal.core.platform.runtime.internal.emfplusgeometry.RectangleF2(selection.copy()));
        record.setFormat(3L);
        com.belvovio.parser.internal.core.platform.runtime.internal.emfplusgeometry.PointF2[] points = new com.belvovio.parser.internal.core.platform.runtime.internal.emfplusgeometry.PointF2[3];
        points[0] = new com.belvovio.parser.internal.core.platform.runtime.internal.emfplusgeometry.PointF2(destPoints[0].getPoint());
        points[1] = new com.belvovio.parser.internal.core.platform.runtime.internal.emfplusgeometry.PointF2(destPoints[1].getPoint());
        points[2] = new com.belvovio.parser.internal.core.platform.runtime.internal.emfplusgeometry.PointF2(destPoints[2].getPoint());
        record.setPoints(points);

        // Sizes are computed only after every field is set, because appendRecords reads getSize.
        record.updateSizes();
        appendRecords(new RecordBase[] { record });
    }

    private float getDpiX() {
        return 96;
    }

    @Override
    public void drawImage(Image2 image, Rectangle2 selection, float left, float top, float width,
        float height, int flags, Clipping newState) {
        // Convert dest rectangle to pixels
        RectangleF2 destRect = new RectangleF2(left, top, width, height);
        // flags acts as the source unit; units 0, 1 and 2 come back unchanged at 96 dpi, while
        // flags 3 turns a width of 72 into 72 / 72 * 96 = 96.
        convertRectangle(destRect.copy(), flags, 2).copyRectangleF2To(destRect);

        RectangleF2 srcRect = RectangleF2.fromRectangle(selection).copy();

        // The three points come from the selection rectangle; the converted destination rectangle
        // goes to the frame instead.
        PointF2[] destPoints = toParallelogramPoints(srcRect);

        RectangleF2 emfRect = destRect;
        // For any other unit, the values are scaled by image dpi over 96; a 192-dpi image gives a
        // factor of 2, so x = 10 becomes 20.
        if (flags != 1 && flags != 2 && flags != 0) {
            // Scale by the image resolution
            float units2pixelsX = image.getDpiX() / getDpiX();
            float units2pixelsY = image.getDpiY() / getDpiY();
            emfRect = new RectangleF2(
                destRect.getX() * units2pixelsX,
                destRect.getY() * units2pixelsY,
                destRect.getWidth() * units2pixelsX,
                destRect.getHeight() * units2pixelsY);
        }

        drawImagePoints(image, destPoints, emfRect.copy(), newState);
    }

    private float getDpiY() {
        return 96;
    }

    @Override
    public void drawPath(GraphicsState2 pen, GraphicsPath2 gp) {
        if (pen == null) {
            throw new ArgumentNullException("pen");
        }

        if (gp == null) {
            throw new ArgumentNullException("path");
        }

        // An empty path returns before getPenId runs, so neither a pen nor a path ObjectRecord is
        // emitted.
        if (gp.getCache().getData() == null || gp.getCache().getData().length == 0) {
            return;
        }

        DrawPathRecord record = new DrawPathRecord();
        // The pen's object record is appended before the path's, and both come before this draw
        // record.
        record.setPenId(getPenId(pen) & 0xFF);
        record.setPathId(getPathId(gp));
        record.updateSizes();
        appendRecords(new RecordBase[] { record });
    }

    @Override
    public void fillPath(GraphicsObject brush, GraphicsPath2 gp) {
        if (brush == null) {
            throw new ArgumentNullException("brush");
        }

        if (gp == null) {
            throw new ArgumentNullException("path");
        }

        if (gp.getCache().getData() == null || gp.getCache().getData().length == 0) {
            return;
        }

        FillPathRecord record = new FillPathRecord();
        // The path id goes in the flag field; addBrushObject then fills in the brush part and
        // appends the record.
        record.setFlag(getPathId(gp));

        addBrushObject(brush, record);
    }

    @Override
    public void fillRectangle(GraphicsObject brush, RectangleF2 rectangle) {
        this.fillRectangles(brush, new RectangleF2[] { rectangle });
    }

    public void fillRectangles(GraphicsObject brush, RectangleF2[] rectangles) {
        if (brush == null) {
            throw new ArgumentNullException("brush");
        }

        if (rectangles == null) {
            throw new ArgumentNullException("rects");
        }

        EmfPlusRectArray rects = new EmfPlusRectArray();
        // The count is stored as an unsigned 32-bit value.
        rects.setCount(rectangles.length & 0xffffffffL);
        com.belvovio.parser.internal.core.platform.runtime.internal.emfplusgeometry.RectangleF2[] rectCopies =
            new com.belvovio.parser.internal.core.platform.runtime.internal.emfplusgeometry.RectangleF2[rectangles.length];
        // Each rectangle is copied into the EMF+ geometry type; a null element throws here, before
        // any record is appended.
        for (int i = 0; i < rectCopies.length; i++) {
            rectCopies[i] = new com.belvovio.parser.internal.core.platform.runtime.internal.emfplusgeometry.RectangleF2(rectangles[i].copy
                ());
        }

        rects.setRectData(rectCopies);

        // An empty array still emits a record, with a count of 0.
        addBrushObject(brush, rects);
    }

    @Override
    public com.belvovio.parser.internal.core.platform.runtime.internal.drawing.Brush2 getClip() {
        return context.getPoint();
    }

    @Override
    public void setClip(com.belvovio.parser.internal.core.platform.runtime.internal.drawing.Brush2 region) {
        setClipRegion(region, 0);
    }

    @Override
    public void setClipRect(RectangleF2 rect, int combineMode) {
        // The context is updated before the record, so getClip reflects this clip straight away.
        context.setRectIndexed(rect.copy(), combineMode);
        SetClipRecord record = new SetClipRecord();
        record.setClipRect(new com.belvovio.parser.internal.core.platform.runtime.internal.emfplusgeometry.RectangleF2(rect.copy()));
        // The combine mode is narrowed to a byte in the record.
        record.setCm((byte)combineMode);
        record.updateSizes();

        appendRecords(new RecordBase[] { record });
    }

    @Override
    public void setClipRegion(com.belvovio.parser.internal.core.platform.runtime.internal.drawing.Brush2 region, int combineMode) {
        if (region == null) {
            throw new ArgumentNullException("region");
        }

        context.setPointIndexed(region, combineMode);

        FontRecord2 record = new FontRecord2();
        // The region's ObjectRecord, if it is new, is appended before this record.
        record.setRegionId(getRegionId(region));
        record.setRegionMode((byte)combineMode);
        record.updateSizes();

        appendRecords(new RecordBase[] { record });
    }

    @Override
    public int getSmoothingMode() {
        return context.getTop();
    }

    @Override
    public void setSmoothingMode(int mode) {
        // A record is emitted only when the value changes, so repeated calls with the same mode
        // add nothing.
        if (context.getTop() != mode) {
            context.setTop(mode);

            EmfPlusPixelOffsetMode record = new EmfPlusPixelOffsetMode();
            record.setPixelOffsetMode((byte)context.getTop());
            record.updateSizes();
            appendRecords(new RecordBase[] { record });
        }
    }

    @Override
    public void setPenWidth(int mode) {
        // As with the smoothing mode, only a change produces a record.
        if (context.getPenWidth() != mode) {
            context.setPenWidth(mode);

            AntiAliasRecord record = new AntiAliasRecord();
            record.setMode((byte)context.getPenWidth());
            // The anti-aliased flag is true only for the values 4 and 2.
            record.setAntiAliased(context.getPenWidth() == 4 || context.getPenWidth() == 2);
            record.updateSizes();
            appendRecords(new RecordBase[] { record });
        }
    }

    @Override
    public Matrix2 getTransform() {
        return context.getTransform13();
    }

    @Override
    public void setTransform(Matrix2 matrix) {
        context.setTransformObject(matrix);
        MatrixDataRecord record = new MatrixDataRecord();
        // The record takes the matrix read back from the context, not the argument directly.
        record.setMatrix(GraphicsRecordConverter.convertMatrix(context.getTransform13()));
        record.updateSizes();
        appendRecords(new RecordBase[] { record });
    }

    private void addBrushObject(GraphicsObject brush, BrushIdRecord record) {
        // flag15 marks brushes that are ImageHolder instances.
        record.setFlag15(ObjectCasts.isInstanceOf(brush, ImageHolder.class));
        // getBrushId may append the brush's ObjectRecord before this record is appended.
        record.setBrushId(getBrushId(brush));

        record.updateSizes();
        appendRecords(new RecordBase[] { record });
    }

    /**
     * Appends records, then grows the comment record size by each new record's size. The data size
     * stays 12 less than the record size, as in CommentRecord.updateSize.
     */
    private void appendRecords(RecordBase[] recs) {
        // The start size already includes every earlier append; for example, size 40 plus a
        // 20-byte record gives 60 and a data size of 48.
        int size = (int)metafile.getSize();
        for (RecordBase rec : recs) {
            records.addItem(rec);
            size += rec.getSize();
        }
        metafile.setRecords(records.toArray(new RecordBase[0]));
        metafile.setDataSize((size - 12) & 0xffffffffL);
        // Every append grows the record size by the sizes of the appended records.
        metafile.setSize(size);
        // Offsets are refreshed after each append, because the comment record's size has changed.
        getMetafile().updateOffsets();
    }

    private void insertRecord(com.belvovio.parser.internal.metafile.records3.EmfRecord2 record) {
        // Inserting at size - 2 keeps the last two content entries after this record, so content
        // must already hold at least two entries.
        getMetafile().getContent().insert(getMetafile().getContent().size() - 2, record);
        getMetafile().updateOffsets();
    }

    /**
     * Convert rectangle to parallelogram points
     *
     * @param rectangle Rectangle
     * @return Parallelogram points
     */
    private PointF2[] toParallelogramPoints(RectangleF2 rectangle) {
        // For example, (x 10, y 20, w 30, h 40) gives (10,20), (40,20) and (10,60).
        return new PointF2[] { new PointF2(rectangle.getX(), rectangle.getY()),
            new PointF2(rectangle.getX() + rectangle.getWidth(), rectangle.getY()),
            new PointF2(rectangle.getX(), rectangle.getY() + rectangle.getHeight()) };
    }

    private byte getPenId(GraphicsState2 pen) {
        byte penId = 0;

        if (objectCache.containsObject(pen)) {
            penId = objectCache.getId(pen);
        } else {
            // When 64 ids are already held, this reuses the oldest id, and the ObjectRecord below
            // redefines that id for the new object.
            penId = objectCache.getOrAddId(pen);

            ObjectRecord record = new ObjectRecord();
            // Each getter sets its own object type code: 1 brush, 2 pen, 3 path, 4 region, 5 image
            // and 8 Clipping state.
            record.setObjectType((byte)2);
            record.setObjectData(GraphicsRecordConverter.convertPen(pen));
            record.setObjectId(penId);
            record.updateSizes();

            appendRecords(new RecordBase[] { record });
        }

        return penId;
    }

    private byte getPathId(GraphicsPath2 gp) {
        byte pathId = 0;

        if (objectCache.containsObject(gp)) {
            pathId = objectCache.getId(gp);
        } else {
            pathId = objectCache.getOrAddId(gp);

            ObjectRecord record = new ObjectRecord();
            record.setObjectType((byte)3);
            record.setObjectData(GraphicsRecordConverter.convertDrawingPen(gp));
            record.setObjectId(pathId);
            record.updateSizes();

            appendRecords(new RecordBase[] { record });
        }

        return pathId;
    }

    private byte getRegionId(com.belvovio.parser.internal.core.platform.runtime.internal.drawing.Brush2 region) {
        byte regionId = 0;

        if (objectCache.containsObject(region)) {
            regionId = objectCache.getId(region);
        } else {
            regionId = objectCache.getOrAddId(region);

            ObjectRecord record = new ObjectRecord();
            record.setObjectType((byte)4);
            record.setObjectData(GraphicsRecordConverter.decodeImage(region));
            record.setObjectId(regionId);
            record.updateSizes();

            appendRecords(new RecordBase[] { record });
        }

        return regionId;
    }

    private long getColorId(Clipping newState) {
        long colorId = 0xFFFFFFFFL;

        if (newState == null) {
            return colorId;
        }

        if (objectCache.containsObject(newState)) {
            // The byte id is masked to an unsigned value from 0 to 255.
            colorId = objectCache.getId(newState) & 0xFF;
        } else {
            colorId = objectCache.getOrAddId(newState) & 0xFF;

            ObjectRecord record = new ObjectRecord();
            record.setObjectType((byte)8);
            record.setObjectData(GraphicsRecordConverter.convertTextFormat(newState));
            record.setObjectId((byte)colorId);
            record.updateSizes();

            appendRecords(new RecordBase[] { record });
        }

        return colorId;
    }

    private byte getImageId(Image2 image, Clipping newState) {
        // With a state, the image is first rendered into a new bitmap wrapper, and the cache is
        // then keyed by that wrapper rather than by the passed image.
        if (newState != null) {
            com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2 bmp = GraphicsRecordConverter.renderImage(image,
                newState);
            com.belvovio.parser.internal.c.a.s.internal.graphics2.BitmapWrapper img = new com.belvovio.parser
                .internal.core.platform.runtime.internal.graphics2.BitmapWrapper(bmp);

            image = img;
        }

        byte imageId = 0;
        if (objectCache.containsObject(image)) {
            imageId = objectCache.getId(image);
        } else {
            imageId = objectCache.getOrAddId(image);

            ObjectRecord imageDesc = new ObjectRecord();
            imageDesc.setObjectType((byte)5);
            imageDesc.setObjectData(GraphicsRecordConverter.convertImage(image));
            imageDesc.setObjectId(imageId);
            imageDesc.updateSizes();

            appendRecords(new RecordBase[] { imageDesc });
        }

        return imageId;
    }

    private int getBrushId(GraphicsObject brush) {
        int brushId = 0;

        if (ObjectCasts.isInstanceOf(brush, ImageHolder.class)) {
            brushId = ((ImageHolder)brush).getImage().getHeight();
        } else  {
            // Non-image brushes follow the same register-once pattern as pens and paths.
            if (objectCache.containsObject(brush)) {
                brushId = objectCache.getId(brush);
            } else {
                brushId = objectCache.getOrAddId(brush);

                ObjectRecord record = new ObjectRecord();
                record.setObjectType((byte)1);
                record.setObjectData(GraphicsRecordConverter.convertBrush(brush));
                record.setObjectId((byte)brushId);
                record.updateSizes();

                appendRecords(new RecordBase[] { record });
            }

            // The id is masked to an unsigned value from 0 to 255.
            brushId = brushId & 0xFF;
        }

        return brushId;
    }

    private static float convertUnits(float pixelsOrEmf, int unitConverter, int destUnit, float fromDpi, float
        toDpi) {
        float result;

        // The shortcut applies only when both units are among 0, 1 and 2 and the two dpi values
        // differ by less than 0.001.
        if (((unitConverter == 1) || (unitConverter == 2) || (unitConverter == 0)) && ((destUnit == 1) || (destUnit
            == 2) || (destUnit == 0)) && (MathHelper.abs(fromDpi - toDpi) < 0.001)) {
            return pixelsOrEmf;
        }

        // First convert to inches
        float pixels = 0;
        // Each source unit is converted to inches using its own divisor; any unit not listed
        // throws.
        switch (unitConverter) {
        case 1:

            pixels = pixelsOrEmf / fromDpi;
            break;
        case 2:

            pixels = pixelsOrEmf / fromDpi;
            break;
        case 3:

            pixels = pixelsOrEmf / 72;
            break;
        case 0:

            pixels = pixelsOrEmf / fromDpi;
            break;
        case 6:

            // Example: 25.4 in unit 6 gives 1 inch, which is 96 in unit 2 at 96 dpi.
            pixels = pixelsOrEmf / 25.4f;
            break;
        case 5:

            pixels = pixelsOrEmf / 300;
            break;
        case 4:

            // Values in unit 4 are taken as inches already.
            pixels = pixelsOrEmf;
            break;
        default:

            throw new ArgumentException("Invalid GraphicsUnit");
        }

        // Then convert to destination unit
        switch (destUnit) {
        case 1:

            pixels = result = pixels * toDpi;
            break;
        case 2:

            pixels = result = pixels * toDpi;
            break;
        case 3:

            pixels = result = pixels * 72;
            break;
        case 0:

            pixels = result = pixels * toDpi;
            break;
        case 6:

            pixels = result = pixels * 25.4f;
            break;
        case 5:

            pixels = result = pixels * 300;
            break;
        case 4:

            pixels = result = pixels;
            break;
        default:

            throw new ArgumentException("Invalid GraphicsUnit");
        }
        return result;
    }

    /**
     * Both dpi values are 96, so any pair of units among 0, 1 and 2 returns the value unchanged.
     */
    private static float convertUnitsDefaultDpi(float pixelsOrEmf, int unitConverter, int destUnit) {
        return convertUnits(pixelsOrEmf, unitConverter, destUnit, 96, 96);
    }

    private static RectangleF2 convertRectangle(RectangleF2 rect, int fromUnit, int toUnit) {
        // Each component is converted on its own, so position and size scale by the same factor.
        return new RectangleF2(convertUnitsDefaultDpi(rect.getX(), fromUnit, toUnit),
            convertUnitsDefaultDpi(rect.getY(), fromUnit, toUnit),
            convertUnitsDefaultDpi(rect.getWidth(), fromUnit, toUnit),
            convertUnitsDefaultDpi(rect.getHeight(), fromUnit, toUnit));
    }
}
