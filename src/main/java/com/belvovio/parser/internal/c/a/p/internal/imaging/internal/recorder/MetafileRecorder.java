/*
 * Records drawing calls as an ordered list of metafile record objects and packages them into an
 * EmfMetafile on request. The constructor seeds the list with a header and two setup records. Each
 * overridden path, drawing, state and selection method then appends records in call order, and
 * insertRecord can splice a value record at any position. Point-list methods compute an integer
 * bounding box and pick a 16-bit or 32-bit record from it, while the current point and selected
 * handles are inherited fields that some methods update. build expects the header still at index 0
 * and stamps it with the object count.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.recorder;

import com.belvovio.parser.internal.imaging.bitmap.BitmapHandle;
import com.belvovio.parser.internal.imaging.bitmap.BitmapImage;
import com.belvovio.parser.internal.imaging.bitmap.GlyphRun;
import com.belvovio.parser.internal.shaded.vendor.core.internal.imaging.internal.bitmaprecords.BitmapRecord2;
import com.belvovio.parser.internal.vendor.graphics.core.internal.imaging.internal.drawingrecords.ClipRecord;
import com.belvovio.parser.internal.vendor.graphics.core.internal.imaging.internal.drawingrecords.FillBoundsRecord;
import com.belvovio.parser.internal.vendor.graphics.core.internal.imaging.internal.drawingrecords.FillRectRecord;
import com.belvovio.parser.internal.vendor.graphics.core.internal.imaging.internal.drawingrecords.FillRectangleRecord;
import com.belvovio.parser.internal.vendor.graphics.core.internal.imaging.internal.drawingrecords.LineToRecord;
import com.belvovio.parser.internal.vendor.graphics.core.internal.imaging.internal.drawingrecords.NoOpRecord;
import com.belvovio.parser.internal.vendor.graphics.core.internal.imaging.internal.drawingrecords.PolyBezierRecord;
import com.belvovio.parser.internal.vendor.graphics.core.internal.imaging.internal.drawingrecords.PolyBezierRecord32;
import com.belvovio.parser.internal.vendor.graphics.core.internal.imaging.internal.drawingrecords.PolyPolylineRecord;
import com.belvovio.parser.internal.vendor.graphics.core.internal.imaging.internal.drawingrecords.PolyPolylineRecord32;
import com.belvovio.parser.internal.vendor.graphics.core.internal.imaging.internal.drawingrecords.PolygonGroupRecord;
import com.belvovio.parser.internal.vendor.graphics.core.internal.imaging.internal.drawingrecords.PolygonGroupRecord32;
import com.belvovio.parser.internal.vendor.graphics.core.internal.imaging.internal.drawingrecords.PolygonRecord;
import com.belvovio.parser.internal.vendor.graphics.core.internal.imaging.internal.drawingrecords.PolygonRecord32;
import com.belvovio.parser.internal.vendor.graphics.core.internal.imaging.internal.drawingrecords.PolylineGroupRecord;
import com.belvovio.parser.internal.vendor.graphics.core.internal.imaging.internal.drawingrecords.PolylineGroupRecord32;
import com.belvovio.parser.internal.vendor.graphics.core.internal.imaging.internal.drawingrecords.PolylineRecord;
import com.belvovio.parser.internal.vendor.graphics.core.internal.imaging.internal.drawingrecords.PolylineRecord32;
import com.belvovio.parser.internal.vendor.graphics.core.internal.imaging.internal.drawingrecords.RecordType84;
import com.belvovio.parser.internal.vendor.graphics.core.internal.imaging.internal.exceptions.FormatException2;
import com.belvovio.parser.internal.vendor.graphics.core.internal.imaging.internal.fillrecords.RecordType67;
import com.belvovio.parser.internal.vendor.graphics.core.internal.imaging.internal.fillrecords.RecordType75;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing2.ClipRegion;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing2.ClipRegionRef;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing2.ColorRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing2.FontDescriptor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing2.FontFaceRef;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.emfrecords.EmfEofRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.emfrecords.EmfHeaderRecord;
import com.belvovio.parser.internal.imaging.internal.metafile.EmfMetafile;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bitmaprecords.CompositeRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bitmaprecords.RecordType39;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bitmaprecords.RecordType82;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bitmaprecords.RecordType94;
import com.belvovio.parser.internal.vendor.graphics.core.internal.imaging.internal.pathrecords.EndMetafileRecord;
import com.belvovio.parser.internal.vendor.graphics.core.internal.imaging.internal.pathrecords.EndPathMarker;
import com.belvovio.parser.internal.vendor.graphics.core.internal.imaging.internal.pathrecords.RecordType59;
import com.belvovio.parser.internal.vendor.graphics.core.internal.imaging.internal.records.MetafileRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.valuerecords.IntValueRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.valuerecords.SingleIntRecord;
import com.belvovio.parser.internal.vendor.graphics.core.internal.imaging.internal.staterecords.ClosePathRecord;
import com.belvovio.parser.internal.vendor.graphics.core.internal.imaging.internal.staterecords.CurveRecord;
import com.belvovio.parser.internal.vendor.graphics.core.internal.imaging.internal.staterecords.LineRecord;
import com.belvovio.parser.internal.vendor.graphics.core.internal.imaging.internal.staterecords.MoveToRecord;
import com.belvovio.parser.internal.vendor.graphics.core.internal.imaging.internal.staterecords.QuadToRecord;
import com.belvovio.parser.internal.vendor.graphics.core.internal.imaging.internal.staterecords.RecordType18;
import com.belvovio.parser.internal.vendor.graphics.core.internal.imaging.internal.staterecords.RecordType19;
import com.belvovio.parser.internal.vendor.graphics.core.internal.imaging.internal.staterecords.RecordType20;
import com.belvovio.parser.internal.vendor.graphics.core.internal.imaging.internal.staterecords.RecordType22;
import com.belvovio.parser.internal.vendor.graphics.core.internal.imaging.internal.staterecords.RecordType24;
import com.belvovio.parser.internal.vendor.graphics.core.internal.imaging.internal.staterecords.RecordType27;
import com.belvovio.parser.internal.vendor.graphics.core.internal.imaging.internal.staterecords.RecordType58;
import com.belvovio.parser.internal.vendor.graphics.core.internal.imaging.internal.transformrecords.RecordType35;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

/**
 * Almost every method appends through addRecord; insertRecord is the only place that writes at a
 * chosen index.
 */
