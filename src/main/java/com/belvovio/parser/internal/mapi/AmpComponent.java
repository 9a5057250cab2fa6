package com.belvovio.parser.internal.mapi;

public abstract class AmpComponent {
    /**
     Required script tag for the current amp-component.
     @return Returns the required script tag.
     */
    public abstract String getRequiredScript();
    /**
     Conversion method to generate HTML string
     @return HTML string
     */
    public abstract String toAmpHtml();

    public abstract String toHtml();

    /** 
     Gets the attributes of current element.
    
     @return The <code>attributes</code>.
    
    */
    private final AmpAttributes attributes = new AmpAttributes();
    public final AmpAttributes getAttributes() {
        return attributes;
    }

    /** 
     Text or alternate content to display if element failed to load.
    
     @return The <code>fallback</code>.
    
    */
    private String fallback;
    public final String getFallback() {
        return fallback;
    }

    /** 
     Text or alternate content to display if element failed to load.
    
     @param value The <code>fallback</code>.
    
    */
    public final void setFallback(String value) {
        fallback = value;
    }

    /** 
     Text or alternate content to display until element has loaded.
    
     @return The <code>placeholder</code>.
    
    */
    private AmpComponent placeholder;
    public final AmpComponent getPlaceholder() {
        return placeholder;
    }

    /** 
     Text or alternate content to display until element has loaded.
    
     @param value The <code>placeholder</code>.
    
    */
    public final void setPlaceholder(AmpComponent value) {
        placeholder = value;
    }

}
