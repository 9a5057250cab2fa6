/*
 * Holds a name, passed through MessageFormatter.normalize, together with a Version fixed at 1.0,
 * and prints them as one string.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;

final class NamespaceScope {
    private String name;
    private Version version;

    NamespaceScope(String name, int supported, int optional){
        StringHelper.isNotEmpty(name);

        this.name = MessageFormatter.normalize(name);
        this.version = new Version(1, 0);
    }

    final String getName(){
        return this.name;
    }

    final Version getVersion(){
        return this.version;
    }

    @Override
    public final String toString(){
        // Joins the name and the version's own string form with a single space.
        return this.name + " " + this.version;
    }
}