public final class MetafileRecorder extends RecorderBase {
    /**
     * Raw list of MetafileRecord objects in emission order. Index 0 must stay the header added by
     * the constructor, because build casts that entry back to EmfHeaderRecord.
     */
    private ArrayList records;
    /**
     * Bounds of the last shape passed to appendShape. It stays null until then, and fillBounds and
     * drawBounds record whatever it holds at call time.
     */
    private Rectangle bounds;

    /**
     * Stores the three header values as given and adds the header followed by two fixed setup
     * records, so a fresh recorder already reports a record count of 3.
     */
    public MetafileRecorder(Rectangle frame, Dimension deviceSize, Dimension millimeters) {
        this.records = new ArrayList();
        EmfHeaderRecord header = new EmfHeaderRecord();
        header.frame = frame;
        header.deviceSize = deviceSize;
        header.millimeters = millimeters;
        this.addRecord(header);
        this.addRecord(new RecordType18(1));
        this.addRecord(new RecordType22(24));
    }

    @Override
    public void moveTo(int x, int y) {
        // Unlike startPath, this leaves the tracked current point unchanged, so a following
        // addPolyline or addBezier still takes its bounds from the earlier position.
        this.addRecord(new MoveToRecord(new Point(x, y)));
    }

    @Override
    public void appendShape(Shape shape) {
        ArrayList points = new ArrayList();
        int lastType = -1;
        // RecordType59 opens the shape's records and EndMetafileRecord closes them after the loop,
        // so an empty path yields exactly these two records.
        this.addRecord(new RecordType59());

        // Segment types follow the PathIterator.SEG_* constants; runs of equal segments are emitted together.
        for (PathIterator it = shape.getPathIterator(null); !it.isDone(); it.next()) {
            // A fresh six-float buffer is used for each segment, and only the first two, four or
            // six entries are read depending on the type. getPathIterator(null) applies no
            // transform, so these are the shape's own coordinates.
            float[] coords = new float[6];
            int type = it.currentSegment(coords);
            // Pending points are flushed only when the segment type changes, so consecutive
            // segments of one kind become a single record. Example: MOVETO(0,0), LINETO(10,0),
            // LINETO(10,10), LINETO(0,10), CLOSE gathers three points and flushes them as one
            // addPolyline when CLOSE arrives, before flushPath runs.
            if (lastType != type && points.size() > 0) {
                switch (lastType) {
                    case 1:
                        // A run of exactly one line segment goes to addPoint rather than to a
                        // one-point polyline, and addPoint also moves the current point.
                        if (points.size() == 1) {
                            Point p = (Point) points.get(0);
                            this.addPoint(p.x, p.y);
                            break;
                        }

                        this.addPolyline((Point[]) ((Point[]) points.toArray(new Point[points.size()])));
                        break;
                    case 2:
                        // Each quadratic segment contributed two points (control and end), so this
                        // array's length is a multiple of two.
                        this.addQuadBezier((Point[]) ((Point[]) points.toArray(new Point[points.size()])));
                        break;
                    case 3:
                        // Each cubic segment contributed three points, so the length is a multiple
                        // of three. This is the last case, so control leaves the switch without a
                        // break.
                        this.addBezier((Point[]) ((Point[]) points.toArray(new Point[points.size()])));
                }

                // Cleared after the flush so the next run starts empty. The current segment's own
                // points are added below, after this flush.
                points.clear();
            }

            switch (type) {
                case 0:
                    // Math.round rounds halves toward positive infinity, so 2.5 becomes 3 and -2.5
                    // becomes -2. Any earlier run was already emitted by the type-change check
                    // above.
                    this.startPath(Math.round(coords[0]), Math.round(coords[1]));
                    break;
                case 1:
                    points.add(new Point(Math.round(coords[0]), Math.round(coords[1])));
                    break;
                case 2:
                    points.add(new Point(Math.round(coords[0]), Math.round(coords[1])));
                    points.add(new Point(Math.round(coords[2]), Math.round(coords[3])));
                    break;
                case 3:
                    points.add(new Point(Math.round(coords[0]), Math.round(coords[1])));
                    points.add(new Point(Math.round(coords[2]), Math.round(coords[3])));
                    points.add(new Point(Math.round(coords[4]), Math.round(coords[5])));
                    break;
                case 4:
                    // A close segment adds no points; flushPath only appends an EndPathMarker.
                    this.flushPath();
            }

            // Updated for every segment, moves and closes included, so a line run split by a move
            // becomes two separate records.
            lastType = type;
        }

        // Emits the run still pending when the path ends without a close, using the same rules as
        // the flush inside the loop.
        if (points.size() > 0) {
            switch (lastType) {
                case 1:
                    if (points.size() == 1) {
                        Point p = (Point) points.get(0);
                        this.addPoint(p.x, p.y);
                        break;
                    }

                    this.addPolyline((Point[]) ((Point[]) points.toArray(new Point[points.size()])));
                    break;
                case 2:
                    this.addQuadBezier((Point[]) ((Point[]) points.toArray(new Point[points.size()])));
                    break;
                case 3:
                    this.addBezier((Point[]) ((Point[]) points.toArray(new Point[points.size()])));
            }
        }

        this.addRecord(new EndMetafileRecord());
        // getBounds returns an integer rectangle enclosing the shape, and fillBounds and
        // drawBounds use it later. For the square traced above it is (0,0,10,10).
        this.bounds = shape.getBounds();
    }

