/*
 * Exposes an HtmlFile to scripts under the interface name File, with Blob declared as its base. It
 * registers two properties whose getters read the element and convert the result into a
 * ScriptValue. Both registrations pass null in the setter position, so only reads are wired up.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.io.HtmlFile;
import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.properties.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.types.TypeHelper;

public class FileBinding extends ElementBinding2<HtmlFile> {
    public FileBinding(HtmlContext context) {
        super(context);
    }
    @Override
    public String getInterfaceName(){return "File";}
    @Override
    public String getBaseName(){return "Blob";}
    @Override
    protected void defineProperties(PropertyRegistry registry) {
        // Each registration pairs the script-visible name with an anonymous getter that only
        // forwards to the private helper below.
        registry.defineProperties("name", 1,
                new ValueGetter<HtmlFile, ScriptValue>() { @Override public ScriptValue getValue(HtmlFile  element) { return getName(element); } },null);
        registry.defineProperties("lastModified", 1,
                new ValueGetter<HtmlFile, ScriptValue>() { @Override public ScriptValue getValue(HtmlFile  element) { return getLastModified(element); } },null);
    }
    private ScriptValue getName(HtmlFile element) { return toScriptValue((Object) element.getName()); }
    /**
     * The last-modified value goes through TypeHelper.wrapValue before conversion, while the name
     * is handed to toScriptValue directly as an Object.
     */
    private ScriptValue getLastModified(HtmlFile element) { return toScriptValue(TypeHelper.wrapValue(element.getLastModified())); }
}
