package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.EnumExtensions;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;

/** 
 Represents the carousel component that can scroll through a list of slides with either horizontal or vertical scrolling motion.
*/
public class AmpCarousel extends AmpComponent {
    private final List<AmpImage> images = new List();

    public AmpCarousel(int width, int height) {
        // set default width/height attributes
        getAttributes().setWidth(width);
        getAttributes().setHeight(height);
    }

    private int type = 0;

    /** 
     Gets type of carousel
    
     @return The <code>type</code>.
    
    */
    public final int getType() {
        return type;
    }

    /** 
     Sets type of carousel
    
     @param value The <code>type</code>.
    
    */
    public final void setType(int value) {
        type = value;
    }

    /** 
     Gets the images (slides) of the carousel.
    
     @return The Amp images list (slides).
    
    */
    public final java.util.List<AmpImage> getImages() {
        return List.toJava(getImageList());
    }
    List<AmpImage> getImageList() {
        return images;
    }

    /** 
     Returns script tag, required for current component.
    
     @return Returns script tag, required for current component.
    
    */
    @Override
    public String getRequiredScript() {
        return StringDecoder.decode(new byte[]{});
    }


    /** 
     Creates HTML representation of the method's instance.
    
     @return Returns HTML string representation of the method's instance.
    
    */
    @Override
    public String toAmpHtml() {
        TextBuilder2 builder = new TextBuilder2(StringDecoder.decode(new byte[]{}));
        builder.appendLine(getAttributes().toAmpHtml());
        if (getAttributes().getWidth() == 0)
            builder.append(StringHelper.format(StringDecoder.decode(new byte[]{}), 480));            // set default values of 480x120 for parameters
        if (getAttributes().getHeight() == 0)
            builder.append(StringHelper.format(StringDecoder.decode(new byte[]{}), 120));

        builder.append(StringHelper.format(StringDecoder.decode(new byte[]{}), StringHelper.toLower(EnumExtensions.toString(CarouselType.class, type))));
        builder.appendLine(">");

        //add images
        for (AmpImage image : images) {
            builder.appendLine(StringHelper.concat(new Object[]{'\t', StringHelper.trim(image.toAmpHtml(), new char[0])}));
        }
        builder.appendLine(StringDecoder.decode(new byte[]{}));
        return builder.toString();
    }

    /** 
     Creates simple HTML representation of the method's instance.
    
     @return Returns HTML string representation of the method's instance.
    
    */
    @Override
    public String toHtml() {
        // when not amp, return array of images, instead of carousel itself
        TextBuilder2 builder = new TextBuilder2();
        for (AmpImage image : images) {
            builder.appendLine(image.toHtml());
        }
        return builder.toString();

    }

}