    @Override
    public void lineTo(int x, int y) {
        // Records the target only. Neither this method nor curveTo or quadraticTo updates the
        // tracked current point.
        this.addRecord(new LineRecord(x, y));
    }

    @Override
    public void closePath(int x, int y) {
        // The x and y arguments are ignored.
        this.addRecord(new ClosePathRecord());
    }

    @Override
    public void curveTo(int x, int y) {
        this.addRecord(new CurveRecord(x, y));
    }

    @Override
    public void quadraticTo(int x, int y) {
        this.addRecord(new QuadToRecord(x, y));
    }

    @Override
    public void startPath(int x, int y) {
        // Also sets the current point, so the bounds computed by a following addPolyline or
        // addBezier start from this position.
        this.addRecord(new RecordType27(x, y));
        this.setCurrent(x, y);
    }

    @Override
    public void addPoint(int x, int y) {
        // Records a single line target and makes it the current point.
        MetafileRecord rec = new LineToRecord(x, y);
        this.addRecord(rec);
        this.setCurrent(x, y);
    }

    @Override
    public void addPolyline(Point[] points) {
        if (points.length == 0) {
            return;
        }

        // Bounds start from the current point, not from the first vertex, so the rectangle also
        // covers where the pen starts. Example: current (5,5) with points (0,10) and (20,-3) gives
        // left 0, right 20, top -3 and bottom 10, so Rectangle(0,-3,20,13).
        int left = this.currentX();
        int top = this.currentY();
        int right = left;
        int bottom = top;

        for (int i = 0; i < points.length; ++i) {
            Point p = points[i];
            // The else branch is sound because left never exceeds right, so a point below left
            // cannot also be above right.
            if (left > p.x) {
                left = p.x;
            } else if (right < p.x) {
                right = p.x;
            }

            if (top > p.y) {
                top = p.y;
            } else if (bottom < p.y) {
                bottom = p.y;
            }
        }

        // The 16-bit record form is used when the bounds fit in a short.
        if (-32768 <= left && right <= 32767 && -32768 <= top && bottom <= 32767) {
            this.addRecord(new PolyBezierRecord(points, new Rectangle(left, top, right - left, bottom - top)));
        } else {
            // One coordinate beyond the short range, for example x = 40000, sends the whole list
            // to the 32-bit record.
            this.addRecord(new PolyBezierRecord32(points, new Rectangle(left, top, right - left, bottom - top)));
        }

        // The last vertex becomes the current point, so chained calls continue from where this one
        // ended.
        this.setCurrent(points[points.length - 1]);
    }

