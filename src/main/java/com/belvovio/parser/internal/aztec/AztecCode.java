/*
 * Wraps the square module matrix of a detected symbol and runs every step of decoding in the
 * constructor. The order is a size check, a type check, a check of the center target, then
 * rotateToCanonical, then decodeFormat. rotateToCanonical replaces the matrix with a rotated copy,
 * so decodeFormat reads the ring of mode bits at fixed positions. All corner positions come from
 * the matrix center moved by an offset that depends on type, so type must be set before either
 * step runs. decodeFormat error-corrects the mode bits and sets layers, dataStart and dataEnd, or
 * switches type to 2 and sets formatInfo when only the altered bits decode.
 */
package com.belvovio.parser.internal.aztec;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.BarCodeRecognitionException;
import com.belvovio.parser.internal.components.shared.barcode.internal.ms.System.Text.BitStringBuilder;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.barcode.core.Convert2;
import com.belvovio.parser.internal.components.shared.barcode.internal.core.StringHelper;
import com.belvovio.parser.internal.core.shared.base.internal.imaging.BitMatrix;
import com.belvovio.parser.internal.core.shared.base.internal.imaging.Quadrilateral;
import com.belvovio.parser.internal.text.sst.IntPoint;

public class AztecCode
{
    /**
     * Replaced by a rotated copy when the symbol is not already in canonical orientation, so
     * getMatrix returns the rotated matrix.
     */
    private BitMatrix matrix;
    /**
     * The constructor accepts only 0 (compact) and 1 (full size); decodeFormat can later change it
     * to 2.
     */
    private int type;
    private int layers = 1;
    /**
     * dataStart and dataEnd stay at -1, and layers stays at 1, when decodeFormat takes the type-2
     * path.
     */
    private int dataStart = -1;
    private int dataEnd = -1;
    /**
     * Set only on the type-2 path of decodeFormat.
     */
    private int formatInfo = -1;

    /**
     * Degrees applied by rotateToCanonical: 90, 180, 270, or the default 0 when no rotation was
     * needed.
     */
    private float rotation;
    private final Quadrilateral resultPoints;

    /**
     * Never read inside this class; only setRatio and the four-argument constructor write it.
     */
    private float ratio;

    public BitMatrix getMatrix()
    {
        return this.matrix;
    }

    public int getType()
    {
        return this.type;
    }

    /**
     * For a 15x15 matrix this is (7,7); the odd-size rule in the constructor makes it the exact
     * middle module.
     */
    public IntPoint getCenter()
    {
        return new IntPoint((this.matrix.getRows() - 1) / 2, (this.matrix.getColumns() - 1) / 2);
    }

    public IntPoint getTopLeft()
    {
        // Each corner lies diagonally offset from the center; a full-size 15x15 matrix gives a
        // top-left corner of (1,1) and a bottom-right corner of (13,13).
        return new IntPoint(this.getCenter().getX() - this.getCornerOffset(), this.getCenter().getY() - this.getCornerOffset());
    }

    public IntPoint getTopRight()
    {
        return new IntPoint(this.getCenter().getX() + this.getCornerOffset(), this.getCenter().getY() - this.getCornerOffset());
    }

    public IntPoint getBottomLeft()
    {
        return new IntPoint(this.getCenter().getX() - this.getCornerOffset(), this.getCenter().getY() + this.getCornerOffset());
    }

    public IntPoint getBottomRight()
    {
        return new IntPoint(this.getCenter().getX() + this.getCornerOffset(), this.getCenter().getY() + this.getCornerOffset());
    }

    /**
     * Returns 6 for full size, 4 for compact and 0 for type 2, so on type 2 every corner getter
     * returns the center.
     */
    private int getCornerOffset()
    {
        int res = 0;
        if (this.getType() == 1)
        {
            res = 6;
        }

        if (this.getType() == 0)
        {
            res = 4;
        }
        return res;
    }

    public int getLayers()
    {
        return this.layers;
    }

    private int getDataStart()
    {
        return this.dataStart;
    }

    private int getDataEnd()
    {
        return this.dataEnd;
    }

    /**
     * Returns 0 before decoding, because both ends are still -1.
     */
    public int getDataSize()
    {
        return this.getDataEnd() - this.getDataStart();
    }

    public int getFormatInfo()
    {
        return this.formatInfo;
    }

    private boolean isCompact()
    {
        return this.getType() == 0;
    }

    public boolean isFullSize()
    {
        return this.getType() == 1;
    }

    public boolean isRune()
    {
        return this.getType() == 2;
    }

