/*
 * Places a picture on the current slide from decoded graphics state. build turns the state's raw
 * bytes into a slide image, adds a frame at the matrix offset sized by the clip path, then
 * replaces that frame. getHeight reads the frame that build created, so build must run first.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.v3.ElementAttributes;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.layout.GraphicsState2;
import com.belvovio.parser.internal.drawing5.internal.io.MemoryStream2;

class PictureFrameElement extends SlideBuilder3
{
  /**
   * Supplies the image bytes, the position (matrix X and Y) and the size (clip path).
   */
  private final GraphicsState2 shapeData;
  private PictureFrame pictureFrame;

  public PictureFrameElement(GraphicsState2 shapeData, DescriptorItem descriptor, ElementAttributes shapeAttributes)
  {
    super(descriptor, shapeAttributes);
    this.shapeData = shapeData;
  }

  @Override
  public void build()
  {
    ImageCollection images = (ImageCollection) getSlide().getImageCollection();

    // The stream wraps the state's byte array and is disposed in the finally block, even when
    // image creation or adding the frame throws.
    MemoryStream2 imageStream = new MemoryStream2(shapeData.getData(), false);
    try
    {
      IPPImage image = images.createFromMemoryStream(imageStream);
      SizeF2 frameSize = shapeData.getClipPath().getSize();
      pictureFrame = (PictureFrame)getSlide().getShapes().addPictureFrame(5, shapeData.getMatrix().getX(), shapeData.getMatrix().getY(), frameSize.getWidth(), frameSize.getHeight(), image);
    }
    finally
    {
      if (imageStream != null) imageStream.dispose();
    }
    // Replaces the frame just set by addPictureFrame with one at the same position and size.
    pictureFrame.setFrame(createFrame());
  }

  @Override
  public float getHeight()
  {
    // The field stays null until build has run, so calling this earlier throws a
    // NullPointerException.
    return pictureFrame.getHeight();
  }

  @Override
  public void applyEffect(PointF2 shift)
  {
    throw new NotImplementedException();
  }

  private ShapeFrame createFrame()
  {
    // The frame uses the same X and Y as the added one and the clip path's width and height; the
    // last three arguments are all zero.
    return new ShapeFrame(shapeData.getMatrix().getX(), shapeData.getMatrix().getY(), shapeData.getClipPath().getWidth(), shapeData.getClipPath().getHeight(), (byte) 0, (byte) 0, 0.0f);
  }
}
