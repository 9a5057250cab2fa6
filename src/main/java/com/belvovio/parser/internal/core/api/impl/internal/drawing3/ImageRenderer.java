/*
 * Draws images onto a render context's output graphics by mapping a source rectangle onto the
 * parallelogram spanned by three destination corners (upper-left, upper-right, lower-left). Most
 * public drawImage overloads turn their arguments into those three PointF2 corners plus a source
 * rectangle and reach drawImageWithEffects or drawImageInternal. Those methods nudge the corners
 * with computeOffset, may resample the bitmap, and hand off to drawClipped. drawClipped composes
 * the context transform, the viewport and the rectangle-to-corners mapping, clips to the
 * parallelogram and draws, then restores the output's transform and clip. Metafile images skip the
 * pixel path and replay their records. With a FrameSet, applyLayers may tile the image to cover
 * the destination and applyColorEffects rewrites a copy of the pixels before drawing.
 */
package com.belvovio.parser.internal.core.api.impl.internal.drawing3;

import com.belvovio.parser.internal.core.api.impl.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.core.api.impl.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.api.impl.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.core.api.impl.internal.util.FontStreamReader;
import com.belvovio.parser.internal.core.api.impl.internal.graphics.GraphicsPath2;
import com.belvovio.parser.internal.core.api.impl.internal.graphics.PathTransform;
import com.belvovio.parser.internal.imaging.codec2.BitmapData2;
import com.belvovio.parser.internal.core.api.impl.internal.imaging.ColorMatrix;
import com.belvovio.parser.internal.imaging.codec2.FrameSet;
import com.belvovio.parser.internal.imaging.codec2.MetafileImage;
import com.belvovio.parser.internal.core.api.impl.internal.imaging.RecordState;
import com.belvovio.parser.internal.core.api.impl.internal.geometry.ColorConverter;
import com.belvovio.parser.internal.c.a.i.internal.geometry.ColorMasks;
import com.belvovio.parser.internal.core.api.impl.internal.geometry.NullHandler;
import com.belvovio.parser.internal.c.a.i.internal.wmf.MetafileRecord;
import com.belvovio.parser.internal.core.api.impl.internal.rendering.ColorMath;
import com.belvovio.parser.internal.core.api.impl.internal.holders.ValueHolder;
import com.belvovio.parser.internal.core.api.impl.internal.shapes.PathShape;
import com.belvovio.parser.internal.core.api.impl.internal.shapes.PointMath;
import com.belvovio.parser.internal.core.api.impl.internal.transforms.ImageTransformOp;
import com.belvovio.parser.internal.core.api.impl.internal.profiles.ColorTransform;
import com.belvovio.parser.internal.core.api.impl.internal.memory.NativeBuffers;
import com.belvovio.parser.internal.core.api.impl.system.io.FileStream;
import com.belvovio.parser.internal.core.api.impl.system.io.Stream;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;

/**
 * Keeps no state apart from the context, but every draw reads settings from it and temporarily
 * changes its output graphics, so other drawing on the same context at the same time would see the
 * temporary transform and clip.
 */
class ImageRenderer
{
	/**
	 * Supplies the output graphics, viewport, quality and interpolation settings, unit sizes and
	 * fillPath that every drawing path below reads from.
	 */
	private final RenderContext2 context;

	ImageRenderer(RenderContext2 context)
	{
		this.context = context;
	}

	/**
	 * The integer and float point overloads both draw the whole image at its own size, with its
	 * top-left at the point.
	 */
	public void drawImage(AbstractImage image, Point2 p)
    {
		drawImage(image, p.getX(), p.getY());
    }

	public void drawImage(AbstractImage image, PointF2 p)
    {
		drawImage(image, p.getX(), p.getY());
    }

	/**
	 * Converts integer corners with PointF2.fromPoints and draws the whole image into the
	 * parallelogram they span.
	 */
	public void drawImage(AbstractImage image, Point2[] ds)
    {
		drawImage(image, PointF2.fromPoints(ds));
    }

	/**
	 * Uses true for rs, which drawImageInternal receives as ss, so the downscale ratios from
	 * computeScale are skipped on this path.
	 */
	public void drawImage(AbstractImage image, PointF2[] ds)
    {
		drawImage(image, ds, true);
    }

	/**
	 * Maps the whole image, in the unit passed as 2, onto the parallelogram given by ds[0]
	 * (upper-left), ds[1] (upper-right) and ds[2] (lower-left), and forwards rs as
	 * drawImageInternal's ss flag. Only a three-element array gets past the checks; a null
	 * argument throws ArgumentNullException.
	 */
	public void drawImage(AbstractImage image, PointF2[] ds, boolean rs)
    {
		if (image == null)
            throw new ArgumentNullException("Value of 'image' cannot be null");
        if (ds == null)
            throw new ArgumentNullException("Value of 'destPoints' cannot be null");
        if (3 != ds.length && 4 != ds.length)
            throw new ArgumentException("Value of 'destPoints' is invalid");
        if (ds.length > 3)
            throw new NotImplementedException();

        // The source rectangle is the image's full bounds, as getBounds reports them for the unit
        // code in the array.
        RectangleF2 rect = image.getBounds(new int[]{2});

        float left = rect.getX();
        float top = rect.getY();
        float width = rect.getWidth();
        float height = rect.getHeight();

        // targetTransform starts from identity, so it maps page coordinates to the device only;
        // sourceTransform starts from the rect-to-ds mapping, so it maps image coordinates to the
        // device.
        PathTransform targetTransform = transformFor(ds, rect, false);
        PathTransform sourceTransform = transformFor(ds, rect, true);

        float[] offset;

        // Snap the corners to the device pixel grid
        offset = computeOffset(ds[0].getX(), ds[0].getY(), targetTransform.inverse());
        // Each computeOffset call returns the page-space shift that moves a point onto its
        // rounded-up device position; the inverse is passed because computeOffset inverts its
        // argument again before mapping.
        float gaX = offset[0];
        float gaY = offset[1];

        offset = computeOffset(left, top, sourceTransform.inverse());
        float gsX = offset[0];
        float gsY = offset[1];

        offset = computeOffset(ds[1].getX(), ds[1].getY(), targetTransform.inverse());
        float gbX = offset[0];
        float gbY = offset[1];

        offset = computeOffset(ds[2].getX(), ds[2].getY(), targetTransform.inverse());
        float gcX = offset[0];
        float gcY = offset[1];

        // Only the x offset of the top-right source corner and the y offset of the bottom-left one
        // are needed, because they place the right and bottom edges.
        float gsRight = computeOffset(left + width, top, sourceTransform.inverse())[0];
        float gsBottom = computeOffset(left, top + height, sourceTransform.inverse())[1];

        // Shifts the source origin by its own offset and resizes the rectangle so the far edge
        // moves by its offset too: left 0, width 100, gsX 0.4 and gsRight 0.2 give x 0.4 and width
        // 99.8, so the right edge lands at 100.2.
        RectangleF2 dest = new RectangleF2(left + gsX, top + gsY, (width - gsX + gsRight), (height - gsY + gsBottom));

        // Each destination corner moves by the offset computed for that corner.
        PointF2[] destPoints = {new PointF2(gaX+ds[0].getX(), gaY+ds[0].getY()), new PointF2(gbX+ds[1].getX(), gbY+ds[1].getY()), new PointF2(gcX+ds[2].getX(), gcY+ds[2].getY())};
        // The one-argument scaleIfNeeded may swap the image for a copy one pixel larger in each
        // direction, depending on the context's interpolation mode.
        drawImageInternal(scaleIfNeeded(image), destPoints, dest, 2, true, rs);
    }

	/**
	 * The rectangle's upper-left, upper-right and lower-left corners become the destination
	 * points, so the whole image fills it.
	 */
	public void drawImage(AbstractImage image, RectangleF2 rect)
    {
		drawImage(image, new PointF2[]{
                new PointF2(rect.getX(), rect.getY()),
                new PointF2(rect.getX() + rect.getWidth(), rect.getY()),
                new PointF2(rect.getX(), rect.getY() + rect.getHeight())
        });
    }

	/**
	 * Integer version of the rectangle overload; the corners go through the Point2 array overload
	 * and PointF2.fromPoints.
	 */
	public void drawImage(AbstractImage image, Rectangle2 rect)
    {
		drawImage(image, new Point2[]{
				new Point2(rect.getX(), rect.getY()),
				new Point2(rect.getX() + rect.getWidth(), rect.getY()),
				new Point2(rect.getX(), rect.getY() + rect.getHeight())
		});
    }