    public float getRotation()
    {
        return this.rotation;
    }

    public float getRatio()
    {
        return this.ratio;
    }

    public void setRatio(float val)
    {
        this.ratio = val;
    }

    public Quadrilateral getResultPoints()
    {
        return resultPoints;
    }

    public AztecCode(BitMatrix matrix, int type, Quadrilateral points)
    {
        if (matrix == null)
        {
            throw new ArgumentNullException2("bitMatrix", "Bit Matrix is null");
        }

        // Accepts a square side from 15 to 151, or exactly 11x11; the check below then rejects
        // even sides, so 16x16 fails there while 11x11 passes both checks.
        if ((matrix.getRows() != matrix.getColumns() || matrix.getRows() < 15 || matrix.getColumns() < 15
                || matrix.getRows() > 151 || matrix.getColumns() > 151) && (matrix.getRows() != 11 || matrix.getColumns() != 11))
        {
            throw new ArgumentException2("Bit Matrix has incorrect size");
        }

        if (((matrix.getRows() & 1) != 1) || ((matrix.getColumns() & 1) != 1))
        {
            throw new ArgumentException2("Bit Matrix has incorrect size");
        }

        this.matrix = matrix;
        this.resultPoints = new Quadrilateral(points);
        // Case 0 falls through to case 1, and any other value throws before the type is stored, so
        // callers cannot pass type 2.
        switch (type)
        {
            case 0:
                //// Compact
            case 1:
                //// Full size
                break;
            default:
                throw new BarCodeRecognitionException("Unsupported Aztec mode.");
        }
        // Stored before the target check and the rotation, because getCornerOffset reads it.
        this.type = type;

        int baseErrors = 0;
        int baseSamples = 0;
        // The target test counts mismatches against an expected pattern: a dark center (1) counts
        // as one sample here.
        baseErrors += matrix.getBitValue(this.getCenter().getX(), this.getCenter().getY()) == 1 ? 0 : 1;
        baseSamples++;

        // The ring at distance 1 must be light; four sides of three cells give 12 samples, with
        // each corner sampled twice.
        for (int idx = -1; idx <= 1; ++idx)
        {
            baseErrors += matrix.getBitValue(this.getCenter().getX() + idx, this.getCenter().getY() - 1) == 0 ? 0 : 1;
            baseSamples++;
            baseErrors += matrix.getBitValue(this.getCenter().getX() + idx, this.getCenter().getY() + 1) == 0 ? 0 : 1;
            baseSamples++;
            baseErrors += matrix.getBitValue(this.getCenter().getX() - 1, this.getCenter().getY() + idx) == 0 ? 0 : 1;
            baseSamples++;
            baseErrors += matrix.getBitValue(this.getCenter().getX() + 1, this.getCenter().getY() + idx) == 0 ? 0 : 1;
            baseSamples++;
        }

        // Outer ring:
        for (int offset = -2; offset <= 2; ++offset)
        {
            // The ring at distance 2 must be dark; four sides of five cells give 20 samples, which
            // makes 33 in total.
            baseErrors += matrix.getBitValue(this.getCenter().getX() + offset, this.getCenter().getY() - 2) == 1 ? 0 : 1;
            baseSamples++;
            baseErrors += matrix.getBitValue(this.getCenter().getX() + offset, this.getCenter().getY() + 2) == 1 ? 0 : 1;
            baseSamples++;
            baseErrors += matrix.getBitValue(this.getCenter().getX() - 2, this.getCenter().getY() + offset) == 1 ? 0 : 1;
            baseSamples++;
            baseErrors += matrix.getBitValue(this.getCenter().getX() + 2, this.getCenter().getY() + offset) == 1 ? 0 : 1;
            baseSamples++;
        }

        // Allow for damage:
        if (baseErrors > baseSamples * 0.1)
        {
            // Reached when mismatches exceed 10% of 33, that is 3.3, so up to 3 damaged samples
            // are tolerated and 4 fail.
            throw new BarCodeRecognitionException("Aztec target is incorrect.");
        }

        // Rotation must come first, because decodeFormat reads the mode ring at fixed positions
        // relative to the canonical corner.
        this.rotateToCanonical();
        this.decodeFormat();
    }

    public AztecCode(BitMatrix matrix, int type, Quadrilateral points, float ratio)
    {
        this(matrix, type, points);
        this.ratio = ratio;
    }

