/*
 * Resizes a rectangle of ARGB pixels with a separable cubic-family kernel chosen by filter type.
 * process splits the pixels into four planes indexed [channel][x][y], optionally padding them with
 * replicated edge pixels. applyKernel resizes every plane with a horizontal pass followed by a
 * vertical pass, and mergeChannels crops the centred target area and packs it back into ARGB. Each
 * pass builds, per output column or row, a list of source indices and filter weights, then takes a
 * weighted average normalised by the weight total. The packed result goes to the loader in one
 * call covering the whole destination rectangle.
 */
package com.belvovio.parser.internal.common.graphics.imaging.internal.resampling;

import com.belvovio.parser.internal.c.a.i.IPartialArgb32PixelLoader;
import com.belvovio.parser.internal.c.a.i.Point;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.c.a.i.internal.filters.CubicFilter;
import com.belvovio.parser.internal.common.graphics.imaging.internal.helpers.ArrayUtils;
import com.belvovio.parser.internal.common.graphics.imaging.internal.helpers.MathHelper;
import com.belvovio.parser.internal.common.graphics.imaging.internal.helpers.ObjectsHelper;
import com.belvovio.parser.internal.c.a.i.internal.memory.MemoryScope;
import com.belvovio.parser.internal.common.graphics.imaging.internal.runtime.ObjectFactory2;
import com.belvovio.parser.internal.common.graphics.imaging.internal.runtime.TiffBaseObject;
import com.belvovio.parser.internal.common.graphics.imaging.internal.runtime.TypeUtils;

public class KernelResampler extends ResamplerBase {
    /**
     * Passed to CubicFilter.create on each process call to pick the kernel.
     */
    private final int filterType;

    public KernelResampler(int width, int height, int resizeWidth, int resizeHeight, IPartialArgb32PixelLoader loader, int filterType, MemoryScope memoryScope) {
        super(width, height, resizeWidth, resizeHeight, loader, memoryScope);
        this.filterType = filterType;
    }

    @Override
    public void process(Rectangle rectangle, int[] pixels, Point start, Point end) {
        Rectangle destination = toDestinationRectangle(rectangle);
        // An empty destination produces no output and no loader call.
        if (destination.getWidth() > 0 && destination.getHeight() > 0) {
            int left = destination.getLeft();
            int top = destination.getTop();
            IPartialArgb32PixelLoader loader = getLoader();
            CubicFilter filter = CubicFilter.create(this.filterType);
            int width = rectangle.getWidth();
            int height = rectangle.getHeight();
            int targetWidth = destination.getWidth();
            int targetHeight = destination.getHeight();
            // Enlarging in either direction turns on edge padding and alpha inversion for both
            // axes.
            boolean enlarging = targetWidth > width || targetHeight > height;
            // When enlarging, the source is padded by the filter support on every side
            int border = enlarging ? TypeUtils.toInt(MathHelper.ceiling(filter.getSupport())) : 0;

            // Each padded axis is scaled by the target-to-source ratio and rounded, then
            // mergeChannels cuts the target size from its centre. For example, width 100, target
            // 150 and border 2 give 104 scaled to 156, cropped from offset 3. Without padding the
            // new size is width times targetWidth/width, rounded, which comes back to the target
            // size.
            int[] resized = mergeChannels(applyKernel(splitChannels(pixels, width, height, border, enlarging), TypeUtils.toInt(MathHelper.round((double) (width + (border * 2)) * (((double) targetWidth) / ((double) width)))), TypeUtils.toInt(MathHelper.round((double) (height + (border * 2)) * (((double) targetHeight) / ((double) height)))), filter), targetWidth, targetHeight, enlarging);
            Rectangle target = new Rectangle(left, top, targetWidth, targetHeight);
            // The whole resized rectangle is delivered at once with its top-left and end corners.
            loader.process(target, resized, target.getLocation(),
                    new Point(target.getRight(), target.getBottom()));
        }
    }

