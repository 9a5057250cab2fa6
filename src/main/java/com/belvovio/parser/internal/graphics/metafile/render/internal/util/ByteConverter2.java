/*
 * Static helpers that read and write little-endian values at a caller-given offset in a byte
 * array: 16- and 32-bit integers, rectangles, points, dimensions, colours, chars, affine
 * transforms and small integer records. Each writer lays out bytes in the order its matching
 * reader expects, so a value written and read back at the same offset returns to its original
 * form, within the narrowing casts. Rectangles are stored as left, top, right and bottom edges
 * rather than width and height. Offsets are never returned, so callers advance them by the byte
 * size of each field.
 */
package com.belvovio.parser.internal.graphics.metafile.render.internal.util;

import com.belvovio.parser.internal.graphics.metafile.render.internal.types.IntPair;
import com.belvovio.parser.internal.graphics.metafile.render.internal.types.IntTriple;
import com.belvovio.parser.internal.graphics.metafile.render.internal.types.LineFilter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * This class is for internal purpose<BR>
 * 
 * The class helps to do efficiently various conversions 
 * of data represented in byte arrays<BR> 
 * and some padding. 
 */
public class ByteConverter2 
{

    // padding

    public static int padTo2( int n )
    {
        // Adding the low bit rounds odd values up to even, so 7 becomes 8 and 8 stays 8.
        return n + ( n & 0x0001 );
    }

    public static int padTo4( int n )
    {
        // For non-negative n, m is n mod 4: 5 gives m=1 and returns 5+4-1=8, while 8 gives m=0 and
        // is returned unchanged.
        int m = n & 3;
        return m == 0 ? n : n + 4 - m; 
    }

    // reading (little-endian)

    public static int readUnsignedByte( byte[] ba, int fr )
    {
        int n = ba[fr] ;
        // Java bytes are signed, so 0xF0 reads as -16, and adding 256 gives 240.
        if ( n < 0 )
            n += 256;
        return n;
    }

    public static short readShort( byte[] a, int fr )
    {
        // The low byte comes first, so bytes 0x34,0x12 give 0x1234.
        int n = readUnsignedByte(a, fr++);
        n |=  readUnsignedByte(a, fr) << 8; 
        // The cast sign-extends, so bytes FF FF give -1 here while readUnsignedShort gives 65535.
        return ( short ) n; 
    }

    public static int readUnsignedShort( byte[] a, int fr )
    {
        int n = readUnsignedByte(a, fr++);
        n |=  readUnsignedByte(a, fr) << 8; 
        return n;
    }


    public static int readInt( byte[] a, int fr )
    {
        int b = readUnsignedByte(a, fr++);
        int b1 = readUnsignedByte(a, fr++);
        int b2 = readUnsignedByte(a, fr++);
        int b3 = readUnsignedByte(a, fr);
        b |= b1 << 8;
        b |= b2 << 16; 
        // The top byte lands in the sign bit, so 0x80 or more at fr+3 yields a negative int.
        b |= b3 << 24; 
        return b;
    }

    public static long readUnsignedInt( byte[] a, int fr )
    {
        // The bytes are held as long so the top byte stays positive: FF FF FF FF gives 4294967295,
        // not -1.
        long b1 = readUnsignedByte(a, fr++);
        long b2 = readUnsignedByte(a, fr++);
        long b3 = readUnsignedByte(a, fr++);
        long b4 = readUnsignedByte(a, fr);
        b1 |= b2 << 8;
        b1 |= b3 << 16;
        b1 |= b4 << 24;
        return b1;
    }


    public static Rectangle readRectangleInt( byte[] a, int fr )
    {
        int n1 = readInt(a, fr);
        int n2 = readInt(a, fr + 4);
        int n3 = readInt(a, fr + 8);
        int n4 = readInt(a, fr + 12);
        // The four values are the left, top, right and bottom edges, so 10,20,110,70 becomes
        // Rectangle(10,20,100,50).
        return new Rectangle(n1, n2, n3 - n1, n4 - n2); 
    }

    public static Rectangle readRectangleShort( byte[] a, int fr )
    {
        // This uses the same edge layout as readRectangleInt, but the 16-bit signed values take 8
        // bytes in all.
        short n1 = readShort(a, fr);
        short n2 = readShort(a, fr + 2);
        short n3 = readShort(a, fr + 4);
        short n4 = readShort(a, fr + 6);
        return new Rectangle(n1, n2, n3 - n1, n4 - n2); 
    }


