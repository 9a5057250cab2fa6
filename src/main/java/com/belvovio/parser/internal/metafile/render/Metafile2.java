/*
 * Presents a metafile held in a MetafileContainer as a RasterImage2, so it can be sized, drawn,
 * played record by record, enumerated and re-encoded. Each constructor obtains the container from
 * a stream, a file, a size or a bitmap, then calls initialize, which needs source already set and
 * registers the container's p() image as one frame. Throughout, source.a() picks the branch: when
 * true the container is cast to WmfContainer and the format is WMF, otherwise EMF. filename and
 * sourceStream are set only by the size and bitmap constructors and are read by
 * getSupportedDimensions.
 */
package com.belvovio.parser.internal.metafile.render;

import com.belvovio.parser.internal.core.port.dotnet.internal.codecs.ImageCodec;
import com.belvovio.parser.internal.core.port.dotnet.internal.metafiles.EmfContainer;
import com.belvovio.parser.internal.core.port.dotnet.internal.metafiles.LayoutChild;
import com.belvovio.parser.internal.core.port.dotnet.internal.metafiles.MetafileContainer;
import com.belvovio.parser.internal.core.port.dotnet.internal.metafiles.MetafileException;
import com.belvovio.parser.internal.core.port.dotnet.internal.metafiles.WmfContainer;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Bitmap2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.RasterImage2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Rectangle3;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.RenderCanvas;
import com.belvovio.parser.internal.core.port.dotnet.internal.streams.Stream2;
import com.belvovio.parser.internal.core.port.dotnet.internal.refs.Ref2;
import com.belvovio.parser.internal.core.port.dotnet.system.collections.IEnumerator;
import com.belvovio.parser.internal.core.port.dotnet.system.drawing.ImageFormat;
import com.belvovio.parser.internal.core.port.dotnet.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.core.port.dotnet.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.port.dotnet.system.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.core.port.dotnet.system.exceptions.NotImplementedException;
import com.belvovio.parser.internal.core.port.dotnet.system.exceptions.NotSupportedException;
import com.belvovio.parser.internal.core.port.dotnet.system.exceptions.NullReferenceException;
import com.belvovio.parser.internal.core.port.dotnet.system.exceptions.Runtime.InteropServices.ExternalException;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public final class Metafile2
  extends RasterImage2
{
  private MetafileContainer source;
  private String filename;
  private Stream2 sourceStream;

  private Metafile2(MetafileContainer source)
  {
    this.source = source;
    initialize();
  }

  public Metafile2(Stream2 stream)
  {
    if (stream == null)
    {
      throw new ArgumentException("stream");
    }
    // A stream whose d() returns 0 is refused before parsing; parse failures become
    // ArgumentException wrapping the MetafileException.
    if (stream.d() == 0L)
    {
      throw new ExternalException("stream");
    }
    try
    {
      this.source = MetafileContainer.a(stream.t());
      initialize();
    }
    catch (MetafileException ex)
    {
      throw new ArgumentException(ex.getMessage(), ex);
    }
  }

  public Metafile2(String filename)
  {
    if (filename == null)
    {
      throw new ArgumentException("filename");
    }
    try
    {
      this.source = MetafileContainer.b(filename);
      initialize();
    }
    catch (MetafileException ex)
    {
      throw new ArgumentException(ex.getMessage(), ex);
    }
    catch (FileNotFoundException ex1)
    {
      throw new ExternalException(ex1.getMessage(), ex1);
    }
  }

  public Metafile2(int widthPixels, int heightPixels, boolean use32BitColor, String descriptionPtr)
  {
    // descriptionPtr is kept as filename, the output target of getSupportedDimensions; only the
    // use32BitColor == true path builds a container.
    this.filename = descriptionPtr;
    if (use32BitColor == true)
    {
      this.source = WmfContainer.a(widthPixels, heightPixels);
      initialize();
    }
    else {
      throw new NotImplementedException();
    }
  }

  public Metafile2(Bitmap2 bitmap, boolean use32BitColor, Stream2 stream)
  {
    // The stream is kept only for getSupportedDimensions; the flag chooses a WmfContainer or an
    // EmfContainer built from bitmap.b().
    this.sourceStream = stream;
    if (use32BitColor == true)
    {
      this.source = WmfContainer.a(bitmap.b());
      initialize();
    }
    else
    {
      this.source = EmfContainer.a(bitmap.b());
      initialize();
    }
  }

  @Override
  public int getHeight11()
  {
    return this.source.m();
  }

  @Override
  public int getWidth16()
  {
    return this.source.l();
  }

  @Override
  public Rectangle3 getBounds(Ref2<Integer> pageNo)
  {
    // pageNo is not consulted; the origin comes from source.j() and source.k(), and the size from
    // the width and height getters.
    return new Rectangle3(this.source.j(), this.source.k(), getWidth16(), getHeight11());
  }

  @Override
  public float getHorizontalResolution()
  {
    return this.source.c();
  }

  @Override
  public float getVerticalResolution()
  {
    return this.source.d();
  }

  private void initialize()
  {
    NullHandler encoderParams = NullHandler.c();
    ImageFormat imfmt = this.source.a() ? ImageFormat.getWmf() : ImageFormat.getEmf();
    // WMF sources use WmfContainer.E() for both resolutions, while EMF sources use their separate
    // horizontal and vertical values.
    super.addFrame(new InitPage((Image)this.source.p(), null, imfmt, this.source.a() ? ((WmfContainer)this.source).E() : getHorizontalResolution(), this.source.a() ? ((WmfContainer)this.source).E() : getVerticalResolution(), encoderParams), false);
  }

  public ArrayHandler getPixelFormat()
  {
    return new ArrayHandler(this.source);
  }

  public static ArrayHandler loadFromStream(Stream2 inputStream)
  {
    // Null input throws NullReferenceException here, while loadFromFile throws
    // ArgumentNullException; both turn MetafileException into ArgumentException carrying only its
    // message.
    if (inputStream == null)
    {
      throw new NullReferenceException();
    }
    try
    {
      MetafileContainer source = MetafileContainer.a(inputStream.t());
      return new ArrayHandler(source);
    }
    catch (MetafileException ex)
    {
      throw new ArgumentException(ex.getMessage());
    }
  }

  public static ArrayHandler loadFromFile(String filename)
  {
    if (filename == null)
    {
      throw new ArgumentNullException();
    }
    try
    {
      MetafileContainer source = MetafileContainer.b(filename);
      return new ArrayHandler(source);
    }
    catch (MetafileException ex)
    {
      throw new ArgumentException(ex.getMessage());
    }
    catch (FileNotFoundException ex1)
    {
      throw new ArgumentException(ex1.getMessage());
    }
  }

  public void drawTo(Graphics2D drawingSurface)
  {
    this.source.a(drawingSurface);
  }

  public void drawToWithResolution(Graphics2D drawingSurface)
  {
    this.source.b(drawingSurface);
  }

  public void playRecord(int recordType, LayoutChild recordData, RenderCanvas drawingSurface)
  {
    // A record whose a() differs from the declared type is rejected before anything is played.
    if (recordType != recordData.a())
    {
      throw new ArgumentException("wrong record type");
    }
    this.source.a(recordType, recordData, drawingSurface.x());
  }

  public void drawTransformed(Graphics2D drawingSurface, AffineTransform drawTransform)
  {
    try
    {
      this.source.a(drawingSurface, drawTransform);
    }
    catch (MetafileException ex)
    {
      throw new ArgumentException(ex.getMessage());
    }
  }

  @Override
  public Object deepClone()
  {
    // The cloned container goes through the private constructor, so the copy gets a new frame but
    // no filename or sourceStream, and getSupportedDimensions on it reaches the ArgumentException
    // branch.
    return new Metafile2((MetafileContainer)this.source.clone());
  }

  @Override
  protected void encodeFrame(ImageOutputStream imageWriter, ImageCodec encoder, NumberFormatInfo data, Stream2 stream)
  {
    // Metafile target formats are refused; GIF, TIFF, JPEG and PNG go to the Stream2 argument,
    // other formats to the ImageOutputStream, and Java IOExceptions are rewrapped in the port's
    // IOException.
    if (encoder.j().isMetafileType())
    {
      throw new NotImplementedException(); }
    try
    {
      RenderedImage bufferedImage = this.source.p();
      ImageWriter writer = encoder.b();
      if ((encoder.j().equals(ImageFormat.getGif())) || (encoder.j().equals(ImageFormat.getTiff())) || (encoder.j().equals(ImageFormat.getJpeg())) || (encoder.j().equals(ImageFormat.getPng())))
      {
        writer.setOutput(stream);
      }
      else
      {
        writer.setOutput(imageWriter);
      }
      writer.write(bufferedImage);
    }
    catch (IOException e)
    {
      throw new com.belvovio.parser.internal.core.port.dotnet.system.exceptions.IO.IOException(e.getMessage(), e);
    }
  }

  @Override
  public ImageFormat getImageFormat()
  {
    if (this.source.a())
    {
      return ImageFormat.getWmf();
    }
    return ImageFormat.getEmf();
  }

  public void getSupportedDimensions()
  {
    // The filename takes priority over sourceStream, and with neither set the call fails; in each
    // case the container is cast by the source.a() test and handed the target.
    if (this.filename != null)
    {
      if (this.source.a())
      {
        WmfContainer wmfSource = (WmfContainer)this.source;
        try
        {
          wmfSource.a(this.filename);
        }
        catch (IOException e)
        {
          throw new com.belvovio.parser.internal.core.port.dotnet.system.exceptions.IO.IOException(e.getMessage(), e);
        }
      }
      else
      {
        EmfContainer emfSource = (EmfContainer)this.source;
        try
        {
          emfSource.a(this.filename);
        }
        catch (IOException e)
        {
          throw new com.belvovio.parser.internal.core.port.dotnet.system.exceptions.IO.IOException(e.getMessage(), e);
        }
      } } else {
      if (this.sourceStream != null)
      {
        if (this.source.a())
        {
          WmfContainer wmfSource = (WmfContainer)this.source;
          wmfSource.c(this.sourceStream);
        }
        else
        {
          EmfContainer emfSource = (EmfContainer)this.source;
          emfSource.c(this.sourceStream);
        }
      }
      else {
        throw new ArgumentException("Unable to save memory metafile.");
      }
    }
  }

  @Override
  protected Image[] getImages(Image[] imageSequence)
  {
    if (imageSequence == null)
    {
      return null;
    }
    // Each frame is rebuilt from its color model and a new raster from copyData(null), so results
    // share no pixel storage with the inputs; any frame that is not a BufferedImage aborts with
    // ArgumentNullException.
    Image[] images = new Image[imageSequence.length];
    for (int i = 0; i < images.length; i++)
    {
      Image src = imageSequence[i];
      BufferedImage srcBitmap = src instanceof BufferedImage ? (BufferedImage)src : null;

      if (srcBitmap == null)
      {
        throw new ArgumentNullException("src", StringHelper.a("Unsupported image type '{0}'", new Object[] { src.toString() }));
      }

      BufferedImage dst = new BufferedImage(srcBitmap.getColorModel(), srcBitmap.copyData(null), srcBitmap.isAlphaPremultiplied(), null);

      images[i] = dst;
    }

    return images;
  }

  @Override
  protected int getPixelFormatCode()
  {
    // Bit depth comes from the active frame and image type from getFrames().c().a(); toPixelFormat
    // combines the two, and a result of 0 with PNG format falls back to the fixed code below.
    int bpp = ((BufferedImage)getActiveFrame().a()).getColorModel().getPixelSize();
    int code = RasterImage2.toPixelFormat(((BufferedImage)getFrames().c().a()).getType(), bpp);
    if ((code == 0) && (getImageFormat().equals(ImageFormat.getPng())))
    {
      code = 2498570;
    }
    return code;
  }

  public IEnumerator<LayoutChild> getRecordEnumerator()
  {
    return new RecordEnumerator(this.source);
  }

  public void addRecord(LayoutChild record)
  {
    this.source.a(record);
  }

  public MetafileContainer getContainer()
  {
    return this.source;
  }

  /**
   * hasNext moves the cursor and next only reads it, so each next must follow a hasNext that
   * returned true, and calling hasNext twice skips a record.
   */
  private static class RecordEnumerator implements IEnumerator
  {
    private int index;
    private int current;
    private int last;
    private boolean ended;
    private MetafileContainer container;

    public RecordEnumerator(MetafileContainer container)
    {
      this.index = 0;
      this.container = container;
      // last is container.b() - 1; when b() is 0, last is -1 and reset marks the enumerator ended
      // at once.
      this.last = (this.index + container.b() - 1);
      reset();
    }

    private void checkState()
    {
      // After reset, current sits at index - 1, so reading before the first hasNext fails here.
      if (this.current < this.index)
      {
        throw new InvalidOperationException("Enumeration has not started.");
      }
      if (this.ended)
      {
        throw new InvalidOperationException("Enumeration has already ended");
      }
    }

    private void advance() {
      this.current += 1;
      this.ended = (this.current > this.last);
    }

    public LayoutChild getCurrent() {
      checkState();
      return this.container.a(this.current);
    }

    @Override
    public boolean hasNext()
    {
      if (this.ended)
      {
        return false;
      }
      // With b() == 2, current moves from -1 to 0 and then to 1, each time returning true; the
      // next call moves it to 2, sets ended and returns false, and later calls return false
      // without moving.
      advance();
      return !this.ended;
    }

    @Override
    public void reset()
    {
      this.current = (this.index - 1);
      this.ended = (this.index > this.last);
    }

    @Override
    public void remove()
    {
      throw new NotSupportedException("");
    }

    @Override
    public Object next()
    {
      return getCurrent();
    }
  }
}