    /**
     * Returns null when there are no planes or the requested size is below 1 in either direction.
     * Otherwise returns new planes of newWidth by newHeight per channel.
     */
    private static int[][][] applyKernel(int[][][] channels, int newWidth, int newHeight, CubicFilter cubicFilter) {
        if (channels == null || channels.length == 0) {
            return null;
        }
        if (newWidth < 1 || newHeight < 1) {
            return null;
        }

        // Planes are indexed [x][y], so the first dimension is the width and the second the
        // height. The size of plane 0 is used for every channel.
        int sourceWidth = channels[0].length;
        int sourceHeight = channels[0][0].length;
        int channelCount = channels.length;
        int[][][] horizontal = new int[channelCount][][];
        int[][][] result = new int[channelCount][][];
        for (int c = 0; c < result.length; c++) {
            // The horizontal pass changes only the width, so its intermediate planes keep the
            // source height.
            horizontal[c] = new int[newWidth][sourceHeight];
            result[c] = new int[newWidth][newHeight];
        }
        double scaleX = ((double) newWidth) / ((double) sourceWidth);
        double scaleY = ((double) newHeight) / ((double) sourceHeight);
        Contributors[] columnContributors = (Contributors[]) ArrayUtils.fillWithDefaults(ArrayUtils.createArray(TypeUtils.typeOf(Contributors.class), newWidth));
        // When shrinking, the kernel is stretched: its support is divided by the scale and its
        // argument multiplied by it, so each output column averages over the wider span of source
        // columns it covers. Example with support 2, going from 200 columns to 100: scale 0.5,
        // support 4, room for 9 taps, and column 0 centres on 1.0.
        if (scaleX < 1.0d) {
            double support = cubicFilter.getSupport() / scaleX;
            for (int x = 0; x < newWidth; x++) {
                columnContributors[x].count = 0;
                // Tap capacity is floor(2·support + 1), and count tracks only the taps actually
                // stored.
                columnContributors[x].contributions = (Contribution[]) ArrayUtils.fillWithDefaults(ArrayUtils.createArray(TypeUtils.typeOf(Contribution.class), TypeUtils.toInt(MathHelper.floor((support * 2.0d) + 1.0d))));
                columnContributors[x].weightSum = 0.0d;
                // Position of the centre of the output column, measured in source pixels.
                double center = (((double) x) + 0.5d) / scaleX;
                int first = TypeUtils.toInt(center - support);
                int last = TypeUtils.toInt(center + support);
                for (int source = first; source <= last; source++) {
                    double weight = cubicFilter.evaluate(((center - ((double) source)) - 0.5d) * scaleX);
                    // Near-zero weights and taps outside the plane are dropped, and weightSum
                    // totals only the kept weights.
                    if (!(MathHelper.abs(weight) < 1.0E-8d) && source >= 0 && source < sourceWidth) {
                        columnContributors[x].contributions[columnContributors[x].count].index = source;
                        columnContributors[x].contributions[columnContributors[x].count].weight = weight;
                        columnContributors[x].weightSum += weight;
                        columnContributors[x].count++;
                    }
                }
            }
        } else {
            // When enlarging or keeping the size, the kernel keeps its own support and is
            // evaluated at the distance between the output centre and each source pixel centre.
            // For example, scale 2, x 3 and support 2 give centre 1.75 and range -1 to 4, and
            // source 1 is weighted at 0.25.
            for (int x = 0; x < newWidth; x++) {
                columnContributors[x].count = 0;
                columnContributors[x].contributions = (Contribution[]) ArrayUtils.fillWithDefaults(ArrayUtils.createArray(TypeUtils.typeOf(Contribution.class), TypeUtils.toInt(MathHelper.floor((cubicFilter.getSupport() * 2.0d) + 1.0d))));
                columnContributors[x].weightSum = 0.0d;
                double center = (((double) x) + 0.5d) / scaleX;
                int first = TypeUtils.toInt(MathHelper.floor(center - cubicFilter.getSupport()));
                int last = TypeUtils.toInt(MathHelper.ceiling(center + cubicFilter.getSupport()));
                for (int source = first; source <= last; source++) {
                    double weight = cubicFilter.evaluate((center - ((double) source)) - 0.5d);
                    if (!(MathHelper.abs(weight) < 1.0E-8d) && source >= 0 && source < sourceWidth) {
                        columnContributors[x].contributions[columnContributors[x].count].index = source;
                        columnContributors[x].contributions[columnContributors[x].count].weight = weight;
                        columnContributors[x].weightSum += weight;
                        columnContributors[x].count++;
                    }
                }
            }
        }
        // Horizontal pass: each output column is a weighted sum of source columns in the same row.
        // Dividing by weightSum makes the kept weights act as if they summed to 1, so a flat area
        // keeps its value even where edge taps were dropped.
        for (int c = 0; c < result.length; c++) {
            for (int y = 0; y < sourceHeight; y++) {
                for (int x = 0; x < newWidth; x++) {
                    double sum = 0.0d;
                    for (int k = 0; k < columnContributors[x].count; k++) {
                        double weight = columnContributors[x].contributions[k].weight;
                        if (!(MathHelper.abs(weight) < 1.0E-8d)) {
                            sum += ((double) (channels[c][columnContributors[x].contributions[k].index][y] & 65535)) * weight;
                        }
                    }
                    horizontal[c][x][y] = TypeUtils.toUnsignedShort(MathHelper.min(MathHelper.max(sum / columnContributors[x].weightSum, 0.0d), 65535.0d));
                }
            }
        }
        // Vertical contributors are built the same way over rows, using scaleY and the source
        // height.
        Contributors[] rowContributors = (Contributors[]) ArrayUtils.fillWithDefaults(ArrayUtils.createArray(TypeUtils.typeOf(Contributors.class), newHeight));
        if (scaleY < 1.0d) {
            double support = cubicFilter.getSupport() / scaleY;
            for (int y = 0; y < newHeight; y++) {
                rowContributors[y].count = 0;
                rowContributors[y].contributions = (Contribution[]) ArrayUtils.fillWithDefaults(ArrayUtils.createArray(TypeUtils.typeOf(Contribution.class), TypeUtils.toInt(MathHelper.floor((support * 2.0d) + 1.0d))));
                rowContributors[y].weightSum = 0.0d;
                double center = (((double) y) + 0.5d) / scaleY;
                int first = TypeUtils.toInt(center - support);
                int last = TypeUtils.toInt(center + support);
                for (int source = first; source <= last; source++) {
                    double weight = cubicFilter.evaluate(((center - ((double) source)) - 0.5d) * scaleY);
                    if (!(MathHelper.abs(weight) < 1.0E-8d) && source >= 0 && source < sourceHeight) {
                        rowContributors[y].contributions[rowContributors[y].count].index = source;
                        rowContributors[y].contributions[rowContributors[y].count].weight = weight;
                        rowContributors[y].weightSum += weight;
                        rowContributors[y].count++;
                    }
                }
            }
        } else {
            for (int y = 0; y < newHeight; y++) {
                rowContributors[y].count = 0;
                rowContributors[y].contributions = (Contribution[]) ArrayUtils.fillWithDefaults(ArrayUtils.createArray(TypeUtils.typeOf(Contribution.class), TypeUtils.toInt(MathHelper.floor((cubicFilter.getSupport() * 2.0d) + 1.0d))));
                rowContributors[y].weightSum = 0.0d;
                double center = (((double) y) + 0.5d) / scaleY;
                int first = TypeUtils.toInt(center - cubicFilter.getSupport());
                int last = TypeUtils.toInt(center + cubicFilter.getSupport());
                for (int source = first; source <= last; source++) {
                    double weight = cubicFilter.evaluate((center - ((double) source)) - 0.5d);
                    if (!(MathHelper.abs(weight) < 1.0E-8d) && source >= 0 && source < sourceHeight) {
                        rowContributors[y].contributions[rowContributors[y].count].index = source;
                        rowContributors[y].contributions[rowContributors[y].count].weight = weight;
                        rowContributors[y].weightSum += weight;
                        rowContributors[y].count++;
                    }
                }
            }
        }
        // The vertical pass is normalized by each row's weight sum, as the horizontal pass is
        for (int c = 0; c < result.length; c++) {
            for (int x = 0; x < newWidth; x++) {
                for (int y = 0; y < newHeight; y++) {
                    double sum = 0.0d;
                    for (int k = 0; k < rowContributors[y].count; k++) {
                        double weight = rowContributors[y].contributions[k].weight;
                        if (!(MathHelper.abs(weight) < 1.0E-8d)) {
                            sum += ((double) (horizontal[c][x][rowContributors[y].contributions[k].index] & 65535)) * weight;
                        }
                    }
                    // Clamping bounds any overshoot of the weighted sum to 0..65535; mergeChannels
                    // later narrows it to 0..255.
                    result[c][x][y] = TypeUtils.toUnsignedShort(MathHelper.min(MathHelper.max(sum / rowContributors[y].weightSum, 0.0d), 65535.0d));
                }
            }
        }
        return result;
    }