    @Override
    public void addPolygon(Point[] points) {
        if (points.length == 0) {
            return;
        }

        // Unlike addPolyline, the bounds start from the first vertex, and the current point is
        // neither read nor changed.
        int left = points[0].x;
        int top = points[0].y;
        int right = left;
        int bottom = top;

        for (int i = 0; i < points.length; ++i) {
            Point p = points[i];
            if (left > p.x) {
                left = p.x;
            } else if (right < p.x) {
                right = p.x;
            }

            if (top > p.y) {
                top = p.y;
            } else if (bottom < p.y) {
                bottom = p.y;
            }
        }

        // The 16-bit record form is used when the bounds fit in a short.
        if (-32768 <= left && right <= 32767 && -32768 <= top && bottom <= 32767) {
            this.addRecord(new PolylineRecord(points, new Rectangle(left, top, right - left, bottom - top)));
        } else {
            this.addRecord(new PolylineRecord32(points, new Rectangle(left, top, right - left, bottom - top)));
        }

    }

    @Override
    public void addPolyPolyline(Point[][] points) {
        // Only the first group is checked for emptiness. Later empty groups just add nothing in
        // the bounds scan, and the current point is not used or updated.
        if (points.length != 0 && points[0].length != 0) {
            int left = points[0][0].x;
            int top = points[0][0].y;
            int right = left;
            int bottom = top;

            for (int i = 0; i < points.length; ++i) {
                for (int j = 0; j < points[i].length; ++j) {
                    Point p = points[i][j];
                    if (left > p.x) {
                        left = p.x;
                    } else if (right < p.x) {
                        right = p.x;
                    }

                    if (top > p.y) {
                        top = p.y;
                    } else if (bottom < p.y) {
                        bottom = p.y;
                    }
                }
            }

            // The 16-bit record form is used when the bounds fit in a short.
            if (-32768 <= left && right <= 32767 && -32768 <= top && bottom <= 32767) {
                this.addRecord(new PolylineGroupRecord(points, new Rectangle(left, top, right - left, bottom - top)));
            } else {
                this.addRecord(new PolylineGroupRecord32(points, new Rectangle(left, top, right - left, bottom - top)));
            }

        }
    }