	public void drawImage(AbstractImage image, int x, int y)
    {
		drawImage(image, (float)x, (float)y);
    }

	/**
	 * Draws the whole image at its own size. A copy of its bounds becomes the source rectangle for
	 * the point-plus-source-rectangle overload, which takes the destination size from that
	 * rectangle.
	 */
	public void drawImage(AbstractImage image, float x, float y)
    {
        if (image == null)
            throw new ArgumentNullException("Value of 'image' cannot be null");
        RectangleF2 rect = image.getBounds(new int[]{2});
        drawImage(image, x, y, rect.copy(), 2);
    }

	public void drawImage(AbstractImage image, Rectangle2 srcRect, Rectangle2 destRect, int srcUnit)
    {
		drawImage(image, RectangleF2.fromRectangle(srcRect), RectangleF2.fromRectangle(destRect), srcUnit);
    }

	/**
	 * The corners of srcRect become the three destination points, and destRect becomes the source
	 * rectangle for drawImageWithEffects. No FrameSet is passed, so no layering or color effects
	 * run, and both trailing flags are true.
	 */
	public void drawImage(AbstractImage image, RectangleF2 srcRect, RectangleF2 destRect, int srcUnit)
    {
        drawImageWithEffects(image, new PointF2[] {
                new PointF2(srcRect.getX(), srcRect.getY()),
                new PointF2(srcRect.getX() + srcRect.getWidth(), srcRect.getY()),
                new PointF2(srcRect.getX(), srcRect.getY() + srcRect.getHeight())
        }, destRect, srcUnit, null, true, true);
    }

	public void drawImage(AbstractImage image, Point2[] srcPoints, Rectangle2 srcRect, int srcUnit)
    {
		drawImage(image, PointF2.fromPoints(srcPoints), RectangleF2.fromRectangle(srcRect), srcUnit);
    }

	/**
	 * Same as the FrameSet overload with a null FrameSet, so no layering or color effects run.
	 */
	public void drawImage(AbstractImage image, PointF2[] srcPoints, RectangleF2 srcRect, int srcUnit)
    {
		drawImage(image, srcPoints, srcRect, srcUnit, null);
    }

	public void drawImage(AbstractImage image, int x, int y, int width, int height)
    {
		drawImage(image, (float)x, (float)y, (float)width, (float)height);
    }

	/**
	 * Resamples the image toward the requested width and height first, then maps it onto the
	 * rectangle's three corners. A null image is rejected before scaleIfNeeded touches its frame.
	 */
	public void drawImage(AbstractImage image, float x, float y, float width, float height)
    {
        if (image == null)
            throw new ArgumentNullException("Value of 'image' cannot be null");
        drawImage(
            scaleIfNeeded(image, new SizeF2(width, height)),
            new PointF2[] { new PointF2(x, y), new PointF2(x + width, y), new PointF2(x, y + height) }, true);
    }

	/**
	 * destRect's corners become the destination points and the integer source values become the
	 * source rectangle. The attributes are applied, the wrap flag is true, and rs defaults to
	 * false through the six-argument drawImageWithEffects.
	 */
	public void drawImage(AbstractImage image, Rectangle2 destRect, int srcX, int srcY, int srcWidth, int srcHeight, int srcUnit, FrameSet attr)
    {
		drawImageWithEffects(image, 
			PointF2.fromPoints(new Point2[]{new Point2(destRect.getX(), destRect.getY()), new Point2((destRect.getX() + destRect.getWidth()), destRect.getY()), new Point2(destRect.getX(), (destRect.getY() + destRect.getHeight()))}), 
			new RectangleF2(srcX, srcY, srcWidth, srcHeight), srcUnit, attr, true);
    }

	public void drawImage(AbstractImage image, Point2[] destPoints, Rectangle2 destRect, int srcUnit, FrameSet attr)
    {
		drawImage(image, PointF2.fromPoints(destPoints), RectangleF2.fromRectangle(destRect), srcUnit, attr);
    }

	/**
	 * Passes the wrap flag as true and, through the six-argument drawImageWithEffects, rs as
	 * false.
	 */
	public void drawImage(AbstractImage image, PointF2[] destPoints, RectangleF2 destRect, int srcUnit, FrameSet attr)
    {
		drawImageWithEffects(image, destPoints, destRect, srcUnit, attr, true);
    }

	/**
	 * Shared path for drawing with attributes. It checks the arguments, replays metafiles,
	 * converts destRect to the unit passed as 2 and corrects it for image resolution, and applies
	 * layering and color effects from attr. It then nudges the corners with computeOffset as
	 * drawImage(image, ds, rs) does, and calls drawImageInternal with ss and rs passed as its ws
	 * and ss.
	 */
	private void drawImageWithEffects(AbstractImage image, PointF2[] destPoints, RectangleF2 destRect, int srcUnit, FrameSet attr, boolean ss, boolean rs)
    {
        if (image == null)
            throw new ArgumentNullException("Value of 'image' cannot be null");
        if (destPoints == null)
            throw new ArgumentNullException("Value of 'destPoints' cannot be null");
        if (3 != destPoints.length && 4 != destPoints.length)
            throw new ArgumentException("Value of 'destPoints' is invalid");
        if (destPoints.length > 3)
            throw new NotImplementedException();
        // A srcUnit of 1 is refused here, again in drawImageInternal, and in the
        // point-plus-source-rectangle overload.
        if (srcUnit == 1)
            throw new ArgumentException("Invalid parameter", "srcUnit");

        // Metafiles bypass unit conversion, attributes and corner snapping entirely. The callback
        // replays each record it is handed onto the given graphics and returns true, and the
        // method returns straight after.
        if (image instanceof MetafileImage) {
            context.renderMetafile((MetafileImage)image, destPoints, destRect, srcUnit,
                new Graphics2.RecordCallback() {
                    @Override
                    public boolean visit(MetafileImage meta, MetafileRecord record, Graphics2 graphics, RecordState state) {
                        meta.playRecord(record.getRecordType(), record, graphics);
                        return true;
                    }
                });
            return;
        }

        // destRect arrives in srcUnit; the rest of the method works in the unit passed as 2.
        RectangleF2 dstRect = ColorMath.convertUnits(srcUnit, 2, destRect);
		// For units ColorMath does not treat as pixels, the rectangle is scaled by image
		// resolution over ColorMath's DPI and replaced by the bounds of the result. With a
		// horizontal resolution of 192 and getDpiX() of 96, a 50-wide rectangle becomes 100 wide.
		if (!ColorMath.isPixelUnit(srcUnit)) {
			Rectangle2D boundRect = AffineTransform.getScaleInstance(image.getHorizontalResolution() / ColorMath.getDpiX(), image.getVerticalResolution() / ColorMath.getDpiY()).createTransformedShape(dstRect.toShape()).getBounds2D();
			dstRect = new RectangleF2(boundRect);
		}
        // applyLayers and applyColorEffects both take a Bitmap2, so any other image type is
        // wrapped first.
        if (attr != null) {
            if (!(image instanceof Bitmap2))
                image = new Bitmap2(image);
            // Only an initialized FrameSet gets layering. The one-element array lets applyLayers
            // replace the rectangle, which it sets to the full bounds of the new image when it
            // tiles.
            if (attr.isInitialized()) {
                RectangleF2[] destArr = new RectangleF2[] { dstRect };
                image = applyLayers((Bitmap2)image, destPoints, destArr, attr);
                dstRect = destArr[0];
            }

            if (hasEffects(attr)) {
                // Starts with a reader built from 0L. applyColorEffects replaces it with pixel
                // data when it runs, and the check below treats a null or zero reader as no
                // change.
                ValueHolder<FontStreamReader> newMask = new ValueHolder<FontStreamReader>(new FontStreamReader(0L));
                applyColorEffects((Bitmap2)image, newMask, attr);
                if (newMask.value != null && !newMask.value.isZero()) {
                    // The buffer is copied into a new bitmap of the same size and resolution,
                    // locked over its full area with the same flag and format codes that
                    // applyColorEffects uses, so the bytes line up.
                    Bitmap2 bmp = new Bitmap2(image.getWidth(), image.getHeight());
                    bmp.setScale(image.getHorizontalResolution(), image.getVerticalResolution());
					BitmapData2 bmpData = bmp.lockRegion(new Rectangle2(0, 0, bmp.getWidth(), bmp.getHeight()), 3, 2498570, true);
                    bmpData.setData(newMask.value);
                    bmp.unlockRegion(bmpData);
                    image = bmp;
                }
            }
        }

        // From here the steps mirror drawImage(image, ds, rs), using the converted and possibly
        // replaced dstRect.
        float left = dstRect.getX();
        float top = dstRect.getY();
        float width = dstRect.getWidth();
        float height = dstRect.getHeight();

        PathTransform targetTransform = transformFor(destPoints, dstRect, false);
        PathTransform sourceTransform = transformFor(destPoints, dstRect, true);

        float[] offset;

        // Snap the corners to the device pixel grid
        offset = computeOffset(destPoints[0].getX(), destPoints[0].getY(), targetTransform.inverse());
        float gaX = offset[0];
        float gaY = offset[1];

        offset = computeOffset(left, top, sourceTransform.inverse());
        float gsX = offset[0];
        float gsY = offset[1];

        offset = computeOffset(destPoints[1].getX(), destPoints[1].getY(), targetTransform.inverse());
        float gbX = offset[0];
        float gbY = offset[1];

        float gsRight = computeOffset(left + width, top, sourceTransform.inverse())[0];
        offset = computeOffset(destPoints[2].getX(), destPoints[2].getY(), targetTransform.inverse());
        float gcX = offset[0];
        float gcY = offset[1];

        float gsBottom = computeOffset(left, top + height, sourceTransform.inverse())[1];

        RectangleF2 dest = new RectangleF2(left + gsX, top + gsY, (width - gsX + gsRight), (height - gsY + gsBottom));

        PointF2[] points = {new PointF2(gaX+destPoints[0].getX(), gaY+destPoints[0].getY()), new PointF2(gbX+destPoints[1].getX(), gbY+destPoints[1].getY()), new PointF2(gcX+destPoints[2].getX(), gcY+destPoints[2].getY())};
        // ss becomes drawImageInternal's ws, which drawClipped receives as wrapDestToPage; rs
        // becomes its ss, which skips the downscale.
        drawImageInternal(scaleIfNeeded(image), points, dest, 2, ss, rs);
    }

