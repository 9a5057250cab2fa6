/*
 * Holds the parts of an assembly identity (name, public key token, culture and version) as plain
 * mutable properties and renders them as one comma-separated display string. Every field starts
 * unset except the culture, which begins as the default culture. The setters store whatever they
 * are given without checking it.
 */
package com.belvovio.parser.internal.members.lookup;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.c.a.b.internal.globalization.CultureInfo2;
import com.belvovio.parser.internal.core.api.base.internal.system.StringHelper;
import com.belvovio.parser.internal.barcode.core.Version;

public class AssemblyName {
    private String name;
    private String publicKeyToken;
    /**
     * Set when the object is built, so getCulture returns the default culture until setCulture
     * replaces it.
     */
    private CultureInfo2 culture = CultureInfo2.getDefault();
    private Version version;

    public AssemblyName() {
    }

    public AssemblyName(String name) {
        throw new NotImplementedException2();
    }

    public String getName() {
        return this.name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getPublicKeyToken() {
        return this.publicKeyToken;
    }

    public void setPublicKeyToken(String value) {
        this.publicKeyToken = value;
    }

    public CultureInfo2 getCulture() {
        return this.culture;
    }

    public void setCulture(CultureInfo2 value) {
        this.culture = value;
    }

    public Version getVersion() {
        return this.version;
    }

    public void setVersion(Version value) {
        this.version = value;
    }

    @Override
    public String toString() {
        // With name "Core" and token "ab12", the text reads "Core, Version=" followed by the
        // version's text, then ", Culture=neutral, PublicKeyToken=ab12"; the culture slot always
        // holds the fixed text neutral.
        return StringHelper.format("{0}, Version={1}, Culture={2}, PublicKeyToken={3}", new Object[]{this.name, this.version, "neutral", this.publicKeyToken});
    }
}
