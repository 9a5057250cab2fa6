package com.belvovio.parser.internal.c.a.n.internal.graphics2;

import com.belvovio.parser.internal.c.a.n.internal.geometry.Matrix2;
import com.belvovio.parser.internal.c.a.n.internal.geometry.PenBrush;
import com.belvovio.parser.internal.shaded.core.runtime.internal.imageops.AffineTransformOperation;
import com.belvovio.parser.internal.shaded.core.runtime.internal.metrics.FontMath;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatMath;
import com.belvovio.parser.internal.shaded.core.runtime.internal.util.MatrixUtil;
import com.belvovio.parser.internal.shaded.core.runtime.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.shaded.core.runtime.system.exceptions.ArgumentNullException;

import java.awt.AlphaComposite;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

class GraphicsRenderer extends RenderCanvas {

    RasterImage2 image;
    Matrix2 worldTransform;

    private int renderMode = 0;
    private Integer columnCount = 3;
    private Integer defaultOffset = 3;
    private Integer alignment = 0;
    private int quality = 4;
    private int textAntialiasing;
    private int alignment2 = 1;

    private IntPoint offset = new IntPoint(0, 0);
    private GraphicsRenderer.ClipSource clipHolder;
    private float lineWidth = 1;
    Rectangle clipBounds;


    private PenBrush currentState = null;


    class LineInfo {
        List<TextSegment> segments = new ArrayList<TextSegment>();
        List<Float> tabWidths = new ArrayList<Float>();
        TextSegment lastSegment = null;
        float width = 0;


        @Override
        public String toString() {
            String str = "line: width=" + width + " tabs widthes: ";
            for (int i = 0; i < tabWidths.size(); i++) {
                str += i + "-" + tabWidths.get(i) + " ";
            }
            return str;
        }
    }


    class TextSegment {
        float x = 0, y = 0, segmentWidth = 0, height = 0;
        String text = "";
        int position = 0;
        boolean tabbed = false;
        boolean positioned = false;

        public void setPosition(float x, float y) {
            this.x = x;
            this.y = y;
            this.positioned = true;
        }

        @Override
        public String toString() {
            return "(" + this.x + ", " + this.y + ", " + this.segmentWidth + ", " + this.height + "), pos=" +
                    this.position + ", text=[" + this.text + "]" + ", tabbed=" + this.tabbed;
        }
    }


    boolean applyRegion(Region2 region, Matrix2 matrix) {
        if (region == null || matrix == null)
            throw new ArgumentNullException();

        boolean empty = true;
        // An empty rectangle region, an identity matrix or an infinite region return early with
        // true and the region left untouched.
        if (region.getSegmentCount() == 0 && region.getRegionType() == Region2.RegionType.RegionTypeRectF)
            return true;

        if (MatrixUtil.isIdentity(matrix)) return true;

        if (region.isInfinite(this)) return true;


        try {
            // An invalid matrix is replaced by its inverse; a non-invertible one becomes an
            // ArgumentException.
            if (!matrix.isValid())
                matrix = Matrix2.wrap(matrix.getTransform().createInverse());
        } catch (NoninvertibleTransformException ex) {
            throw new ArgumentException(ex.getMessage(), ex);

        }

        // Any rotation or shear term sends the region straight through the full transform and
        // reports it as non-empty.
        if (matrix.toFloatArray()[2] != 0 || matrix.toFloatArray()[1] != 0) {
            region.applyTransform(matrix);
            return true;
        }
        // Scaling is handled separately only for rectangle regions; other region types fall
        // through to the general transform below.
        boolean scale = matrix.toFloatArray()[0] != 1 || matrix.toFloatArray()[3] != 1;
        if (scale && region.getRegionType() != Region2.RegionType.RegionTypeRectF)
            scale = false;

        // The translate flag also checks element 1, which is always 0 here because a non-zero
        // element 1 returned earlier.
        boolean translate = matrix.toFloatArray()[4] != 0 || matrix.toFloatArray()[1] != 0;
        {
            if (scale) {
                if (region.getRegionType() == Region2.RegionType.RegionTypeRectF) {
                    Matrix2 newMatrix = new Matrix2();
                    newMatrix.scale((float) matrix.getTransform().getScaleX(), (float) matrix.getTransform().getScaleY());
                    region.applyTransform(newMatrix);
                }
            }

            if (translate && empty) {
                empty = hitTestRegion(region,
                        (float) matrix.getTransform().getTranslateX(),
                        (float) matrix.getTransform().getTranslateY());
            }
        }

        // A matrix with neither scale nor translation is applied whole.
        if (!translate && !scale) region.applyTransform(matrix);

        return empty;

    }


