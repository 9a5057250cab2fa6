/*
 * Extends the platform JPEG reader in two ways. It offers only a 3-byte BGR image type, and it
 * checks a caller's color type number against the color space code the superclass read from the
 * stream. That code sits in a private superclass field and is read by reflection.
 */
package com.belvovio.parser.internal.vendor.recognition.engine.internal.jpeg;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.sun.imageio.plugins.jpeg.JPEGImageReader;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageTypeSpecifier;
import javax.imageio.spi.ImageReaderSpi;

public class JpegColorReader extends JPEGImageReader {
    
    public JpegColorReader(ImageReaderSpi originatingProvider) {
        super(originatingProvider);
    }
    
    @Override
    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException {
        List<ImageTypeSpecifier> specs = new ArrayList<ImageTypeSpecifier>(1);
        specs.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));
        return specs.iterator();
    }    
    
    /**
     * Maps type numbers 0 to 4 to fixed stream codes, and any other number throws
     * ArgumentOutOfRangeException2 even when the code could not be read.
     */
    public boolean matchesColorType(int msColorType) {
        int colorSpace = this.readColorSpaceCode();
        
        // compares against the color space code the reader found in the stream
        switch (msColorType) {
            case 0: return colorSpace == 1;
            case 1: return colorSpace == 3;
            case 2: return colorSpace == 4;
            case 3: return colorSpace == 11;
            case 4: return colorSpace == 2;
            default: throw new ArgumentOutOfRangeException2("msColorType");
        }
    }    
    
    private int readColorSpaceCode() {
        try {
            // The lookup names JPEGImageReader.class rather than getClass() because
            // getDeclaredField does not search inherited fields.
            Field colorSpaceCodeFld = JPEGImageReader.class.getDeclaredField("colorSpaceCode");
            colorSpaceCodeFld.setAccessible(true);
            Object colorSpaceCodeObj = colorSpaceCodeFld.get(this);
            colorSpaceCodeFld.setAccessible(false);

            if (!(colorSpaceCodeObj instanceof Integer)) {
                return -1;
            } else {
                return (Integer)colorSpaceCodeObj;
            }
        } catch (Throwable exc) {
            return -1;
        }
    }    
    
}
