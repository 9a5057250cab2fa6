/*
 * Turns brushes into queued output commands, and each brush kind takes its own path. A
 * solid-colour wrapper yields colour output through the context's colour writer, plus a solid
 * pattern command when its index changes. A dash pen yields a pattern command derived from the
 * graphics state's start and end points, followed by a pen colour. An image brush is decoded,
 * redrawn into a square indexed BMP, and sent as an 8-byte raster header plus pixel data; a
 * pattern command then refers to it by imageCounter. The fields currentColor and lastColorIndex
 * suppress repeated output between calls.
 */
package com.belvovio.parser.internal.c.a.p.internal.pcl.render;

import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.graphics.ImageBase;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.commands.RectangleHeightCommand;
import com.belvovio.parser.internal.c.a.p.internal.commands.RectangleWidthCommand;
import com.belvovio.parser.internal.c.a.p.internal.commands.TransparencyCommand;
import com.belvovio.parser.internal.c.a.p.internal.graphics2.FillPattern;
import com.belvovio.parser.internal.c.a.p.internal.pcl.commands.PatternCommand;
import com.belvovio.parser.internal.c.a.p.internal.pcl.util.PCLCalculator;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Brush3;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Color2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.DashPen;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.FontRun;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.ValueWrapper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;

public class ImageElementWriter extends GraphicsWriter {
  /**
   * Starts at 0, so a first wrapper with index 0 causes no pattern command.
   */
  private int lastColorIndex = 0;
  /**
   * Set to null by writeStroke. Since equals(null) is false, the next wrapper colour is then
   * always written again.
   */
  private Color2 currentColor = Color2.DEFAULT_COLOR;

  /**
   * Numbers the images from 0. Each image uses the same value in its height command and in its
   * code-22 pattern command, and the counter is incremented afterwards.
   */
  private int imageCounter = 0;

  public ImageElementWriter(Pcl6PdfComposer composer) {
    super(composer);
  }

  /**
   * Any brush type other than the three checked here writes nothing.
   */
  public void write(Brush3 brush, boolean singlePen) throws InterruptedException {
    if (brush instanceof ValueWrapper) {
      ValueWrapper wrapper = (ValueWrapper) brush;

      // A colour is only emitted when it differs from currentColor. currentColor and
      // lastColorIndex then record what was last written.
      if (!wrapper.getValue().equals(currentColor)) {
        writeColor(wrapper.getValue(), singlePen);
        currentColor = wrapper.getValue();
      }

      // A change of wrapper index selects solid fill with zero intensity and zero angle.
      if (wrapper.getIndex() != lastColorIndex) {
        writeLineState(FillPattern.SOLID1, 0, 0);
        lastColorIndex = wrapper.getIndex();
      }
    } else if (brush instanceof DashPen) {
      writeStroke((DashPen) brush);
    } else if (brush instanceof FontRun) {
      writeImage((FontRun) brush);
    }
  }

  public void applyFlag(boolean restore) {
  }

  /**
   * A single pen maps the colour to a pen slot and also emits the select command; otherwise the
   * colour becomes a palette entry.
   */
  private void writeColor(Color2 color, boolean singlePen) throws InterruptedException {
    if (singlePen) {
      context.getColorWriter().indexOfColor(color, true);
    } else {
      context.getColorWriter().writeColor(color);
    }
  }

  /**
   * The first element of the dash array is the pattern code. The second is set only when positive,
   * since the default -1 means unset, and the third only when it is not the 361 marker. Example:
   * pattern 6 gives code 10 and value 5, with no angle set.
   */
  private void writeStroke(DashPen stroke) throws InterruptedException {
    float[] dashArray = getDashArray(stroke.getPattern());

    PatternCommand patternCommand = new PatternCommand();
    patternCommand.setCode((int) dashArray[0]);
    if (dashArray[1] > 0) {
      patternCommand.setValue(dashArray[1]);
    }
    if (dashArray[2] != 361) {
      patternCommand.setAngle(dashArray[2]);
    }
    patternCommand.pending = true;

    commands.put(patternCommand);

    writeColor(stroke.getColor(), true);
    // The stroke selects its own pen, so the next brush colour is sent again.
    currentColor = null;
  }

