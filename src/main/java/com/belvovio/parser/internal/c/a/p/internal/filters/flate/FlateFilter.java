/*
 * Inflates and deflates zlib-compressed stream data and reports filter id 2. decode reads the
 * whole source into memory and inflates it with InflaterInputStream. When a Predictor entry is
 * given, it undoes the predictor through applyPredictor before copying the bytes to the
 * destination. If any step throws, the destination is emptied and refilled from
 * createDecodeStream, which layers a PredictorStream and a BufferingStream over the source. encode
 * deflates a byte array either in memory or, for large inputs with swapping enabled, through a
 * temporary file.
 */
package com.belvovio.parser.internal.c.a.p.internal.filters.flate;

import com.belvovio.parser.internal.c.a.p.InternalHelper;
import com.belvovio.parser.internal.c.a.p.MemoryExtender;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;
import com.belvovio.parser.internal.c.a.p.internal.images.ImageFactory;
import com.belvovio.parser.internal.c.a.p.internal.filters.CompressionOptions;
import com.belvovio.parser.internal.c.a.p.internal.filters.Compressor;
import com.belvovio.parser.internal.c.a.p.internal.filters.CompressionOptionsFactory;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.predictor.PredictorStream;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2;
import com.belvovio.parser.internal.c.a.p.internal.png.PngPredictorDecoder;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.FileHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BufferingStream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.DateTime2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

public class FlateFilter implements CompressionOptions, Compressor {

    private static final Logger logger = LoggerFactory.getLogger(FlateFilter.class.getName());
    /**
     * Shared by all instances; the finally block of decode copies DateTime2.current into it
     * whenever the two differ.
     */
    private static DateTime2 savedState = DateTime2.current.copy();

    /**
     * The constant size of buffer.
     */
    private static final int BUFFER_SIZE = 2048;

    /**
     * Static, so setEnabled changes the flag for every FlateFilter at once, and isEnabled reports
     * this same value.
     */
    private static boolean enabled = true;
    public static boolean getEnabled()
    {
        return enabled;
    }
    public static void setEnabled(boolean value)
    {
        enabled = value;
    }

    /**
     * Returns id of this filter.
     */
    @Override
    public int getId() {
        return 2;
    }

    /**
     * Scans every byte of buf, not only the bytes filled by the last read, and also returns true
     * for an empty array.
     */
    private boolean isAllZero(byte[] buf){
        for (byte b : buf){
            if (b != 0){
                return false;
            }
        }
        return true;
    }