    public static Point readPointInt( byte[] a, int fr )
    {
        return new Point(  
                readInt(a, fr), 
                readInt(a, fr + 4)); 
    }

    public static Point readPointShort( byte[] a, int fr )
    {
        return new Point(  
                1 * readShort(a, fr), 
                1 * readShort(a, fr + 2)); 
    }

    public static Dimension readDimensionInt( byte[] a, int fr )
    {
        return new Dimension(  
                readInt(a, fr), 
                readInt(a, fr + 4)); 
    }

    public static Dimension readDimensionShort( byte[] b, int fr )
    {
        return new Dimension(  
                1 * readShort(b, fr), 
                1 * readShort(b, fr + 2)); 
    }

    public static AffineTransform readAffineTransform( byte[] a, int fr )
    {
        // ByteBuffer.wrap throws IndexOutOfBoundsException if fewer than 24 bytes follow fr; the
        // six floats come in the order the AffineTransform float constructor takes them.
        ByteBuffer bb = ByteBuffer.wrap(a, fr, 24).order(ByteOrder.LITTLE_ENDIAN); 
        float m00 = bb.getFloat();
        float m10 = bb.getFloat();
        float m01 = bb.getFloat();
        float m11 = bb.getFloat();
        float m02 = bb.getFloat();
        float m12 = bb.getFloat();

        return new AffineTransform(m00, m10, m01, m11, m02, m12);
    }

    public static Color readColor( byte[] a, int fr )
    {
        // Only three bytes (red, green, blue) are read; alpha is fixed at 255 whatever the fourth
        // byte holds.
        return new Color( readUnsignedByte(a, fr), readUnsignedByte(a, fr + 1), readUnsignedByte( a, fr + 2), 255); 
    }

    public static char readChar( byte[] a, int fr )
    {
        // One UTF-16 unit is stored low byte first, so 0x41,0x00 gives 'A'.
        return ( char) readShort( a, fr );
    }

    /**
     * The layout is two ints followed by four shorts, 16 bytes in all; a is advanced only locally.
     */
    public static LineFilter readLineFilter( byte[] b, int a )
    {
        int n1 = readInt(b, a);
        a += 4;

        int n2 = readInt(b, a);
        a += 4;

        short n3 = readShort(b, a);
        a += 2;

        short n4 = readShort(b, a);
        a += 2;

        short n5 = readShort(b, a);
        a += 2;

        short n6 = readShort(b, a);
        return new LineFilter(n1, n2, n3, n4, n5, n6); 
    }

    public static IntPair readPair( byte[] b, int a )
    {
        // The record takes 8 bytes: two ints one after the other.
        int b1 = readInt(b, a);
        int b2 = readInt(b, a + 4);
        return new IntPair(b1, b2);
    }

    public static IntTriple readTriple( byte[] b, int a )
    {

        // The record takes 12 bytes: three consecutive ints.
        int b1 = readInt(b, a);
        a += 4;

        int b2 = readInt(b, a);
        a += 4;

        int b3 = readInt(b, a);

        return new IntTriple(b1, b2, b3);
    }



    // Writing 


    public static void writeShort( byte[]a, int a2, short n )
    {
        int b = n & 0xFF;
        a[a2] = ( byte) b;
        // The (byte) casts keep only the low 8 bits, so -2 is written as FE FF.
        b = n >> 8;
        a[a2 + 1] = ( byte) b; 
    }

    public static void writeInt( byte[] a, int fr, int n )
    {
        int b = n; 
        // This is the inverse of readInt; each cast keeps the low 8 bits of the shifted value,
        // lowest byte first.
        a[fr] = ( byte) ( b & 0xFF );
        a[fr + 1] = ( byte ) ( b >> 8 );
        a[fr + 2] = ( byte ) ( b >> 16 );
        a[fr + 3] = ( byte ) ( b >> 24 );
    }


    public static void writeRectangleInt( byte[] a, int fr, Rectangle n )
    {
        writeInt(a, fr, n.x);
        fr += 4;
        writeInt(a, fr, n.y);
        fr += 4;
        // The right and bottom edges are rebuilt from x+width and y+height, matching
        // readRectangleInt's layout.
        writeInt(a, fr, n.x + n.width);
        fr += 4;
        writeInt(a, fr, n.y + n.height);
        fr += 4;
    }

