package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.jpeg3;

import com.belvovio.parser.internal.c.a.p.internal.image.LoaderDescriptor;
import com.belvovio.parser.internal.c.a.p.internal.image.Loadable;
import com.belvovio.parser.internal.c.a.p.internal.image.ImageSource;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.errors.ErrorCause;

/**
 * The type Tiff loader factory.
 */
public class TiffLoaderFactory implements LoaderDescriptor {
    /**
     * Get supported format long.
     *
     * @return the long
     */
    @Override
    public long getSupportedFormat() {
        return 32L;
    }

    /**
     * Can load boolean.
     *
     * @param streamContainer the stream container
     * @param loadOptions     the load options
     * @return the boolean
     */
    @Override
    public boolean canLoad(DwgOutputStream streamContainer, ImageSource loadOptions) {
        boolean result;
        try {
            // Probing must not consume the stream, so the position is saved and restored
            // afterwards. An ErrorCause means the stream is not loadable. Other exceptions
            // propagate.
            long position = streamContainer.getStream().getPosition();
            try {
                result = ExifReader.openReader(streamContainer, false) != null;
            } finally {
                streamContainer.getStream().setPosition(position);
            }
        } catch (ErrorCause exception) {
            result = false;
        }

        return result;
    }

    /**
     * Create instance loadable.
     *
     * @return the loadable
     */
    @Override
    public Loadable createInstance() {
        return new TiffLoader();
    }
}
