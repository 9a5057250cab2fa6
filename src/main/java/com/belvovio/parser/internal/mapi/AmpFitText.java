package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

/** 
 Serves to display text in scalable UI spaces
*/
public class AmpFitText extends AmpComponent {
    private String value;
    private int minFontSize;
    private int maxFontSize;

    public AmpFitText(String value) {
        setValue(value);
    }

    /** 
     Gets the string value of Amp-FitText component
    
     @return The <code>value</code>.
    
    */
    public final String getValue() {
        return value;
    }

    /** 
     Sets the string value of Amp-FitText component
    
     @param value The <code>value</code>.
    
    */
    public final void setValue(String value) {
        this.value = value;
    }

    /** 
     Gets the minimum font size.
    
     @return The <code>minFontSize</code>.
    
    */
    public final int getMinFontSize() {
        return minFontSize;
    }

    /** 
     Sets the minimum font size.
    
     @param value The <code>minFontSize</code>.
    
    */
    public final void setMinFontSize(int value) {
        minFontSize = value;
    }

    /** 
     Gets the maximum font size.
    
     @return The <code>maxFontSize</code>.
    
    */
    public final int getMaxFontSize() {
        return maxFontSize;
    }

    /** 
     Sets the maximum font size.
    
     @param value The <code>maxFontSize</code>.
    
    */
    public final void setMaxFontSize(int value) {
        maxFontSize = value;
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
     Creates AMP HTML representation of the method's instance.
    
     @return Returns AMP HTML string representation of the method's instance.
    
    */
    @Override
    public String toAmpHtml() {
        TextBuilder2 builder = new TextBuilder2(StringDecoder.decode(new byte[]{}));
        builder.appendLine(getAttributes().toAmpHtml());
        if (getMaxFontSize() > 0)
            builder.appendLine(StringHelper.format(StringDecoder.decode(new byte[]{}), getMaxFontSize()));
        if (getMinFontSize() > 0)
            builder.appendLine(StringHelper.format(StringDecoder.decode(new byte[]{}), getMinFontSize()));

        //end tag open
        builder.append(">");
        builder.append(getValue());
        builder.appendLine(StringDecoder.decode(new byte[]{}));
        return builder.toString();
    }

    /** 
     Creates simple HTML representation of the method's instance.
    
     @return Returns HTML string representation of the method's instance.
    
    */
    @Override
    public String toHtml() {
        return StringHelper.format(StringDecoder.decode(new byte[]{}), getValue());
    }

}