    private Rectangle3 buildRegion() {
        Region2 result = null;
        if (isClipped())
            result = clipHolder.getCurrentPosition();
        else {
            result = clipHolder.getCurrentPosition().copy();
            if (clipHolder.getCurrentPosition().getArea() == null)
                Region2.INFINITE.getArea();

            applyRegion(result, Matrix2.wrap(getTransformMatrix()));
        }
        return Region2.getRegionBounds(result);
    }


    @Override
    public int getCompositeMode() {
        // Only the exact SrcOver instance maps to 0; every other composite, including a SrcOver
        // with extra alpha, reads as 1.
        return (graphics().getComposite() == AlphaComposite.SrcOver) ? 0 : 1;
    }

    @Override
    public void setCompositeMode(int value) {
        AlphaComposite composite = (value == 0) ? AlphaComposite.SrcOver : AlphaComposite.Src;
        graphics().setComposite(composite);
    }


    @Override
    public int getAlphaInterpolation() {
        return alignment;
    }

    @Override
    public void setAlphaInterpolation(int value) {
        RenderingHints hints = graphics().getRenderingHints();
        switch (value) {
            case 1:
                hints.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);
                alignment = value;
                break;
            case 2:
                hints.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
                alignment = value;
                break;
            case 0:
            case 3:
            case 4:
                hints.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_DEFAULT);