    @Override
    public void addPolyBezier(Point[] points) {
        if (points.length == 0) {
            return;
        }

        // The bounds come from the points alone, and the current point is left unchanged.
        int left = points[0].x;
        int top = points[0].y;
        int right = left;
        int bottom = top;

        for (int i = 0; i < points.length; ++i) {
            Point p = points[i];
            if (left > p.x) {
                left = p.x;
            } else if (right < p.x) {
                right = p.x;
            }

            if (top > p.y) {
                top = p.y;
            } else if (bottom < p.y) {
                bottom = p.y;
            }
        }

        // The 16-bit record form is used when the bounds fit in a short.
        if (-32768 <= left && right <= 32767 && -32768 <= top && bottom <= 32767) {
            this.addRecord(new PolygonRecord(points, new Rectangle(left, top, right - left, bottom - top)));
        } else {
            this.addRecord(new PolygonRecord32(points, new Rectangle(left, top, right - left, bottom - top)));
        }

    }

    @Override
    public void addPolyPolygon(Point[][] points) {
        // Uses the same guard and bounds scan as addPolyPolyline, choosing between
        // PolygonGroupRecord and PolygonGroupRecord32.
        if (points.length != 0 && points[0].length != 0) {
            int left = points[0][0].x;
            int top = points[0][0].y;
            int right = left;
            int bottom = top;

            for (int i = 0; i < points.length; ++i) {
                for (int j = 0; j < points[i].length; ++j) {
                    Point p = points[i][j];
                    if (left > p.x) {
                        left = p.x;
                    } else if (right < p.x) {
                        right = p.x;
                    }

                    if (top > p.y) {
                        top = p.y;
                    } else if (bottom < p.y) {
                        bottom = p.y;
                    }
                }
            }

            // The 16-bit record form is used when the bounds fit in a short.
            if (-32768 <= left && right <= 32767 && -32768 <= top && bottom <= 32767) {
                this.addRecord(new PolygonGroupRecord(points, new Rectangle(left, top, right - left, bottom - top)));
            } else {
                this.addRecord(new PolygonGroupRecord32(points, new Rectangle(left, top, right - left, bottom - top)));
            }

        }
    }

    @Override
    public void addBezier(Point[] points) {
        if (points.length == 0) {
            return;
        }

        // As in addPolyline, the bounds include the current point and the last point becomes the
        // new current point. appendShape sends each cubic run here.
        int left = this.currentX();
        int top = this.currentY();
        int right = left;
        int bottom = top;

        for (int i = 0; i < points.length; ++i) {
            Point p = points[i];
            if (left > p.x) {
                left = p.x;
            } else if (right < p.x) {
                right = p.x;
            }

            if (top > p.y) {
                top = p.y;
            } else if (bottom < p.y) {
                bottom = p.y;
            }
        }

        // The 16-bit record form is used when the bounds fit in a short.
        if (-32768 <= left && right <= 32767 && -32768 <= top && bottom <= 32767) {
            this.addRecord(new PolyPolylineRecord(points, new Rectangle(left, top, right - left, bottom - top)));
        } else {
            this.addRecord(new PolyPolylineRecord32(points, new Rectangle(left, top, right - left, bottom - top)));
        }

        this.setCurrent(points[points.length - 1]);
    }

