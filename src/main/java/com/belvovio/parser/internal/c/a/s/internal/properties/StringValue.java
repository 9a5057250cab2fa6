/*
 * A property value holding a Color2 buffer built from text by StringSerializer; toString
 * serializes a copy of that buffer back into text. create builds the buffer from RenderSettings
 * and a string, and the private constructor copies it into the instance's own buffer. The nested
 * Resolver passes StringValue through unchanged and converts any other value by taking its buffer
 * under the owning layout's settings.
 */
package com.belvovio.parser.internal.c.a.s.internal.properties;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.linebreak2.StringSerializer;
import com.belvovio.parser.internal.c.a.s.internal.position.ElementNode;
import com.belvovio.parser.internal.c.a.s.internal.position.LayoutKey;
import com.belvovio.parser.internal.c.a.s.internal.rendering.RenderSettings;

public class StringValue extends PropertyValue {
    protected Color2 buffer = new Color2();

    public static StringValue create(RenderSettings settings, String text) {
        Color2 created = StringSerializer.createBuffer(settings, text);
        // A copy of the new buffer is passed in, and the constructor then copies it into the field
        // with copyFrom.
        return new StringValue(created.copy());
    }

    private StringValue(Color2 source) {
        this.buffer.copyFrom(source);
    }

    @Override
    public Color2 getBuffer(RenderSettings settings) {
        // Returns the internal buffer itself, not a copy, and ignores settings; changes made
        // through it change this value.
        return this.buffer;
    }

    @Override
    public String toString() {
        return StringSerializer.serialize(this.buffer.copy());
    }

    @Override
    public Object getSource() {
        return this;
    }

    @Override
    public int hashCode() {
        return this.buffer.hashCode();
    }

    public static class Resolver extends Property implements Cloneable {
        public Resolver(int propertyId) {
            super(propertyId);
        }

        @Override
        public PropertyValue transformValue(PropertyValue value, ElementNode node, LayoutKey layoutKey) {
            if (ObjectCasts.isInstanceOf(value, StringValue.class)) {
                return value;
            } else {
                // An explicit layoutKey takes priority; otherwise the node's owner supplies the
                // settings. With neither, null settings reach getBuffer.
                LayoutKey owner = layoutKey == null ? node.getOwner() : layoutKey;
                RenderSettings settings = owner == null ? null : owner.getSettings();
                Color2 copied = value.getBuffer(settings).copy();
                // A non-empty buffer becomes a new StringValue; an empty one is handed to
                // convertValueHook.
                return !copied.isEmpty() ? new StringValue(copied.copy()) : this.convertValueHook(value, node, layoutKey);
            }
        }
    }
}