                alignment = value;
                break;
            default:
                // Unknown values are remembered as -1 but still leave the previous alpha hint in
                // place.
                alignment = -1;
                break;
        }
        graphics().setRenderingHints(hints);
    }


    @Override
    public float getPageWidth() {
        if (image != null)
            return image.getHorizontalResolution();
        return FontMath.getDefaultDpi();
    }


    @Override
    public float getPageHeight() {
        return image != null ? image.getVerticalResolution() : FontMath.getDefaultDpi();
    }


    @Override
    public int getInterpolation() {
        RenderingHints hints = graphics().getRenderingHints();
        if (hints.containsKey(RenderingHints.KEY_INTERPOLATION)) {
            Object value = hints.get(RenderingHints.KEY_INTERPOLATION);
            if (value == RenderingHints.VALUE_INTERPOLATION_BILINEAR) {
                // Several mode numbers share one AWT hint, so the remembered number is kept if it
                // fits the current hint and otherwise reset to that hint's default.
                return (columnCount == 3 || columnCount == 6 || columnCount == 2)
                        ? columnCount : (columnCount = 3);
            } else if (value == RenderingHints.VALUE_INTERPOLATION_BICUBIC) {
                return (columnCount == 4 || columnCount == 7 || columnCount == 1)
                        ? columnCount : (columnCount = 4);
            } else if (value == RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR)
                return columnCount = 5;
            else
                return columnCount = 0;
        }
        return columnCount = 0;
    }


    @Override
    public void setInterpolation(int value) {
        RenderingHints hints = graphics().getRenderingHints();
        switch (value) {
            case 0:
            case 1:
            case 3:
            case 6:
                defaultOffset = value;
                // Modes 0 and 1 are stored as 3, so reading back after setting them gives 3, not
                // the value set.
                columnCount = (value != 1 && value != 0) ? value : 3;
                hints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                break;
            case 2:
            case 4:
            case 7:
                defaultOffset = value;
                // Mode 2 is stored as 7, so it reads back as 7 under the bicubic hint.
                columnCount = value == 2 ? 7 : value;
                hints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
                break;
            case 5:
                defaultOffset = value;
                columnCount = value;
                hints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
                break;
            //Undefined
            default:
                // Any value outside 0 to 7 is rejected before the hints are changed.
                throw new ArgumentException();
        }
        graphics().setRenderingHints(hints);
    }


    @Override
    public boolean isClipped() {
        return clipHolder.getCurrentPosition().isEmptyRegion(this);
    }


    @Override
    public boolean isClipEmpty() throws NoninvertibleTransformException {
        return clipHolder.getCurrentPosition().isEmptyRegion(this)
                ? true : getDrawBounds().isEmpty();
    }


    @Override
    public float getLineWidth() {
        return lineWidth;
    }

    @Override
    public void setLineWidth(float value) {
        lineWidth = value;
    }


    @Override
    public int getPathType() {
        return alignment2;
    }

    @Override
    public void setPathType(int value) {
        // Only 0 is rejected; any other value, negative included, is accepted.
        if (value == 0)
            throw new ArgumentException("Bad argument", "value");
        alignment2 = value;
    }


    AffineTransform getTransformMatrix() {
        return FontMath.toDeviceTransform(getTransform().getTransform(), getPathType(), getLineWidth());
    }


    AffineTransform getScaledTransform() {
        AffineTransform transform = getTransformMatrix();
        // The translation grows by the page-to-screen DPI ratio minus one; at 192 page DPI over 96
        // screen DPI the ratio is 2, so a translate of 10 becomes an extra shift of 10 pixels.
        int translateX = (int) ((float) ((getPageWidth() / FontMath.getScreenDpiX()) - 1) * transform.getTranslateX());
        int translateY = (int) ((float) ((getPageHeight() / FontMath.getScreenDpiY()) - 1) * transform.getTranslateY());
        // Negative shifts are clamped to zero, so a page DPI below screen DPI never moves content
        // back.
        translateX = FloatMath.max(translateX, 0);
        translateY = FloatMath.max(translateY, 0);

        // With no extra shift the device transform is returned as is rather than wrapped in a new
        // instance.
        if ((translateX == 0) && (translateY == 0))
            return transform;

        // The shift is applied after the device transform, in output space, because the
        // translation is concatenated in front of it.
        AffineTransform result = AffineTransform.getTranslateInstance(translateX, translateY);
        result.concatenate(transform);
        return result;
    }


    @Override
    public int getRenderMode() {
        return renderMode;
    }

    @Override
    public void setLineCap(int value) {
        renderMode = value;
    }


    @Override
    public IntPoint getOffset() {
        return offset;
    }

    @Override
    public void setOffset(IntPoint value) {
        // The offset is kept by reference, so later changes to the passed point show through here.
        if (value == null)
            throw new ArgumentNullException("Argument cannot be null");
        offset = value;
    }


    @Override
    public int getRenderQuality() {
        RenderingHints hints = graphics().getRenderingHints();
        if (hints.containsKey(RenderingHints.KEY_ANTIALIASING)) {
            Object render = hints.get(RenderingHints.KEY_ANTIALIASING);
            if (render == RenderingHints.VALUE_ANTIALIAS_ON) {
                if (hints.containsKey(RenderingHints.KEY_RENDERING)) {
                    Object quality = hints.get(RenderingHints.KEY_RENDERING);
                    if (quality == RenderingHints.VALUE_RENDER_QUALITY)
                        return 4;
                    if (quality == RenderingHints.VALUE_RENDER_SPEED)
                        return 3;
                }
                // Antialiasing on with no rendering hint, or an unrecognised one, counts as the
                // higher quality level 4.
                return 4;
            } else if (render == RenderingHints.VALUE_ANTIALIAS_DEFAULT)
                return 3;
        }
        return 3;
    }

    @Override
    public void setRenderQuality(int value) {
        RenderingHints hints = graphics().getRenderingHints();

        switch (value) {
            case -1:
                throw new ArgumentException("Invalid parameter used.");
            case 0:
                if (hints.containsKey(RenderingHints.KEY_ANTIALIASING))
                    hints.remove(RenderingHints.KEY_ANTIALIASING);
                if (hints.containsKey(RenderingHints.KEY_RENDERING))
                    hints.remove(RenderingHints.KEY_RENDERING);
                break;
            // Case 1 sets the speed hint and then falls into case 3, which removes the rendering
            // key again, so the speed hint does not survive.
            case 1:
                hints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
            case 3:
                if (hints.containsKey(RenderingHints.KEY_ANTIALIASING))
                    hints.remove(RenderingHints.KEY_ANTIALIASING);

                if (hints.containsKey(RenderingHints.KEY_RENDERING))
                    hints.remove(RenderingHints.KEY_RENDERING);
                break;
            case 2:
                hints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
                break;
        }
        // The second switch adds antialiasing after the first has cleared keys; values 1 and 3 end
        // up with no antialiasing key at all.
        switch (value) {
            case 0:
                hints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
                break;
            case 2:
            case 4:
                hints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                break;
        }
        graphics().setRenderingHints(hints);
    }


    @Override
    public int getQuality() {
        return quality;
    }

    @Override
    public void setQuality(int value) {
        quality = value;
    }


    @Override
    public int getTextAntialiasing() {
        return textAntialiasing;
    }

    @Override
    public void setTextAntialiasing(int value) {
        textAntialiasing = value;

        RenderingHints hints = graphics().getRenderingHints();
        // Values outside 0 to 5 are still stored but change no hint.
        switch (value) {
            case 5:
            case 2:
                hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                hints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                break;

            case 1:
                hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);
                break;
            case 3:
                hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                break;
            case 4:
                hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                hints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                break;
            case 0:
                hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                hints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
                break;
        }
        graphics().setRenderingHints(hints);
    }

    private void resetRenderingHints() {
        textAntialiasing = 0;
        RenderingHints hints = graphics().getRenderingHints();
        hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);
        hints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);
        hints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        graphics().setRenderingHints(hints);
    }


    @Override
    public Matrix2 getTransform() {
        // Callers get a copy, so changing it does not alter the canvas transform.
        return currentTransform().copy();
    }


    @Override
    public void setTransform(Matrix2 value) {
        if (value == null)
            throw new NullPointerException("Value of 'value' cannot be null");

        // A non-invertible matrix is rejected; an accepted one is copied into the current
        // transform, not kept by reference.
        if (!value.isInvertible())
            throw new ArgumentException("Value of 'value' is invalid");

        value.copyTo(currentTransform());
    }


    @Override
    public Shape getClipBounds() {
        return clipBounds;
    }


    private static Bitmap2 applyTransformImage(Bitmap2 bitmap, Matrix2 matrix, int interpolationMode) {
        BufferedImage raster = new BufferedImage(bitmap.getWidth(), bitmap.getHeight(), 2);
        return Bitmap2.fromBufferedImage(
                new AffineTransformOperation(Matrix2.toAwtTransform(matrix),
                        interpolationMode == 7 ? 3 : 2).filter(Bitmap2.toBufferedImage(bitmap), raster));
    }


    // Downscales by averaging each pixel with its neighbours over a window sized from the ratios.
    static Bitmap2 scaleImage(Bitmap2 img, float ratioX, float ratioY) {
        float absRatioX = Math.abs(ratioX), absRatioY = Math.abs(ratioY);
        float downRatioX = 1f, downRatioY = 1f;
        int variance = 0, sigma = 0;
        Bitmap2 backImage = null;

        // Ratios of magnitude 1 or more in both axes mean no downscale, and the input bitmap
        // itself is returned, not a copy.
        if (absRatioX >= 1 && absRatioY >= 1) {
            return img;
        } else {
            downRatioX = 1 / absRatioX;
            downRatioY = 1 / absRatioY;

            // The window half-width is floor(1.5 * inverse ratio / 1.25); a 0.25 ratio gives
            // floor(4.8) = 4, while ratios above about 0.83 give 0, and 0 leaves the window empty.
            sigma = (int) Math.floor(1.5f * downRatioX / 1.25f);
            variance = (int) Math.floor(1.5f * downRatioY / 1.25f);

            //check image contain alpha channel
            if (RasterImage2.hasAlphaFlag(img.getPixelFormat())) {
                // Images with alpha are first drawn onto a new bitmap of the same size, so the
                // output has that fixed pixel format rather than the source's.
                backImage = new Bitmap2(img.getWidth(), img.getHeight(), 2498570);
                RenderCanvas.fromImage(backImage).drawImage(img, new IntPoint(0, 0));
            } else {
                backImage = (Bitmap2) img.deepClone();
            }
        }

        int imageW = img.getWidth(), imageH = img.getHeight();
        // Channels are held as A, R, G, B in that order, indexed by column then row, matching the
        // order ArgbColor.fromArgb expects.
        int[][][] imageColorChunnels = new int[imageW][imageH][4];

        //Get color channels
        for (int w = 0; w < imageW; w++) {
            for (int h = 0; h < imageH; h++) {
                ArgbColor color = img.getPixel(w, h);

                imageColorChunnels[w][h][0] = ((int) color.getA() & 0xFF);
                imageColorChunnels[w][h][1] = ((int) color.getR() & 0xFF);
                imageColorChunnels[w][h][2] = ((int) color.getG() & 0xFF);
                imageColorChunnels[w][h][3] = ((int) color.getB() & 0xFF);
            }
        }


        //Scale


        for (int w = 0; w < imageW; w++) {
            for (int h = 0; h < imageH; h++) {
                int colorSumm0 = 0;
                int colorSumm1 = 0;
                int colorSumm2 = 0;
                int colorSumm3 = 0;
                int countColor = 0;

                // The window runs from w - sigma up to but not including w + sigma, so it is not
                // centred and holds 2 * sigma columns away from the edges.
                for (int scaleX = Math.max(0, w - sigma); scaleX >= 0 && scaleX < imageW && scaleX < w + sigma; scaleX++) {
                    for (int scaleY = Math.max(0, h - variance); scaleY >= 0 && scaleY < imageH && scaleY < h + variance; scaleY++) {
                        colorSumm0 += imageColorChunnels[scaleX][scaleY][0];
                        colorSumm1 += imageColorChunnels[scaleX][scaleY][1];
                        colorSumm2 += imageColorChunnels[scaleX][scaleY][2];
                        colorSumm3 += imageColorChunnels[scaleX][scaleY][3];
                        countColor++;
                    }
                }
                // When either half-width is 0 no sample is taken and countColor stays 0, so this
                // division throws ArithmeticException.
                ArgbColor newColor = ArgbColor.fromArgb(colorSumm0 / countColor, colorSumm1 / countColor, colorSumm2 / countColor, colorSumm3 / countColor);
                backImage.setPixel(w, h, newColor);
            }
        }
        return backImage;
    }


    // Symbol fonts get their characters moved into the U+F000 private use range.
    private static String transformFontName(String name, String text) {
        // The font name is compared case-insensitively; text for any other font comes back
        // unchanged.
        for (String n : FontFamily.getSymbolFontNames()) {
            if (n.equalsIgnoreCase(name)) {
                char[] chars = text.toCharArray();
                for (int i = 0; i < chars.length; ++i) {
                    // OR-ing with 0xF000 keeps the low 12 bits of each char, so a char above
                    // U+0FFF has its own high bits merged in rather than being replaced.
                    chars[i] |= 0xF000;
                }
                return new String(chars);
            }
        }
        return text;
    }


    private static String stripNulls(String text) {
        return text.replaceAll("\0", "");
    }


    private static Boolean matchesJavaVersion(String expected) {
        try {
            return expected.equalsIgnoreCase(System.getProperty("java.version"));
        } catch (Exception e) {
            // Null here means the version could not be read, which the caller treats differently
            // from a mismatch.
            return null;
        }
    }


    private static FontObject substituteCalibri(FontObject font) {
        if (!"Calibri".equalsIgnoreCase(font.getName()))
            return font;

        Boolean is160_45 = matchesJavaVersion("1.6.0_45");
        Boolean is170_21 = matchesJavaVersion("1.7.0_21");
        // The substitution happens when the running Java version is either listed one, or when
        // both checks failed to read the version.
        if ((is160_45 == null) && (is170_21 == null)
                || (is160_45 != null) && is160_45
                || (is170_21 != null) && is170_21) {
            return new FontObject(
                    "Times New Roman",
                    font.getSize(),
                    font.getStyle(),
                    font.getUnit(),
                    font.getGdiCharSet(),
                    font.getGdiVerticalFont());
        }

        return font;
    }


    private static String trimItalicSuffix(String fontName, String text) {
        // Only Calibri text longer than one character that ends in a space is changed, and the
        // space is replaced by the letter i.
        if ("Calibri".equalsIgnoreCase(fontName) &&
                (text != null) && (text.length() > 1) &&
                text.endsWith(" ")) {
            return text.substring(0, text.length() - 1) + "i";
        }
        return text;
    }
}