    void flushPath() {
        // Package-private; appendShape calls it for each close segment.
        this.addRecord(new EndPathMarker());
    }

    @Override
    public void fillBounds() {
        // Uses the bounds field as last set by appendShape, which is still null if no shape has
        // been appended.
        this.addRecord(new FillBoundsRecord(this.bounds));
    }

    @Override
    public void setFontWithSize(ClipRegion value, int size) {
        // Adds the same ClipRecord type as setClipRectangle, passing the given region and size
        // directly.
        this.addRecord(new ClipRecord(value, size));
    }

    @Override
    public void drawBounds() {
        this.addRecord(new FillRectRecord(this.bounds));
    }

    @Override
    public void setClipRectangle(Rectangle clip, int relaMode) {
        // Wraps the rectangle in a new ClipRegion and passes relaMode through unchanged.
        this.addRecord(new ClipRecord(new ClipRegion(clip), relaMode));
    }

    @Override
    public void addRectangle(Rectangle nrect) {
        // Five vertices go around the rectangle and return to the start. For example, (1,2,3,4)
        // gives (1,2), (4,2), (4,6), (1,6) and (1,2).
        Point[] polyPoints = new Point[]{new Point(nrect.x, nrect.y), new Point(nrect.x + nrect.width, nrect.y), new Point(nrect.x + nrect.width, nrect.y + nrect.height), new Point(nrect.x, nrect.y + nrect.height), new Point(nrect.x, nrect.y)};
        // Always uses the 32-bit record, with the input rectangle itself as the bounds rather than
        // a scanned box.
        this.addRecord(new PolygonRecord32(polyPoints, nrect));
    }

    @Override
    public void addEllipse(Rectangle nrect) {
        // Records the rectangle unchanged in a FillRectangleRecord.
        this.addRecord(new FillRectangleRecord(nrect));
    }

    @Override
    public void drawStrings(String[] text, Point[] pos, FontRenderContext renderContext) {
        GlyphRun[] runs = new GlyphRun[text.length];

        // Text and positions are paired by index, so pos must be at least as long as text or this
        // throws ArrayIndexOutOfBoundsException.
        for (int runsRecord = 0; runsRecord < text.length; ++runsRecord) {
            runs[runsRecord] = new GlyphRun();
            runs[runsRecord].setText(text[runsRecord]);
            runs[runsRecord].setPosition(pos[runsRecord]);
        }

        NoOpRecord record = new NoOpRecord();
        this.addRecord(record);
    }

    @Override
    public void drawString(String text, Point pos, FontRenderContext renderContext) {
        GlyphRun run = new GlyphRun();
        run.setText(text);
        run.setPosition(pos);
        // Reads the font through fontHandle, which selectObject sets when a FontFaceRef slot is
        // selected. The slot object must be a FontFaceRef, or this cast throws ClassCastException.
        FontFaceRef font = (FontFaceRef) this.getSlot(this.fontHandle).object;
        // Pixel bounds are measured with the caller's render context at the text position, so the
        // record carries the pixel bounds of the laid-out glyphs.
        run.setBounds((new FontDescriptor(null, font)).getRotatedFont().createGlyphVector(renderContext, text).getPixelBounds(renderContext, pos.x, pos.y));
        RecordType84 record = new RecordType84(run, run.getBounds());
        this.addRecord(record);
    }

    @Override
    public void drawImage(BufferedImage image, Rectangle dstRect, Rectangle srcRect) {
        try {
            // One-element array passed through to the BitmapImage constructor. When conversion
            // throws FormatException2, the record count stays the same.
            int[] e = new int[1];
            BitmapImage bitmap = new BitmapImage(image, false, e);
            BitmapRecord2 record = new BitmapRecord2(bitmap, dstRect, srcRect);
            this.addRecord(record);
        } catch (FormatException2 ignored) {
            // Images that cannot be converted are skipped.
        }

    }

    @Override
    public void addVertexColors(Point[] pos, Color[] color, int[] idx) {
    }

