/*
 * Holds the settings of one hyperlink: an address, two Color2 values, an owner and the hyperlink
 * object. The two colors pass through copy() on every get and set. The address, owner and
 * hyperlink are stored and returned as the same references.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;

class HyperlinkSettings
{
    private String address;
    private Color2 primaryFormat;
    private Color2 secondaryFormat;
    private HyperlinkOwner owner;
    private IHyperlink hyperlink;
    
    /**
     * Both colors start as new Color2 instances, so the getters never call copy() on null. The
     * address, owner and hyperlink stay null until they are set.
     */
    public HyperlinkSettings() {
        this.primaryFormat = new Color2();
        this.secondaryFormat = new Color2();
    }
    
    public final String getAddress() {
        return this.address;
    }
    
    public final void setAddress(final String address) {
        this.address = address;
    }
    
    public final Color2 getPrimaryFormat() {
        return this.primaryFormat.copy();
    }
    
    /**
     * Calls copy() on the argument, so passing null throws a NullPointerException. The same holds
     * for setSecondaryFormat.
     */
    public final void setPrimaryFormat(final Color2 primaryFormat) {
        this.primaryFormat = primaryFormat.copy();
    }
    
    public final Color2 getSecondaryFormat() {
        return this.secondaryFormat.copy();
    }
    
    public final void setSecondaryFormat(final Color2 secondaryFormat) {
        this.secondaryFormat = secondaryFormat.copy();
    }
    
    public final HyperlinkOwner getOwner() {
        return this.owner;
    }
    
    public final void setOwner(final HyperlinkOwner owner) {
        this.owner = owner;
    }
    
    public final IHyperlink getHyperlink() {
        return this.hyperlink;
    }
    
    public final void setHyperlink(final IHyperlink hyperlink) {
        this.hyperlink = hyperlink;
    }
}