	/**
	 * This form passes false for rs, so drawImageInternal computes downscale ratios.
	 */
	private void drawImageWithEffects(AbstractImage image, PointF2[] destPoints, RectangleF2 destRect, int srcUnit, FrameSet attr, boolean isWrapMode)
    {
		drawImageWithEffects(image, destPoints, destRect, srcUnit, attr, isWrapMode, false);
    }

	/**
	 * Repeats the checks of drawImageWithEffects, so package callers that call it directly get the
	 * same validation. Non-metafile images are clipped to the parallelogram from clipArea and
	 * mapped with a PathTransform from destRect to destPoints. When ss is false, computeScale
	 * compares the parallelogram's side lengths to destRect so drawClipped may downsample. ws is
	 * passed through as wrapDestToPage.
	 */
	void drawImageInternal(AbstractImage image, PointF2[] destPoints, RectangleF2 destRect, int srcUnit, boolean ws, boolean ss)
    {
        if (image == null)
            throw new ArgumentNullException("Value of 'image' cannot be null");
        if (destPoints == null)
            throw new ArgumentNullException("Value of 'destPoints' cannot be null");
        if (3 != destPoints.length && 4 != destPoints.length)
            throw new ArgumentException("Value of 'destPoints' is invalid");
        if (destPoints.length > 3)
            throw new NotImplementedException();
        if (srcUnit == 1)
            throw new ArgumentException("Invalid parameter", "srcUnit");

        // Same record replay as in drawImageWithEffects; ws and ss are ignored for metafiles.
        if (image instanceof MetafileImage)
        {
            context.renderMetafile((MetafileImage)image, destPoints, destRect, srcUnit,
                new Graphics2.RecordCallback()
                {
                    @Override
                    public boolean visit(MetafileImage meta, MetafileRecord record, Graphics2 graphics, RecordState state)
                    {
                        meta.playRecord(record.getRecordType(), record, graphics);
                        return true;
                    }
                });
        }
        else
        {
            Area clip = clipArea(destPoints);
            PathTransform transform = new PathTransform(destRect, destPoints);

            float[] scale = null;
            if (!ss)
            {
                // boundsOf's width and height are side lengths, not axis-aligned extents.
                RectangleF2 boundingBox = boundsOf(destPoints);
                scale = computeScale(destPoints, boundingBox.getWidth(), boundingBox.getHeight(), destRect);
            }
            drawClipped(image, clip, transform, ws, ss, scale);
        }
    }

	/**
	 * Draws with a caller-supplied transform and no clip. skipMatrixTransform is true, so no scale
	 * array is needed.
	 */
	void drawWithTransform(AbstractImage image, PathTransform transform, boolean wrapDestToPage)
    {
        if (image == null)
            throw new ArgumentNullException("Value of 'image' cannot be null");
        drawClipped(image, null, transform, wrapDestToPage, true, null);
    }

	/**
	 * Sets the context transform on the output and composes the final transform from
	 * finalTransform (or an identity fallback), the viewport and the context transform. It may
	 * adjust that transform for resampling and downsample the image, installs the clip, and draws
	 * with the output back on its old transform. The finally block restores the old transform and
	 * clip even if drawing throws.
	 */
	private void drawClipped(AbstractImage image, Area clip, PathTransform finalTransform, boolean wrapDestToPage, boolean skipMatrixTransform, float[] scale)
    {
        AffineTransform oldTransform = context.output().getTransform();
        AffineTransform newTransform = ColorMath.transformOf(context);
        Shape oldClip = context.output().getClip();
        context.output().setTransform(newTransform);
        PathTransform otherTransform;
        // A mapping that cannot be inverted, such as one from three collinear corners, is replaced
        // by an identity rather than used.
        if (finalTransform.isInvertible())
        {
            otherTransform = finalTransform;
        }
        else
        {
            otherTransform = PathTransform.IDENTITY.inverse();
        }
        try
        {
            // multiplyBy is called on otherTransform itself, which is the same object as the
            // caller's finalTransform whenever that one was invertible.
            otherTransform.multiplyBy(context.viewport(), 1);
            AffineTransform matrix2 = ColorMath.transformOf(context);
            matrix2.concatenate(otherTransform.getTransform());
			PathTransform transform = PathTransform.fromAffine(matrix2);
			// adjustForResample runs only when the caller asked for wrapDestToPage and the context
			// reports needsResample.
			if (wrapDestToPage && context.needsResample())
			{
				transform = adjustForResample(image, transform, true, true);
			}
            // scale must be non-null on this branch; drawImageInternal computes it whenever it
            // passes false for skipMatrixTransform.
            if (!skipMatrixTransform)
            {
                image = scaleIfNeeded(image, scale, transform);
            }
            // As with Graphics2D, the clip is held in device space, so setting it under
            // newTransform and then restoring oldTransform below leaves the clipped region where
            // it was placed.
            if (clip != null)
            {
                context.output().setClip(clip);
            }
            // drawTransformed applies the combined transform itself, so the output's own transform
            // goes back to the original before drawing.
            context.output().setTransform(oldTransform);
            drawTransformed(image, transform);
        }
        finally
        {
            context.output().setTransform(oldTransform);
            context.output().setClip(oldClip);
        }
    }

	/**
	 * Rounds every vertex of an area to three decimals and then up to the next integer, keeping
	 * the point types. For example, 10.0004 becomes 10.0 and stays 10, while 10.2 becomes 11.
	 * Rounding to thousandths first keeps tiny float error from pushing an integer coordinate up a
	 * whole unit. An empty area is returned as is.
	 */
	public Area roundArea(Area area)
    {
		GraphicsPath2 graphicsPath = GraphicsPath2.fromShape(area);
        if (area.isEmpty())
        {
            return area;
        }
        PointF2[] points = graphicsPath.getPoints();
        byte[] pointsTypes = graphicsPath.getPointTypes();
        PointF2[] pointsUpd = new PointF2[points.length];
        for (int i = 0; i < points.length; i++)
        {
            float x = points[i].getX(), y = points[i].getY();
            x = Math.round(x * 1000f) / 1000f; y = Math.round(y * 1000f) / 1000f;
            x = (float)Math.ceil(x);
            y = (float)Math.ceil(y);
            pointsUpd[i] = new PointF2(x, y);
        }
        PathShape newPath = new GraphicsPath2(pointsUpd, pointsTypes).toShape();
        return new Area(newPath);
    }

	/**
	 * The two-argument form always builds the source mapping.
	 */
	private PathTransform transformFor(PointF2[] points, RectangleF2 rect)
    {
		return transformFor(points, rect, true);
    }

