/*
 * Parses the header record of an EMF stream and later applies its sizes to a recorder. parse walks
 * the fixed fields in order, checks the signature and reads an optional UTF-16LE description. It
 * also keeps two runs of raw bytes: those between the fixed fields and the description, and those
 * after the description. render must run after parse, since it reads deviceSize and millimeters
 * set there.
 */
package com.belvovio.parser.internal.c.a.s.internal.metafile7;

import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.geometry.ByteReader;
import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.records.TableRecord;
import com.belvovio.parser.internal.c.a.s.internal.render5.MetafileRecorder;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.IOException;

/// <summary>
/// EMF Header record
/// </summary>
public class HeaderRecord extends TableRecord {
    public Rectangle bounds;
    public Rectangle frameBounds;
    public int version, fileSize, recordCount;
    public short handleCount;
    public String description;
    public int paletteEntries;
    public Dimension deviceSize;
    public Dimension millimeters;
    byte[] headerExtra = null, trailingData = null;
    String[] strings = new String[3];

    @Override
    public void parse(byte[] bytes, int offset, int length)
            throws ParseException2, IOException {
        // remember the start of the record
        int start = offset - 8;
        // metafile is too small to be valid
        if (length < 80)
            throw new ParseException2("This is not EMF file");
        // last marks where the extra header bytes end; it stays at length unless a description is
        // found.
        int last = length;
        // read the data
        bounds = ByteReader.readRectangle(bytes, offset);
        offset += 16;
        frameBounds = ByteReader.readRectangle(bytes, offset);
        offset += 16;
        int sig = ByteReader.readInt(bytes, offset);
        offset += 4;
        if (sig != 0x464D4520)
            throw new ParseException2("This is not EMF file");
        version = ByteReader.readInt(bytes, offset);
        offset += 4;
        fileSize = ByteReader.readInt(bytes, offset);
        offset += 4;
        recordCount = ByteReader.readInt(bytes, offset);
        offset += 4;
        handleCount = ByteReader.readShort(bytes, offset);
        // Only two bytes are read here but four are skipped, so the two bytes after the handle
        // count are passed over.
        offset += 4;
        int len = ByteReader.readInt(bytes, offset);
        offset += 4;
        int off = ByteReader.readInt(bytes, offset);
        offset += 4;
        int descriptionEnd = last;
        // try to read description
        if (len > 0 && off >= 88 && (long) off + start + (long) len * 2L <= length) {
            description = new String(bytes, off + start, len * 2, "UTF-16LE");
            last = off + start;
            descriptionEnd = off + start + len * 2;
        }
        paletteEntries = ByteReader.readInt(bytes, offset);
        offset += 4;
        deviceSize = ByteReader.readDimension(bytes, offset);
        offset += 8;
        millimeters = ByteReader.readDimension(bytes, offset);
        offset += 8;
        // read extra data after the header
        if (offset < last) {
            headerExtra = new byte[last - offset];
            System.arraycopy(bytes, offset, headerExtra, 0, headerExtra.length);
        }
        // read any trailing data at the end
        if (descriptionEnd < length) {
            trailingData = new byte[length - descriptionEnd];
            System.arraycopy(bytes, descriptionEnd, trailingData, 0, trailingData.length);
        }
    }

    /// <summary>Gets the type of the record.</summary>
    /// <value>The type of the record.</value>
    @Override
    public int getType() {
        return 0x00000001;
    }

    /// <summary>Renders the record.</summary>
    /// <param name="recorder">The recorder.</param>
    /// <param name="metafile">The metafile.</param>
    @Override
    protected void render(MetafileRecorder recorder, Metafile2 metafile, int n)
            throws ParseException2 {
        recorder.getState().setFrame(new Rectangle(0, 0, deviceSize.width, deviceSize.height));
        recorder.getState().setBounds((Rectangle) recorder.getState().getBounds().clone());
        // Page scale is device units per millimetre on each axis. Dimension returns doubles, so a
        // zero millimetre size yields infinity rather than an exception.
        recorder.setPageWidth(deviceSize.getWidth() / millimeters.getWidth());
        recorder.setPageHeight(deviceSize.getHeight() / millimeters.getHeight());
        recorder.setCanvasSize(deviceSize);
        recorder.setFrameSize(millimeters);
    }
}
