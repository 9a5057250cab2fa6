/*
 * Compares two equal-sized bitmaps pixel by pixel with a tolerance, and can write an 8-bit palette
 * difference mask along with both inputs. compare first re-encodes both bitmaps, serialises them
 * to BMP bytes and reads their header layout with loadImages and computeLayout. It then builds a
 * fresh result header and zero-filled mask with writeBitmapHeader. computeEdgeWeights fills a
 * shared per-pixel array, first for the base image and then for the other. findMatchInRadius and
 * isColorNear then test every pixel both ways against that array, and setMaskAt records the
 * outcome. Because the edge array, mask offsets and pixel scale are instance state, the steps must
 * run in this order, and one instance handles one compare at a time.
 */
package com.belvovio.parser.internal.imaging.compare;

import com.belvovio.parser.internal.c.a.s.exceptions.ApplicationException;
import com.belvovio.parser.internal.c.a.s.internal.comparison.PathHelper;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RasterImage2;
import com.belvovio.parser.internal.imaging7.BlendMode2;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.c.a.s.ms.System.BitConverter2;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.NewLine;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * Holds a rule set plus three BitmapBuffer objects (base, other, result) that are overwritten on
 * each compare call, so an instance is not meant for concurrent compares.
 */
public final class ImageComparer {
    /**
     * When true, compare keeps scanning after the first mismatch and saves all three bitmaps even
     * when the images match.
     */
    private boolean reportAllDiffs = false;
    /**
     * Has the same early-exit effect as reportAllDiffs, but the files are saved only when a
     * difference was found; no shown code sets it to true.
     */
    private boolean markDiffs = false;
    /**
     * When true, compare skips the neighbour highlight and then rebuilds the whole mask with
     * buildDiffMask before saving.
     */
    private boolean skipHighlight = false;
    /**
     * Largest ring distance searched around a pixel; with 0, only the same position is tested.
     */
    private final int searchRadius;
    /**
     * Tolerance factor taken from the rule set; it widens every per-pixel colour limit in
     * computeEdgeWeights.
     */
    private final double tolerance;
    /**
     * Decides which pixels take part in the comparison; pixels outside it are painted 255 in the
     * mask rather than tested.
     */
    private final RegionRuleSet options;
    private BitmapBuffer baseImage = new BitmapBuffer();
    private BitmapBuffer otherImage = new BitmapBuffer();
    /**
     * Mask output: 8-bit palette BMP bytes built by writeBitmapHeader; its fileName is the third
     * argument of setFileNames.
     */
    private BitmapBuffer resultImage = new BitmapBuffer();
    /**
     * 256 entries. The first half runs from white toward red and the second half from white toward
     * blue, so a mask byte selects a colour shade.
     */
    private Color2[] palette;
    /**
     * Three ints per pixel, indexed as (y * base width + x) * 3 + slot. Slot 0 holds the smoothed
     * base colour, slot 1 the smoothed other colour, and slot 2 the larger of the two
     * per-component limits.
     */
    private int[] edgeData;
    /**
     * Bytes per pixel of the re-encoded input format, derived from its bit count divided by 8; it
     * is used as the pixel stride in computeLayout and getPixel.
     */
    private long pixelScale;

    /**
     * The second argument names the base image output and the first names the other image; the
     * third names the mask. All three are only written by flushBuffers.
     */
    public final void setFileNames(String fileName1, String fileName2, String fileName3) {
        baseImage.fileName = fileName2;
        otherImage.fileName = fileName1;
        resultImage.fileName = fileName3;
    }

    /**
     * Calling this after construction overrides the value forced on by the environment variable
     * check in the constructor.
     */
    public final void setReportAllDiffs(boolean value) {
        reportAllDiffs = value;
    }

    /**
     * Reads the ring radius and tolerance from the rule set, computes bytes per pixel, and builds
     * the palette. If the environment variable testSaveCompareResult is set to any non-empty
     * value, reportAllDiffs is turned on.
     */
    public ImageComparer(RegionRuleSet ruleSet) {
        /*
         * Установить значения по умолчанию
         */
        pixelScale = (RasterImage2.getBitsPerPixel(137224) & 0xffffffffL) / 8;
        /*
         * Установить необходимые параметры
         */
        searchRadius = ruleSet.getMode();
        tolerance = ruleSet.getScale();
        options = ruleSet;

        /*
         * Создается массив, содержащий палитру
         */
        palette = new Color2[256];
        // Each i fills one entry in each half. For i = 0 both entries are (255,255,255); for i =
        // 127 they are (255,1,1) and (1,1,255) in red, green, blue order.
        int i = 0;
        for (; i < 128; i += 1) {
            palette[i] = new Color2();
            palette[i + 128] = new Color2();
            Color2.fromArgb(255, 255 - (i * 2), 255 - (i * 2)).cloneTo(palette[i]);
            Color2.fromArgb(255 - (i * 2), 255 - (i * 2), 255).cloneTo(palette[i + 128]);
        }
        // Lets an environment setting force full reporting without a code change; a later
        // setReportAllDiffs call still wins.
        if (!StringHelper.isNullOrEmpty(NewLine.getEnvironmentVariable("testSaveCompareResult"))) {
            reportAllDiffs = true;
        }
    }

