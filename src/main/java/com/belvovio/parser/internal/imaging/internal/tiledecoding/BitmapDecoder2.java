/*
 * Decodes either a shape dictionary (ImageNode) or a tiled bitmap (TiledBitmap) from an
 * arithmetic-coded stream. initialize must run first: it binds the ArithmeticDecoder to the
 * reader's base stream and stores the optional external dictionary that checkDictionary may
 * attach. decodeShapes and decodeBitmap then step through entries from getStart() until a step
 * returns exactly getEnd(), and afterwards reject the data if the base state never became started.
 * The overrides below read each field as a bounded symbol through its own context model, so the
 * order in which they decode values is part of the stream layout.
 */
package com.belvovio.parser.internal.imaging.internal.tiledecoding;

import com.belvovio.parser.internal.shaded.vendor.engine.internal.imaging.internal.Exceptions.SystemException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.Encoding2;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.imaging.internal.arithmetic.ArithmeticDecoder;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.imaging.internal.arithmetic.BitContext;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.imaging.internal.arithmetic.ContextModel;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p167.Bitmap2;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.image.Rectangle2;

public class BitmapDecoder2 extends BitmapDecoder {

    /**
     * Scratch context reused by decodeByte; it carries one buffer byte's state for the length of a
     * single decode call.
     */
    private final BitContext bitContext;
    /**
     * May be null; it is only required when an image without a parent declares inherited shapes.
     */
    private ImageNode dictionary;
    private ArithmeticDecoder decoder;

    public BitmapDecoder2() {
        super(false);

        this.bitContext = new BitContext((byte) 0);
    }

    /**
     * The do-while runs the entry step at least once, even when start and end coincide.
     */
    public void decodeBitmap(TiledBitmap bt) {
        int cur = getStart();
        do {
            cur = processTileEntry(cur, bt, null, null);
        }
        while (cur != getEnd());

        if (!isStarted())
            throw new SystemException("Image no start");
    }

    public void decodeShapes(ImageNode img) {
        int current = getStart();
        do {
            current = processShapeEntry(current, img, null);
        }
        while (current != getEnd());

        if (!isStarted())
            throw new SystemException("Image no start");
    }

    public void initialize(BinaryReader reader, ImageNode dictionary) {
        this.dictionary = dictionary;
        decoder = new ArithmeticDecoder(reader.getBaseStream());
    }

    /**
     * The bypass flag is ignored; any nonzero decoded value counts as a set bit.
     */
    @Override
    public boolean decodeBit(boolean bypass, BitContext context) {
        return decoder.decode(context) != 0;
    }

    @Override
    protected int decodeByte(boolean bypass, byte[] buf, int pos) {
        // buf[pos] is the stored context state for this position: it is loaded into the scratch
        // context, adapted by the decode, and written back so the next decode at pos starts from
        // the updated state.
        bitContext.setValue(buf[pos]);
        int result = decoder.decode(bitContext);
        buf[pos] = bitContext.getValue();
        return result;
    }

    protected int decodeSymbol(int min, int max, ContextModel codec) {
        return decodeSymbol(min, max, codec, 0);
    }

    @Override
    protected void decodeRow(Dimensions16 rc, int offset, int hint) {
        if (!isStarted())
            throw new SystemException("Image no start");
        // The vertical value is decoded before the horizontal one, matching the stream order.
        // Example: y1 = 5, a decoded 10 and offset = 3 give width 7 and height 4.
        final int y1 = decodeSymbol(1, getHeight(), getCodecA());
        rc.setWidth(decodeSymbol(1, getWidth(), getCodecB()) - offset);
        rc.setHeight(y1 - 1);
    }

    @Override
    protected void decodeRun(Bitmap2 bitmap, int padding) {
        int c = decodeSymbol(0, getMaxValue(), getCodecC());
        int d = decodeSymbol(0, getMaxValue(), getCodecD());
        // both values must fit into 16 bits
        if (c != (c & 0xFFFF) || d != (d & 0xFFFF))
            throw new SystemException("Image bad number");
        // c was decoded before d but init receives (d, c); a value such as 70000 or any negative
        // number fails the mask test above, so only 0..65535 arrive here.
        bitmap.init(d, c, padding);
    }

