/*
 * Prepares an image and gathers seed, foreground and background points for graph-cut segmentation
 * of a raster image. segmentObjects copies the source into a new PNG-backed raster of the same
 * size, grayscales it and runs one more step on it. It then passes the prepared image to the seed
 * collector and to RegionSplitter, reporting progress between stages. collectObjectPoints and
 * unionObjectBounds read the assumed-object rectangles from the options, and derive a point array
 * or a single bounding rectangle from them.
 */
package com.belvovio.parser.internal.c.a.i.internal.graphcut;

import com.belvovio.parser.internal.c.a.i.Image;
import com.belvovio.parser.internal.c.a.i.Point;
import com.belvovio.parser.internal.c.a.i.RasterImage;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.c.a.i.imageoptions.PngOptions;
import com.belvovio.parser.internal.c.a.i.internal.hb.f;
import com.belvovio.parser.internal.c.a.i.internal.graphcut.c;
import com.belvovio.parser.internal.c.a.i.internal.om.d;
import com.belvovio.parser.internal.c.a.i.masking.options.AssumedObjectData;
import com.belvovio.parser.internal.c.a.i.masking.options.AutoMaskingGraphCutOptions;
import com.belvovio.parser.internal.c.a.i.progressmanagement.EventType;
import com.belvovio.parser.internal.c.a.i.progressmanagement.ProgressEventHandlerInfo;
import com.belvovio.parser.internal.c.a.i.sources.StreamSource;
import com.belvovio.parser.internal.c.a.i.system.IDisposable;
import com.belvovio.parser.internal.c.a.i.system.collections.Generic.List;

import java.util.Iterator;

public final class AutoMasking
{
    /**
     * Results go into the passed lists rather than a return value. The working image and its
     * creation options are closed in finally blocks, so both are released even when a stage
     * throws.
     */
    public static void segmentObjects(RasterImage source, AutoMaskingGraphCutOptions options, List<Rectangle> result, int padding, int tolerance, List<Point> seedPoints, List<Point> foregroundPoints, List<Point> backroundPoints, ProgressEventHandlerInfo progressEventHandlerInfo)
    {
        // The handler is first called with 5 before any work. Later calls pass
        // EventType.RelativeProgress, one after each stage.
        com.belvovio.parser.internal.c.a.i.internal.hr.d.a(progressEventHandlerInfo, 5);

        // Prepare the image for the segmentation
        PngOptions createOptions = new PngOptions();
        try
        {
            // A fresh StreamSource backs the working image. Image.create builds it at the source's
            // size, so grayscaling and later steps change only this copy, and the caller's source
            // is only read.
            createOptions.setSource(new StreamSource());

            {
                RasterImage image = (RasterImage)Image.create(createOptions, source.getWidth(), source.getHeight());
                try
                {
                    com.belvovio.parser.internal.c.a.i.internal.hr.d.a(progressEventHandlerInfo, EventType.RelativeProgress);

                    // Every ARGB pixel of the source is copied over its full bounds. The two
                    // images have equal size, so the same bounds fit both.
                    image.saveArgb32Pixels(source.getBounds(), source.loadArgb32Pixels(source.getBounds()));

                    //Enable GrayScale

                    image.grayscale();

                    // The grayscale image is both input and output of this step, with options.b()
                    // as its parameter.
                    com.belvovio.parser.internal.c.a.i.internal.he.c.a(image, image, options.b());

                    com.belvovio.parser.internal.c.a.i.internal.hr.d.a(progressEventHandlerInfo, EventType.RelativeProgress);

                    // Collect the seed points from the prepared image
                    c.a(image, result, padding, seedPoints);

                    com.belvovio.parser.internal.c.a.i.internal.hr.d.a(progressEventHandlerInfo, EventType.RelativeProgress);

                    // Collect the points of the assumed objects of type 0; the left points end up as background
                    List<Point> leftPoints = new List<Point>();
                    List<Rectangle> assumedRectangles = new List<Rectangle>();
                    Iterator iterator = options.a().iterator();
                    try
                    {
                        while (iterator.hasNext())
                        {
                            AssumedObjectData e = (AssumedObjectData) iterator.next();
                            // Objects of any other type are skipped here, although
                            // collectObjectPoints and unionObjectBounds take every type.
                            if (e.getType() == 0)
                            {
                                assumedRectangles.addItem(e.getBounds().Clone());
                            }
                        }
                    }
                    finally
                    {
                        // The iterator is disposed in finally only when d.a returns true for
                        // IDisposable.
                        if (d.a(iterator, IDisposable.class))
                        {
                            ((IDisposable) iterator).dispose();
                        }
                    }

                    // The prepared grayscale image, not the original source, supplies the pixels
                    // for splitting. Points meant for the background land in leftPoints first.
                    RegionSplitter.splitRectangles(assumedRectangles.toArray(new Rectangle[0]), image, result, foregroundPoints, leftPoints, tolerance);

                    com.belvovio.parser.internal.c.a.i.internal.hr.d.a(progressEventHandlerInfo, EventType.RelativeProgress);

                    // Add points along the vertical center line of each object
                    RegionSplitter.addCenterPoints(image, assumedRectangles.toArray(new Rectangle[0]), backroundPoints);

                    com.belvovio.parser.internal.c.a.i.internal.hr.d.a(progressEventHandlerInfo, EventType.RelativeProgress);

                    // Leftover points are appended after the center-line points, so they follow
                    // them in backroundPoints.
                    backroundPoints.addRange(leftPoints);
                }
                finally
                {
                    image.close();
                }
            }
        }
        finally
        {
            createOptions.close();
        }
    }

    /**
     * Appends the bounds of every assumed object, of any type, to assumedObjectsBounds. It then
     * stores one computed point array in result[0]. result is a one-slot holder and must have a
     * length of at least 1.
     */
    public static void collectObjectPoints(RasterImage source, AutoMaskingGraphCutOptions options, List<Rectangle> assumedObjectsBounds, Point[][] result)
    {
        Iterator iterator = options.a().iterator();
        try
        {
            while (iterator.hasNext())
            {
                assumedObjectsBounds.addItem(((AssumedObjectData) iterator.next()).getBounds());
            }
        }
        finally
        {
            if (d.a(iterator, IDisposable.class))
            {
                ((IDisposable) iterator).dispose();
            }
        }

        // f.a gets the full source bounds and every rectangle in the list, including any the
        // caller had already placed there.
        result[0] = f.a(source.getBounds(), assumedObjectsBounds.toArray(new Rectangle[0]));
    }

    /**
     * Returns Rectangle.getEmpty() when objects is null or empty. Otherwise f.b combines the
     * bounds of all objects into one rectangle.
     */
    public static Rectangle unionObjectBounds(List<AssumedObjectData> objects)
    {
        Rectangle bounds = Rectangle.getEmpty();
        List<Rectangle> rectangles = new List<Rectangle>();

        if (objects != null && objects.size() > 0)
        {
            Iterator iterator = objects.iterator();
            try
            {
                while (iterator.hasNext())
                {
                    rectangles.addItem(((AssumedObjectData) iterator.next()).getBounds());
                }
            }
            finally
            {
                if (d.a(iterator, IDisposable.class))
                {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
        
        // Testing the collected list also covers a null argument, since the list stays empty when
        // objects is null.
        if (!rectangles.isEmpty())
        {
            bounds = f.b(rectangles.toArray(new Rectangle[0]));
        }
        
        return bounds;
    }

    private AutoMasking()
    {
    }
}
