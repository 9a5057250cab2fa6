package com.belvovio.parser.internal.c.a.p.internal.imagesources;

import com.belvovio.parser.internal.c.a.p.internal.nodes.ImageSourceNode;

/**
 * Represents source of an image.
 */
public abstract class ImageSource {

    /**
     * Gets author of this source of an image.
     */
    private ImageSourceNode source;

    /**
     * Gets author of this source of an image.
     */
    public ImageSourceNode getSource() {
        return source;
    }

    /**
     * Sets author of this source of an image.
     */
    private void setSource(ImageSourceNode value) {
        // Private setter, so the source node is fixed at construction and cannot be replaced
        // later.
        source = value;
    }

    /**
     * Gets the kind of the image source.
     */
    public abstract int getKind();

    /**
     * Initializes a new instance of the {@link ImageSource} class.
     *
     * @param source Author of this source of an image.
     */
    public ImageSource(ImageSourceNode source) {
        // No null check here; a null node is stored as given.
        setSource(source);
    }
}
