/*
 * Writes the bitmap of a rendered document to a file or stream, in an image format picked by the
 * render options' mode. The file overloads create any missing parent folder, open a file stream,
 * pass it to the stream overload and dispose it afterwards. The stream overload wraps the output
 * and writes through one encoder per mode. Its finally releases the wrapper and records a size of
 * 1 with the shared SizeTracker, even when encoding throws. Overloads without options use a
 * default ImageRenderOptions.
 */
package com.belvovio.parser.internal.c.a.p.internal.l11t;

import com.belvovio.parser.internal.c.a.p.exceptions.PdfException;
import com.belvovio.parser.internal.c.a.p.internal.l10f.SizeTracker;
import com.belvovio.parser.internal.c.a.p.internal.l10f.WrappedStream;
import com.belvovio.parser.internal.reflect.SvgImagePreparer;
import com.belvovio.parser.internal.c.a.p.internal.pdfdocument.CodecHelper;
import com.belvovio.parser.internal.c.a.p.internal.l12h.RenderedDocument;
import com.belvovio.parser.internal.c.a.p.internal.l12u.ImageRenderOptions;
import com.belvovio.parser.internal.c.a.p.internal.image.Image2;
import com.belvovio.parser.internal.c.a.p.internal.l59if.SvgSaveOptions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.FrameState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.EncoderParameters;
import com.belvovio.parser.internal.c.a.p.internal.imaging.EncoderParamId;
import com.belvovio.parser.internal.c.a.p.internal.imaging.MetafileImage;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageFormat2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageCodec;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap;
import com.belvovio.parser.internal.c.a.p.internal.l89k.Operators;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException4;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.FileStream2;

import java.io.ByteArrayInputStream;
import java.io.File;

public class PdfSaver {
    /**
     * The document whose bitmap every save call encodes; it is set once, by the constructor.
     */
    private RenderedDocument document;
    public PdfSaver(RenderedDocument document) {
        this.document = document;
    }
    public void save(String file) {
        save(file, new ImageRenderOptions());
    }
    public void save(String file, SaveOptions options) {
        // Parent folders are created before the file stream opens; if mkdirs fails, a PdfException
        // names the folder's absolute path.
        File fileObj = new File(file);
        File folder = fileObj.getAbsoluteFile().getParentFile();
        // folder is null when the absolute path has no parent, and then no folder is created.
        if (folder != null && !folder.exists()) {
            if (!folder.mkdirs()) {
                throw new PdfException("The path (" + folder.getAbsolutePath() + ") cannot be created.");
            }
        }
        // Declared outside the try so the finally can dispose it; it stays null if the constructor
        // throws, and the null check then skips disposal.
        FileStream2 tmpStream = null;
        try {
            tmpStream = new FileStream2(file, 2, 2);
            save(tmpStream, options);
        } finally {
            if (tmpStream != null) {
                tmpStream.dispose();
            }
        }
    }
    public void save(Stream outStream) {
        save(outStream, new ImageRenderOptions());
    }
    public void save(Stream outStream, SaveOptions options) {
        // Every branch writes into this wrapper rather than into outStream, so the outer finally
        // can release it on every path.
        Stream stream = new WrappedStream(outStream, 0L);
        try {
            ImageRenderOptions renderOptions = Operators.cast(options, ImageRenderOptions.class);
            Bitmap bmp = (Bitmap) document.getBitmap();
            // A null renderOptions writes the bitmap as BMP, the same output as mode 0.
            if (renderOptions == null) {
                bmp.saveAs(stream, ImageFormat2.getBmp());
                return;
            }
            switch (renderOptions.getMode()) {
                case 0:
                    bmp.saveAs(stream, ImageFormat2.getBmp());
                    break;
                case 1:
                    // Mode 1 looks up the codec by the MIME type "image/jpeg" and passes one
                    // encoder parameter, quality, from renderOptions.getQuality() after
                    // conversion.
                    ImageCodec imageCodecInfo = CodecHelper.getCodec("image/jpeg");
                    EncoderParamId encoder = EncoderParamId.QUALITY;
                    EncoderParameters encoderParams = new EncoderParameters(1);
                    encoderParams.getParams()[0] = new FrameState(encoder, Operators.convert(renderOptions.getQuality(), 6));
                    bmp.saveToStream(stream, imageCodecInfo, encoderParams);
                    break;
                case 2:
                    bmp.saveAs(stream, ImageFormat2.getPng());
                    break;
                case 3:
                    try {
                        bmp.saveAs(stream, ImageFormat2.getGif());
                        break;
                    } catch (Exception e) {
                        // The failure is printed and rethrown wrapped in a RuntimeException; the
                        // outer finally still runs.
                        e.printStackTrace();
                        throw new RuntimeException(e);
                    }
                case 5:
                    // Mode 5 passes the bitmap and the wrapped stream to a MetafileImage and then
                    // calls getSupportedDimensions; nothing else in this branch writes to the
                    // stream.
                    MetafileImage tempMetafile = new MetafileImage(bmp, false, stream);
                    tempMetafile.getSupportedDimensions();
                    break;
                case 6:
                    // Mode 6 encodes the bitmap as BMP into memory and reloads those bytes as an
                    // Image2. SvgImagePreparer then prepares it, and it is saved as SVG through
                    // the wrapper's output stream.
                    MemoryStream2 bmpStream = new MemoryStream2();
                    try{
                        bmp.saveAs(bmpStream, ImageFormat2.getBmp());
                        // Rewinds the memory stream to its start before its bytes are copied.
                        bmpStream.seek(0L, 0);
                        ByteArrayInputStream inputStream = new ByteArrayInputStream(bmpStream.toArray());
                        // Closed once its bytes are copied; the finally below still disposes it.
                        bmpStream.close();
                        Image2 img = Image2.load(inputStream);
                        try{
                            SvgImagePreparer.prepare(img);
                            img.save(stream.toOutputStream(), new SvgSaveOptions());
                        }
                        finally {
                            // The loaded image is disposed even if preparing or saving it throws.
                            if (img != null) img.dispose();
                        }
                    }
                    finally {
                        if(bmpStream!= null) bmpStream.dispose();
                    }
                    break;
                default:
                    // Any mode other than 0, 1, 2, 3, 5 or 6 throws ArgumentException4.
                    throw new ArgumentException4();
            }
        } finally {
            // Runs on every exit, including the early return for null options and any exception
            // thrown by an encoder.
            Operators.cast(stream, WrappedStream.class).release();
            SizeTracker.getInstance().trackSize(1L);
        }
    }
}
