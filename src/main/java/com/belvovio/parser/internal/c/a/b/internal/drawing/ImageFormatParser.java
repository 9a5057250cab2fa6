/*
 * Maps a file extension to a barcode image format, falling back to PNG for null, empty or
 * unrecognized input.
 */
package com.belvovio.parser.internal.c.a.b.internal.drawing;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BarCodeImageFormat;
import com.belvovio.parser.internal.barcode.core.StringUtils;

/**
 * Convert file extension to image format.
 * */
public class ImageFormatParser {

    public static BarCodeImageFormat parseFormat(String extension) {
        // Null or empty input becomes "png", so charAt(0) below never sees an empty string; other
        // input is lowercased, so ".JPG" ends up matching "jpg".
        extension = StringUtils.isNullOrEmpty(extension) ? "png" : extension.toLowerCase();
        if (extension.charAt(0) == '.') {
            // Only one leading dot is removed, so "." becomes empty and ".." becomes "."; both
            // fall through to the PNG default.
            extension = extension.substring(1);
        }
        switch (extension) {
            case "svg":
                return BarCodeImageFormat.SVG;
            case "gif":
                return BarCodeImageFormat.GIF;
            case "tif":
            case "tiff":
                return BarCodeImageFormat.TIFF;
            case "png":
                return BarCodeImageFormat.PNG;
            case "bmp":
                return BarCodeImageFormat.BMP;
            case "emf":
            // Both metafile extensions share the EMF format.
            case "wmf":
                return BarCodeImageFormat.EMF;
            case "jpeg":
            case "jpg":
                return BarCodeImageFormat.JPEG;
            default:
                return BarCodeImageFormat.PNG;
        }
    }

}
