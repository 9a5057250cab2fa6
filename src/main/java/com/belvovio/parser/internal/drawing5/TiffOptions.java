package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Size2;
import java.awt.Dimension;

/**
 * This class allows to configure and customize the conversion of
 slides to TIFF
 */
public class TiffOptions extends SaveOptions implements ITiffOptions {

    /**
     * The size is kept in a holder that other values are copied into, so this object never shares
     * a caller's Size2.
     */
    private Size2 imageSizeHolder = new Size2();
    /**
     * Both resolutions default to 96 dpi.
     */
    private long dpiX = 96;
    private long dpiY = 96;
    private int compressionType = TiffCompressionTypes.Default;
    /**
     * The pixel format defaults to 32.
     */
    private int pixelFormat = 32;
    private boolean showHiddenSlides;
    private NotesCommentsLayoutingOptions notesCommentsLayouting;

    public TiffOptions() {
        // The image size starts as the empty size.
        Size2.EMPTY.copyTo(imageSizeHolder);
        notesCommentsLayouting = new NotesCommentsLayoutingOptions();
    }

    /**
     * Presentation slides layouting options.
     * @return INotesCommentsLayoutingOptions interface
     */
    @Override
    public final INotesCommentsLayoutingOptions getNotesCommentsLayouting() {
        return notesCommentsLayouting;
    }
    /**
     * 
    If this property is set to true then the presentation of hidden slides
    are also made, otherwise not. The default value is false.
    
     * @return boolean
     */
    @Override
    public final boolean getShowHiddenSlides() {
        return showHiddenSlides;
    }

    /**
     * 
    If this property is set to true then the presentation of hidden slides
    are also made, otherwise not. The default value is false.
    
     * @param value boolean
     */
    @Override
    public final void setShowHiddenSlides(boolean value) {
        showHiddenSlides = value;
    }

    /**
     * 
    Gets the size of output images.
    
     * @return Dimension
     */
    @Override
    public final Dimension getImageSize() {
        // Returns a new Dimension built from the holder, so changing it does not change these
        // options.
        return Size2.toDimension(getImageSizeHolder());
    }

    /*package-private*/Size2 getImageSizeHolder() {
        return imageSizeHolder;
    }

    /**
     * 
    Sets the size of output images.
    
     * @param value Dimension
     */
    @Override
    public final void setImageSize(Dimension value) {
        setImageSizeHolder(Size2.fromDimension(value));
    }

    /*package-private*/void setImageSizeHolder(Size2 value) {
        // Copies into the existing holder and keeps no reference to the argument.
        value.copyTo(imageSizeHolder);
    }

    /**
     * 
    Horizontal resolution in dpi of output images.
    The default value is 96.
    
     * @return long
     */
    @Override
    public final long getDpiX() {
        return dpiX;
    }

    /**
     * 
    Horizontal resolution in dpi of output images.
    The default value is 96.
    
     * @param value long
     */
    @Override
    public final void setDpiX(long value) {
        dpiX = value;
    }

    /**
     * 
    Vertical resolution in dpi of output images.
    The default value is 96.
    
     * @return long
     */
    @Override
    public final long getDpiY() {
        return dpiY;
    }

    /**
     * 
    Vertical resolution in dpi of output images.
    The default value is 96.
    
     * @param value long
     */
    @Override
    public final void setDpiY(long value) {
        dpiY = value;
    }

    /**
     * 
    Gets the type of Tiff compression type
    
     * @return int
     */
    @Override
    public final int getCompressionType() {
        return compressionType;
    }

    /**
     * 
    Sets the type of Tiff compression type
    
     * @param value int
     */
    @Override
    public final void setCompressionType(int value) {
        compressionType = value;
    }

    @Override
    public final int getPixelFormat() {
        return pixelFormat;
    }

    @Override
    public final void setPixelFormat(int value) {
        pixelFormat = value;
    }

    /**
     * Gives package code the concrete options object behind the interface getter.
     */
    final NotesCommentsLayoutingOptions getNotesLayoutingOptions() {
        return notesCommentsLayouting;
    }
}
