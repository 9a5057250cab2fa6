/*
 * Abstract source whose subclasses supply the BaseStream returned by openStream.
 */
package com.belvovio.parser.internal.imaging;

public abstract class ImageSource {
    public abstract BaseStream openStream();
}
