package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

public class AmpAnim extends AmpImage {
    private String attribution;

    public AmpAnim(int width, int height) {
        super(width, height);
    }

    /** 
     Gets an attribution or description of an image
    
     @return The <code>attribution</code>.
    
    */
    public final String getAttribution() {
        return attribution;
    }

    /** 
     Sets an attribution or description of an image
    
     @param value The <code>attribution</code>.
    
    */
    public final void setAttribution(String value) {
        attribution = value;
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
    
     @return A HTML string, that represents the component.
    
    */
    @Override
    public String toAmpHtml() {
        TextBuilder2 builder = new TextBuilder2(StringDecoder.decode(new byte[]{}));
        builder.append(getAttributes().toAmpHtml());
        if (getAttributes().getWidth() == 0)
            builder.append(StringHelper.format(StringDecoder.decode(new byte[]{}), defaultWidth));
        if (getAttributes().getHeight() == 0)
            builder.append(StringHelper.format(StringDecoder.decode(new byte[]{}), defaultHeight));

        if (!StringHelper.isNullOrEmpty(getSrc()))
            builder.append(StringHelper.format(StringDecoder.decode(new byte[]{}), getSrc()));
        if (!StringHelper.isNullOrEmpty(getAlt()))
            builder.append(StringHelper.format(StringDecoder.decode(new byte[]{}), getAlt()));
        if (!StringHelper.isNullOrEmpty(getAttribution()))
            builder.append(StringHelper.format(StringDecoder.decode(new byte[]{}), getAttribution()));
        builder.appendLine(">");
        if (!StringHelper.isNullOrEmpty(getFallback()))
            builder.appendLine(StringHelper.format(StringDecoder.decode(new byte[]{}), getFallback()));
        if (getPlaceholder() != null)
            builder.append(getPlaceholder().toAmpHtml());
        if (isValid())
            builder.appendLine(StringDecoder.decode(new byte[]{}));
        else {
            builder.append(StringDecoder.decode(new byte[]{}));
            return StringHelper.format(StringDecoder.decode(new byte[]{}), builder.toString());
        }
        return builder.toString();
    }

}
