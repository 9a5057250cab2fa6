package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.callbacks.BlockTransform;
import com.belvovio.parser.internal.callbacks.ByteBlockProcessor;
import com.belvovio.parser.internal.callbacks.PathData;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;

/**
 * Holds the conversion settings for a pixel operation.
 */
public class ConversionSettings {
    private PathData target;
    private int depth;
    private ByteBlockProcessor colorSpace;
    private BlockTransform profile;
    private int rowCount;
    private int columnCount;
    private ColorModel2 converter;

    /**
     * Gets the converter instance.
     *
     * @return The converter instance.
     */
    public final ColorModel2 getConverter() {
        return converter;
    }

    /**
     * Sets the converter instance.
     *
     * @param value The converter instance.
     */
    public final void setConverter(ColorModel2 value) {
        // Only the converter rejects null; every other setter accepts any value, including null.
        if (value == null) {
            throw new ArgumentNullException2("value");
        }
        converter = value;
    }

    /**
     * Gets the target.
     *
     * @return The target.
     */
    public final PathData getTarget() {
        return target;
    }

    /**
     * Sets the target.
     *
     * @param value The target.
     */
    public final void setTarget(PathData value) {
        target = value;
    }

    /**
     * Gets the depth.
     *
     * @return The depth.
     */
    public final int getDepth() {
        return depth;
    }

    /**
     * Sets the depth.
     *
     * @param value The depth.
     */
    public final void setDepth(int value) {
        depth = value;
    }

    /**
     * Gets the color space callback.
     *
     * @return The color space callback.
     */
    public final ByteBlockProcessor getColorSpace() {
        return colorSpace;
    }

    /**
     * Sets the color space callback.
     *
     * @param value The color space callback.
     */
    public final void setColorSpace(ByteBlockProcessor value) {
        colorSpace = value;
    }

    /**
     * Gets the profile callback.
     *
     * @return The profile callback.
     */
    public final BlockTransform getProfile() {
        return profile;
    }

    /**
     * Sets the profile callback.
     *
     * @param value The profile callback.
     */
    public final void setProfile(BlockTransform value) {
        profile = value;
    }

    /**
     * Gets the number of rows.
     *
     * @return The number of rows.
     */
    public final int getRowCount() {
        return rowCount;
    }

    /**
     * Sets the number of rows.
     *
     * @param value The number of rows.
     */
    public final void setRowCount(int value) {
        rowCount = value;
    }

    /**
     * Gets the number of columns.
     *
     * @return The number of columns.
     */
    public final int getColumnCount() {
        return columnCount;
    }

    /**
     * Sets the number of columns.
     *
     * @param value The number of columns.
     */
    public final void setColumnCount(int value) {
        columnCount = value;
    }
}