    public static void writeRectangleShort( byte[] a, int fr, Rectangle r )
    {
        // The casts keep the low 16 bits, so coordinates outside the short range wrap around.
        writeShort(a, fr, (short ) r.x);
        fr += 2;
        writeShort(a, fr, (short ) r.y);
        fr += 2;
        writeShort(a, fr, (short ) (r.x + r.width));
        fr += 2;
        writeShort(a, fr, (short ) (r.y + r.height));
        fr += 2;
    }

    public static void writeRectangleShortReversed( byte[] a, int fr, Rectangle r )
    {
        // The edges are written in reverse order: bottom, right, top, left.
        writeShort(a, fr, (short ) (r.y + r.height));
        fr += 2;
        writeShort(a, fr, (short ) (r.x + r.width));
        fr += 2;
        writeShort(a, fr, (short ) r.y);
        fr += 2;
        writeShort(a, fr, (short ) r.x);
        fr += 2;
    }

    public static void writePointInt( byte[] a, int fr, Point p )
    {
        writeInt(a, fr, p.x);
        fr += 4;
        writeInt(a, fr, p.y);
        fr += 4;
    }

    public static void writePointShort( byte[] a, int fr, Point p)
    {
        writeShort(a, fr, (short ) p.x);
        fr += 2;
        writeShort(a, fr, (short ) p.y);
        fr += 2;
    }

    public static void writePointShortReversed( byte[] a, int fr, Point p )
    {
        // y is written before x.
        writeShort(a, fr, (short ) p.y);
        fr += 2;
        writeShort(a, fr, (short ) p.x);
        fr += 2;
    }

    public static void writeDimensionInt( byte[] a, int fr, Dimension p)
    {
        writeInt(a, fr, p.width);
        fr += 4;
        writeInt(a, fr, p.height);
        fr += 4;
    }

    public static void writeDimensionShort( byte[] a, int fr, Dimension p)
    {
        writeShort(a, fr, (short ) p.width);
        fr += 2;
        writeShort(a, fr, (short ) p.height);
        fr += 2;
    }

    public static void writeDimensionShortReversed( byte[]a, int fr, Dimension d )
    {
        // height is written before width.
        writeShort(a, fr, (short ) d.height);
        fr += 2;
        writeShort(a, fr, (short ) d.width);
        fr += 2;
    }

    public static void writeAffineTransform( byte[] a, int fr, AffineTransform t )
    {
        ByteBuffer bb = ByteBuffer.wrap(a, fr, 24).order(ByteOrder.LITTLE_ENDIAN); 
        // The fields go in readAffineTransform's order (m00, m10, m01, m11, m02, m12), and each
        // double is narrowed to float.
        bb.putFloat( ( float ) t.getScaleX());
        bb.putFloat( ( float ) t.getShearY());
        bb.putFloat( ( float ) t.getShearX());
        bb.putFloat( ( float ) t.getScaleY());
        bb.putFloat( ( float ) t.getTranslateX());
        bb.putFloat( ( float ) t.getTranslateY());
    }

    public static void writeColor( byte[] a, int fr, Color c )
    {
        a[fr++] = ( byte)c.getRed();
        a[fr++] = ( byte)c.getGreen();
        a[fr++] = ( byte)c.getBlue();
        // The fourth byte is always zero; alpha is dropped, and readColor ignores this byte and
        // sets 255.
        a[fr] = ( byte)0;
    }

    public static void writeChar( byte[] a, int fr, char ch )
    {
        writeShort( a, fr, ( short ) ch );
    }

    public static void writeLineFilter( byte b[], int a, LineFilter lf )
    {
        // This mirrors readLineFilter: two ints, then four shorts, 16 bytes; "a += + 2" below is a
        // unary plus, the same as adding 2.
        writeInt(b, a, lf.getFirst());
        a += 4;
        writeInt(b, a, lf.getSecond());
        a += 4;
        writeShort(b, a, lf.getThird());
        a += 2;
        writeShort(b, a, lf.getFourth());
        a += 2;
        writeShort(b, a, lf.getFifth());
        a += + 2;
        writeShort(b, a, lf.getSixth());
    }

    public static void writePair( byte[] b, int a, IntPair p )
    {
        // The two ints are written back to back, 8 bytes, matching readPair.
        writeInt(b, a, p.getFirst());
        writeInt(b, a + 4, p.getSecond());
    }

    public static void writeTriple( byte[] b, int a, IntTriple t )
    {
        // The three ints are written back to back, 12 bytes, matching readTriple.
        writeInt(b, a, t.getFirst());
        a += 4;
        writeInt(b, a, t.getSecond());
        a += 4;
        writeInt(b, a, t.getThird());
    }


}
