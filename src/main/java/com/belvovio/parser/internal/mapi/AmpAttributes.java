package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.EnumExtensions;

/** 
 Attributes of an amp component.
*/
public class AmpAttributes {

    private boolean fallback;

    /** 
     Indicate whether this element is a fallback.
    
     @return The <code>fallback</code>.
    
    */
    public final boolean isFallback() {
        return fallback;
    }

    /** 
     Indicate whether this element is a fallback.
    
     @param value The <code>fallback</code>.
    
    */
    public final void setFallback(boolean value) {
        fallback = value;
    }

    private String heigths;

    /** 
     A comma (,) separated list of width and height values, representing media query/image width duples.
    
     @return The <code>heigths</code>.
    
    */
    public final String getHeigths() {
        return heigths;
    }

    /** 
     A comma (,) separated list of width and height values, representing media query/image width duples.
    
     @param value The <code>heigths</code>.
    
    */
    public final void setHeigths(String value) {
        heigths = value;
    }

    private int layout = 0;

    /** 
     A type of layout used <see cref="T:BelvoVio.Parser.Internal.Mapi.LayoutType" />.
    
     @return The <code>layout</code>.
    
    */
    public final int getLayout() {
        return layout;
    }

    /** 
     A type of layout used <see cref="T:BelvoVio.Parser.Internal.Mapi.LayoutType" />.
    
     @param value The <code>layout</code>.
    
    */
    public final void setLayout(int value) {
        layout = value;
    }

    private String media;

    /** 
     A media query to indicate where this element should be displayed.
    
     @return The <code>media</code>.
    
    */
    public final String getMedia() {
        return media;
    }

    /** 
     A media query to indicate where this element should be displayed.
    
     @param value The <code>media</code>.
    
    */
    public final void setMedia(String value) {
        media = value;
    }

    private boolean noloading;

    /** 
     Indicate not to load the element automatically.
    
     @return The <code>noloading</code>.
    
    */
    public final boolean isNoloading() {
        return noloading;
    }

    /** 
     Indicate not to load the element automatically.
    
     @param value The <code>noloading</code>.
    
    */
    public final void setNoloading(boolean value) {
        noloading = value;
    }

    private String on;

    /** 
     A string to define user interaction events, such as scrolls/taps/etc, to respond to.
    
     @return The <code>on</code>.
    
    */
    public final String getOn() {
        return on;
    }

    /** 
     A string to define user interaction events, such as scrolls/taps/etc, to respond to.
    
     @param value The <code>on</code>.
    
    */
    public final void setOn(String value) {
        on = value;
    }

    private boolean placeHolder;

    /** 
     Indicate whether this element is a placeholder element.
    
     @return The <code>placeHolder</code>.
    
    */
    public final boolean isPlaceHolder() {
        return placeHolder;
    }

    /** 
     Indicate whether this element is a placeholder element.
    
     @param value The <code>placeHolder</code>.
    
    */
    public final void setPlaceHolder(boolean value) {
        placeHolder = value;
    }

    private String sizes;

    /** 
     Apply sizes as you would on regular HTML img elements or the sizes media queries used in standard HTML just without the image size indicated after a media query.
    
     @return The <code>sizes</code>.
    
    */
    public final String getSizes() {
        return sizes;
    }

    /** 
     Apply sizes as you would on regular HTML img elements or the sizes media queries used in standard HTML just without the image size indicated after a media query.
    
     @param value The <code>sizes</code>.
    
    */
    public final void setSizes(String value) {
        sizes = value;
    }

    private int width;

    /** 
     A width of a given image.
    
     @return The <code>width</code>.
    
    */
    public final int getWidth() {
        return width;
    }

    /** 
     A width of a given image.
    
     @param value The <code>width</code>.
    
    */
    public final void setWidth(int value) {
        width = value;
    }

    private int height;

    /** 
     A height of a given image.
    
     @return The <code>height</code>.
    
    */
    public final int getHeight() {
        return height;
    }

    /** 
     A height of a given image.
    
     @param value The <code>height</code>.
    
    */
    public final void setHeight(int value) {
        height = value;
    }

    /** 
     Creates HTML representation of the method's instance.
    
     @return Returns HTML string representation of the method's instance.
    
    */
    public String toAmpHtml() {
        TextBuilder2 builder = new TextBuilder2();
        if (isPlaceHolder())
            builder.append(StringDecoder.decode(new byte[]{}));
        if (isFallback())
            builder.append(StringDecoder.decode(new byte[]{}));
        if (isNoloading())
            builder.append(StringDecoder.decode(new byte[]{}));
        if (!StringHelper.isNullOrEmpty(getHeigths()))
            builder.append(StringHelper.format(StringDecoder.decode(new byte[]{}), getHeigths()));

        if (com.belvovio.parser.internal.mapi.system.Enum.isDefined(TypeHelper.toType(LayoutType.class), layout)) {
            builder.append(StringHelper.format(StringDecoder.decode(new byte[]{}), StringHelper.toLower(EnumExtensions.toString(LayoutType.class, layout))));
        }
        if (!StringHelper.isNullOrEmpty(getMedia()))
            builder.append(StringHelper.format(StringDecoder.decode(new byte[]{}), getMedia()));
        if (!StringHelper.isNullOrEmpty(getOn()))
            builder.append(StringHelper.format(StringDecoder.decode(new byte[]{}), getOn()));
        if (!StringHelper.isNullOrEmpty(getSizes()))
            builder.append(StringHelper.format(StringDecoder.decode(new byte[]{}), getSizes()));
        if (getWidth() > 0)
            builder.append(StringHelper.format(StringDecoder.decode(new byte[]{}), getWidth()));
        if (getHeight() > 0)
            builder.append(StringHelper.format(StringDecoder.decode(new byte[]{}), getHeight()));

        return builder.toString();
    }


    /** 
     Creates HTML representation of the method's instance.
    
     @return Returns HTML string representation of the method's instance.
    
    */
    public String toHtml() {
        TextBuilder2 builder = new TextBuilder2();

        if (getWidth() > 0)
            builder.append(StringHelper.format(StringDecoder.decode(new byte[]{}), getWidth()));
        if (getHeight() > 0)
            builder.append(StringHelper.format(StringDecoder.decode(new byte[]{}), getHeight()));

        return builder.toString();
    }
}
