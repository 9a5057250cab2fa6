/*
 * Adapts a Metafile2 to the ImageBase image model. A constructor obtains the metafile from a
 * stream, a file, a new blank memory metafile or a bitmap's dimensions. Every constructor except
 * the Bitmap3 one with memoryMetafile false then registers one frame whose image is the metafile
 * rendered by toImage. Size, resolution, drawing, record playback and record enumeration delegate
 * to the metafile. Memory metafiles report Wmf as their format and all others Emf.
 * getSupportedDimensions writes the metafile to the file name or stream kept from construction. A
 * caught MetafileException becomes an ArgumentException.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging;

import com.belvovio.parser.internal.c.a.p.internal.codecs.CodecInfo;
import com.belvovio.parser.internal.c.a.p.internal.collections.ElementEnumerator;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Canvas;
import com.belvovio.parser.internal.c.a.p.internal.graphics.ImageBase;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.gdi.GdiException;
import com.belvovio.parser.internal.c.a.p.internal.metafiles.FileMetafile;
import com.belvovio.parser.internal.c.a.p.internal.metafiles.MemoryMetafile;
import com.belvovio.parser.internal.c.a.p.internal.metafiles.Metafile2;
import com.belvovio.parser.internal.c.a.p.internal.metafiles.MetafileException;
import com.belvovio.parser.internal.c.a.p.internal.metafiles.MetafileRecord;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.InvalidOperationException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectDisposedException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.NotSupportedException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.NullReferenceException;
import com.belvovio.parser.internal.c.a.p.internal.util.MutableValue;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public final class MetafileImage extends ImageBase
{
    /**
     * Backing metafile; every size, drawing and record call is forwarded to it.
     */
    private Metafile2 metafile2;
    /**
     * Save target for getSupportedDimensions; only the width and height constructor sets it.
     */
    private String fileName;
    /**
     * Save target used by getSupportedDimensions when fileName is null; only the Bitmap3
     * constructor sets it.
     */
    private Stream metafileStream;

    /**
     * Used by deepClone to wrap an already cloned metafile without reading any source again.
     */
    private MetafileImage(Metafile2 metafile)
    {
        this.metafile2 = metafile;
        this.initFrame();
    }

    public MetafileImage(Stream stream)
    {
        if (stream == null)
            throw new ArgumentException("stream");

        // An empty stream fails with GdiException before any parsing, while a null stream gives
        // ArgumentException.
        if (stream.getLength() == 0)
            throw new GdiException("stream");

        try
        {
            this.metafile2 = Metafile2.fromStream(stream.toInputStream());
            this.initFrame();
        }
        catch (MetafileException ex)
        {
            // Parse failures become ArgumentException and keep the original exception as the
            // cause.
            throw new ArgumentException(ex.getMessage(), ex);
        }
    }

    public MetafileImage(String filename)
    {
        if (filename == null)
            throw new ArgumentException("filename");

        try
        {
            metafile2 = Metafile2.fromFile(filename);
            this.initFrame();
        }
        catch (MetafileException ex)
        {
            throw new ArgumentException(ex.getMessage(), ex);
        }
        catch (FileNotFoundException ex)
        {
            // A missing file is reported as GdiException, unlike a malformed file, which gives
            // ArgumentException.
            throw new GdiException(ex.getMessage(), ex);
        }
    }

    public MetafileImage(int width, int height, boolean b, String fileName)
    {
        this.fileName = fileName;
        // Only a true flag is handled; false throws NotSupportedException.
        if (b)
        {
            metafile2 = MemoryMetafile.create(width, height);
            this.initFrame();
        }
        else
        {
            throw new NotSupportedException();
        }
    }

    public MetafileImage(Bitmap3 image, boolean memoryMetafile, Stream stream)
    {
        this.metafileStream = stream;
        if (memoryMetafile)
        {
            metafile2 = MemoryMetafile.createFrom(image.getSupportedDimensions());
            this.initFrame();
        }
        else
        {
            // This path does not call initFrame, so the constructor adds no frame.
            metafile2 = FileMetafile.createFrom(image.getSupportedDimensions());
        }
    }

    @Override
    public int getHeight16()
    {
        return metafile2.getHeight();
    }

    @Override
    public int getWidth21()
    {
        return metafile2.getWidth();
    }

    @Override
    public RectangleF2 getSizeInUnits(MutableValue<Integer> units)
    {
        // The units argument is neither read nor set. The origin comes from the metafile's X and
        // Y, and the extent from its width and height.
        return new RectangleF2(metafile2.getX(), metafile2.getY(), getWidth21(), getHeight16());
    }

    @Override
    public float getHorizontalResolution()
    {
        return metafile2.getHorizontalResolution();
    }

    @Override
    public float getVerticalResolution()
    {
        return metafile2.getVerticalResolution();
    }

    private void initFrame()
    {
        FrameDimension dimension = FrameDimension.getResolution();
        // Memory metafiles are labelled Wmf and all others Emf, the same choice getRawFormat
        // makes.
        ImageFormat2 imageFormat = metafile2.isMemoryMetafile() ? ImageFormat2.getWmf() : ImageFormat2.getEmf();
        // Memory metafiles use their single DPI value for both axes, and others use the metafile's
        // horizontal and vertical resolution. The frame is tagged with the resolution dimension.
        // The toImage result is cast to Image, so it must be one.
        super.addFrame(new ImageFrame((Image) metafile2.toImage(), null, imageFormat,
                metafile2.isMemoryMetafile() ? ((MemoryMetafile)metafile2).getDpi() : getHorizontalResolution(),
                metafile2.isMemoryMetafile() ? ((MemoryMetafile)metafile2).getDpi() : getVerticalResolution(), dimension), false);
    }

    public MetafileInfo getMetafileInfo()
    {
        return new MetafileInfo(metafile2);
    }

    public static MetafileInfo loadInfo(Stream stream)
    {
        if (stream == null)
            throw new NullReferenceException();

        try
        {
            Metafile2 metafile;
            metafile = Metafile2.fromStream(stream.toInputStream());
            return new MetafileInfo(metafile);
        }
        catch (MetafileException ex)
        {
            // Unlike the constructors, this rethrow does not keep the cause.
            throw new ArgumentException(ex.getMessage());
        }
    }

    public static MetafileInfo loadInfo(String filename)
    {
        if (filename == null)
            throw new ArgumentNullException();

        try
        {
            Metafile2 metafile;
            metafile = Metafile2.fromFile(filename);
            return new MetafileInfo(metafile);
        }
        catch (MetafileException ex)
        {
            throw new ArgumentException(ex.getMessage());
        }
        catch (FileNotFoundException fex)
        {
            // Here a missing file also becomes ArgumentException, not GdiException as in the file
            // constructor.
            throw new ArgumentException(fex.getMessage());
        }
    }


    public void draw(Graphics2D graphics)
    {
        metafile2.draw(graphics);
    }


    public void drawMetafile(Graphics2D graphics)
    {
        metafile2.drawMetafile(graphics);
    }


    public void playRecord(int metafileEmfPlusRecordType, MetafileRecord metafileRecord, Canvas canvas)
    {
        // The given type must equal the record's own type, or nothing is played. For example,
        // passing 5 for a record whose getType() is 7 throws ArgumentException.
        if (metafileEmfPlusRecordType == metafileRecord.getType())
            metafile2.playRecord(metafileEmfPlusRecordType, metafileRecord, canvas.getGraphics2D());
        else
            throw new ArgumentException("wrong record type");
    }


    public void drawTransformed(Graphics2D graphics, AffineTransform transformation)
    {
        try
        {
            metafile2.drawTransformed(graphics, transformation);
        }
        catch (MetafileException ex)
        {
            throw new ArgumentException(ex.getMessage());
        }
    }


    @Override
    public Object deepClone()
    {
        // Clones the metafile and wraps the clone through the private constructor, which builds a
        // new frame; fileName and metafileStream are not carried over.
        return new MetafileImage((Metafile2)this.metafile2.clone());
    }

    @Override
    protected void writeImage(ImageOutputStream stream, CodecInfo codecInfo,
                              EncoderParameters encoderParameters, Stream localStream
    )
    {
        // Metafile codecs are rejected, so the metafile can only be written out as a rendered
        // raster image.
        if (codecInfo.getFormat().isMetafile())
            throw new NotSupportedException();

        try
        {
            RenderedImage renderedImage = metafile2.toImage();
            ImageWriter writer = codecInfo.getWriter();

            // GIF, TIFF, JPEG and PNG writers receive localStream as their output; every other
            // raster format writes to the ImageOutputStream.
            if (codecInfo.getFormat().equals(ImageFormat2.getGif())
                    || codecInfo.getFormat().equals(ImageFormat2.getTiff())
                    || codecInfo.getFormat().equals(ImageFormat2.getJpeg())
                    || codecInfo.getFormat().equals(ImageFormat2.getPng()))
            {
                writer.setOutput(localStream);
            }
            else
            {
                writer.setOutput(stream);
            }

            writer.write(renderedImage);
        }
        catch (IOException iex)
        {
            // The checked java.io exception is wrapped in the library's IOException with the
            // original kept as the cause.
            throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.IOException(iex.getMessage(), iex);
        }
    }

    @Override
    public ImageFormat2 getRawFormat()
    {
        if (metafile2.isMemoryMetafile())
            return ImageFormat2.getWmf();
        return ImageFormat2.getEmf();
    }

    /**
     * Saves the metafile to fileName when one is set, otherwise to metafileStream, otherwise
     * throws. isMemoryMetafile decides whether to cast to MemoryMetafile or FileMetafile.
     */
    public void getSupportedDimensions()
    {
        if (fileName != null)
        {
            if (metafile2.isMemoryMetafile())
            {
                MemoryMetafile memoryMetafile = (MemoryMetafile)metafile2;
                try
                {
                    memoryMetafile.saveToFile(fileName);
                }
                catch (IOException iex)
                {
                    throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.IOException(iex.getMessage(), iex);
                }
            }
            else
            {
                FileMetafile fileMetafile = (FileMetafile)metafile2;
                try
                {
                    fileMetafile.saveToFile(fileName);
                }
                catch (IOException iex)
                {
                    throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.IOException(iex.getMessage(), iex);
                }
            }
        }
        else if (this.metafileStream != null)
        {
            if (metafile2.isMemoryMetafile())
            {
                ((MemoryMetafile)metafile2).saveToStream(metafileStream);
            }
            else
            {
                ((FileMetafile)metafile2).saveToStream(metafileStream);
            }
        }
        else
        {
            // Reached when no file name or stream was supplied, as after the stream, file and
            // deepClone constructors.
            throw new ArgumentException("Unable to save memory metafile.");
        }
    }

    @Override
    protected Image[] decodeImages(Image[] imageArray)
    {
        // A null array is returned as null.
        if (imageArray == null)
            return null;

        Image[] withHighQuality = new Image[imageArray.length];
        for (int i = 0; i < withHighQuality.length; ++i)
        {
            // Only BufferedImage elements are accepted; any other element type throws
            // ArgumentNullException with the element's text in the message.
            BufferedImage image = imageArray[i] instanceof BufferedImage ? (BufferedImage) imageArray[i] : null;
            if (image == null)
                throw new ArgumentNullException("src",
                        StringHelper.format("Unsupported image type '{0}'", new Object[]{imageArray[i].toString()}));
            // copyData(null) allocates a new raster, so each result owns its pixels and shares
            // nothing with the source image.
            BufferedImage dbi = new BufferedImage(image.getColorModel(), image.copyData(null),
                                                   image.isAlphaPremultiplied(), null);
            withHighQuality[i] = dbi;
        }

        return withHighQuality;
    }

    @Override
    protected int getNativeFormat()
    {
        // Assumes the current frame holds a BufferedImage; otherwise the cast throws
        // ClassCastException.
        int pixelSize = ((BufferedImage)getCurrentFrame().getImage()).getColorModel().getPixelSize();

        // Maps the image type and its bits per pixel to a native pixel-format code through the
        // inherited toNativePixelFormat.
        int rawFormat = toNativePixelFormat(
                ((BufferedImage)getCurrentFrame().getImage()).getType(),
                pixelSize);

        if (rawFormat == 0)
        {
            if (getRawFormat().equals(ImageFormat2.getPng()))
            {
                return 2498570;
            }
        }
        return rawFormat;
    }

    /**
     * Provides access to the metafile's records.
     */
    public ElementEnumerator<MetafileRecord> getEnumerator()
    {
        // Each call returns a new enumerator positioned before the first record.
        return new MetafileEnumerator(metafile2);
    }

    /**
     * Adds the specified record to the metafile.
     */
    public void addRecord(MetafileRecord record)
    {
        metafile2.addRecord(record);
    }

    public Metafile2 getMetafile()
    {
        return metafile2;
    }

    /**
     * Cursor over record indices first through last. A position below first means iteration has
     * not started, and ended becomes true once the position passes last.
     */
    private static class MetafileEnumerator implements ElementEnumerator
    {
        private int first = 0;
        private int position;
        private int last;
        private boolean ended;
        private Metafile2 metafile;

        public MetafileEnumerator(Metafile2 metafile)
        {
            this.metafile = metafile;

            // With three records last is 2; with none last is -1, so reset marks the enumerator
            // ended at once.
            last = first + metafile.getRecordCount() - 1;
            reset();
        }

        private void checkState()
        {
            // Calling current or next before the first hasNext throws.
            if (position < first)
                throw new InvalidOperationException("Enumeration has not started.");

            if (ended)
                throw new InvalidOperationException("Enumeration has already ended");
        }

        private void advance()
        {
            position++;
            ended = position > last;
        }

        public MetafileRecord current()
        {
            checkState();

            return metafile.getRecord(position);
        }

        // Moves to the next record; the current record is read through next()
        @Override
        public boolean hasNext()
        {
            // Once ended, further calls keep returning false without moving the position.
            if (ended)
                return false;

            // Example with two records: successive calls move the position to 0, 1 and then 2,
            // returning true, true and false.
            advance();

            return !ended;
        }

        @Override
        public void reset()
        {
            position = first - 1;
            // An empty metafile starts out ended, so the first hasNext returns false.
            ended = first > last;
        }

        @Override
        public void remove()
        {
            // Every call throws ObjectDisposedException; records cannot be removed through the
            // enumerator.
            throw new ObjectDisposedException("");
        }

        @Override
        public Object next()
        {
            // Does not advance; returns the record at the position set by the last hasNext call.
            return current();
        }
    }
}