	/**
	 * With isSrc, starts from the mapping of rect onto points; otherwise from identity. A start
	 * that cannot be inverted falls back to identity. The start is combined with the viewport by
	 * multiplyBy and then concatenated after the context transform, so a point passes through that
	 * combined matrix first and the context transform second.
	 */
	private PathTransform transformFor(PointF2[] points, RectangleF2 rect, boolean isSrc)
    {
        PathTransform matrix = isSrc ? new PathTransform(rect, points) : PathTransform.IDENTITY.inverse();
        if (!matrix.isInvertible())
        {
            matrix = PathTransform.IDENTITY.inverse();
        }
        matrix.multiplyBy(context.viewport(), 1);
        AffineTransform matrix2 = ColorMath.transformOf(context);
        matrix2.concatenate(matrix.getTransform());
        return PathTransform.fromAffine(matrix2);
    }

	/**
	 * Returns the first corner as origin, with width and height set to the lengths of the two
	 * sides leaving it. Corners (0,0), (30,40), (0,10) give width 50 and height 10, which need not
	 * match an axis-aligned box.
	 */
	private RectangleF2 boundsOf(PointF2[] points)
    {
        RectangleF2 bounds = new RectangleF2();
        bounds.setX(points[0].getX());
        bounds.setY(points[0].getY());
        bounds.setWidth(PointMath.distance(points[1], points[0]));
        bounds.setHeight(PointMath.distance(points[2], points[0]));
        return bounds;
    }

	/**
	 * Downsamples only when a scale ratio is below 1, the image is a Bitmap2 and imageQuality is
	 * 2, 7 or 6. The new size factors come from the scale components of matrix, not from rs. rs
	 * must be non-null.
	 */
	private AbstractImage scaleIfNeeded(AbstractImage image, float[] rs, PathTransform matrix)
    {
        boolean b = false;
        if (!b && (rs[0] < 1 || rs[1] < 1))
            if (image instanceof Bitmap2 && ((context.imageQuality() == 2) || (context.imageQuality() == 7) || (context.imageQuality() == 6)))
            {
                RenderContext2 renderContext2 = context;
                image = RenderContext2.scaleBitmap((Bitmap2)image, (float)matrix.getTransform().getScaleX(), (float)matrix.getTransform().getScaleY());
            }
        return image;
    }

	/**
	 * Smooths the image with AWT getScaledInstance at width by height, then draws that instance
	 * stretched onto a new bitmap with the original width and height. The result therefore keeps
	 * the source size but holds only the detail of the smaller one. When the pixel format carries
	 * AbstractImage's read-only flag and either axis shrinks, ColorMath.convertToRgb converts the
	 * result.
	 */
	private static Bitmap2 scaleBitmap(AbstractImage image, int width, int height)
    {
		Image src = image.getFrame().getImage().getScaledInstance(width, height, Image.SCALE_SMOOTH);

		Bitmap2 scaled = new Bitmap2(image.getWidth(), image.getHeight(), 2498570);
		
		Graphics2D scledCont = scaled.toBufferedImage().createGraphics();
		scledCont.drawImage(src, 0, 0, image.getWidth(), image.getHeight(), null);
		scledCont.dispose();

        double scaleFactorX = width / (double)image.getWidth();
        double scaleFactorY = height / (double)image.getHeight();

        if (AbstractImage.hasReadOnlyFlag(image.getPixelFormat()) && (scaleFactorX < 1 || scaleFactorY < 1)) {
            scaled = ColorMath.convertToRgb(scaled);
        }

        return scaled;
    }

	/**
	 * Returns {length of side p0 to p1 over rect width, parallelogram height over rect height}.
	 * Corners (0,0), (100,0), (0,50) give x 100, y 50, a diagonal of about 111.8, s about 130.9,
	 * triangle area 2500 and height 50; against a 200 by 100 rect that is {0.5, 0.5}. A
	 * zero-length first side divides by zero and gives a non-finite value.
	 */
	private float[] computeScale(PointF2[] points, float x, float y, RectangleF2 rect)
    {
        float[] scale = new float[] { 1, 1 };
        float z = PointMath.distance(points[1], points[2]);

        // Height of the parallelogram from Heron's formula
        float s = (x + y + z) / 2;
        float s1 = (float)(Math.pow(((s * (s - x)) * (s - y)) * (s - z), 0.5)) *2 / (x);
        scale[0] = (x) / rect.getWidth();
        scale[1] = (s1) / rect.getHeight();
        return scale;
    }

	public void drawImage(AbstractImage image, int x, int y, Rectangle2 srcRect, int srcUnit)
    {
		drawImage(image, x, y, RectangleF2.fromRectangle(srcRect), srcUnit);
    }

	/**
	 * Places the source rectangle at (x, y), with a size converted between srcUnit, the context
	 * unit and the image resolution. Unless the transform rotates, it nudges the origin and far
	 * edges as the other paths do, then calls drawImageInternal with ws true and ss false.
	 */
	public void drawImage(AbstractImage image, float x, float y, RectangleF2 srcRect, int srcUnit)
    {
		if (image == null)
            throw new ArgumentNullException("Value of 'image' cannot be null");
        if (srcUnit == 1)
            throw new ArgumentException("Invalid parameter", "srcUnit");

        // srcRect is first expressed in the unit passed as 2; its converted width and height
        // become the destination size before the resolution correction below changes srcRect.
        srcRect = ColorMath.convertUnits(srcUnit, 2, srcRect);
		float destX = x;
		float destY = y;
		float destWidth = srcRect.getWidth();
		float destHeight = srcRect.getHeight();
		if (!ColorMath.isPixelUnit(srcUnit)) {
			Rectangle2D boundRect = AffineTransform.getScaleInstance(image.getHorizontalResolution() / ColorMath.getDpiX(), image.getVerticalResolution() / ColorMath.getDpiY()).createTransformedShape(srcRect.toShape()).getBounds2D();
			srcRect = new RectangleF2(boundRect);
		}

		float srcY = srcRect.getX();
		float srcX = srcRect.getY();
		float srcWidth = srcRect.getWidth();
		float srcHeight = srcRect.getHeight();

		float targetWidth;
		float targetHeight;

		// When ColorMath treats both the context's unit and srcUnit as pixels, the size is
		// rescaled by the context unit size over the image resolution: a width of 100 with
		// unitWidth 96 and resolution 192 gives 50.
		if (ColorMath.isPixelUnit(context.pixelFormat()) && ColorMath.isPixelUnit(srcUnit)) {
			targetWidth = (destWidth * (context.unitWidth() / image.getHorizontalResolution()));
			targetHeight = (destHeight * (context.unitHeight() / image.getVerticalResolution()));
		}

		else {
			// Otherwise ColorMath.scaleValue converts from unit 2 to the context unit. It uses the
			// image resolution for pixel source units and ColorMath's DPI for the rest.
			if (ColorMath.isPixelUnit(srcUnit)) {
				targetWidth = (float)ColorMath.scaleValue(2, context.pixelFormat(), destWidth, image.getHorizontalResolution(), context.unitWidth());
				targetHeight = (float)ColorMath.scaleValue(2, context.pixelFormat(), destHeight, image.getVerticalResolution(), context.unitHeight());
			}

			else {
				targetWidth = (float)ColorMath.scaleValue(2, context.pixelFormat(), destWidth, ColorMath.getDpiX(), context.unitWidth());
				targetHeight = (float)ColorMath.scaleValue(2, context.pixelFormat(), destHeight, ColorMath.getDpiY(), context.unitHeight());
			}
		}
		// Any context unit other than 1 is also divided by context.scale(); computeDeviceScale
		// multiplies by it on the way back.
		if (context.pixelFormat() != 1)
		{
			targetWidth = (targetWidth / context.scale());
			targetHeight = (targetHeight / context.scale());
		}

		// Upper-left, upper-right and lower-left corners of the target box at (x, y).
		PointF2[] destPoints = {new PointF2(destX, destY), new PointF2(destX+targetWidth, destY), new PointF2(destX, destY+targetHeight)};

		// isSrc is false, so srcRect does not affect this transform; it is the page-to-device
		// mapping only.
		PathTransform transform = transformFor(destPoints, srcRect, false);
		// TYPE_MASK_ROTATION covers both quadrant and general rotations; for either kind the
		// offsets below are computed but not applied.
		boolean isTransform = ((transform.getTransform().getType() & AffineTransform.TYPE_MASK_ROTATION) != 0);

        float[] offset;

        // Snap the corners to the device pixel grid
        offset = computeOffset(destPoints[0].getX(), destPoints[0].getY(), transform.inverse());
        float gaX = offset[0];
        float gaY = offset[1];

        // The upper-left offset, converted back by computeDeviceScale, moves the source origin.
        float[] pixels1 = computeDeviceScale(gaX, gaY, image);
        float gsX = pixels1[0];
        float gsY = pixels1[1];

        offset = computeOffset(destPoints[1].getX(), destPoints[1].getY(), transform.inverse());
        // The other two corners' offsets are taken relative to the upper-left one, so they add
        // only the extra growth of the right and bottom edges.
        float gbX = offset[0] - gaX;
        float gbY = offset[1] - gaY;

        offset = computeOffset(destPoints[2].getX(), destPoints[2].getY(), transform.inverse());
        float gcX = offset[0] - gaX;
        float gcY = offset[1] - gaY;

		// Only the x growth of the upper-right corner and the y growth of the lower-left corner
		// are used.
		float[] pixels2 = computeDeviceScale(gbX, gbY, image);
		float pixelBx = pixels2[0];
		float[] pixels3 = computeDeviceScale(gcX, gcY, image);
		float pixelCy = pixels3[1];

		if (!isTransform){
			// The source rectangle gains the converted offsets. The destination corners shift by
			// the upper-left offset plus the extra edge growth.
			srcRect = new RectangleF2(srcY + gsX, srcX + gsY, srcWidth + (pixelBx), srcHeight + (pixelCy));
			destPoints = new PointF2[] {
				new PointF2(destX+gaX, destY+gaY),
				new PointF2(destX+gaX + targetWidth + gbX, destY+gaY),
				new PointF2(destX+gaX, destY+gaY + targetHeight + gcY)
			};
		}

		// ss is false, so drawImageInternal computes downscale ratios on this path.
		drawImageInternal(scaleIfNeeded(image), destPoints, srcRect, 2, true, false);
    }

