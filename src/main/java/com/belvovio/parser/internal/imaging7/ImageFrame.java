/*
 * Holds one animation frame: an AWT image, optional sub images, blend mode, delay, offset,
 * disposal mode, IIOMetadata and a property table. copy duplicates a frame, and deepClone calls it
 * with true. A deep copy rebuilds each BufferedImage from a copied raster, while the blend mode
 * and disposal mode are passed on by reference.
 */
package com.belvovio.parser.internal.imaging7;

import com.belvovio.parser.internal.c.a.s.ms.System.ya;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Hashtable;

import javax.imageio.metadata.IIOMetadata;

/**
 * The ImageFrame class serves as a simple container for animation metadata.
 */
public class ImageFrame implements ya {
    private Image image;

    /**
     * Frame image.
     *
     * @return Image object.
     */
    private Image getImageInternal() {
        return image;
    }

    private void setImageInternal(Image value) {
        image = value;
    }

    public Image getImage() {
        return getImageInternal();
    }

    public void setImage(Image value) {
        setImageInternal(value);
    }

    private IIOMetadata metadata;

    /**
     * Frame metadata.
     *
     * @return IIOMetadata.
     */
    public IIOMetadata getMetadata() {
        return this.metadata;
    }

    public void setMetadata(IIOMetadata value) {
        this.metadata = value;
    }

    private BlendMode2 blend;

    /**
     * Gets blend mode.
     *
     * @return blend mode.
     */
    public BlendMode2 getBlend() {
        return this.blend;
    }

    private FrameDimension disposalMode;

    /**
     * Disposal method.
     *
     * @return FrameDimension.
     */
    public FrameDimension getDisposalMode() {
        return this.disposalMode;
    }

    private Image[] subImages;

    /**
     * Array of sub images.
     *
     * @return Image[].
     */
    public Image[] getSubImages() {
        return this.subImages;
    }

    private float delay;

    public float getDelay() {
        return this.delay;
    }

    public void setDelay(float value) {
        this.delay = value;
    }

    private float offset;

    public float getOffset() {
        return this.offset;
    }

    public void setOffset(float value) {
        this.offset = value;
    }

    /**
     * Package-visible and returned directly by getProperties, so callers share this table and can
     * change it.
     */
    Hashtable properties = new Hashtable();

    public Object getProperty(String key) {
        return this.properties.get(key);
    }

    /**
     * Returns the previous value for the key, or null if there was none. Hashtable throws
     * NullPointerException for a null key or value.
     */
    public Object setProperty(String key, Object value) {
        return this.properties.put(key, value);
    }

    public Hashtable getProperties() {
        return this.properties;
    }

    @Override
    public Object deepClone() {
        return copy(true);
    }

    public ImageFrame() {
    }

    public ImageFrame(Image image, Image[] subImages, BlendMode2 blend, float delay, float offset, FrameDimension disposalMode) {
        this.image = image;
        this.subImages = subImages;
        this.blend = blend;
        this.delay = delay;
        this.offset = offset;
        this.disposalMode = disposalMode;
    }

    /**
     * With false, the new frame shares this frame's image and sub-image array. With true, the
     * image and every sub image must be BufferedImage or the cast fails. Each copy gets a new
     * raster from copyData(null), the same color model and premultiplication, and a clone of this
     * frame's properties table. The new frame gets neither the metadata nor the properties.
     */
    public ImageFrame copy(boolean copySubImages) {
        Image image = this.getImage();
        Image[] subImages = this.subImages;
        if (copySubImages) {
            image = new BufferedImage(((BufferedImage) this.getImageInternal()).getColorModel(), ((BufferedImage) this.getImageInternal()).copyData(null), ((BufferedImage) this.getImageInternal()).isAlphaPremultiplied(), (Hashtable) this.properties.clone());
            if (this.getSubImages() != null) {
                subImages = new Image[this.getSubImages().length];
                for (int i = 0; i < this.getSubImages().length; i++) {
                    subImages[i] = new BufferedImage(((BufferedImage) this.getSubImages()[i]).getColorModel(), ((BufferedImage) this.getSubImages()[i]).copyData(null), ((BufferedImage) this.getSubImages()[i]).isAlphaPremultiplied(), (Hashtable) this.properties.clone());
                }
            }
        }
        return new ImageFrame(image, subImages, this.getBlend(), this.getDelay(), this.getOffset(), this.getDisposalMode());
    }
}
