/*
 * Named property bag built for one renderer, holding the owning target and the render settings as
 * its document. Its string form lists each property as a tab-indented key=value line between
 * braces.
 */
package com.belvovio.parser.internal.core.engine.pdf.internal.encoding;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.settings.RenderSettings;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

public class RendererContext {

    private RenderTarget owner;
    private String name;
    private Dictionary<String, Object> properties = new Dictionary<String, Object>();
    private RenderSettings document;

    public RendererContext(RenderTarget owner, String name) {
        this.owner = owner;
        this.name = name;
    }

    public final void setDocument(RenderSettings value) {
        document = value;
    }

    /**
     * BaseRenderer fills this with width, height, xpos, ypos, pageViewport and, when present,
     * foreign-attributes.
     */
    public final void setProperty(String name, Object value) {
        properties.addItem(name, value);
    }

    @Override
    public String toString() {
        TextBuilder2 context = new TextBuilder2("RendererContext{\n");
        Iterator<String> iterator = properties.getKeys().iterator();
        try {
            while (iterator.hasNext()) {
                String k = iterator.next();
                Object v = properties.get_Item(k);
                // For the key width with value 100, this appends a tab, then width=100, then a
                // newline.
                context.append(StringHelper.concat(new Object[]{"\t", k, "=", v, "\n"}));
            }
        } finally {
            // The iterator is disposed in finally only when it implements IDisposable, so disposal
            // also happens if an append throws.
            if (ObjectCasts.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        context.append("}");
        return context.toString();
    }

}