	/**
	 * Converts a context-unit offset into the unit passed as 2 and multiplies it by
	 * context.scale() for context units other than 1. Each component is then scaled by that axis's
	 * image resolution over ColorMath.getDpiX() when the resolution is lower: with resolution 48
	 * and getDpiX() 96, an offset of 1 becomes 0.5.
	 */
	private float[] computeDeviceScale(float x, float y, AbstractImage image)
	{
		float xd = (float)ColorMath.scaleValue(context.pixelFormat(), 2, x, context.unitWidth(), ColorMath.getDpiX());
		float yd = (float)ColorMath.scaleValue(context.pixelFormat(), 2, y, context.unitHeight(), ColorMath.getDpiY());

		if (context.pixelFormat() != 1)
		{
			xd = xd * context.scale();
			yd = yd * context.scale();
		}

		if (image.getHorizontalResolution() < ColorMath.getDpiX())
			xd *= image.getHorizontalResolution() / ColorMath.getDpiX();
		if (image.getVerticalResolution() < ColorMath.getDpiX())
			yd *= image.getVerticalResolution() / ColorMath.getDpiX();

		return new float[] { xd, yd };
	}

	/**
	 * Returns metafiles, and images drawn under interpolation mode 2, 7 or 6, unchanged. Otherwise
	 * it draws the frame with an identity transform into a new bitmap one pixel wider and taller,
	 * so the extra right column and bottom row get no image pixels from this draw.
	 */
	private AbstractImage scaleIfNeeded(AbstractImage image)
	{
		if (image instanceof MetafileImage) return image;

		if ((context.interpolationMode.intValue() == 2) || (context.interpolationMode.intValue() == 7) || (context.interpolationMode.intValue() == 6)){
			return image;
		}
		Bitmap2 result = new Bitmap2(image.getWidth() + 1, image.getHeight() + 1);
		Graphics2 graphics = Graphics2.fromBitmap(result);
		graphics.output().drawImage(image.getFrame().getImage(), new AffineTransform(), null);
		graphics.dispose();
		return result;
	}


	/**
	 * Decides whether to resample a Bitmap2 toward newSize before drawing; the ratios are newSize
	 * over the frame's AWT size. The method returns early for interpolation mode 3 with render
	 * quality 3 or 0 and antialias 0. Otherwise it resamples when pixel scaling stays enabled, or
	 * when toIntRatio gives -1 on an axis, the image shrinks on some axis and imageQuality is 2, 7
	 * or 6.
	 */
	private AbstractImage scaleIfNeeded(AbstractImage image, SizeF2 newSize)
    {
		int iwidth = image.getFrame().getImage().getWidth(null);
		int iheight = image.getFrame().getImage().getHeight(null);

        double xRatio = (double) newSize.getWidth() / iwidth;
        double yRatio = (double) newSize.getHeight() / iheight;

		final int xRatioInt = ColorMath.toIntRatio(xRatio, 1.0);
		final int yRatioInt = ColorMath.toIntRatio(yRatio, 1.0);

		// get returns null when no interpolation hint is set, and null is not nearest-neighbour,
		// so integralScaling is then true.
		boolean integralScaling = context.output().getRenderingHints().get(RenderingHints.KEY_INTERPOLATION)
				!= RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR;

        double scaleFactorX = Math.abs(xRatio);
        double scaleFactorY = Math.abs(yRatio);

        // Pixel scaling is disabled for non-Bitmap2 images, when toIntRatio returns something
        // other than -1 on both axes, for interpolation mode 1 with smoothing 3 and antialias 0,
        // or when the final three-part condition holds.
        boolean disablePixelScaling = context.interpolationMode.intValue() == 1 && context.smoothing() == 3 && context.antialias() == 0
            || !(image instanceof Bitmap2)
            || xRatioInt != -1 && yRatioInt != -1
            || (!integralScaling || context.smoothing() == 3 || context.smoothing() == -1 || context.antialias() == -1)
                && (!integralScaling || context.antialias() == 0 || context.antialias() == -1)
                && (context.imageQuality() != 3 || context.smoothing() != 3 || context.antialias() != 0);

        if (context.interpolationMode.intValue() == 3
            && (context.renderQuality() == 3 || context.renderQuality() == 0)
            && context.antialias() == 0) {
            return image;
        }

        if (!disablePixelScaling
            || (xRatioInt == -1 || yRatioInt == -1)
                && (image instanceof Bitmap2)
                && (scaleFactorX < 1 || scaleFactorY < 1)
                && context.imageQuality() != 5
                && (context.imageQuality() == 2 || context.imageQuality() == 7 || context.imageQuality() == 6)) {
            // Sizes are truncated, and an axis that is not shrinking keeps its original size: a
            // 200 by 100 frame aimed at 50 by 100 gives scaleBitmap(image, 50, 100). If truncation
            // reaches 0 on either axis, no resampling happens.
            int width = (int)(iwidth * scaleFactorX);
            int height = (int)(iheight * scaleFactorY);
            if (width > 0 && height > 0)
                image = scaleBitmap(image,
                    scaleFactorX < 1 ? width : iwidth,
                    scaleFactorY < 1 ? height : iheight);
        }
        return image;
	}

	/**
	 * Goes through the two-rectangle overloads, so drawImage(image, RectangleF2, RectangleF2, int)
	 * builds the corners and source rectangle.
	 */
	public void drawImage(AbstractImage image, Rectangle2 destRect, int srcX, int srcY, int srcWidth, int srcHeight, int srcUnit)
    {
		drawImage(image, destRect.copy(), new Rectangle2(srcX, srcY, srcWidth, srcHeight), srcUnit);
    }

	public void drawImage(AbstractImage image, Rectangle2 destRect, float srcX, float srcY, float srcWidth, float srcHeight, int srcUnit)
    {
		drawImage(image, RectangleF2.fromRectangle(destRect), new RectangleF2(srcX, srcY, srcWidth, srcHeight), srcUnit);
    }

	/**
	 * Same as the integer-attributes overload but with a float source rectangle; it goes through
	 * the PointF2 array overload with attr.
	 */
	public void drawImage(AbstractImage image, Rectangle2 destRect, float srcX, float srcY, float srcWidth, float srcHeight, int srcUnit, FrameSet attr)
    {
		drawImage(image, new PointF2[]{
				new PointF2(destRect.getX(), destRect.getY()),
				new PointF2(destRect.getX() + destRect.getWidth(), destRect.getY()),
				new PointF2(destRect.getX(), destRect.getY() + destRect.getHeight())
		}, new RectangleF2(srcX, srcY, srcWidth, srcHeight), srcUnit, attr);
    }

