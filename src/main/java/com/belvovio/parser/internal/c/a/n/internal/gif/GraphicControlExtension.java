package com.belvovio.parser.internal.c.a.n.internal.gif;

import com.belvovio.parser.internal.ported.imaging.core.internal.blocks.GifBlock;
import com.belvovio.parser.internal.ported.imaging.core.internal.casting.ElementCaster;
import com.belvovio.parser.internal.ported.imaging.core.internal.io.Stream2;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.BitConverter2;
import com.belvovio.parser.internal.ported.imaging.core.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.ported.imaging.core.system.exceptions.ArgumentOutOfRangeException;

/**
 * Graphic control extension of a GIF stream, holding the frame delay, the transparency index and
 * the packed flags. Setters mark the block modified only when the stored value actually changes.
 */
public class GraphicControlExtension extends GifBlock
{
    public static final int bitWidth = 8;
    /**
     Block label.
     */
    public static final byte label = (byte)249;
    /**
     Length of the graphic control extension.
     */
    public static final byte blockLength = (byte)4;
    /**
     Delay in hundredths of a second.
     */
    private int delayTime;
    /**
     bit 0:    Transparency - Transparency Flag:
     0 - No transparent color is indicated
     1 - Specifies that Transparency Color Index is to be used
     bit 1:    User Input Flag:
     When set to 1, indicates that user input is expected before continuing.
     bit 2-4:  DisposalMethod:
     0 - No disposal specified
     1 - Do not dispose
     2 - Restore to background
     3 - Restore to previous
     4-7 To be defined
     */
    private byte packedFields;
    /**
     The transparent color index (if the Transparency Flag set to 1).
     */
    private byte transparentIndex;

    /**
     Initializes a new instance of the {@link GraphicControlExtension} class.
     */
    public GraphicControlExtension()
    {
    }

    /**
     Initializes a new instance of the {@link GraphicControlExtension} class.
     \param packedFields The packed fields.
     \param delayTime The delay time.
     \param transparentIndex Index of the transparent color.
     */
    public GraphicControlExtension(byte packedFields, int delayTime, byte transparentIndex)
    {
        this.packedFields = packedFields;
        this.delayTime = delayTime;
        this.transparentIndex = transparentIndex;
    }

    /**
     Initializes a new instance of the {@link GraphicControlExtension} class.
     \param delayTime The delay time.
     \param transparentColorFlag Flag indicates if transparent color is specified.
     \param transparentIndex Index of the transparent color.
     \param userInputFlag Flag indicating if user input is enabled before going to next frame.
     \param disposalMethod Specifies the mode in which to dispose of the image before changing to the next image in the stream.
     */
    public GraphicControlExtension(int delayTime, boolean transparentColorFlag, byte transparentIndex, boolean userInputFlag, int disposalMethod)
    {
        this.packedFields = packFields(transparentColorFlag, userInputFlag, disposalMethod);
        this.delayTime = delayTime;
        this.transparentIndex = transparentIndex;
    }

    /**
     Gets the delay time in hundredths of a second.
     */
    public int getDelayTime()
    {
        return delayTime;
    }

    public void setDelayTime(int value)
    {
        if (ElementCaster.castInt((Integer)(this.delayTime), 8) != ElementCaster.castInt((Integer)(value), 8))
        {
            this.delayTime = value;
            markModified(true);
        }
    }

    /**
     Gets the packed fields including transparency flag, user input flag and disposal method.
     */
    public byte getPackedFields()
    {
        return packedFields;
    }

    public void setPackedFields(byte value)
    {
        if (ElementCaster.castByte((Byte)(this.packedFields), 6) != ElementCaster.castByte((Byte)(value), 6))
        {
            this.packedFields = value;
            markModified(true);
        }
    }

    /**
     Gets the index of the transparent color.
     */
    public byte getTransparentIndex()
    {
        return transparentIndex;
    }

    public void setTransparentIndex(byte value)
    {
        if (ElementCaster.castByte((Byte)(value), 6) != ElementCaster.castByte((Byte)(this.transparentIndex), 6))
        {
            this.transparentIndex = value;;
            markModified(true);
        }
    }

    /**
     Gets the disposal method.
     */
    public int getDisposalMethod()
    {
        // Mask 28 keeps bits 2-4, and the shift moves them down, so packed fields 0x09 (binary
        // 00001001) give disposal method 2.
        return (int)((ElementCaster.castByte(this.packedFields, 6) & (byte)28) >> 2);
    }