    // Splits ARGB pixels into blue, green, red and alpha planes, replicating edge pixels into the border
    private static int[][][] splitChannels(int[] pixels, int width, int height, int border, boolean invertAlpha) {
        // Padding adds border pixels on each side, so each plane is 2·border larger in each
        // direction.
        int paddedWidth = width + (border * 2);
        int paddedHeight = height + (border * 2);
        int[][][] channels = new int[4][][];
        for (int c = 0; c < 4; c++) {
            channels[c] = new int[paddedWidth][paddedHeight];
        }
        for (int y = 0; y < paddedHeight; y++) {
            // Clamping the row and column into range copies the nearest edge pixel into the
            // border. With border 2, padded x 0 and 1 both read source column 0.
            int sourceY = y - border;
            if (sourceY < 0) {
                sourceY = 0;
            }
            int lastRow = height - 1;
            if (sourceY >= height) {
                sourceY = lastRow;
            }
            for (int x = 0; x < paddedWidth; x++) {
                int sourceX = x - border;
                if (sourceX < 0) {
                    sourceX = 0;
                }
                int lastColumn = width - 1;
                if (sourceX >= width) {
                    sourceX = lastColumn;
                }
                // Source pixels are row-major, with width ints per row.
                int argb = pixels[(sourceX * 1) + (sourceY * width)];
                byte red = (byte) ((argb >> 16) & 255);
                byte green = (byte) ((argb >> 8) & 255);
                byte blue = (byte) (argb & 255);
                byte alpha = (byte) ((argb >> 24) & 255);
                // Flipping every bit of an 8-bit alpha gives 255 minus it, so opaque 255 becomes
                // 0. mergeChannels applies the same flip under the same flag, restoring the
                // original scale.
                if (invertAlpha) {
                    alpha = (byte) (~alpha);
                }
                // Plane order is blue 0, green 1, red 2, alpha 3.
                channels[3][x][y] = alpha & 255;
                channels[2][x][y] = red & 255;
                channels[1][x][y] = green & 255;
                channels[0][x][y] = blue & 255;
            }
        }
        return channels;
    }