  /**
   * If the graphics state asks for it, a save wraps the transparency, height and raster commands,
   * and the restore comes before the code-22 pattern command.
   */
  private void writeImage(FontRun fontRun) throws InterruptedException {
    boolean needsSave = context.getGraphicsState().needsSave();
    if (needsSave) {
      context.getGraphicsState().save();
    }
    byte[] bytesArray = encodeImageAsBmp(fontRun);
    Bitmap3 bitmap3 = (Bitmap3) ImageBase.openStream(new MemoryStream2(bytesArray));

    // Bit depths from 2 to 7 are raised to 8; for example 4 becomes 8. Depth 1 is kept.
    int bitsPerPixel = ImageBase.getHighByte(bitmap3.getPixelFormat());
    if (bitsPerPixel > 1 && bitsPerPixel < 8) {
      bitsPerPixel = 8;
    }

    // BMP file header plus info header
    int headerSize = 14 + 40;
    // Only images that are not 1-bit register themselves and their palette with the image
    // resources.
    if (bitsPerPixel != 1) {
      context.getImageResources().add(bitmap3);
      context.getImageResources().setPalette(bitmap3.getPalette());
    }

    // Pixel data starts after the 54 header bytes and 4 bytes per palette entry. Example: a
    // 256-entry palette gives 54 + 1024 = 1078, and everything after that offset is copied.
    int imageOffset = headerSize + bitmap3.getPalette().getEntries().length * 4;
    int imageLength = bytesArray.length - imageOffset;

    // Opacity below 0.9 queues a transparency command with value 0 ahead of the image.
    if (fontRun.getOpacity() < .9f) {
      TransparencyCommand transparency = new TransparencyCommand();
      transparency.setValue(0);
      transparency.pending = true;

      commands.put(transparency);
    }

    RectangleHeightCommand heightCommand = new RectangleHeightCommand();
    heightCommand.setValue(imageCounter);
    heightCommand.pending = true;

    commands.put(heightCommand);

    RectangleWidthCommand widthCommand = new RectangleWidthCommand();

    // Raster header: mode, bits per pixel, height and width
    final int HEADER_SIZE = 8;
    int dataLength = HEADER_SIZE + imageLength;
    widthCommand.setDataLength(dataLength);
    byte[] data = new byte[dataLength];

    // The first header byte is 1, or 0 for 1-bit images; the bit depth goes in the third byte.
    data[0] = (byte) 0x01;
    if (bitsPerPixel == 1) {
      data[0] = 0;
    }
    data[1] = (byte) 0x00;
    data[2] = (byte) bitsPerPixel;
    data[3] = (byte) 0x00;

    // ByteBuffer is big-endian by default, so the height is written high byte first; height 64
    // gives 0x00, 0x40. The short cast keeps only the low 16 bits.
    ByteBuffer bb = ByteBuffer.allocate(2);
    bb.putShort((short) bitmap3.getHeight());
    byte[] result = bb.array();
    data[4] = result[0];
    data[5] = result[1];

    // clear rewinds the position so the width overwrites the same two bytes. array() returns that
    // same backing array, which is why result is read again after the second put.
    bb.clear();

    bb.putShort((short) bitmap3.getWidth());
    result = bb.array();
    data[6] = result[0];
    data[7] = result[1];

    System.arraycopy(bytesArray, imageOffset, data, HEADER_SIZE, imageLength);

    widthCommand.setData(data);
    widthCommand.pending = true;

    commands.put(widthCommand);
    if (needsSave) {
      context.getGraphicsState().restore();
    }

    PatternCommand patCommand = new PatternCommand();
    patCommand.setCode(22);
    patCommand.setValue(imageCounter);
    patCommand.pending = true;

    commands.put(patCommand);

    imageCounter++;
  }

  /**
   * Builds a pattern command from the fill pattern's code with the given intensity and angle.
   */
  private void writeLineState(FillPattern pattern, float intensity, float angle) throws InterruptedException {
    PatternCommand patternCommand = new PatternCommand();
    patternCommand.setCode(pattern.getCode());
    patternCommand.setValue(intensity);
    patternCommand.setAngle(angle);
    patternCommand.pending = true;

    commands.add(patternCommand);
  }