    /**
     * Collects the modules one step outside the corner square, side by side, into a bit string.
     * Compact symbols give 4 sides of 7 bits, or 28 bits, which is 7 words. Full-size symbols give
     * 4 sides of 10 bits after skipping each center-line module, or 40 bits, which is 10 words.
     */
    private void decodeFormat()
    {
        BitStringBuilder res = new BitStringBuilder();

        // Left column:
        for (int idx = this.getTopLeft().getY() + 1; idx < this.getBottomLeft().getY(); ++idx)
        {
            // Skipping the center-line module leaves 10 of the 11 modules between the corners on
            // each side.
            if (this.isFullSize() && (idx == this.getCenter().getY()))
            {
                continue;
            }

            res.appendNumber(this.matrix.getBitValue(this.getTopLeft().getX() - 1, idx));
        }

        // Bottom side:
        for (int idx = this.getBottomLeft().getX() + 1; idx < this.getBottomRight().getX(); ++idx)
        {
            if (this.isFullSize() && (idx == this.getCenter().getX()))
            {
                continue;
            }

            res.appendNumber(this.matrix.getBitValue(idx, this.getBottomRight().getY() + 1));
        }

        // Right column (from bottom to top):
        for (int idx = this.getBottomRight().getY() - 1; idx > this.getTopRight().getY(); --idx)
        {
            if (this.isFullSize() && (idx == this.getCenter().getY()))
            {
                continue;
            }

            res.appendNumber(this.matrix.getBitValue(this.getTopRight().getX() + 1, idx));
        }

        // Top side (right to left):
        for (int idx = this.getTopRight().getX() - 1; idx > this.getTopLeft().getX(); --idx)
        {
            if (this.isFullSize() && (idx == this.getCenter().getX()))
            {
                continue;
            }

            res.appendNumber(this.matrix.getBitValue(idx, this.getTopRight().getY() - 1));
        }

        int idx = 0;

        // The word counts match the bits read above: 10 words for full size and 7 for compact,
        // with 4 and 2 of them correction words.
        int numberOfWords = 10;
        int numberOfEccWords = 4;

        if (this.isCompact())
        {
            numberOfWords = 7;
            numberOfEccWords = 2;
        }

        int[] words = new int[numberOfWords];
        // Packs bits 4*idx to 4*idx+3 with the first bit worth 8, so "1010" becomes 10.
        for (idx = 0; idx < numberOfWords; ++idx)
        {
            for (int jdx = 0, bitIdx = 8; jdx < 4; ++jdx)
            {
                if (res.charAt(4 * idx + jdx) == '1')
                {
                    words[idx] += bitIdx;
                }

                bitIdx >>= 1;
            }
        }

        int numberOfDataWords = numberOfWords - numberOfEccWords;

        com.belvovio.parser.internal.components.shared.barcode.internal.reedsolomon.GaloisField field = com.belvovio.parser.internal.components.shared.barcode.internal.reedsolomon.GaloisField.getAztecParam();
        com.belvovio.parser.internal.components.shared.barcode.internal.reedsolomon.ReedSolomonDecoder rs = new com.belvovio.parser.internal.components.shared.barcode.internal.reedsolomon.ReedSolomonDecoder(field);

        // A null result is treated as a failed correction.
        int[] decodedWords = rs.decode(words, numberOfDataWords);

        // If decoded data is null, probably this is 'rune'
        if (decodedWords == null)
        {
            // try to invert the bits and decode again
            for (idx = 0; idx < words.length; ++idx)
            {
                // XOR with 0xA flips the first and third bit of each 4-bit word; for example 0110
                // becomes 1100.
                words[idx] ^= 0xA;
            }

            decodedWords = rs.decode(words, numberOfDataWords);

            if (decodedWords == null)
            {
                throw new com.belvovio.parser.internal.c.a.b.barcoderecognition.BarCodeRecognitionException("Can't get corrected code words.");
            }

            // Type 2 keeps the default layers and data range; formatInfo joins the first two
            // corrected words as high and low nibble, so 3 and 5 give 53.
            this.type = 2;
            this.formatInfo = (decodedWords[0] << 4) + decodedWords[1];

            return;
        }

        // Expands each of the numberOfWords corrected words back into four bits, most significant
        // first.
        BitStringBuilder decodedSBs = new BitStringBuilder();
        for (idx = 0; idx < numberOfWords; ++idx)
        {
            for (int bitRec = 8, bitIdx = 0; bitIdx < 4; ++bitIdx)
            {
                decodedSBs.appendChar((decodedWords[idx] & (bitRec >> bitIdx)) != 0 ? '1' : '0');
            }
        }

        String decoded = decodedSBs.toString();

        if (this.isFullSize())
        {
            // The first five bits, plus one, give 1 to 32 layers; the next field, plus one, gives
            // dataStart, so 00011 means 4 layers.
            this.layers = Convert2.parseInt32(StringHelper.substring(decoded, 0, 5), 2) + 1;
            this.dataStart = Convert2.parseInt32(StringHelper.substring(decoded, 5, 11), 2) + 1;
        }

        if (this.isCompact())
        {
            // Compact symbols use the first two bits for layers (1 to 4), then the next field for
            // dataStart.
            this.layers = Convert2.parseInt32(StringHelper.substring(decoded, 0, 2), 2) + 1;
            this.dataStart = Convert2.parseInt32(StringHelper.substring(decoded, 2, 6), 2) + 1;
        }

        // Looks up the total bits using the matrix side as the word-size key; for example a 19x19
        // matrix with 2 layers gives 40, and an unlisted pair gives -1, which the check below
        // rejects.
        this.dataEnd = AztecCapacity.getTotalBits(this.layers, matrix.getColumns());

        if ((this.layers <= 0) || (this.dataStart <= 0) || (this.dataEnd <= 0)
                || (this.getDataSize() < 3))
        {
            // Thrown when any decoded value is not positive or fewer than 3 bits lie between
            // dataStart and dataEnd.
            throw new ArgumentException2("Bit Matrix is incorrect");
        }
    }