    @Override
    protected void decodeRegion(Bitmap2 image, Bitmap2 buffer, Rectangle2 br, Rectangle2 rc, int bufferOffset) {
        // Runs br's width + 1 times, because the width drops by one after each pass and the loop
        // continues while it is zero or more; each pass decodes br.getY() pixels.
        while (br.getWidth() >= 0) {
            int pos = BaseCodec.decodeLine(image, buffer,
                    new Point2(rc.getX(), rc.getY()),
                    rc.getWidth(), rc.getHeight(), bufferOffset, 0);
            int d = 0;
            while (d < br.getY()) {
                final int c = decodeByte(false, getBuffer(), pos);
                image.setPixel(rc.getY() + d, c);
                pos = BaseCodec.decodeLine(image, buffer, new Rectangle2(pos, c, rc.getX(), rc.getWidth()),
                        rc.getHeight(),
                        bufferOffset, ++d);
            }
            // Between rows the fields of rc are rotated as offsets: X takes the old Y, Y becomes
            // the row offset for the new br width, Width takes the old Height and Height the
            // current buffer offset, then br's height steps to the next buffer row.
            rc.setX(rc.getY());
            br.setWidth(br.getWidth() - 1);
            rc.setY(image.getRowOffset(br.getWidth()));
            rc.setWidth(rc.getHeight());
            rc.setHeight(bufferOffset);
            br.setHeight(br.getHeight() - 1);
            bufferOffset = buffer.getRowOffset(br.getHeight() - 1) + br.getX();
        }
    }

    @Override
    protected void decodeTile(Bitmap2 image, int w, int h, int prevPrevOfs, int prevOfs, int curOfs) {
        // Handles rows h down to 0, so h + 1 rows of w pixels, with prevPrevOfs and prevOfs
        // holding the offsets of the two preceding rows.
        while (h >= 0) {
            int pos = BaseCodec.decodeLine(image, prevPrevOfs, prevOfs, curOfs, 0);
            int k = 0;
            while (k < w) {
                final int d = decodeByte(false, getRowBuffer(), pos);
                image.setPixel(curOfs + k, d);
                pos = BaseCodec.decodeLine(image, pos, d, prevPrevOfs,
                        prevOfs, curOfs, ++k);
            }
            // shift the row window one row down
            prevPrevOfs = prevOfs;
            prevOfs = curOfs;
            --h;
            curOfs = image.getRowOffset(h);
        }
    }

    @Override
    protected String decodeString(String text) {
        // The length is decoded first, then that many byte symbols in 0..255; a length of 0
        // decodes no characters.
        byte[] buf = new byte[decodeSymbol(0, getMaxValue(), getLengthCodec())];

        for (int j = 0; j < buf.length; j = j + 1) {
            buf[j] = (byte) decodeSymbol(0, 255, getCharCodec());
        }

        return Encoding2.getEncoding().getString(buf, 0, buf.length);
    }

    @Override
    protected void validateDictionary(ImageNode node) {
        final int a = decodeSymbol(0, getMaxValue(), getCountCodec());
        final int b = decodeSymbol(0, getMaxValue(), getCountCodec());
        if (a != 0 || b != 0)
            throw new SystemException("Image bad dict 2");
        super.validateDictionary(node);
    }

    @Override
    protected void validateBitmap(TiledBitmap bitmap) {
        setColumns(decodeSymbol(0, getMaxValue(), getCountCodec()));
        setRows(decodeSymbol(0, getMaxValue(), getCountCodec()));
        // Columns are decoded before rows; a zero in either dimension is rejected before the size
        // is copied onto the bitmap.
        if (getHeight() == 0 || getWidth() == 0)
            throw new SystemException("Image zero size");
        bitmap.setHeight(getHeight());
        bitmap.setWidth(getWidth());
        super.validateBitmap(bitmap);
    }

    @Override
    protected void checkDictionary(ImageNode img) {
        // p must equal the parent's getEnd(), e.g. 12 for a dictionary covering indices 0..11; p =
        // 0 with no parent needs no dictionary.
        final int p = decodeSymbol(0, getMaxValue(), getDictCodec());
        ImageNode parent = img.getParent();
        // setParent goes through ImageNode.attachParent, which fails if the image already holds
        // shapes or a parent.
        if (parent == null && p > 0) {
            if (dictionary == null)
                throw new SystemException("Image dictionary not provided");
            parent = dictionary;
            img.setParent(parent);
        }

        if (parent != null && p != parent.getEnd())
            throw new SystemException("Image dictionary is invalid");
    }

    @Override
    protected int decodeEntry(int state, ImageNode img) {
        return decodeSymbol(0, getNode().getCount() - 1, getCodecH());
    }

    @Override
    protected int decodeIndex(int state) {
        return decodeSymbol(getStart(), getEnd(), getCodecI());
    }

    @Override
    protected void decodeOffsets(Bitmap2 map, int dx, int dy, int pos) {
        // The decoded deltas are added to dx and dy before the 16-bit check, so a small delta
        // still fails when the base is large; init then receives y before x.
        final int x = dx + decodeSymbol(getMinValue(), getMaxValue(), getXCodec());
        int y = dy + decodeSymbol(getMinValue(), getMaxValue(), getYCodec());
        // both coordinates must fit into 16 bits
        if (x != (x & 0xFFFF) || y != (y & 0xFFFF))
            throw new SystemException("Image image decoder value");
        map.init(y, x, pos);
    }

    @Override
    protected int decodeValue(int previous, ContextModel codec) {
        return decodeSymbol(getMinValue(), getMaxValue(), codec);
    }
}