	/**
	 * Rounds the current clip outward to whole device units with roundArea, then draws. Metafiles
	 * play with the transform, and YCCK targets draw the frame image with the transform directly.
	 * Any other target gets the image pre-transformed by ImageTransformOp into a new
	 * BufferedImage, drawn at (0, 0).
	 */
	private void drawTransformed(AbstractImage image, PathTransform transform)
    {
        Shape clip = context.output().getClip();
        if (clip != null) {
            clip = roundArea(new Area(clip));
        }
        context.output().setClip(clip);
        if (image instanceof MetafileImage)
        {
            ((MetafileImage)image).playRecordWithTransform(context, transform.getTransform());
        }
        else
        {
            // A transform whose determinant is NaN is replaced by a default PathTransform, so the
            // draw still takes place.
            if (Double.isNaN(transform.getTransform().getDeterminant())) {
                transform = new PathTransform();
            }

            if (AbstractImage.isColorSpaceYcck(context.target.getFormat())) {
                context.output().drawImage(image.getImageHolder().getFrame().getImage(), transform.getTransform(), null);
            } else {
				// This branch casts to Bitmap2, so an image that is neither a Bitmap2 nor a
				// metafile throws ClassCastException here.
				BufferedImage temp = new ImageTransformOp(transform.getTransform(), 3).transform(((Bitmap2)image).toBufferedImage(), null);
                context.output().drawImage(temp, null, 0, 0);
            }
        }
    }

	/**
	 * Upper-left, upper-right and lower-left corners, the order every destination-point array in
	 * this class uses.
	 */
	private static PointF2[] toPoints(RectangleF2 rect)
    {
        return new PointF2[]{
                new PointF2(rect.getX(), rect.getY()),
                new PointF2(rect.getX() + rect.getWidth(), rect.getY()),
                new PointF2(rect.getX(), rect.getY() + rect.getHeight())
        };
    }

	/**
	 * Frame 1 holds the requested settings and frame 0 the fallback. Layers, scale, color range
	 * and color matrix come from frame 0 when frame 1 leaves them empty, zero, transparent or
	 * null; the delay and disposal flags come only from frame 1. The result mirrors the condition
	 * under which applyColorEffects locks and copies the pixels, and is false when attributes or
	 * frame 1 is null.
	 */
	private boolean hasEffects(FrameSet attributes)
    {
        if (attributes == null)
            return false;

        FrameSet.FrameState state = attributes.getFrame(1);
        if (state == null)
            return false;

        FrameSet.FrameState baseState = attributes.getFrame(0);

        FrameSet.FrameState m1 = (state.layers != null && state.layers.length > 0) ? state : baseState;
        FrameSet.FrameState m2 = (state.scale != 0) ? state : baseState;
        FrameSet.FrameState m3 = !state.maxColor.isTransparent() && !state.minColor.isTransparent() ? state : baseState;
        FrameSet.FrameState m4 = state.image != null ? state : baseState;

        if ((m1.layers != null && m1.layers.length > 0) ||
            m2.scale != 0 ||
            state.delayEnabled ||
            state.disposalEnabled ||
            !state.maxColor.isTransparent() && !state.minColor.isTransparent() ||
            m4.image != null)
        {
            return true;
        }

        if (!m3.minColor.isTransparent() && !m3.maxColor.isTransparent())
            return true;

        if (m4.image != null)
            return true;

        return false;
    }

