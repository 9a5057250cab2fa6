/*
 * Exposes a window Location to scripts through three methods. Each is registered as a ValueSetter,
 * so a call gives no script result and only acts on the Location. assign and replace read a URL
 * string from the first argument, and reload ignores its arguments.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.shaded.markup.engine.internal.delegates.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.shaded.markup.engine.internal.html.window.Location;
import com.belvovio.parser.internal.shaded.markup.engine.internal.members.PropertyRegistry;

public class LocationBinding extends ElementBinding2<Location> {
    public LocationBinding(HtmlContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "Location";
    }

    @Override
    public String getUrlName() {
        return "Url";
    }

    @Override
    protected void defineMembers(PropertyRegistry registry) {
        registry.defineMethod("assign", new ValueSetter<Location, ScriptValue[]>() {
            @Override
            public void set(Location that, ScriptValue[] args) {
                assign(that, args);
            }
        });
        registry.defineMethod("reload", new ValueSetter<Location, ScriptValue[]>() {
            @Override
            public void set(Location that, ScriptValue[] args) {
                reload(that, args);
            }
        });
        registry.defineMethod("replace", new ValueSetter<Location, ScriptValue[]>() {
            @Override
            public void set(Location that, ScriptValue[] args) {
                replace(that, args);
            }
        });
    }

    private void assign(Location that, ScriptValue[] args) {
        // Needs at least one argument whose value is a String: an empty args array throws
        // ArrayIndexOutOfBoundsException and a non-string value throws ClassCastException; replace
        // follows the same rule.
        that.assign((String) args[0].getValue());
    }

    private void reload(Location that, ScriptValue[] args) {
        // Any arguments passed from script are accepted and ignored.
        that.reload();
    }

    private void replace(Location that, ScriptValue[] args) {
        that.replace((String) args[0].getValue());
    }
}