    /**
     * Returns true when every pixel in the region finds a near colour in both directions.
     * Mismatched sizes, and widths or heights below 1, throw ApplicationException. Unless a
     * reporting flag is on, it returns false at the first mismatch and writes no file.
     */
    public final boolean compare(Bitmap2 baseBitmap, Bitmap2 otherBitmap) {
        if (baseBitmap.getWidth() != otherBitmap.getWidth() || baseBitmap.getHeight() != otherBitmap.getHeight()) {
            throw new ApplicationException(StringHelper.format("Wrong image size ({0}x{1} / {2}x{3})", new Object[]{baseBitmap.getWidth(), baseBitmap.getHeight(), otherBitmap.getWidth(), otherBitmap.getHeight()}));
        }
        // Reached only when both sizes are equal, so checking the base dimensions alone covers
        // both images.
        if (baseBitmap.getWidth() < 1 || baseBitmap.getHeight() < 1) {
            throw new ApplicationException(StringHelper.format("Wrong image size ({0}x{1} / {2}x{3})", new Object[]{baseBitmap.getWidth(), baseBitmap.getHeight(), otherBitmap.getWidth(), otherBitmap.getHeight()}));
        }
        /*
         * Требуемые битмапы содержат изображение
         */
        loadImages(baseBitmap, otherBitmap);
        // The mask is sized from the base header; the freshly allocated array starts at zero, and
        // the neighbour highlight below relies on 0 meaning unmarked.
        writeBitmapHeader(baseImage.width, baseImage.height);
        // Must run base first: channel 0 reallocates edgeData, and the channel 1 pass merges its
        // limits into the same weight slot.
        computeEdgeWeights(baseImage, 0);
        computeEdgeWeights(otherImage, 1);
        boolean identical = true;
        /*
         * Начать проверку пикселей изображения
         */
        long y = 0;
        for (; y < (baseImage.height & 0xffffffffL); y += 1) {
            long x = 0;
            for (; x < (baseImage.width & 0xffffffffL); x += 1) {
                // Loop counters are longs and are masked back to int for each call; the mask value
                // 255 selects the palette's last, bluest entry.
                if (!options.containsPoint((int) (x & 0xffffffffL), (int) (y & 0xffffffffL))) {
                    if (reportAllDiffs || markDiffs) {
                        setMaskAt((int) (x & 0xffffffffL), (int) (y & 0xffffffffL), (byte) 255);
                    }
                } else {
                    // Tests both directions. Base smoothed colours are checked against other
                    // pixels, then other smoothed colours against base pixels, so a difference
                    // present in either image fails the pixel.
                    if (!findMatchInRadius((int) (x & 0xffffffffL), (int) (y & 0xffffffffL), 0, otherImage) || !findMatchInRadius((int) (x & 0xffffffffL), (int) (y & 0xffffffffL), 1, baseImage)) {
                        // Without any reporting flag no mask is needed, so the first failure ends
                        // the scan.
                        if (!reportAllDiffs && !markDiffs) {
                            return false;
                        }
                        identical = false;
                        // 127 selects the strongest red palette entry, marking the failing pixel
                        // itself.
                        setMaskAt((int) (x & 0xffffffffL), (int) (y & 0xffffffffL), (byte) 127);
                        if (skipHighlight) {
                            continue;
                        }
                        /*
                         * Выделить смежные пиксели
                         */
                        long nx = MathHelper.max(0, (int) (x & 0xffffffffL) - 1);
                        // Walks the 3x3 block around the failure, clamped to the image edges, and
                        // marks untouched neighbours with 63, a lighter red.
                        for (; nx <= MathHelper.min((int) (x & 0xffffffffL) + 1, ((baseImage.width & 0xffffffffL) - 1) & 0xffffffffL); nx += 1) {
                            long ny = MathHelper.max(0, (int) (y & 0xffffffffL) - 1);
                            for (; ny <= MathHelper.min((int) (y & 0xffffffffL) + 1, ((baseImage.height & 0xffffffffL) - 1) & 0xffffffffL); ny += 1) {
                                // Skips the centre, the first row and column, and any pixel
                                // already marked. A neighbour already set to 127 or 255 therefore
                                // keeps its value.
                                if ((nx == x && ny == y) || nx <= 0 || ny <= 0 || (this.getMaskAt((int) (nx & 0xffffffffL), (int) (ny & 0xffffffffL)) & 0xFF) != 0) {
                                    continue;
                                }
                                setMaskAt((int) (nx & 0xffffffffL), (int) (ny & 0xffffffffL), (byte) 63);
                            }
                        }
                    }
                }
            }
        }
        /*
         * Сохранить битмапы
         */
        if (!reportAllDiffs) {
            // With no flag on, the result returns without saving. With only markDiffs on, a match
            // also returns without saving, so files are written only for differences or under
            // reportAllDiffs.
            if (!markDiffs) {
                return identical;
            }
            if (identical) {
                return identical;
            }
        }
        // Replaces the 127/63 marks with graded difference values for every pixel before the files
        // are written.
        if (skipHighlight) {
            buildDiffMask();
        }
        flushBuffers();
        return identical;
    }

    /**
     * Reads width at byte 18, height at byte 22 and the pixel data start at byte 10 of the
     * serialised BMP. From these it derives the padded row length and the start of image row 0.
     */
    private void computeLayout(BitmapBuffer buffer) {
        buffer.width = BitConverter2.ToUInt32(buffer.bmpData, 18);
        buffer.height = BitConverter2.ToUInt32(buffer.bmpData, 22);
        // Row bytes are rounded up to a multiple of 4. For example, width 5 at 3 bytes per pixel
        // gives 15 bytes, padded to 16.
        buffer.rowSize = (((buffer.width & 0xffffffffL) * (pixelScale & 0xffffffffL)) & 0xffffffffL);
        if ((((buffer.rowSize & 0xffffffffL) % 4) & 0xffffffffL) > 0) {
            buffer.rowSize = (((buffer.rowSize & 0xffffffffL) + (4 - (((buffer.rowSize & 0xffffffffL) % 4) & 0xffffffffL))) & 0xffffffffL);
        }
        // Points at the last stored row, so image row y lies rowSize * y bytes before it. With
        // data at 54, height 4 and rowSize 16 this gives 54 + 48 = 102.
        buffer.dataOffset = (((BitConverter2.ToUInt32(buffer.bmpData, 10)) & 0xffffffffL) + ((((((buffer.height & 0xffffffffL) - 1) & 0xffffffffL) * (buffer.rowSize & 0xffffffffL)) & 0xffffffffL))) & 0xffffffffL;
    }

