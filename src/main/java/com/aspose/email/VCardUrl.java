/*
 * Converts a vCard URL property into a URL string plus one VCardUrlType value, and back again. The
 * reading constructor copies the value as url and the property name as label. It then matches
 * parameters against a per-instance table holding HOME and WORK. toProperty writes the type name
 * as the parameter when a type other than None is set, falls back to label otherwise, and always
 * writes url as the value.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.ht.b;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.a_2;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.c;
import com.belvovio.parser.internal.c.a.e.s.exceptions.e;
import com.belvovio.parser.internal.c.a.e.s.j;
import com.belvovio.parser.internal.c.a.e.s.k;

public final class VCardUrl {
    public final int getUrlType() {
        return urlType;
    }

    public final void setUrlType(int value) {
        urlType = value;
    }

    /**
     * 0 equals VCardUrlType.None, meaning no type; it stays 0 when no parameter matches.
     */
    private int urlType = 0;

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String value) {
        url = value;
    }

    private String url;
    /**
     * Set from the source property's name and used as the parameter fallback in toProperty. Only
     * the reading constructor sets it.
     */
    private String label;
    private c<String, Integer> urlTypeNames = new a_2<String, Integer>();

    public VCardUrl() {
        urlTypeNames.addItem(StringDecoder.decode(new
                        byte[]{}),
                VCardUrlType.HOME);
        urlTypeNames.addItem(StringDecoder.decode(new
                        byte[]{}),
                VCardUrlType.WORK);
    }

    VCardUrl(VCardProperty url) {
        this();

        if (url == null)
            throw new e(StringDecoder.decode(new
                    byte[]{}));

        this.url = url.getValue();
        this.label = url.getName();

        this.readParameters(url);
    }

    private void readParameters(VCardProperty url) {
        Iterable<String> parameters = VCardParameterReader.readParameters(url);

        if (parameters != null) {
            for (String parameter : parameters) {
                // Each match overwrites the previous one, so only one type survives.
                if (!r.a(parameter))
                    if (urlTypeNames.containsKey(r.h(parameter)))
                        this.urlType = urlTypeNames.get_Item(r.h(parameter));
            }
        }
    }

    final VCardProperty toProperty() {
        VCardProperty property = new VCardProperty();
        property.setName(StringDecoder.decode(new
                byte[]{}));
        // None is excluded explicitly even though it is registered, so a type of 0 never produces
        // a type-name parameter. With no type and r.a(label) true, no parameter is set.
        if ((j.isDefined(b.p(VCardUrlType.class), this.urlType) && this.urlType != VCardUrlType.None) || !r.a(this.label))
            property.setParameter(j.isDefined(b.p(VCardUrlType.class), this.urlType) && this.urlType != VCardUrlType.None ? k.toString(VCardUrlType.class, this.urlType) : this.label);
        property.setValue(this.getUrl());
        return property;
    }
}