    // Joins the channel planes back into ARGB pixels, cropping the centered area of the given size
    private static int[] mergeChannels(int[][][] channels, int width, int height, boolean invertAlpha) {
        int paddedWidth = channels[0].length;
        int paddedHeight = channels[0][0].length;
        // The crop is centred in the padded result; the offsets are 0 when the planes already
        // match the target size.
        int offsetX = TypeUtils.toInt(MathHelper.round((((double) paddedWidth) - ((double) width)) / 2.0d));
        int offsetY = TypeUtils.toInt(MathHelper.round((((double) paddedHeight) - ((double) height)) / 2.0d));
        int count = width * height;
        int[] result = new int[count];
        int index = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int sourceX = x + offsetX;
                int sourceY = y + offsetY;
                // Each channel is clamped to 0..255 before packing, because applyKernel only
                // bounds values to 16 bits.
                byte alpha = (byte) MathHelper.min(MathHelper.max(channels[3][sourceX][sourceY], 0), 255);
                byte red = (byte) MathHelper.min(MathHelper.max(channels[2][sourceX][sourceY], 0), 255);
                byte green = (byte) MathHelper.min(MathHelper.max(channels[1][sourceX][sourceY], 0), 255);
                byte blue = (byte) MathHelper.min(MathHelper.max(channels[0][sourceX][sourceY], 0), 255);
                if (invertAlpha) {
                    alpha = (byte) (~alpha);
                }
                // Output is row-major ARGB, with index advancing by one per pixel.
                result[index] = ((alpha & 255) << 24) | ((red & 255) << 16) | ((green & 255) << 8) | (blue & 255);
                index++;
            }
        }
        return result;
    }

    /**
     * One kernel tap: a source column or row index and its filter weight.
     */
    private static class Contribution extends TiffBaseObject {
        private int index;
        private double weight;

        public Contribution() {}

        public void copyTo(Contribution contribution) {
            contribution.index = this.index;
            contribution.weight = this.weight;
        }

        /**
         * Returns a new instance holding the same index and weight.
         */
        public Contribution duplicate() {
            Contribution contribution = new Contribution();
            copyTo(contribution);
            return contribution;
        }

        private boolean contentEquals(Contribution contribution) {
            return contribution.index == this.index && contribution.weight == this.weight;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Contribution)) {
                return false;
            }
            return contentEquals((Contribution) obj);
        }

        @Override
        public int hashCode() {
            // Mixes the index with the bits of the weight's IEEE bit pattern shifted right by 24
            // and truncated to int.
            return this.index ^ ((int) (Double.doubleToLongBits(this.weight) >> 24));
        }

        public static boolean areEqual(Contribution contribution, Contribution contribution2) {
            return contribution.equals(contribution2);
        }

        @Override
        public Object Clone() {
            return duplicate();
        }

        @Override
        public void CloneTo(Object obj) {
            copyTo((Contribution) obj);
        }
    }

    static {
        // Registers creation factories with TypeUtils for both nested types, each returning a
        // fresh default instance.
        TypeUtils.registerFactory(Contributors.class, new ObjectFactory2() {
            public Contributors newInstance() {
                return new Contributors();
            }

            @Override
            public Object create() {
                return newInstance();
            }
        });
        TypeUtils.registerFactory(Contribution.class, new ObjectFactory2() {
            public Contribution newInstance() {
                return new Contribution();
            }

            @Override
            public Object create() {
                return newInstance();
            }
        });
    }

    /**
     * Taps for one output column or row. count is the number of filled slots in contributions, and
     * weightSum is the total of the kept weights used to normalise.
     */
    private static class Contributors extends TiffBaseObject {
        public int count;
        private Contribution[] contributions;
        private double weightSum;

        public Contributors() {}

        public void copyTo(Contributors contributors) {
            contributors.count = this.count;
            // The contributions array is shared by reference, not copied, so a duplicate and its
            // source see the same taps.
            contributors.contributions = this.contributions;
            contributors.weightSum = this.weightSum;
        }

        public Contributors duplicate() {
            Contributors contributors = new Contributors();
            copyTo(contributors);
            return contributors;
        }

        private boolean contentEquals(Contributors contributors) {
            // Equality needs the same count, contributions equal by ObjectsHelper.areEqual, and
            // exactly the same weightSum.
            return contributors.count == this.count && ObjectsHelper.areEqual(contributors.contributions, this.contributions) && contributors.weightSum == this.weightSum;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Contributors)) {
                return false;
            }
            return contentEquals((Contributors) obj);
        }

        @Override
        public int hashCode() {
            // The hash ignores the contributions array and combines count with bits of weightSum.
            return this.count ^ ((int) (Double.doubleToLongBits(this.weightSum) >> 24));
        }

        public static boolean areEqual(Contributors contributors, Contributors contributors2) {
            return contributors.equals(contributors2);
        }

        @Override
        public Object Clone() {
            return duplicate();
        }

        @Override
        public void CloneTo(Object obj) {
            copyTo((Contributors) obj);
        }
    }
}