    @Override
    public void setFont(ClipRegion value) {
        // Shares RecordType75 with resetBrush, which passes null instead of a region.
        this.addRecord(new RecordType75(value));
    }

    @Override
    public void setStrokeCap() {
        this.addRecord(new RecordType67(5));
    }

    @Override
    public void resetBrush() {
        this.addRecord(new RecordType75(null));
    }

    @Override
    public void selectObject(int handle) {
        // The slot's object type decides which inherited handle field is updated, and colors and
        // bitmaps both update brushHandle. Any other object type updates no field.
        Slot slot = this.getSlot(handle);
        if (slot.object instanceof ColorRecord) {
            this.brushHandle = handle;
        } else if (slot.object instanceof BitmapHandle) {
            this.brushHandle = handle;
        } else if (slot.object instanceof ClipRegionRef) {
            this.regionHandle = handle;
        } else if (slot.object instanceof FontFaceRef) {
            this.fontHandle = handle;
        }

        // Recorded for every handle, whether or not a field was updated above.
        this.addRecord(new IntValueRecord(handle));
    }

    @Override
    public void setMapMode(int mode) {
        this.addRecord(new RecordType58(mode));
    }

    @Override
    public void setWorldTransform(AffineTransform transform) {
        // Null becomes the identity transform, so the record always carries a transform.
        if (transform == null) {
            transform = new AffineTransform();
        }

        this.addRecord(new RecordType35(transform));
    }

    @Override
    public void selectPen(ColorRecord pen, int handle) {
        this.addRecord(new RecordType39(pen, handle));
    }

    @Override
    public void selectBrush(BitmapHandle handle, int mode) {
        this.addRecord(new RecordType94(handle, mode));
    }

    @Override
    public void selectRegion(ClipRegionRef region, int handle) {
        this.addRecord(new CompositeRecord(region, handle));
    }

    @Override
    public void selectFontFace(FontFaceRef rec, int handle) {
        this.addRecord(new RecordType82(rec, handle));
    }

    @Override
    public void setBkMode(int mode) {
        this.addRecord(new RecordType20(mode));
    }

    @Override
    public void setPolyFillMode(int mode) {
        this.addRecord(new RecordType19(mode));
    }

    @Override
    public void setColor(Color color) {
        this.addRecord(new RecordType24(color));
    }

    @Override
    public boolean isSupported(int rop) {
        // Accepts raster operations 0 and 1 here and passes any other code to the base class.
        return rop == 0 || rop == 1 || super.isSupported(rop);
    }

    @Override
    public int getRecordCount() {
        return this.records.size();
    }

    @Override
    public void applyToAll(int[] check) {
        int size = this.records.size();

        // Each record, header included, receives the same array in list order.
        for (int i = 0; i < size; ++i) {
            ((MetafileRecord) this.records.get(i)).computeChecksum(check);
        }

    }

    @Override
    public void insertRecord(int index, int record) {
        // ArrayList.add shifts later records right, and the index must lie in 0..size or
        // IndexOutOfBoundsException is thrown. Index 0 would move the header away from where build
        // reads it.
        this.records.add(index, new SingleIntRecord(record));
    }

    private void addRecord(MetafileRecord record) {
        this.records.add(record);
    }

    @Override
    public void reset() {
        // The end record is appended before the base reset runs. The list is not cleared here, so
        // earlier records stay ahead of it.
        MetafileRecord eof = new EmfEofRecord();
        this.addRecord(eof);
        super.reset();
    }

    public EmfMetafile build() {
        EmfHeaderRecord header = (EmfHeaderRecord) this.records.get(0);
        // The handle count is the object table size plus one, so 3 objects give 4. The short cast
        // wraps values above 32767.
        header.handles = (short) (this.objects.size() + 1);
        // toArray copies the list into a new array, so records added after build do not appear in
        // the returned metafile.
        return new EmfMetafile((MetafileRecord[]) ((MetafileRecord[]) this.records.toArray(new MetafileRecord[this.records.size()])));
    }
}