    /// <summary>Writes a BMP header using specified dimensions to the private variables</summary>
    private void writeBitmapHeader(long width, long height) {
        // Builds a complete 8-bit BMP image in resultImage.bmpData: header fields, the 256-entry
        // palette at byte 54, and a zero-filled pixel area. With width 5 and height 3 the data
        // starts at 54 + 256 * 4 = 1078, rows pad to 8 bytes, and the file is 1078 + 24 = 1102
        // bytes. The final dataOffset is 1102 - 8 = 1094, the last stored row, which acts as mask
        // row 0.
        resultImage.width = width;
        resultImage.height = height;
        resultImage.rowSize = width;
        /*
         * Установить смещение данных и размер строки
         */
        resultImage.dataOffset = ((54 + ((((palette.length & 0xffffffffL) * 4)) & 0xffffffffL)) & 0xffffffffL);
        // One byte per mask pixel, padded to 4 bytes per row like the input layout.
        if ((((resultImage.rowSize & 0xffffffffL) % 4) & 0xffffffffL) > 0) {
            resultImage.rowSize = (((resultImage.rowSize & 0xffffffffL) + (4 - (((resultImage.rowSize & 0xffffffffL) % 4) & 0xffffffffL))) & 0xffffffffL);
        }
        long fileSize = (((resultImage.dataOffset & 0xffffffffL) + (((height & 0xffffffffL) * (resultImage.rowSize & 0xffffffffL)) & 0xffffffffL)) & 0xffffffffL);
        // The array is new on each compare, so every mask byte starts at 0.
        resultImage.bmpData = new byte[(int)((fileSize) & 0xffffffffL)];
        /*
         * Заполнить байты от начала bmp
         */
        {
            byte[] bytes = BitConverter2.GetBytes(19778);
            System.arraycopy(bytes, 0, resultImage.bmpData, 0, bytes.length);
        }
        /*
         * Заполнить байты размера файла
         */
        {
            // The header stores the full file length at byte 2 and the pixel data start at byte
            // 10, matching the fields computeLayout reads from the inputs.
            byte[] bytes = BitConverter2.GetBytes3(fileSize);
            System.arraycopy(bytes, 0, resultImage.bmpData, 2, bytes.length);
        }
        /*
         * Заполнить байты смещения данных
         */
        {
            byte[] bytes = BitConverter2.GetBytes3((resultImage.dataOffset & 0xffffffffL));
            System.arraycopy(bytes, 0, resultImage.bmpData, 10, bytes.length);
        }
        /*
         * Заполнить байты для заголовка с размером 40 байт
         */
        resultImage.bmpData[14] = 40;
        /*
         * Заполнить байты ширины
         */
        {
            byte[] bytes = BitConverter2.GetBytes3(width);
            System.arraycopy(bytes, 0, resultImage.bmpData, 18, bytes.length);
        }
        /*
         * Заполнить байты высоты
         */
        {
            byte[] bytes = BitConverter2.GetBytes3(height);
            System.arraycopy(bytes, 0, resultImage.bmpData, 22, bytes.length);
        }
        /*
         * Заполнить байты для поля color planes
         */
        resultImage.bmpData[26] = 1;
        /*
         * Заполнить байты для поля bit per pixel
         */
        resultImage.bmpData[28] = 8;
        /*
         * Заполнить байты метров на пиксель
         */
        {
            byte[] bytes = BitConverter2.GetBytes(3780);
            System.arraycopy(bytes, 0, resultImage.bmpData, 38, bytes.length);
        }
        {
            byte[] bytes = BitConverter2.GetBytes(3780);
            System.arraycopy(bytes, 0, resultImage.bmpData, 42, bytes.length);
        }
        /*
         * Заполнить байты количеством используемых цветов
         */
        {
            byte[] bytes = BitConverter2.GetBytes3((palette.length & 0xffffffffL));
            System.arraycopy(bytes, 0, resultImage.bmpData, 46, bytes.length);
        }
        {
            byte[] bytes = BitConverter2.GetBytes3((palette.length & 0xffffffffL));
            System.arraycopy(bytes, 0, resultImage.bmpData, 50, bytes.length);
        }
        /*
         * Заполнить массив RGBQUAD
         */
        int i = 0;
        for (; i < palette.length; i += 1) {
            // Each palette colour is written as four bytes at 54 + i * 4, right after the 40-byte
            // info header.
            byte[] bytes = BitConverter2.GetBytes(palette[i].toArgb());
            System.arraycopy(bytes, 0, resultImage.bmpData, 54 + (i * 4), bytes.length);
        }
        /*
         * Установить адрес данных последней строки
         */
        resultImage.dataOffset = ((fileSize & 0xffffffffL) - (resultImage.rowSize & 0xffffffffL));
    }

    /**
     * Uses a one-element array as an out parameter. When the bitmap exists and has a different
     * pixel format, it is redrawn into a new bitmap of the wanted format with the same resolution,
     * and the slot is replaced. It returns true only in that case.
     */
    private static boolean reencodeImage(Bitmap2[] imageRef, int pixelFormat) {
        if (imageRef[0] != null && imageRef[0].getPixelFormat() != pixelFormat) {
            Bitmap2 converted = new Bitmap2(imageRef[0].getWidth(), imageRef[0].getHeight(), pixelFormat);
            converted.setResolution(PathHelper.getHorizontalResolution(imageRef[0]), PathHelper.getVerticalResolution(imageRef[0]));
            GraphicsContext graphics = GraphicsContext.fromImage(converted);
            try {
                // The graphics object is disposed in finally, so a failing draw leaves the slot
                // holding the original bitmap.
                graphics.drawImage(imageRef[0], 0, 0);
            } finally {
                if (graphics != null) {
                    graphics.dispose();
                }
            }
            imageRef[0] = converted;
            return true;
        }
        return false;
    }