    /**
     * Samples three modules just outside the top-left corner: diagonally above-left, directly
     * above and directly left. The count of dark modules, not which ones, picks the rotation: 3
     * keeps the matrix, and 0, 1 or 2 rotate it by 90, 180 or 270 degrees.
     */
    private void rotateToCanonical()
    {
        // Top left
        int cnc = 0;
        if (this.matrix.get(this.getCenter().getX() - 1 - this.getCornerOffset(), this.getCenter().getY() - 1 - this.getCornerOffset()))
        {
            ++cnc;
        }

        // Top right
        if (this.matrix.get(this.getCenter().getX() - this.getCornerOffset(), this.getCenter().getY() - 1 - this.getCornerOffset()))
        {
            ++cnc;
        }

        // Bottom left
        if (this.matrix.get(this.getCenter().getX() - 1 - this.getCornerOffset(), this.getCenter().getY() - this.getCornerOffset()))
        {
            ++cnc;
        }

        switch (cnc)
        {
            case 0:
                // Rotate 90 degrees
                this.rotation = 90F;
                this.matrix = rotate90(this.matrix);
                break;
            case 1:
                // Rotate 180 degrees
                this.rotation = 180;
                this.matrix = rotate180(this.matrix);
                break;
            case 2:
                // Rotate 270 degrees
                this.rotation = 270F;
                this.matrix = rotate270(this.matrix);
                break;
            case 3:
                break;
        }
    }

    /**
     * Builds a new matrix where output(j, i) = input(i, height-1-j); in a 3x3 matrix output(0,0)
     * takes input(0,2).
     */
    private static BitMatrix rotate90(BitMatrix input)
    {
        int width = input.getRows();
        int height = input.getColumns();
        BitMatrix output = new BitMatrix(input.getRows(), input.getColumns());

        for (int idx = 0; idx < width; ++idx)
        {
            for (int jdx = 0; jdx < height; ++jdx)
            {
                output.setValue(jdx, idx, input.get(idx, height - jdx - 1));
            }
        }

        return output;
    }

    /**
     * Builds a new matrix where each cell takes the point-mirrored cell, output(i, j) =
     * input(width-1-i, height-1-j).
     */
    private static BitMatrix rotate180(BitMatrix input)
    {
        int width = input.getRows();
        int height = input.getColumns();
        BitMatrix output = new BitMatrix(input.getColumns(), input.getRows());

        for (int idx = 0; idx < width; ++idx)
        {
            for (int jdx = 0; jdx < height; ++jdx)
            {
                output.setValue(idx, jdx, input.get(width - idx - 1, height - jdx - 1));
            }
        }

        return output;
    }

    /**
     * Builds a new matrix where output(j, i) = input(width-1-i, j); in a 3x3 matrix output(0,0)
     * takes input(2,0).
     */
    private static BitMatrix rotate270(BitMatrix input)
    {
        int width = input.getRows();
        int height = input.getColumns();
        BitMatrix output = new BitMatrix(input.getRows(), input.getColumns());

        for (int idx = 0; idx < width; ++idx)
        {
            for (int jdx = 0; jdx < height; ++jdx)
            {
                output.setValue(jdx, idx, input.get(width - idx - 1, jdx));
            }
        }

        return output;
    }

}
