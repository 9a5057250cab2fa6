/*
 * Fills one row of a shared pixel buffer by pulling bytes from a set of data sources until the row
 * is full or a read returns zero. The type of the first source and the direct flag pick the
 * reader. A DescriptorItem goes to DescriptorReader whatever the flag, and direct PsString and
 * PsArray sources go to StringSourceReader and ArraySourceReader. A non-direct PsArray is run as a
 * procedure, and the string it pushes is copied in. Readers are created anew on each call, so this
 * class holds no read state beyond the context.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pixelread;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.execution.ExecutionContext;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.helpers.Converter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.objects.DescriptorItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.objects.PsArray;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.objects.PsString;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.sourcereaders.ArraySourceReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.sourcereaders.DescriptorReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.sourcereaders.StringSourceReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.ObjectUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.StringUtils;

public class PixelDataReader {

    private final ExecutionContext context;

    public PixelDataReader(ExecutionContext context) {
        if (context == null) {
            throw new ArgumentNullException("context");
        }

        this.context = context;
    }

    public final void readPixelData(int rowIndex, PixelDataInfo pixelDataInfo, boolean direct, Object[] dataSources, byte[] pixelData) {
        if (pixelDataInfo == null) {
            throw new ArgumentNullException("pixelDataInfo");
        }
        if (dataSources == null) {
            throw new ArgumentNullException("dataSources");
        }
        if (pixelData == null) {
            throw new ArgumentNullException("pixelData");
        }

        // Rows start at rowIndex times the stride: with a stride of 30, row 2 starts at byte 60.
        int offset = rowIndex * pixelDataInfo.getStride();
        int totalRead = 0;
        // A read may return fewer bytes than asked, so the loop asks again for the rest, and a
        // zero read ends the row early with its remaining bytes untouched. With a row length of 30
        // and a first read of 20, the second call asks for 10.
        while (totalRead < pixelDataInfo.getRowLength()) {
            int read = readFromSource(dataSources, direct, pixelData, offset, pixelDataInfo.getRowLength() - totalRead);
            if (read == 0) {
                break;
            }

            totalRead += read;
            offset += read;
        }
    }

    // Swaps the first and third byte of every three-byte pixel.
    private static void swapRedBlue(PsString source) {
        // The i + 2 < length test leaves a trailing partial pixel alone: with length 7, bytes 0
        // and 2 swap, bytes 3 and 5 swap, and byte 6 stays.
        for (int i = 0, length = source.length(); i + 2 < length; i += 3) {
            byte tmp = source.get(i);
            source.set(i, source.get(i + 2));
            source.set(i + 2, tmp);
        }
    }

    private int readFromSource(Object[] dataSources, boolean direct, byte[] pixelData, int offset, int count) {
        // Only the first element is inspected, while the later conversions in readFromFrames and
        // readFromSources act on the whole array.
        if (TypeUtils.isInstanceOf(dataSources[0], DescriptorItem.class)) {
            return readFromBuffer(dataSources, pixelData, offset, count);
        }

        return direct
            ? readFromDataSource(dataSources, pixelData, offset, count)
            : readFromImageSource(dataSources, pixelData, offset, count);
    }

    private int readFromDataSource(Object[] dataSources, byte[] pixelData, int offset, int count) {
        if (TypeUtils.isInstanceOf(dataSources[0], PsString.class)) {
            return readFromFrames(dataSources, pixelData, offset, count);
        }
        if (TypeUtils.isInstanceOf(dataSources[0], PsArray.class)) {
            return readFromSources(dataSources, pixelData, offset, count);
        }

        // Any other first source type ends the read with an exception naming that type.
        throw new NotSupportedException(
            StringUtils.format("Data source '{0}' is not supported", new Object[]{ ObjectUtils.getType(dataSources[0]).getName() })
        );
    }

    private int readFromImageSource(Object[] dataSources, byte[] pixelData, int offset, int count) {
        if (TypeUtils.isInstanceOf(dataSources[0], PsString.class)) {
            throw new NotImplementedException();
        }

        // Only the first procedure is used, and it is run again on every call, so a row that needs
        // several reads executes it several times.
        PsArray array = (PsArray) dataSources[0];

        context.getExecutor().execute(array);
        // The procedure must leave a PsString on top of the context stack, which this pop removes.
        PsString pixels = context.getStack().pop(PsString.class);

        // Copying is capped at the bytes still missing from the row, so a longer string never
        // spills into the next row.
        int bytesToRead = MathUtils.min(count, pixels.length());

        // Swaps the first and third byte of each pixel in the popped string itself, before the
        // copy is made, and swaps them back afterwards so the string is left as it was.
        swapRedBlue(pixels);

        pixels.copyTo(pixelData, offset, bytesToRead);
        swapRedBlue(pixels);
        return pixels.length();
    }

    private static int readFromBuffer(Object[] dataSources, byte[] pixelData, int offset, int count) {
        DescriptorItem buffer = (DescriptorItem)dataSources[0];
        return new DescriptorReader().read(buffer, pixelData, offset, count);
    }

    private int readFromFrames(Object[] dataSources, byte[] pixelData, int offset, int count) {
        PsString[] frames = (PsString[]) Converter.toTypedArray(PsString.class, dataSources);
        return new StringSourceReader(context).read(frames, pixelData, offset, count);
    }

    private int readFromSources(Object[] dataSources, byte[] pixelData, int offset, int count) {
        PsArray[] sources = (PsArray[]) Converter.toTypedArray(PsArray.class, dataSources);
        return new ArraySourceReader(context).read(sources, pixelData, offset, count);
    }
}