  /**
   * Returns {code, value, angle} and starts from {0, -1, 361}, so any pattern not listed yields
   * code 0 with value and angle left unset. lineWidth is the distance between the graphics state's
   * start and end points, divided by 100 and by UNIT_SCALE. Codes 3 and 4 scale that width by a
   * factor of 0.5 to 2 and use angles 0, 45, 90 or 135. Patterns 6 to 17 use code 10 with a fixed
   * value from 5 to 90 and no angle.
   */
  private float[] getDashArray(int pattern) {
    float[] dashArray = {0, -1, 361};

    PointF2 startPoint = context.getGraphicsState().getStartPoint();
    PointF2 endPoint = context.getGraphicsState().getEndPoint();

    float lineWidth = PCLCalculator.sqrt(PCLCalculator.distanceSquared(startPoint.getX(),
            endPoint.getX(), startPoint.getY(), endPoint.getY())) / 100 / PCLCalculator.UNIT_SCALE;

    switch (pattern) {
      case 0:
      case 32:
        dashArray[0] = 3;
        dashArray[1] = lineWidth;
        break;
      case 1:
      case 33:
        dashArray[0] = 3;
        dashArray[1] = lineWidth;
        dashArray[2] = 90;
        break;
      case 2:
      case 22:
      case 30:
        dashArray[0] = 3;
        dashArray[1] = lineWidth;
        dashArray[2] = 135;
        break;
      case 3:
      case 23:
      case 31:
        dashArray[0] = 3;
        dashArray[1] = lineWidth;
        dashArray[2] = 45;
        break;
      case 4:
      case 43:
        dashArray[0] = 4;
        dashArray[1] = lineWidth;
        break;
      case 5:
      case 44:
        dashArray[0] = 4;
        dashArray[1] = lineWidth;
        dashArray[2] = 135;
        break;
      case 6:
        dashArray[0] = 10;
        dashArray[1] = 5;
        break;
      case 7:
        dashArray[0] = 10;
        dashArray[1] = 10;
        break;
      case 8:
        dashArray[0] = 10;
        dashArray[1] = 20;
        break;
      case 9:
        dashArray[0] = 10;
        dashArray[1] = 25;
        break;
      case 10:
        dashArray[0] = 10;
        dashArray[1] = 30;
        break;
      case 11:
        dashArray[0] = 10;
        dashArray[1] = 40;
        break;
      case 12:
        dashArray[0] = 10;
        dashArray[1] = 50;
        break;
      case 13:
        dashArray[0] = 10;
        dashArray[1] = 60;
        break;
      case 14:
        dashArray[0] = 10;
        dashArray[1] = 70;
        break;
      case 15:
        dashArray[0] = 10;
        dashArray[1] = 75;
        break;
      case 16:
        dashArray[0] = 10;
        dashArray[1] = 80;
        break;
      case 17:
        dashArray[0] = 10;
        dashArray[1] = 90;
        break;
      case 18:
        dashArray[0] = 3;
        dashArray[1] = lineWidth * 2;
        dashArray[2] = 135;
        break;
      case 19:
        dashArray[0] = 3;
        dashArray[1] = lineWidth * 2;
        dashArray[2] = 45;
        break;
      case 20:
        dashArray[0] = 3;
        dashArray[1] = lineWidth * .5f;
        dashArray[2] = 135;
        break;
      case 21:
        dashArray[0] = 3;
        dashArray[1] = lineWidth * .5f;
        dashArray[2] = 45;
        break;
      case 24:
        dashArray[0] = 3;
        dashArray[1] = lineWidth * 2;
        dashArray[2] = 90;
        break;
      case 25:
        dashArray[0] = 3;
        dashArray[1] = lineWidth * 2;
        dashArray[2] = 0;
        break;
      case 26:
        dashArray[0] = 3;
        dashArray[1] = lineWidth * .75f;
        dashArray[2] = 90;
        break;
      case 27:
        dashArray[0] = 3;
        dashArray[1] = lineWidth * .75f;
        dashArray[2] = 0;
        break;
      case 28:
        dashArray[0] = 3;
        dashArray[1] = lineWidth * .5f;
        dashArray[2] = 90;
        break;
      case 29:
        dashArray[0] = 3;
        dashArray[1] = lineWidth * .5f;
        dashArray[2] = 0;
        break;
    }

    return dashArray;
  }

