package com.belvovio.parser.internal.imaging5;

import com.belvovio.parser.internal.c.a.s.internal.comparison.ResolutionConverter;

/**
 * Represents image frame - size and resolution.
*/
public class ImageFrame {
    private final int left;
	private final int top;
    private final int width;
    private final int height;
    private double horizontalResolution;
    private double verticalResolution;
    private boolean usesDefaultResolution;

	/**
	 * Creates ImageFrame instance from image size in pixels and resolution in DPI.
	 * @param width The width in pixels.
	 * @param height The height in pixels.
	 * @param horizontalResolution The horizontal resolution in DPI.
	 * @param verticalResolution The vertical resolution in DPI.
	 * @return ImageFrame instance.
	 */
	public static ImageFrame createWithResolution(int width, int height, double horizontalResolution, double verticalResolution) {
		return new ImageFrame(0, 0, width, height, horizontalResolution, verticalResolution);
	}

	/**
	 * Creates ImageFrame instance from image boundaries in pixels and pixels per unit.
	 * @param left The top left X position in pixels.
	 * @param top The top left Y position in pixels.
	 * @param right The bottom right X position in pixels.
	 * @param bottom The bottom right Y position in pixels.
	 * @param pixelsPerUnitX Pixels per unit in X direction.
	 * @param pixelsPerUnitY Pixels per unit in Y direction.
	 * @return ImageFrame instance.
	 */
	public static ImageFrame createFromPixels(int left, int top, int right, int bottom, int pixelsPerUnitX, int pixelsPerUnitY) {
		// Right and bottom are exclusive here, so the width is right minus left; a 10..110 span
		// gives 100 pixels.
		int w = right - left;
		int h = bottom - top;
		// The resolution is the converted per-unit value;
		// a zero per-unit value gives 0, which the constructor then
		// turns into the 96 DPI default.
		double horizontalResolution = pixelsPerUnitX != 0 ? ResolutionConverter.convertResolution(pixelsPerUnitX) : 0;
		double verticalResolution = pixelsPerUnitY != 0 ? ResolutionConverter.convertResolution(pixelsPerUnitY) : 0;
		return new ImageFrame(left, top, w, h, horizontalResolution, verticalResolution);
	}

    /**
     * Creates ImageFrame instance. A zero resolution is replaced by 96 DPI.
     */
    private ImageFrame(int left, int top, int width, int height, double horizontalResolution, double verticalResolution) {
        this.left = left;
		this.top = top;
        this.width = width;
        this.height = height;
        this.horizontalResolution = horizontalResolution;
        this.verticalResolution = verticalResolution;

        // If either axis is zero, both axes are replaced, so a frame never mixes a real resolution
        // with the default.
        if (horizontalResolution == 0 || verticalResolution == 0) {
            // This flag is the only record that the stored resolution was not taken from the
            // input.
            this.usesDefaultResolution = true;
            this.horizontalResolution = 96.0;
            this.verticalResolution = 96.0;
        }
    }
	  
    /**
     * Gets the width of the image. 
     */
    public final int getWidth() {
        return width;
    }

    /**
     * Gets the height of the image.
     */
    public final int getHeight() {
        return height;
    }

    /**
     * Gets the vertical resolution of the image. 
     */
    public final double getVerticalResolution() {
        return verticalResolution;
    }

    /**
     * Gets a value indicating whether this instance uses default resolution.
     */
    public final boolean isUsingDefaultResolution() {
        return usesDefaultResolution;
    }

	/**
	 * Gets physical image width.
	 * @return The physical width.
	 */
    public final double getPhysicalWidth() {
        // The default 96 DPI is in place by now, so the horizontal resolution passed here is never
        // zero.
        return ResolutionConverter.toPhysicalSize(width, horizontalResolution);
    }

	/**
	 * Gets physical image height.
	 * @return The physical height.
	 */
    public final double getPhysicalHeight() {
        return ResolutionConverter.toPhysicalSize(height, verticalResolution);
    }
}