    /**
     * Converts both inputs to one pixel format, serialises each as BMP into its buffer, and then
     * parses the header layout of both buffers.
     */
    private void loadImages(Bitmap2 baseBitmap, Bitmap2 otherBitmap) {
        /*
         * Преобразовать изображения в нужный формат
         */
        Bitmap2 baseConverted;
        Bitmap2 otherConverted;
        {
            Bitmap2[] baseRef = new Bitmap2[] {baseBitmap};
            // After this call baseBitmap is either the converted copy or, if the format already
            // matched, the caller's own bitmap.
            reencodeImage(baseRef, 137224);
            baseBitmap = baseRef[0];
        }
        baseConverted = baseBitmap;
        {
            Bitmap2[] otherRef = new Bitmap2[] {otherBitmap};
            reencodeImage(otherRef, 137224);
            otherBitmap = otherRef[0];
        }
        otherConverted = otherBitmap;
        MemoryStream2 baseStream = new MemoryStream2();
        try {
            // Only the in-memory BMP bytes are kept; all later pixel reads go through bmpData, not
            // the bitmap object.
            baseConverted.save(baseStream, BlendMode2.getBmp());
            baseImage.bmpData = baseStream.toArray();
            baseStream.close();
        } finally {
            if (baseStream != null) {
                baseStream.dispose();
            }
            // Disposes whichever bitmap baseConverted holds; when no conversion was needed, that
            // is the bitmap the caller passed in.
            if (baseConverted != null) {
                baseConverted.dispose();
            }
        }
        MemoryStream2 otherStream = new MemoryStream2();
        try {
            otherConverted.save(otherStream, BlendMode2.getBmp());
            otherImage.bmpData = otherStream.toArray();
            otherStream.close();
        } finally {
            if (otherStream != null) {
                otherStream.dispose();
            }
            if (otherConverted != null) {
                otherConverted.dispose();
            }
        }
        // Must follow both saves, because computeLayout reads the header bytes just stored in
        // bmpData.
        computeLayout(baseImage);
        computeLayout(otherImage);
    }

    /**
     * Finds the pixel start as dataOffset - rowSize * y + x * pixelScale. With dataOffset 102,
     * rowSize 16 and 3 bytes per pixel, (2,1) gives 102 - 16 + 6 = 92.
     */
    private Color2 getPixel(BitmapBuffer buffer, int x, int y) {
        long offset = (((buffer.dataOffset & 0xffffffffL) - (((buffer.rowSize & 0xffffffffL) * (y & 0xffffffffL)) & 0xffffffffL)) + (((x * (pixelScale & 0xffffffffL)) & 0xffffffffL)) & 0xffffffffL) & 0xffffffffL;
        // Reads the byte at offset + 2 as red, offset + 1 as green and offset as blue, so stored
        // pixel bytes are in blue, green, red order.
        return Color2.fromArgb(buffer.bmpData[(int)(((offset & 0xffffffffL) + 2) & 0xffffffffL)] & 0xff, buffer.bmpData[(int)(((offset & 0xffffffffL) + 1) & 0xffffffffL)] & 0xff, buffer.bmpData[(int)(offset)] & 0xff);
    }

    /**
     * Reads one mask byte with the same bottom-up row arithmetic as setMaskAt, one byte per pixel.
     */
    private byte getMaskAt(int x, int y) {
        long offset = (((resultImage.dataOffset & 0xffffffffL) - (((resultImage.rowSize & 0xffffffffL) * (y & 0xffffffffL)) & 0xffffffffL)) + (x & 0xffffffffL)) & 0xffffffffL;
        // An offset past the end, including a negative offset turned huge by the 32-bit mask,
        // returns the array's last byte instead of throwing.
        if (offset > resultImage.bmpData.length - 1) {
            return resultImage.bmpData[resultImage.bmpData.length - 1];
        } else {
            return resultImage.bmpData[(int)(offset)];
        }
    }

    /**
     * Writes one mask byte at dataOffset - rowSize * y + x; offsets outside the array are ignored.
     */
    private void setMaskAt(int x, int y, byte value) {
        long offset = (((resultImage.dataOffset & 0xffffffffL) - (((resultImage.rowSize & 0xffffffffL) * (y & 0xffffffffL)) & 0xffffffffL)) + (x & 0xffffffffL)) & 0xffffffffL;
        if (offset < resultImage.bmpData.length) {
            resultImage.bmpData[(int)(offset)] = ((byte)(value & 0xFF));
        }
    }

    /**
     * Writes the mask first, then the base and other images, each to the file name given in
     * setFileNames.
     */
    private void flushBuffers() {
        resultImage.saveBitmap();
        baseImage.saveBitmap();
        otherImage.saveBitmap();
    }

    /**
     * Repaints every mask byte. Pixels outside the region get 255; inside, the shade grows with
     * the colour distance, and the palette half depends on which image is brighter.
     */
    private void buildDiffMask() {
        /*
         * Начать проверку пикселей изображения
         */
        long y = 0;
        for (; y < (baseImage.height & 0xffffffffL); y += 1) {
            long x = 0;
            for (; x < (baseImage.width & 0xffffffffL); x += 1) {
                if (!options.containsPoint((int) (x & 0xffffffffL), (int) (y & 0xffffffffL))) {
                    setMaskAt((int) (x & 0xffffffffL), (int) (y & 0xffffffffL), (byte) 255);
                } else {
                    Color2 baseColor = getPixel(baseImage, (int) (x & 0xffffffffL), (int) (y & 0xffffffffL));
                    Color2 otherColor = getPixel(otherImage, (int) (x & 0xffffffffL), (int) (y & 0xffffffffL));
                    // The sum of absolute component differences is at most 765, so dividing by 6
                    // keeps the value in 0..127. For example, differences of 30, 60 and 0 give 90
                    // / 6 = 15.
                    int difference = (MathHelper.abs((baseColor.getR() & 0xff) - (otherColor.getR() & 0xff)) + MathHelper.abs((baseColor.getG() & 0xff) - (otherColor.getG() & 0xff)) + MathHelper.abs((baseColor.getB() & 0xff) - (otherColor.getB() & 0xff))) / 6;
                    // A brighter base keeps the value in the red half, 0..127; otherwise adding
                    // 128 moves it into the blue half, so 15 becomes 143.
                    if (baseColor.getBrightness() > otherColor.getBrightness()) {
                        setMaskAt((int) (x & 0xffffffffL), (int) (y & 0xffffffffL), (byte) difference);
                    } else {
                        setMaskAt((int) (x & 0xffffffffL), (int) (y & 0xffffffffL), (byte) (difference + 128));
                    }
                }
            }
        }
    }