    public void setDisposalMethod(int value)
    {
        byte imageDisposalMethod = (byte)value;
        // Only the low byte of the argument is checked, so a value such as 258 is cast to 2 and
        // accepted rather than rejected.
        if (ElementCaster.castByte(imageDisposalMethod, 6) > (byte)7)
            throw new ArgumentOutOfRangeException("value", "The value must be between 0 and 7");
        // Mask 227 (binary 11100011) clears the old disposal bits 2-4 and keeps the flag bits and
        // the reserved bits 5-7.
        byte newPackedFields = (byte)(ElementCaster.castByte(this.packedFields, 6) & 227);
        // The new method is shifted into bits 2-4, so method 3 ORed into cleared fields 0x01 gives
        // 0x0D.
        newPackedFields = (byte)(ElementCaster.castByte(newPackedFields, 6) | ElementCaster.castByte(ElementCaster.cast((Integer)(ElementCaster.castByte((Byte)(imageDisposalMethod), 6) << 2), 9), 6));
        // The stored byte and the modified mark change only when the result differs, so setting
        // the current method again is a no-op.
        if (ElementCaster.castByte((Byte)(this.packedFields), 6) != ElementCaster.castByte((Byte)(newPackedFields), 6))
        {
            this.packedFields = newPackedFields;
            markModified(true);
        }
    }

    /**
     Gets a value indicating whether {@link #packedFields} expects user input.
     */
    public boolean isUserInputFlag()
    {
        // Bit 1 is the user input flag.
        return (int)(ElementCaster.castByte(this.packedFields, 6) & (byte)2) > 0;
    }

    public void setUserInputFlag(boolean value)
    {
        // Setting ORs in bit 1 and clearing ANDs with 253 (binary 11111101), so every other bit
        // stays as it was.
        byte newPackedFields = (byte)(value ? ElementCaster.castByte(this.packedFields, 6) | 2 : ElementCaster.castByte(this.packedFields, 6) & 253);
        if (ElementCaster.castByte((Byte)(this.packedFields), 6) != ElementCaster.castByte((Byte)(newPackedFields), 6))
        {
            this.packedFields = newPackedFields;;
            markModified(true);
        }
    }

    /**
     Gets a value indicating whether {@link #packedFields} has transparent color specified.
     */
    public boolean isTransparentColorFlag()
    {
        // Bit 0 is the transparent color flag, and the transparent index is meaningful only when
        // it is set.
        return (int)(ElementCaster.castByte(this.packedFields, 6) & (byte)1) > 0;
    }

    public void setTransparentColorFlag(boolean value)
    {
        // Mask 254 clears only bit 0, so the disposal method and the user input flag are
        // preserved.
        byte newPackedFields = (byte)(value ? (ElementCaster.castByte(this.packedFields, 6) | 1) : ElementCaster.castByte(this.packedFields, 6) & 254);
        if (ElementCaster.castByte((Byte)(this.packedFields), 6) != ElementCaster.castByte((Byte)(newPackedFields), 6))
        {
            this.packedFields = newPackedFields;
            markModified(true);
        }
    }

    /**
     Packs the fields.
     \param transparentColorFlag Flag indicates if transparent color is specified.
     \param userInputFlag Flag indicating if user input is enabled before going to next frame.
     \param disposalMethod The disposal method.
     \returns The packed fields.
     \note bit  0: Transparency - Transparency Flag
     bit  1: User Input Flag
     bit  2-4: DisposalMethod
     bit  5-7: Reserved
     */
    public static byte packFields(boolean transparentColorFlag, boolean userInputFlag, int disposalMethod)
    {
        // Bits 5-7 always start at zero here, whereas setPackedFields can store any byte.
        byte packedFields = (byte)(transparentColorFlag ? 1 : 0);
        if (userInputFlag)
            packedFields = (byte)(ElementCaster.castByte(packedFields, 6) | 2);
        byte imageDisposalMethod = (byte)disposalMethod;
        // As in setDisposalMethod, the range test looks only at the low byte of the int argument.
        if (ElementCaster.castByte(imageDisposalMethod, 6) > (byte)7)
            throw new ArgumentOutOfRangeException("disposalMethod", "The disposal method value is not supported.");
        packedFields = (byte)(ElementCaster.castByte(packedFields, 6) | ElementCaster.castByte(ElementCaster.cast((Integer)(ElementCaster.castByte((Byte)(imageDisposalMethod), 6) << 2), 9), 6));
        return packedFields;
    }

    /**
     Writes the {@link GraphicControlExtension} to stream.
     \param stream The stream.
     \exception ArgumentNullException stream
     */
    @Override
    public void writeTo(Stream2 stream)
    {
        // The byte order is fixed: introducer 0x21, label 249, block size 4, packed fields, a
        // 2-byte delay, the transparent index, and a zero block terminator.
        if (stream == null)
            throw new ArgumentNullException("stream");
        stream.writeByte((byte)33);
        stream.writeByte(label);
        stream.writeByte(blockLength);
        stream.writeByte(this.packedFields);
        // Only the two low-order delay bytes are written, since the block size of 4 leaves room
        // for exactly 2.
        stream.write(BitConverter2.getBytes(this.delayTime), 0, 2);
        stream.writeByte(this.transparentIndex);
        // This zero-length sub-block ends the extension.
        stream.writeByte((byte)0);
    }
}