    // Applies the color adjustments to a copy of the pixels and stores the result in newMask
	private void applyColorEffects(Bitmap2 image, ValueHolder<FontStreamReader> newMask, FrameSet attr)
    {
		BitmapData2 bData = null, bBase = null;
        byte[] pixels = null;

        // Runs before the argument checks, so it happens even when the method returns early.
        Color2.DEFAULT.initialize();

        // Any null argument returns with newMask unchanged, so the caller draws the image as it
        // was.
        if (image == null || newMask == null || attr == null)
            return;

        FrameSet.FrameState state = attr.getFrame(1);
        if (state == null)
            return;
        FrameSet.FrameState baseState = attr.getFrame(0);

        // Picks each effect's source state with the same fallback rules as hasEffects.
        FrameSet.FrameState state1 = (state.layers != null && state.layers.length > 0) ? state : baseState;
        FrameSet.FrameState state2 = (state.scale != 0) ? state : baseState;
        FrameSet.FrameState state3 = !state.maxColor.isTransparent() && !state.minColor.isTransparent() ? state : baseState;
        FrameSet.FrameState state4 = state.image != null ? state : baseState;

        if (state1.layers != null && state1.layers.length > 0 ||
            state2.scale != 0 ||
            state.delayEnabled ||
            state.disposalEnabled ||
            !state3.maxColor.isTransparent() && !state3.minColor.isTransparent() ||
            state4.image != null)
        {
            // The image is locked over its full area, and newMask first receives that data. A copy
            // of the image is locked with the same flag and format codes, the pixels are copied
            // into it, and both are unlocked. The edits below work on the byte array taken from
            // the copy's locked data.
            Rectangle2 rect = new Rectangle2(0, 0, image.getWidth(), image.getHeight());
            bBase = image.lockBits(rect, 3, 2498570);
			newMask.value = bBase.getData();
			Bitmap2 copy = new Bitmap2(AbstractImage.fromStream(image.getFrame().getImage(), image.getPalette(), image.getPixelFormat()));
			bData = copy.lockBits(rect, 3, 2498570);
            bBase.copyTo(bData);
            copy.unlockRegion(bData);
            image.unlockRegion(bBase);
        }

        boolean mustRecache = false;

        if (bData != null)
        {
            // Each pixel is four bytes in blue, green, red, alpha order, as the remap comparison
            // reads them, and each row starts stride bytes after the previous one.
            pixels = (byte[])bData.getData().getBytes().getValue();
        }

        // Color remap
        if (state1.layers != null)
        {
            int offset = 0;
            int[] rgba = new int[4];
            for (int j = 0; j < bData.getHeight(); j++)
            {
				int index = offset;
                for (int i = 0; i < bData.getWidth(); i++)
                {
                    rgba[0] = pixels[index];
                    rgba[1] = pixels[index + 1];
                    rgba[2] = pixels[index + 2];
                    rgba[3] = pixels[index + 3];

                    for (int k = 0; k < state1.layers.length; k++)
                    {
                        Color2 from = state1.layers[k].getOldColor();
                        Color2 to = state1.layers[k].getNewColor();

                        if (
                            (rgba[0] & 0xFF) == (from.getBlue() & 0xFF) &&
                            (rgba[1] & 0xFF) == (from.getGreen() & 0xFF) &&
                            (rgba[2] & 0xFF) == (from.getRed() & 0xFF) &&
                            (rgba[3] & 0xFF) == (from.getAlpha() & 0xFF))
                        {
                            pixels[index] = to.getBlue();
                            pixels[index + 1] = to.getGreen();
                            pixels[index + 2] = to.getRed();
                            pixels[index + 3] = to.getAlpha();
                            mustRecache = true;
                        }
                    }

                    index += 4;
                }

                offset += bData.getStride();
            }
        }

        // Scale
        if (state2 != null && state2.scale > 0 && state2.scale != 1.0f)
        {
            double scl = state2.scale;
            mustRecache = true;
            int offset = 0;
            int steps = bData.getStride();

            for (int r = 0; r < bData.getHeight(); r++)
            {
                int b = offset;
                for (int c = 0; c < bData.getWidth(); c++)
                {
                    pixels[b] = (byte)ColorMath.adjustChannel(pixels[b], scl);
                    pixels[b + 1] = (byte)ColorMath.adjustChannel(pixels[b + 1], scl);
                    pixels[b + 2] = (byte)ColorMath.adjustChannel(pixels[b + 2], scl);
                    pixels[b + 3] = (byte)ColorMath.adjustChannel(pixels[b + 3], scl);
                    b += 4;
                }

                offset += steps;
            }
        }

        // Threshold
        if (state.delayEnabled)
        {
            // The threshold is the fractional part of delay, wrapped into 0 to 1, times 255: 0.4
            // gives 102 and -0.25 gives 191.25. A positive whole delay such as 2 uses 255, so
            // every color byte becomes 0. Blue, green and red become 255 above the threshold and 0
            // otherwise; alpha is left alone.
            float delay = state.delay - (int)state.delay;

            if (delay < 0)
                delay = 1 + delay;
            float color = delay * 255;
            if (delay == 0 && state.delay > 0)
                color = 255;

            mustRecache = true;

            int offset = 0;
            int steps = bData.getStride();

            for (int r = 0; r < bData.getHeight(); r++)
            {
                int b = offset;
                for (int c = 0; c < bData.getWidth(); c++)
                {
                    pixels[b] = ((pixels[b] & 0xFF) > color) ? (byte)0xFF : (byte)0;
                    pixels[b + 1] = ((pixels[b + 1] & 0xFF) > color) ? (byte)0xFF : (byte)0;
                    pixels[b + 2] = ((pixels[b + 2] & 0xFF) > color) ? (byte)0xFF : (byte)0;
                    b += 4;
                }

                offset += steps;
            }
        }

        // Converts the pixels with a ColorTransform between the default input profile and either
        // the file named by state.label or the default output profile. A label that is not an
        // existing absolute file throws NotImplementedException.
        if (state.disposalEnabled)
        {
            mustRecache = true;
            Stream profileStream;
            Stream destProfileStream = ColorMasks.getDefaultInputProfile().openStream();
            ColorTransform transformer;

            if (state.label != null)
            {
                File file = new File(state.label);

                if (file.isFile() && file.isAbsolute() && file.exists()) {
                    profileStream = new FileStream(state.label, (3));
                }
                else {
                    throw new NotImplementedException("File path is not exist or is not absolute. Color-profile's filepath must be absolute.");
                }
            }
            else
            {
                profileStream = ColorMasks.getDefaultOutputProfile().openStream();
            }

            transformer = new ColorTransform(destProfileStream, profileStream);

            int offset = 0;
            int steps = bData.getStride();
            int w = bData.getHeight();
            int h = bData.getWidth();

            for (int r = 0; r < w; r++)
            {
                int b = offset;
                for (int c = 0; c < h; c++)
                {
                    // ColorConverter.convert takes alpha, red, green and blue in that order, read
                    // from bytes 3, 2, 1 and 0.
                    NullHandler n = ColorConverter.convert((int)(pixels[b + 3] & 0xFF), (int)(pixels[b + 2] & 0xFF), (int)(pixels[b + 1] & 0xFF), (int)(pixels[b] & 0xFF), transformer);
                    float cl = 0;
                    // disposal 0 to 3 picks cyan, magenta, yellow or black; any other value leaves
                    // cl at 0, which paints the pixel white.
                    if (state.disposal == 0)
                        cl = (n.getCyan() & 0xFF) / 255.0f;
                    else if (state.disposal == 1)
                        cl = (n.getMagenta() & 0xFF) / 255.0f;
                    else if (state.disposal == 2)
                        cl = (n.getYellow() & 0xFF) / 255.0f;
                    else if (state.disposal == 3)
                        cl = (n.getBlack() & 0xFF) / 255.0f;

                    // The chosen ink amount becomes an inverted gray written to blue, green and
                    // red, with alpha unchanged: a channel value of 51 gives cl 0.2 and gray 204.
                    byte co = (byte)((1 - cl) * 255);

                    pixels[b] = pixels[b + 1] = pixels[b + 2] = co;

                    b += 4;
                }

                offset += steps;
            }
        }

        // Make the pixels inside the color range transparent
        int[] rgba2 = new int[4];
        // Runs only when both colors of the chosen state are non-transparent. A pixel whose blue,
        // green and red each lie within the inclusive min-to-max range gets alpha 0. With min R
        // 200, G 0, B 0 and max R 255, G 50, B 50, a pixel R 220, G 10, B 10 becomes transparent.
        if (!state3.minColor.isTransparent() && !state3.maxColor.isTransparent())
        {
            int cbMin = state3.minColor.getBlue() & 0xFF;
            int cbMax = state3.maxColor.getBlue() & 0xFF;
            int cgMin = state3.minColor.getGreen() & 0xFF;
            int cgMax = state3.maxColor.getGreen() & 0xFF;
            int crMin = state3.minColor.getRed() & 0xFF;
            int crMax = state3.maxColor.getRed() & 0xFF;

            int height = bData.getHeight();
            int width = bData.getWidth();

            for (int r = 0; r < height; r++)
            {
                for (int c = 0; c < width; c++)
                {
                    // The values read through getPixel are compared as blue, green and red, the
                    // same order as the byte array.
                    bData.getPixel(c, r, rgba2);
                    int bv = rgba2[0] & 0xFF;
                    int gv = rgba2[1] & 0xFF;
                    int rv = rgba2[2] & 0xFF;

					if (bv >= cbMin && bv <= cbMax && gv >= cgMin && gv <= cgMax && rv >= crMin && rv <= crMax)
						pixels[(r * width + c) * 4 + 3] = 0;
				}
            }

            mustRecache = true;
        }

        // Applies state4's color matrix to each pixel. Byte 2 is channel 0, byte 1 channel 1, byte
        // 0 channel 2 and alpha channel 3. Output channel j is the sum of each input channel i
        // times Mij, plus 255 times M4j, so an identity matrix returns each pixel unchanged.
        if (state4.image != null)
        {
            int offset = 0;
            int steps = bData.getStride();
            int w = bData.getHeight();
            int h = bData.getWidth();
            int recly = state4.formatId;

            for (int r = 0; r < w; r++)
            {
                int b = offset;
                for (int c = 0; c < h; c++)
                {
                    int rc = (pixels[b] & 0xFF);
                    int cr = (pixels[b + 1] & 0xFF);
                    int cb = (pixels[b + 2] & 0xFF);
                    int alpha = (pixels[b + 3] & 0xFF);

                    ColorMatrix matrix = state4.image;

                    // With a nonzero formatId, pixels whose three color bytes are equal are
                    // handled separately: formatId 1 leaves them untouched, and any other nonzero
                    // value uses secondaryImage instead.
                    if (recly != 0 &&
                        rc == cr &&
                        rc == cb)
                    {
                        if (recly == 1)
                        {
                            b += 4;
                            continue;
                        }

                        matrix = state4.secondaryImage;
                    }

                    // Alpha is computed first so that fully transparent results can skip the color
                    // rows. With an identity matrix, M43 at -0.5 and alpha 255, it becomes 127.
                    // Only an exact 0 clears the pixel; a negative alpha is clamped to 0 below and
                    // its colors are kept.
                    int calpha = (int)(rc * matrix.getM23() + cr * matrix.getM13() + cb * matrix.getM03() + alpha * matrix.getM33() + 255.0f * matrix.getM43());

                    if (calpha == 0) // on totally transparent pixel kill all channels
                    {
                        pixels[b] = pixels[b + 1] = pixels[b + 2] = pixels[b + 3] = 0;
                        b += 4;
                        continue;
                    }

                    // do modified colors
                    int crc = (int)(rc * matrix.getM20() + cr * matrix.getM10() + cb * matrix.getM00() + alpha * matrix.getM30() + 255.0f * matrix.getM40());
                    int cgc = (int)(rc * matrix.getM21() + cr * matrix.getM11() + cb * matrix.getM01() + alpha * matrix.getM31() + 255.0f * matrix.getM41());
                    int cbc = (int)(rc * matrix.getM22() + cr * matrix.getM12() + cb * matrix.getM02() + alpha * matrix.getM32() + 255.0f * matrix.getM42());

                    // Results are clamped to 0 through 255 before being written back in blue,
                    // green, red, alpha order.
                    if (crc > 0xFF) crc = 0xFF;
                    if (cgc > 0xFF) cgc = 0xFF;
                    if (cbc > 0xFF) cbc = 0xFF;
                    if (calpha > 0xFF) calpha = 0xFF;

                    // Fix for negative
                    if (crc < 0) crc = 0;
                    if (cgc < 0) cgc = 0;
                    if (cbc < 0) cbc = 0;
                    if (calpha < 0) calpha = 0;

                    pixels[b] = (byte)cbc;
                    pixels[b + 1] = (byte)cgc;
                    pixels[b + 2] = (byte)crc;
                    pixels[b + 3] = (byte)calpha;

                    b += 4;
                }

                offset += steps;
            }

            mustRecache = true;
        }

        // Do the recaching here

        if (mustRecache)
        {
            // Only when some effect changed the pixels does newMask get the edited bytes, packed
            // by NativeBuffers.pack; otherwise it keeps the source image data set above.
            newMask.value = new FontStreamReader(NativeBuffers.pack(pixels));
        }
    }