    /**
     * Returns true as soon as any pixel of buffer, at the same position or on a square ring of
     * distance 1 up to searchRadius, falls within the limits stored for (x, y) in the given
     * channel slot.
     */
    private boolean findMatchInRadius(int x, int y, int channel, BitmapBuffer buffer) {
        if (isColorNear(channel, buffer, x, y, x, y)) {
            return true;
        } else {
            int right = 0;
            int radius = 0;
            int width = (int) buffer.width;
            int height = (int) buffer.height;
            // Rings are searched nearest first, so a close match ends the search before any
            // farther pixel is read.
            for (radius = 1; radius <= searchRadius; radius += 1) {
                right = x + radius;
                // Caps the column limit used by the top and bottom edge scans.
                if (right > width) {
                    right = width - 1;
                }
                // Top edge of the ring. At (10,5) with radius 2 and a large image, this scans px 8
                // to 11 on row 3.
                if (y - radius >= 0) {
                    int px = 0;
                    int py = y - radius;
                    px = x - radius;
                    if (px < 0) {
                        px = 0;
                    }
                    for (; px < right; px += 1) {
                        if (isColorNear(channel, buffer, x, y, px, py)) {
                            return true;
                        }
                    }
                }
                // Bottom edge, with the same column span on row y + radius. In the example above
                // this is row 7, px 8 to 11.
                if (y + radius < height) {
                    int px = 0;
                    int py = y + radius;
                    px = x - radius;
                    if (px < 0) {
                        px = 0;
                    }
                    for (; px < right; px += 1) {
                        if (isColorNear(channel, buffer, x, y, px, py)) {
                            return true;
                        }
                    }
                }
                // Left column at x - radius, rows y - radius + 1 through y + radius - 1, clamped
                // to the image. In the example above: column 8, rows 4 to 6.
                if (x - radius >= 0) {
                    int bottom = 0;
                    int px = x - radius;
                    bottom = y + radius - 1;
                    if (bottom >= height) {
                        bottom = height - 1;
                    }
                    if (px < 0) {
                        px = 0;
                    }
                    int py = y - radius + 1;
                    if (py < 0) {
                        py = 0;
                    }
                    for (; py <= bottom; py += 1) {
                        if (isColorNear(channel, buffer, x, y, px, py)) {
                            return true;
                        }
                    }
                }
                // Right column at x + radius, from row y - radius up to but not including y +
                // radius + 1, capped at height - 1. In the example above: column 12, rows 3 to 7.
                if (x + radius < width) {
                    int bottom = 0;
                    int px = x + radius;
                    bottom = y + radius + 1;
                    if (bottom >= height) {
                        bottom = height - 1;
                    }
                    int py = y - radius;
                    if (py < 0) {
                        py = 0;
                    }
                    for (; py < bottom; py += 1) {
                        if (isColorNear(channel, buffer, x, y, px, py)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * For each pixel, stores a 3x3 weighted average of the image in this channel's slot. It also
     * widens the shared limit slot using the local spread of neighbour values, scaled by
     * tolerance.
     */
    private void computeEdgeWeights(BitmapBuffer buffer, int channel) {
        if (edgeData == null || channel == 0) {
            // The buffer is allocated afresh for the first image of each compare with 3 ints per
            // pixel: channel 0, channel 1 and a shared weight slot. It is reused by both calls,
            // so both images must have the same size.
            edgeData = new int[(int)((((buffer.width & 0xffffffffL) * (buffer.height & 0xffffffffL)) & 0xffffffffL) * 3)];
        }
        /*
         * Начать проверку пикселей изображения
         */
        long x = 0;
        for (; x < (buffer.width & 0xffffffffL); x += 1) {
            long y = 0;
            for (; y < (buffer.height & 0xffffffffL); y += 1) {
                Color2 pixel = getPixel(buffer, (int) (x & 0xffffffffL), (int) (y & 0xffffffffL));
                byte pixelR = pixel.getR();
                byte pixelG = pixel.getG();
                byte pixelB = pixel.getB();
                int red = ((int)(pixelR & 0xFF));
                int maxR = ((int)(pixelR & 0xFF));
                int minR = ((int)(pixelR & 0xFF));
                // Centre weight is 12; each edge neighbour adds 2 and each corner adds 1, 24 in
                // all.
                int sumR = ((int)(pixelR & 0xFF)) * 12;
                int green = ((int)(pixelG & 0xFF));
                int maxG = ((int)(pixelG & 0xFF));
                int minG = ((int)(pixelG & 0xFF));
                int sumG = ((int)(pixelG & 0xFF)) * 12;
                int blue = ((int)(pixelB & 0xFF));
                int maxB = ((int)(pixelB & 0xFF));
                int minB = ((int)(pixelB & 0xFF));
                int sumB = ((int)(pixelB & 0xFF)) * 12;
                /*
                 * Если крайний левый пиксель
                 */
                if (x > 0) {
                    Color2 neighbor = getPixel(buffer, (int) (x & 0xffffffffL) - 1, (int) (y & 0xffffffffL));
                    byte neighborR = neighbor.getR();
                    byte neighborG = neighbor.getG();
                    byte neighborB = neighbor.getB();
                    sumR += ((int)(neighborR & 0xFF)) * 2;
                    sumG += ((int)(neighborG & 0xFF)) * 2;
                    sumB += ((int)(neighborB & 0xFF)) * 2;
                    if (minR > ((int)(neighborR & 0xFF))) {
                        minR = ((int)(neighborR & 0xFF));
                    }
                    if (maxR < ((int)(neighborR & 0xFF))) {
                        maxR = ((int)(neighborR & 0xFF));
                    }
                    if (minG > ((int)(neighborG & 0xFF))) {
                        minG = ((int)(neighborG & 0xFF));
                    }
                    if (maxG < ((int)(neighborG & 0xFF))) {
                        maxG = ((int)(neighborG & 0xFF));
                    }
                    if (minB > ((int)(neighborB & 0xFF))) {
                        minB = ((int)(neighborB & 0xFF));
                    }
                    if (maxB < ((int)(neighborB & 0xFF))) {
                        maxB = ((int)(neighborB & 0xFF));
                    }
                } else {
                    // A missing neighbour at the border is replaced by the centre value, so the
                    // divisor stays 24. A flat area of 100 therefore averages to 2400 / 24 = 100.
                    sumR += red * 2;
                    sumG += green * 2;
                    sumB += blue * 2;
                }
                /*
                 * Если крайний верхний пиксель
                 */
                if (y > 0) {
                    Color2 neighbor = getPixel(buffer, (int) (x & 0xffffffffL), (int) (y & 0xffffffffL) - 1);
                    byte neighborR = neighbor.getR();
                    byte neighborG = neighbor.getG();
                    byte neighborB = neighbor.getB();
                    sumR += ((int)(neighborR & 0xFF)) * 2;
                    sumG += ((int)(neighborG & 0xFF)) * 2;
                    sumB += ((int)(neighborB & 0xFF)) * 2;
                    if (minR > ((int)(neighborR & 0xFF))) {
                        minR = ((int)(neighborR & 0xFF));
                    }
                    if (maxR < ((int)(neighborR & 0xFF))) {
                        maxR = ((int)(neighborR & 0xFF));
                    }
                    if (minG > ((int)(neighborG & 0xFF))) {
                        minG = ((int)(neighborG & 0xFF));
                    }
                    if (maxG < ((int)(neighborG & 0xFF))) {
                        maxG = ((int)(neighborG & 0xFF));
                    }
                    if (minB > ((int)(neighborB & 0xFF))) {
                        minB = ((int)(neighborB & 0xFF));
                    }
                    if (maxB < ((int)(neighborB & 0xFF))) {
                        maxB = ((int)(neighborB & 0xFF));
                    }
                } else {
                    sumR += red * 2;
                    sumG += green * 2;
                    sumB += blue * 2;
                }
                /*
                 * Если крайний правый пиксель
                 */
                if (x < ((buffer.width & 0xffffffffL) - 1)) {
                    Color2 neighbor = getPixel(buffer, (int) (x & 0xffffffffL) + 1, (int) (y & 0xffffffffL));
                    byte neighborR = neighbor.getR();
                    byte neighborG = neighbor.getG();
                    byte neighborB = neighbor.getB();
                    sumR += ((int)(neighborR & 0xFF)) * 2;
                    sumG += ((int)(neighborG & 0xFF)) * 2;
                    sumB += ((int)(neighborB & 0xFF)) * 2;
                    if (minR > ((int)(neighborR & 0xFF))) {
                        minR = ((int)(neighborR & 0xFF));
                    }
                    if (maxR < ((int)(neighborR & 0xFF))) {
                        maxR = ((int)(neighborR & 0xFF));
                    }
                    if (minG > ((int)(neighborG & 0xFF))) {
                        minG = ((int)(neighborG & 0xFF));
                    }
                    if (maxG < ((int)(neighborG & 0xFF))) {
                        maxG = ((int)(neighborG & 0xFF));
                    }
                    if (minB > ((int)(neighborB & 0xFF))) {
                        minB = ((int)(neighborB & 0xFF));
                    }
                    if (maxB < ((int)(neighborB & 0xFF))) {
                        maxB = ((int)(neighborB & 0xFF));
                    }
                } else {
                    sumR += red * 2;
                    sumG += green * 2;
                    sumB += blue * 2;
                }
                /*
                 * Если крайний нижний пиксель
                 */
                if (y < ((buffer.height & 0xffffffffL) - 1)) {
                    Color2 neighbor = getPixel(buffer, (int) (x & 0xffffffffL), (int) (y & 0xffffffffL) + 1);
                    byte neighborR = neighbor.getR();
                    byte neighborG = neighbor.getG();
                    byte neighborB = neighbor.getB();
                    sumR += ((int)(neighborR & 0xFF)) * 2;
                    sumG += ((int)(neighborG & 0xFF)) * 2;
                    sumB += ((int)(neighborB & 0xFF)) * 2;
                    if (minR > ((int)(neighborR & 0xFF))) {
                        minR = ((int)(neighborR & 0xFF));
                    }
                    if (maxR < ((int)(neighborR & 0xFF))) {
                        maxR = ((int)(neighborR & 0xFF));
                    }
                    if (minG > ((int)(neighborG & 0xFF))) {
                        minG = ((int)(neighborG & 0xFF));
                    }
                    if (maxG < ((int)(neighborG & 0xFF))) {
                        maxG = ((int)(neighborG & 0xFF));
                    }
                    if (minB > ((int)(neighborB & 0xFF))) {
                        minB = ((int)(neighborB & 0xFF));
                    }
                    if (maxB < ((int)(neighborB & 0xFF))) {
                        maxB = ((int)(neighborB & 0xFF));
                    }
                } else {
                    sumR += red * 2;
                    sumG += green * 2;
                    sumB += blue * 2;
                }
                /*
                 * Если крайний левый верхний пиксель
                 */
                if (x > 0 && y > 0) {
                    Color2 neighbor = getPixel(buffer, (int) (x & 0xffffffffL) - 1, (int) (y & 0xffffffffL) - 1);
                    byte neighborR = neighbor.getR();
                    byte neighborG = neighbor.getG();
                    byte neighborB = neighbor.getB();
                    // Corner neighbours count once; they also widen the min/max range like the
                    // edge neighbours.
                    sumR += ((int)(neighborR & 0xFF));
                    sumG += ((int)(neighborG & 0xFF));
                    sumB += ((int)(neighborB & 0xFF));
                    if (minR > ((int)(neighborR & 0xFF))) {
                        minR = ((int)(neighborR & 0xFF));
                    }
                    if (maxR < ((int)(neighborR & 0xFF))) {
                        maxR = ((int)(neighborR & 0xFF));
                    }
                    if (minG > ((int)(neighborG & 0xFF))) {
                        minG = ((int)(neighborG & 0xFF));
                    }
                    if (maxG < ((int)(neighborG & 0xFF))) {
                        maxG = ((int)(neighborG & 0xFF));
                    }
                    if (minB > ((int)(neighborB & 0xFF))) {
                        minB = ((int)(neighborB & 0xFF));
                    }
                    if (maxB < ((int)(neighborB & 0xFF))) {
                        maxB = ((int)(neighborB & 0xFF));
                    }
                } else {
                    sumR += red;
                    sumG += green;
                    sumB += blue;
                }
                /*
                 * Если крайний правый верхний угол
                 */
                if (x < ((buffer.width & 0xffffffffL) - 1) && y > 0) {
                    Color2 neighbor = getPixel(buffer, (int) (x & 0xffffffffL) + 1, (int) (y & 0xffffffffL) - 1);
                    byte neighborR = neighbor.getR();
                    byte neighborG = neighbor.getG();
                    byte neighborB = neighbor.getB();
                    sumR += ((int)(neighborR & 0xFF));
                    sumG += ((int)(neighborG & 0xFF));
                    sumB += ((int)(neighborB & 0xFF));
                    if (minR > ((int)(neighborR & 0xFF))) {
                        minR = ((int)(neighborR & 0xFF));
                    }
                    if (maxR < ((int)(neighborR & 0xFF))) {
                        maxR = ((int)(neighborR & 0xFF));
                    }
                    if (minG > ((int)(neighborG & 0xFF))) {
                        minG = ((int)(neighborG & 0xFF));
                    }
                    if (maxG < ((int)(neighborG & 0xFF))) {
                        maxG = ((int)(neighborG & 0xFF));
                    }
                    if (minB > ((int)(neighborB & 0xFF))) {
                        minB = ((int)(neighborB & 0xFF));
                    }
                    if (maxB < ((int)(neighborB & 0xFF))) {
                        maxB = ((int)(neighborB & 0xFF));
                    }
                } else {
                    sumR += red;
                    sumG += green;
                    sumB += blue;
                }
                /*
                 * Если крайний левый нижний угол
                 */
                if (x > 0 && y < ((buffer.height & 0xffffffffL) - 1)) {
                    Color2 neighbor = getPixel(buffer, (int) (x & 0xffffffffL) - 1, (int) (y & 0xffffffffL) + 1);
                    byte neighborR = neighbor.getR();
                    byte neighborG = neighbor.getG();
                    byte neighborB = neighbor.getB();
                    sumR += ((int)(neighborR & 0xFF));
                    sumG += ((int)(neighborG & 0xFF));
                    sumB += ((int)(neighborB & 0xFF));
                    if (minR > ((int)(neighborR & 0xFF))) {
                        minR = ((int)(neighborR & 0xFF));
                    }
                    if (maxR < ((int)(neighborR & 0xFF))) {
                        maxR = ((int)(neighborR & 0xFF));
                    }
                    if (minG > ((int)(neighborG & 0xFF))) {
                        minG = ((int)(neighborG & 0xFF));
                    }
                    if (maxG < ((int)(neighborG & 0xFF))) {
                        maxG = ((int)(neighborG & 0xFF));
                    }
                    if (minB > ((int)(neighborB & 0xFF))) {
                        minB = ((int)(neighborB & 0xFF));
                    }
                    if (maxB < ((int)(neighborB & 0xFF))) {
                        maxB = ((int)(neighborB & 0xFF));
                    }
                } else {
                    sumR += red;
                    sumG += green;
                    sumB += blue;
                }
                /*
                 * Если крайний право нижний угол
                 */
                if (x < ((buffer.width & 0xffffffffL) - 1) && y < ((buffer.height & 0xffffffffL) - 1)) {
                    Color2 neighbor = getPixel(buffer, (int) (x & 0xffffffffL) + 1, (int) (y & 0xffffffffL) + 1);
                    byte neighborR = neighbor.getR();
                    byte neighborG = neighbor.getG();
                    byte neighborB = neighbor.getB();
                    sumR += ((int)(neighborR & 0xFF));
                    sumG += ((int)(neighborG & 0xFF));
                    sumB += ((int)(neighborB & 0xFF));
                    if (minR > ((int)(neighborR & 0xFF))) {
                        minR = ((int)(neighborR & 0xFF));
                    }
                    if (maxR < ((int)(neighborR & 0xFF))) {
                        maxR = ((int)(neighborR & 0xFF));
                    }
                    if (minG > ((int)(neighborG & 0xFF))) {
                        minG = ((int)(neighborG & 0xFF));
                    }
                    if (maxG < ((int)(neighborG & 0xFF))) {
                        maxG = ((int)(neighborG & 0xFF));
                    }
                    if (minB > ((int)(neighborB & 0xFF))) {
                        minB = ((int)(neighborB & 0xFF));
                    }
                    if (maxB < ((int)(neighborB & 0xFF))) {
                        maxB = ((int)(neighborB & 0xFF));
                    }
                } else {
                    sumR += red;
                    sumG += green;
                    sumB += blue;
                }
                /*
                 * Взвешенное среднее по окрестности 3x3 (веса 12, 2 и 1, всего 24)
                 */
                red = sumR / 24;
                green = sumG / 24;
                blue = sumB / 24;
                /*
                 * Допуск по разбросу значений соседних пикселей
                 */
                int offset = ((int)(255 * tolerance / 3));
                // With tolerance 0.1 the base offset is int(25.5 / 3) = 8 and the spread factor is
                // 1.4.
                float spread = (float) tolerance * 4.0F + 1.0F;
                // Half the neighbourhood range, scaled, plus the offset. For a red range of 50
                // with tolerance 0.1: int(50 * 1.4 / 2) + 8 = 35 + 8 = 43.
                int limitR = (int) ((maxR - minR) * spread / 2.0F) + offset;
                int limitG = (int) ((maxG - minG) * spread / 2.0F) + offset;
                int limitB = (int) ((maxB - minB) * spread / 2.0F) + offset;
                // Caps each limit at 255 so that it fits its 8-bit field when packed.
                if (limitR > 255) {
                    limitR = 255;
                }
                if (limitG > 255) {
                    limitG = 255;
                }
                if (limitB > 255) {
                    limitB = 255;
                }
                // Packs red in bits 0-7, green in 8-15 and blue in 16-23; isColorNear unpacks with
                // the same layout.
                int packed = (int)(red | green << 8 | blue << 16);
                setChannel((int) (x & 0xffffffffL), (int) (y & 0xffffffffL), channel, packed);
                int weight = getEdgeWeight((int) (x & 0xffffffffL), (int) (y & 0xffffffffL));
                // Keeps the larger limit per component from the previous pass, so the slot ends up
                // holding the looser of the base and other limits.
                packed = (MathHelper.max((weight & 0xff), limitR) | MathHelper.max(((weight & 0xff00) >> 8), limitG) << 8 | MathHelper.max(((weight & 0xff0000) >> 16), limitB) << 16);
                setEdgeWeight((int) (x & 0xffffffffL), (int) (y & 0xffffffffL), packed);
            }
        }
    }

    /**
     * Reads the shared limit slot. The index uses the base image width, so for width 10 the pixel
     * (3,2) maps to 23 * 3 + 2 = 71.
     */
    private int getEdgeWeight(int x, int y) {
        return edgeData[(int)(((y * (baseImage.width & 0xffffffffL) + x) & 0xffffffffL) * 3 + 2)];
    }

    private void setEdgeWeight(int x, int y, int value) {
        edgeData[(int)(((y * (baseImage.width & 0xffffffffL) + x) & 0xffffffffL) * 3 + 2)] = value;
    }

    /**
     * Slot 0 or 1 is chosen by channel; for width 10, (3,2) in channel 1 is index 70.
     */
    private int getChannel(int x, int y, int channel) {
        return edgeData[(int)(((y * (baseImage.width & 0xffffffffL) + x) & 0xffffffffL) * 3 + channel)];
    }

    private void setChannel(int x, int y, int channel, int value) {
        edgeData[(int)(((y * (baseImage.width & 0xffffffffL) + x) & 0xffffffffL) * 3 + channel)] = value;
    }

    /**
     * Tests whether the pixel at (px, py) in buffer lies inside the box given by the smoothed
     * reference colour of (x, y), plus or minus the per-component limits from the weight slot.
     */
    private boolean isColorNear(int channel, BitmapBuffer buffer, int x, int y, int px, int py) {
        /*
         * Рабочие объекты
         */
        Color2 color = getPixel(buffer, px, py);
        int red = color.getR() & 0xFF;
        int green = color.getG() & 0xFF;
        int blue = color.getB() & 0xFF;
        int reference = getChannel(x, y, channel);
        int weight = getEdgeWeight(x, y);
        /*
         * Вычислить значения для проверки
         */
        int referenceR = reference & 0xff;
        int referenceG = (reference & 0xff00) >> 8;
        int referenceB = (reference & 0xff0000) >> 16;
        int limitR = (weight & 0xff);
        int limitG = (weight & 0xff00) >> 8;
        int limitB = (weight & 0xff0000) >> 16;
        // All three components must pass and both bounds are inclusive: with reference red 100 and
        // limit 20, red values 80 to 120 pass.
        return red >= referenceR - limitR
                && red <= referenceR + limitR
                && green >= referenceG - limitG
                && green <= referenceG + limitG
                && blue >= referenceB - limitB
                && blue <= referenceB + limitB;
    }

    /**
     * Holds one image's serialised BMP bytes and the layout values parsed from, or written into,
     * its header.
     */
    private static class BitmapBuffer {
        /**
         * Width and height are kept as unsigned 32-bit values in longs and are masked with
         * 0xffffffffL wherever they are used.
         */
        public long width;

        public long height;

        /**
         * Bytes per stored row, including padding up to a multiple of 4.
         */
        public long rowSize;

        /**
         * Byte offset of image row 0, which is the last row stored in the array.
         */
        public long dataOffset;

        /**
         * Holds the whole file image, header included, not just the pixel data.
         */
        public byte[] bmpData;

        public String fileName;

        /**
         * Decodes bmpData from memory as a raster image and writes it to fileName in the output
         * format; both the image and the stream are disposed afterwards, even on failure.
         */
        public final void saveBitmap() {
            MemoryStream2 stream = new MemoryStream2(bmpData);
            try {
                RasterImage2 image = RasterImage2.fromStream(stream);
                try {
                    image.save(fileName, BlendMode2.getOutputFormat());
                } finally {
                    if (image != null) {
                        image.dispose();
                    }
                }
            } finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
        }
    }

}