  /**
   * A null-argument failure while decoding is swallowed, so missing data ends in the cannot-read
   * exception. When ImageBase.isReadOnly reports false for the pixel format, drawing happens under
   * a 180-degree rotation about the origin. In that case the draw origin moves to (-r[2], -r[3])
   * so the rotated picture lands inside the canvas. The image is redrawn into an indexed-colour
   * image of the computed size and encoded as BMP by ImageIO. Any failure in that step is rethrown
   * with the source's raw format named.
   */
  private byte[] encodeImageAsBmp(FontRun fontRun) {
    Bitmap3 original = null;
    try {
      original = (Bitmap3) ImageBase.openStream(new MemoryStream2(fontRun.getData()));
    } catch (ArgumentNullException2 ex) {
    }
    if (original == null) {
      throw new RuntimeException("Cannot read image. Possibly you should install proper media codec.");
    }

    boolean rotate = false;
    if (!ImageBase.isReadOnly((original).getPixelFormat())) {
      rotate = true;
    }
    int[] r = computeImageBounds(fontRun, (original).getWidth(), (original).getHeight());
    try {
      BufferedImage image = new BufferedImage(Math.abs(r[2] - r[0]), Math.abs(r[3] - r[1]), java.awt.image.BufferedImage.TYPE_BYTE_INDEXED);
      Graphics2D graphics = image.createGraphics();
      if (rotate) {
        graphics.rotate(Math.toRadians(180));
        r[0] = -r[2];
        r[1] = -r[3];
      }
      // r[2] and r[3] act as draw width and height here, so the source image is scaled into that
      // square.
      graphics.drawImage(Bitmap3.toBufferedImage(original), r[0], r[1], r[2], r[3], null);
      graphics.dispose();

      ByteArrayOutputStream output = new ByteArrayOutputStream();

      ImageIO.write(image, "bmp", output);

      return output.toByteArray();
    } catch (final Exception e) {
      throw new RuntimeException("Cannot convert image from " + original.getRawFormat().toString() + " to indexed BMP.", e);
    }
  }

  /**
   * Starts with the whole image and uses the brush's source rectangle instead when one is present
   * and not empty. Example: a 100×50 image gives min 50, then 32, so the result is {0, 0, 32, 32}.
   * Because r[2] and r[3] are the right and bottom edges, a nonzero left or top shrinks the canvas
   * width computed later.
   */
  private int[] computeImageBounds(FontRun fontRun, int width, int height) {
    int[] r = new int[]{0, 0, width, height};

    if (fontRun.getFontSource() != null && !fontRun.getFontSource().isEmpty()) {
      r[0] = (int) fontRun.getFontSource().getLeft();
      r[1] = (int) fontRun.getFontSource().getTop();
      r[2] = (int) fontRun.getFontSource().getRight();
      r[3] = (int) fontRun.getFontSource().getBottom();
    }

    // Square the frame, its side taken from the smaller extent and rounded to a power of two
    int maxsize = r[2] <= r[3] ? r[2] : r[3];
    maxsize = roundToPowerOfTwo(maxsize);
    r[2] = maxsize;
    r[3] = maxsize;

    return r;
  }

  /**
   * Returns the largest power of two not above v for v in 2 to 63. Any other value, including 0,
   * 1, negatives and 64 or more, gives 64; for example 50 gives 32 and 1 gives 64.
   */
  private int roundToPowerOfTwo(int v) {
    if ((v >= 2) && (v < 4)) {
      return 2;
    }
    if ((v >= 4) && (v < 8)) {
      return 4;
    }
    if ((v >= 8) && (v < 16)) {
      return 8;
    }
    if ((v >= 16) && (v < 32)) {
      return 16;
    }
    if ((v >= 32) && (v < 64)) {
      return 32;
    }
    return 64;
  }
}