    // Extends the image when the destination rectangle exceeds its bounds
	private Bitmap2 applyLayers(Bitmap2 image, PointF2[] ds, RectangleF2[] dest, FrameSet attr)
    {
		// Acts only when the rectangle reaches past the image's right or bottom edge; otherwise
		// the image and dest are returned unchanged. A null attr also returns the image as is.
		if (attr == null)
            return image;

        RectangleF2 r = dest[0];
        Rectangle2D bounds = r.toShape().getBounds2D();

        if (bounds.getX() + bounds.getWidth() > image.getWidth() ||
            bounds.getY() + bounds.getHeight() > image.getHeight())
        {
            // Any formatId other than 4 tiles the image with a TextureBrush, using formatId as its
            // mode. For a 100 by 100 image and dest (150, 20, 300, 100): fx is 50 and fy 20, the
            // brush area is (0, 20, 100, 80), and a 350 by 100 bitmap is filled. That bitmap is
            // cropped from x 50 to 300 by 100, and dest becomes (0, 0, 300, 100).
            if (attr.formatId != 4)
            {
                // If the rectangle origin lies beyond the image, the phase is taken as that origin
                // modulo the image size.
                float fx = r.getX() > image.getWidth() ? r.getX() % image.getWidth() : r.getX();
                float fy = r.getY() > image.getHeight() ? r.getY() % image.getHeight() : r.getY();

                // The brush area keeps the image's full width and runs from fy down to the image's
                // bottom edge.
                float fw = image.getHeight() - fy;
                RectangleF2 fr = new RectangleF2(0, fy, image.getWidth(), fw);

                TextureBrush brush = new TextureBrush(image, attr.formatId, fr);
                float newWidth = dest[0].getWidth() + fx;
                float newHeight = dest[0].getHeight();

                Bitmap2 newImage = new Bitmap2(Math.round(newWidth), Math.round(newHeight));

                Graphics2 g = Graphics2.fromBitmap(newImage);
                g.drawTexture(brush, 0, 0, newWidth, newHeight);

                image = newImage.crop(new Rectangle2(Math.round(fx), 0, Math.round(dest[0].getWidth()), Math.round(dest[0].getHeight())));
                // The caller reads dest[0] back, so the later drawing uses the whole tiled image
                // as its source.
                dest[0] = new RectangleF2(0, 0, image.getWidth(), image.getHeight());
            }
            else if (attr.baseColor != null)
            {
                // With formatId 4 and a base color, the part of the rectangle inside the image is
                // mapped through the source transform and filled with that color straight onto the
                // context; the image itself is returned unchanged.
                PathTransform matrix = transformFor(ds, r);

                Region2 region = new Region2(r.copy());
                region.intersect(new Rectangle2(0, 0, image.getWidth(), image.getHeight()));
                region.transform(matrix);

                context.fillPath(new SolidBrush2(attr.baseColor), region);
            }
        }

        return image;
    }

	/**
	 * Builds the parallelogram outline and maps it through the viewport. The existing clip is read
	 * while the output holds the context transform. If there is one, the outline is also mapped by
	 * the output's previous transform and intersected with it; otherwise the viewport-mapped
	 * outline is returned. The output's transform is restored before returning.
	 */
	private Area clipArea(PointF2[] pts)
    {
		AffineTransform oldTransform = context.output().getTransform();
        context.output().setTransform(ColorMath.transformOf(context));
        Shape oldClip = context.output().getClip();

        GraphicsPath2 path = pathFor(pts);
        Area transformedBounds = new Area(path.toShape().toAwtShape()).createTransformedArea(context.viewport().getTransform());

		Area finalClip = transformedBounds;
		if (oldClip != null){
			finalClip = transformedBounds.createTransformedArea(oldTransform);
			finalClip.intersect(new Area(oldClip));
		}

        context.output().setTransform(oldTransform);

        return finalClip;
    }

	/**
	 * The fourth corner is p1 + p2 - p0, and the outline runs p0, p1, that corner, p2 so its edges
	 * do not cross: (0,0), (10,0), (0,5) give (10,5).
	 */
	private GraphicsPath2 pathFor(PointF2[] pts)
    {
		PointF2 d = new PointF2(pts[1].getX() + pts[2].getX() - pts[0].getX(),
			pts[1].getY() + pts[2].getY() - pts[0].getY());

		GraphicsPath2 gp = new GraphicsPath2();
		gp.addPoints(new PointF2[]{pts[0], pts[1], d, pts[2]});
		gp.closeFigure();

        return gp;
    }

	/**
	 * Leaves an identity transform alone. Otherwise it translates the transform by minus half of
	 * scale plus shear on each requested axis, maps the image's upper-left, upper-right and
	 * lower-left corners, and moves them half a unit right and down. It returns the mapping from
	 * the image's bounds onto those points; translate and transformPoints act on the passed
	 * transform and array.
	 */
	private static PathTransform adjustForResample(AbstractImage image, PathTransform transform, boolean offsetX, boolean offsetY)
    {
        if (transform.isIdentity())
        {
            return transform;
        }
        if (offsetX || offsetY) {
            transform.translate(offsetX ? -(float)(transform.getTransform().getScaleX() + transform.getTransform().getShearX())/2 : 0.0f,
                                offsetY ? -(float)(transform.getTransform().getScaleY() + transform.getTransform().getShearY())/2f : 0.0f,
                                1);
        }

        PointF2[] dstPoints = {
            new PointF2(0, 0), 
            new PointF2(image.getWidth(), 0), 
            new PointF2(0, image.getHeight())
        };

        // Map the corners and move them to the pixel centers
        transform.transformPoints(dstPoints);

        for (int i = 0; i < dstPoints.length; i++) { 
			dstPoints[i].setX(dstPoints[i].getX() + 0.5f); 
			dstPoints[i].setY(dstPoints[i].getY() + 0.5f); 
		}

        return new PathTransform(RectangleF2.fromRectangle(new Rectangle2(0, 0, image.getWidth(), image.getHeight())), dstPoints);
    }

	/**
	 * Maps the point through the inverse of transform and rounds both coordinates up. It then
	 * calls normalize on that inverse, maps the rounded point through it again, and returns {dx,
	 * dy} from the original point. Callers pass an already inverted transform, so the first
	 * mapping uses the forward one. If both mappings are the identity, (10.3, 4.0) rounds to (11,
	 * 4) and the result is {0.7, 0}.
	 */
	private float[] computeOffset(float x, float y, PathTransform transform)
    {
		PathTransform inv = transform.inverse();
        PointF2[] dstPoints = {new PointF2(x, y)};
        inv.transformPoints(dstPoints);

        // ceil the coordinates
        float tmp0 = (float)Math.ceil(dstPoints[0].getX());
        float tmp1 = (float)Math.ceil(dstPoints[0].getY());

        dstPoints[0] = new PointF2(tmp0, tmp1);

        inv.normalize();
        inv.transformPoints(dstPoints);

        return new float[] { dstPoints[0].getX() - x, dstPoints[0].getY() - y };
    }


	public void drawImage(AbstractImage image, Point2[] srcPoints, Rectangle2 srcRect, int srcUnit, FrameSet attr, Graphics2.AbortCallback callback)
    {
		throw new NotImplementedException();
    }

	public void drawImage(AbstractImage image, PointF2[] srcPoints, RectangleF2 srcRect, int srcUnit, FrameSet attr, Graphics2.AbortCallback callback)
    {
        throw new NotImplementedException();
    }

	public void drawImage(AbstractImage image, Point2[] srcPoints, Rectangle2 srcRect, int srcUnit, FrameSet attr, Graphics2.AbortCallback callback, int rs)
    {
		throw new NotImplementedException();
    }

	public void drawImage(AbstractImage image, PointF2[] srcPoints, RectangleF2 srcRect, int srcUnit, FrameSet attr, Graphics2.AbortCallback callback, int rs)
    {
        throw new NotImplementedException();
    }

	public void drawImage(AbstractImage image, Rectangle2 srcRect, int x, int y, int srcWidth, int srcHeight, int srcUnit, FrameSet attr, Graphics2.AbortCallback callback)
    {
		throw new NotImplementedException();
    }

	public void drawImage(AbstractImage image, Rectangle2 srcRect, float x, float y, float srcWidth, float srcHeight, int srcUnit, FrameSet attr, Graphics2.AbortCallback callback)
    {
		throw new NotImplementedException();
    }

    public void drawImage(AbstractImage image, Rectangle2 srcRect, int x, int y, int srcWidth, int srcHeight, int srcUnit, FrameSet attr, Graphics2.AbortCallback callback, FontStreamReader max)
    {
        throw new NotImplementedException();
    }

    public void drawImage(AbstractImage image, Rectangle2 srcRect, float x, float y, float srcWidth, float srcHeight, int srcUnit, FrameSet attr, Graphics2.AbortCallback callback, FontStreamReader max)
    {
        throw new NotImplementedException();
    }


}
