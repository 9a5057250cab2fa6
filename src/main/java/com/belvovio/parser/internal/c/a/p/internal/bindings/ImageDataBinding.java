/*
 * Exposes a canvas ImageData object to scripts as read-only width, height and data properties.
 * Each getter registered in defineMembers (with a null setter) delegates to a private method.
 * Width and height are converted again on every read. The pixel array is wrapped once per
 * ImageData and stored in that object's own currentValues dictionary, which is created lazily on
 * the first data read.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.shaded.markup.engine.internal.delegates.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptArray;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.shaded.markup.engine.internal.html.dom.canvas.ImageData;
import com.belvovio.parser.internal.shaded.markup.engine.internal.members.PropertyRegistry;
import com.belvovio.parser.internal.shaded.markup.engine.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.shaded.markup.engine.internal.utils.TypeHelper;

public class ImageDataBinding extends ElementBinding2<ImageData> {
    public ImageDataBinding(HtmlContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "ImageData";
    }

    @Override
    protected void defineMembers(PropertyRegistry registry) {
        registry.defineProperty("width", 1, new ValueGetter<ImageData, ScriptValue>() {
            @Override
            public ScriptValue get(ImageData that) {
                return getWidth(that);
            }
        }, null);
        registry.defineProperty("height", 1, new ValueGetter<ImageData, ScriptValue>() {
            @Override
            public ScriptValue get(ImageData that) {
                return getHeight(that);
            }
        }, null);
        registry.defineProperty("data", 1, new ValueGetter<ImageData, ScriptValue>() {
            @Override
            public ScriptValue get(ImageData that) {
                return getData(that);
            }
        }, null);
    }

    private ScriptValue getWidth(ImageData that) {
        // The int width is boxed as a Long before conversion, so a 640-pixel image reaches script
        // as the Long 640; getHeight does the same.
        return wrap(TypeHelper.toScriptValue(Long.valueOf(that.getWidth())));
    }

    private ScriptValue getHeight(ImageData that) {
        return wrap(TypeHelper.toScriptValue(Long.valueOf(that.getHeight())));
    }

    // The wrapped pixel array is cached so repeated reads return the same script object.
    private ScriptValue getData(ImageData that) {
        // The dictionary is created on demand, so the first data read on any ImageData must create
        // it before containsKey can be called.
        if (that.getCurrentValues() == null) {
            that.setCurrentValues(new Dictionary2<>());
        }
        if (that.getCurrentValues().containsKey("data")) {
            return (ScriptValue) that.getCurrentValues().get_Item("data");
        }
        // wrap must produce a ScriptArray for the pixel array, or the cast below throws a
        // ClassCastException before anything is cached.
        ScriptValue data = wrap(that.getData());
        ((ScriptArray) data).setData(that.getData());
        // Storing the value under "data" sends every later read of this object through the early
        // return above.
        that.getCurrentValues().addItem("data", data);
        return data;
    }
}