    /**
     * Predictor and Columns start at -1 to mark them as absent. Parameters are read only when
     * objectArray[0] is a PdfDictionary2, and getDecodeParams narrows them by index. With no
     * dictionary the predictor stays -1 and the plain inflate branch runs. With a dictionary that
     * lacks Columns, the IOException below sends control to the fallback path.
     */
    @Override
    public void decode(Stream stream, Stream destination, int index, Object... objectArray) {
        PdfDictionary2 parms = TypeHelper.castOrNull(objectArray[0], PdfDictionary2.class);
        // Rewinds so the whole source is read, whatever its earlier position was.
        stream.seek(0, 0);
        int predictor = -1;
        int colors = 1;
        int bpc = 8;
        int columns = -1;
        if (parms != null) {
            parms = CompressionOptionsFactory.getDecodeParams(parms, index);
            if (parms.containsKey("Predictor")) {
                predictor = parms.get("Predictor").toNumber().intValue();
            }
            if (parms.containsKey("Columns")) {
                columns = parms.get("Columns").toNumber().intValue();
            }
            if (parms.containsKey("Colors")) {
                colors = parms.get("Colors").toNumber().intValue();
            }
            if (parms.containsKey("BitsPerComponent")) {
                bpc = parms.get("BitsPerComponent").toNumber().intValue();
            }
        }

        InflaterInputStream deflateStream = null;
        ByteArrayInputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        
        try{
            // Buffers the full compressed source; the int cast limits it to lengths that fit an
            // array.
            byte [] inBuffer = new byte[(int)stream.getLength()];
            stream.read(inBuffer, 0, inBuffer.length);

            ByteArrayInputStream compressedStream = new ByteArrayInputStream(inBuffer);

            deflateStream = new InflaterInputStream(compressedStream);

            int len;
            byte[] buffer = new byte[BUFFER_SIZE];

            // Entered whenever a Predictor entry was present; applyPredictor copies values 1 and
            // 10 through unchanged and PNG-decodes the rest.
            if (predictor != -1 && (predictor != 1 || predictor != 10)) {
                // colors and bpc start at 1 and 8, so this mostly fails when Columns was absent;
                // the thrown IOException is caught below and starts the fallback.
                if (colors != -1 && bpc != -1 && columns != -1) {
                    outputStream = new ByteArrayOutputStream();
                    // The predictor works on the complete inflated data, so all of it is collected
                    // in memory before decoding.
                    while (((len = deflateStream.read(buffer, 0, BUFFER_SIZE)) != -1)) {
                        outputStream.write(buffer, 0, len);
                    }
                    outputStream.flush();
                    inputStream = new ByteArrayInputStream(outputStream.toByteArray());
                    outputStream.close();
                    outputStream = null;
                    byte[] imageBytes = applyPredictor(predictor, colors, bpc, columns, inputStream);
                    inputStream.close();
                    inputStream = new ByteArrayInputStream(imageBytes);
                    while (((len = inputStream.read(buffer)) != -1)) {
                        destination.write(buffer, 0, len);
                    }
                    inputStream.close();
                    inputStream = null;
                } else {
                    throw new IOException("Could not read all parameters to decode image");
                }
            }else{
                // counter is never reset, and || skips the increment for non-zero buffers. The
                // first all-zero buffer raises counter to 2 and the 9999th raises it to 10000. The
                // next all-zero buffer makes it 10001 and ends the loop without being written.
                int counter = 1;
                while (((len = deflateStream.read(buffer, 0, BUFFER_SIZE)) != -1) && (!isAllZero(buffer) || ++counter <= 10000)) {
                    destination.write(buffer, 0, len);
                }
            }

            destination.flush();
        }
        catch (Exception ex){
            logger.log(Level.INFO, "Exception occur", ex);
            destination.setLength(0);
            Stream inputData = createDecodeStream(stream, index, objectArray);
            try {
                int read = 0;
                byte[] buffer = new byte[BUFFER_SIZE];
                long position = 0L;
                long writePosition = 0L;
                long lastGoodOutPosition = 0L;
                while ((read = inputData.read(buffer, 0, buffer.length)) > 0) {
                    try {
                        lastGoodOutPosition = 0L;
                        destination.write(buffer, 0, read);
                    } catch (RuntimeException e) {
                        logger.log(Level.INFO, "Exception occur", e);
                        throw e;
                    }
                }
            } catch (OutOfMemoryError err) {
                logger.log(Level.INFO, "Exception occur", err);

                if (parms != null && ImageFactory.fromContext(parms.getContext()).isStrict()) {
                    throw err;
                }
            } catch (Throwable e) {
                logger.log(Level.INFO, "Exception occur", e);
            } finally {
                if (inputData != null) {
                    inputData.dispose();
                }
            }
        }
        finally {

            // Keeps the static savedState in step with DateTime2.current, copying only when they
            // differ.
            if (!savedState.equals(DateTime2.current)) {
                savedState.assign(DateTime2.current);
            }

            // Each resource is closed on its own, so a failure closing one does not skip the
            // others. inputStream and outputStream are non-null here only if an exception
            // interrupted the predictor branch.
            if (deflateStream != null) {
                try {
                    deflateStream.close();
                } catch (IOException e) {
                    logger.log(Level.INFO, "Exception occur", e);
                }
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    logger.log(Level.INFO, "Exception occur", e);
                }
            }

            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    logger.log(Level.INFO, "Exception occur", e);
                }
            }
        }
    }

    /**
     * Reads inflated data from the input stream and reverses the predictor.
     *
     * @param predictor     predictor
     * @param colors        colors
     * @param bpc           bits per comp
     * @param columns       columns
     * @param inputStream   input stream
     * @return              updated pixel bytes array
     * @throws IOException  if reading fails
     */
    private byte[] applyPredictor(int predictor, int colors, int bpc, int columns, InputStream inputStream) throws IOException {
        ByteArrayOutputStream inputStream2 = new ByteArrayOutputStream();
        byte[] buffer = new byte[BUFFER_SIZE];
        if (predictor == 1 || predictor == 10) {
            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                inputStream2.write(buffer, 0, len);
            }
        } else {
            // The PNG decoder is built from columns, the constant 1 and colors.
            PngPredictorDecoder pngPredictor = new PngPredictorDecoder(columns, 1, colors);
            // For the ByteArrayInputStream that decode passes in, available() equals all remaining
            // bytes, so one read takes the whole inflated data.
            byte[] byteBuffer = new byte[inputStream.available()];
            inputStream.read(byteBuffer);
            byte[] decRes = pngPredictor.decode(byteBuffer);
            inputStream2.write(decRes, 0, decRes.length);
        }
        return inputStream2.toByteArray();
    }

    /**
     * Unlike decode, absent parameters default to 1 here, so a missing Predictor gives a
     * PredictorStream with predictor 1 and one column. encryptionKey only selects the decode
     * parameters, just as index does in decode. The result reads lazily in 2048-byte chunks, and
     * the caller disposes it, as the fallback in decode does.
     */
    @Override
    public Stream createDecodeStream(Stream src, int encryptionKey, Object... objectArray) {
        src.seek(0, 0);
        int predictor = 1, colors = 1, bitsPerComponent = 8, columns = 1;
        PdfDictionary2 dict = TypeHelper.castOrNull(objectArray[0], PdfDictionary2.class);
        
        if (dict != null) {
            PdfDictionary2 decodeParams = CompressionOptionsFactory.getDecodeParams(dict, encryptionKey);
            if (decodeParams.containsKey("Predictor")) {
                predictor = decodeParams.get("Predictor").toNumber().intValue();
            }
            if (decodeParams.containsKey("Columns")) {
                columns = decodeParams.get("Columns").toNumber().intValue();
            }
            if (decodeParams.containsKey("Colors")) {
                colors = decodeParams.get("Colors").toNumber().intValue();
            }
            if (decodeParams.containsKey("BitsPerComponent")) {
                bitsPerComponent = decodeParams.get("BitsPerComponent").toNumber().intValue();
            }
        }
        PredictorStream predictorStream = new PredictorStream(src, predictor, columns, colors, bitsPerComponent);
        predictorStream.setMode(1);
        return new BufferingStream(predictorStream, BUFFER_SIZE);
    }

    @Override
    public boolean isEnabled() {
        return FlateFilter.enabled;
    }

    /**
     * Produces zlib-format output, header and checksum included, at default compression; on
     * IOException it logs and returns null.
     */
    @Override
    public byte[] encode(byte[] data, Object... objectArray) {
        byte[] result = null;
        
        // When swapping is enabled, inputs above 1 MiB (1048576 bytes) go through a temporary
        // file, so the compressed output stays off the heap until it is read back.
        final int maxPartSize = 1024 * 1024;        
        if (MemoryExtender.isSwapEnabled() && data.length > maxPartSize) {
            FileOutputStream fos = null;
            DeflaterOutputStream dos = null;
            String filePath = InternalHelper.createTempFileName("");
            try {
                fos = new FileOutputStream(filePath, false);
                dos = new DeflaterOutputStream(fos, new Deflater(Deflater.DEFAULT_COMPRESSION));

                // Writes 1 MiB copies. For 2.5 MiB, i = 0 and i = 1 MiB write full chunks, then i
                // = 2 MiB writes the last 0.5 MiB and breaks. For exactly 2 MiB, the second chunk
                // already meets the bound and goes through the remainder branch.
                for (int i = 0; i < data.length; i += maxPartSize){
                    if (i + maxPartSize >= data.length){
                        byte[] tempBuf = new byte[data.length - i];
                        System.arraycopy(data, i, tempBuf, 0, data.length - i);

                        dos.write(tempBuf);
                        break;
                    }else{
                        byte[] tempBuf = new byte[maxPartSize];
                        System.arraycopy(data, i, tempBuf, 0, maxPartSize);
                        dos.write(tempBuf);
                    }
                }
                // Closing writes the final deflate block to the file before the file is read back;
                // the finally block then closes streams that are already closed.
                dos.close();
                result = FileHelper.readAllBytes(filePath);
            } catch (IOException ex) {
                logger.log(Level.INFO, "Exception occur", ex);
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ex) {
                        logger.log(Level.INFO, "Exception occur", ex);
                    }
                }
                if (dos != null){
                    try {
                        dos.close();
                    } catch (IOException ex) {
                        logger.log(Level.INFO, "Exception occur", ex);
                    }
                }
                // Deletes the temporary file whether or not compression succeeded.
                if (filePath != null) {
                    InternalHelper.deleteFile(filePath);
                }
            }
        }else{
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            DeflaterOutputStream deflaterOutputStream = new DeflaterOutputStream(outputStream, new Deflater(Deflater.DEFAULT_COMPRESSION));
            try {
                deflaterOutputStream.write(data, 0, data.length);
                // close writes the final deflate block; calling toByteArray before it would return
                // truncated output.
                deflaterOutputStream.close();
                result = outputStream.toByteArray();
            } catch (IOException ex) {
                logger.log(Level.INFO, "Exception occur", ex);
            }
        }
        return result;
    }
}
