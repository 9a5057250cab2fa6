/*
 * Base class for lists of Color2 points such as palettes. Subclasses hold the array, and this
 * class adds a closed flag, 4-byte serialization, reversal, bounded access, copying and equality.
 * Every method reads the array through getPoints. setPointAt and equals behave differently for
 * GrayPalette and for classes whose name contains HPGL.
 */
package com.belvovio.parser.internal.c.a.p.internal.pcl.raster;

import com.belvovio.parser.internal.c.a.p.internal.palette.GrayPalette;
import com.belvovio.parser.internal.pcl.document.Color2;
import com.belvovio.parser.internal.c.a.p.internal.pcl.util.LittleEndianBinaryWriter;

import java.io.IOException;
import java.util.Arrays;

public abstract class PointSeries {
    /**
     * Chooses the byte order used by writeTo and is carried over by copyTo.
     */
    private boolean closed = false;

    public abstract Color2[] getPoints();
    public abstract void setPoints(Color2[] points);
    public abstract int size();

    @Override
    public abstract Object clone();

    /**
     * Writes 4 bytes per point: a null point becomes four zeros, a closed series writes blue,
     * green, red, 0, and an open one writes red, green, blue, 0. Each channel is cast to a byte,
     * keeping its low 8 bits, and a null array writes nothing.
     */
    public void writeTo(LittleEndianBinaryWriter stream) throws IOException {
        Color2[] points = getPoints();
        if (points != null) {
            for (Color2 point : points) {
                if (point == null) {
                    stream.write(new byte[] { 0, 0, 0, 0 }, 0, 4);
                } else {
                    if (closed) {
                        stream.writeByte((byte)point.getBlue());
                        stream.writeByte((byte)point.getGreen());
                        stream.writeByte((byte)point.getRed());
                        stream.writeByte((byte)0);
                    } else {
                        stream.writeByte((byte)point.getRed());
                        stream.writeByte((byte)point.getGreen());
                        stream.writeByte((byte)point.getBlue());
                        stream.writeByte((byte)0);
                    }
                }
            }
        }
    }

    /**
     * Builds a reversed copy and installs it with setPoints, so [a, b, c] becomes [c, b, a]. It
     * needs a non-null array.
     */
    public void reversePoints() {
        int l = getPoints().length;
        Color2[] newPoints = new Color2[l];

        for (int i = 0; i < l; i++) {
            newPoints[l - i - 1] = getPoints()[i];
        }

        setPoints(newPoints);
    }

    /**
     * Only GrayPalette and HPGL-named subclasses are written to; for any other class the call has
     * no effect. An index past the end is clamped to the last slot, so index 10 with 4 points
     * writes slot 3.
     */
    public void setPointAt(Color2 value, int index) {
        if ((PointSeries)this instanceof GrayPalette || getClass().getName().contains("HPGL")) {
            if (index > getPoints().length - 1) {
                index = getPoints().length - 1;
            }
            getPoints()[index] = value;
        }
    }

    /**
     * An index past the end returns a new black point instead of throwing.
     */
    public Color2 getPointAt(int index) {
        if (index > getPoints().length - 1) {
            return new Color2(0, 0, 0);
        }

        return getPoints()[index];
    }

    /**
     * Gives the target a copy of the array that shares the same Color2 objects, plus the closed
     * flag. A null array leaves the target's points as they were.
     */
    public void copyTo(PointSeries data) {
        if (getPoints() != null) {
            data.setPoints(Arrays.copyOf(getPoints(), getPoints().length));
        }

        data.setClosed(closed);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        
        if (!(obj instanceof PointSeries)) {
            return false;
        }
        
        if(getClass().getName().equals(obj.getClass().getName()) 
        		&& !((PointSeries)this instanceof GrayPalette || getClass().getName().contains("HPGL"))) {
        	return true;
        }
        
        // For GrayPalette and "HPGL" classes the points are compared.
        if((((PointSeries)this instanceof GrayPalette || getClass().getName().contains("HPGL")) 
        		&& Arrays.equals(getPoints(), ((PointSeries)obj).getPoints()))) {
        	return true;
        }
        
        return false;
    }

    public boolean isClosed() {
        return closed;
    }

    public void setClosed(boolean value) {
        closed = value;
    }
}
