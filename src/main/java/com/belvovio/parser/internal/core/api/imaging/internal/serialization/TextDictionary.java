/*
 * Holds PDF dictionary entries built either from a map or from PDF dictionary text. Text is
 * encoded as Windows-1251, parsed through ByteReader and ObjectSelector, and each parsed entry is
 * added to this dictionary. The text is also kept, so toBytes returns it as written instead of
 * reserializing the entries.
 */
package com.belvovio.parser.internal.core.api.imaging.internal.serialization;

import com.belvovio.parser.internal.pdfsyntax.ByteReader;
import com.belvovio.parser.internal.pdfsyntax.ObjectSelector;
import com.belvovio.parser.internal.core.api.imaging.internal.text.CssParser;
import com.belvovio.parser.internal.core.api.imaging.internal.om.TypeUtils;
import com.belvovio.parser.internal.core.api.imaging.system.IDisposable;
import com.belvovio.parser.internal.core.api.imaging.system.collections.Generic.Dictionary;
import com.belvovio.parser.internal.core.api.imaging.system.collections.Generic.KeyValuePair;

import java.util.Iterator;

public class TextDictionary extends LabPaletteWriter {
    private boolean fromText;
    private String text;

    public TextDictionary(Dictionary<String, Object> value) {
        super(value);
        fromText = false;
    }

    public TextDictionary(String text) {
        fromText = true;
        this.text = text;

        ByteReader byteReader = new ByteReader(CssParser.getEncoding("Windows-1251").getBytes(this.text));
        ObjectSelector parser = new ObjectSelector(byteReader);
        // The parse result is cast to a dictionary, so the text must hold a dictionary at its top
        // level.
        Dictionary<String, Object> dict = (Dictionary<String, Object>) parser.parse();

        // Fill this dictionary
        Iterator boxedIterator = dict.iterator();
        try {
            while (boxedIterator.hasNext()) {
                KeyValuePair<String, Object> pair = (KeyValuePair<String, Object>) boxedIterator.next();
                add(pair.getKey(), pair.getValue());
            }
        } finally {
            if (TypeUtils.isInstance(boxedIterator, IDisposable.class)) {
                ((IDisposable) boxedIterator).dispose();
            }
        }
    }

    @Override
    public byte[] toBytes(int indent) {
        // An instance built from text ignores indent and returns its stored text encoded as
        // Windows-1251.
        if (fromText) return CssParser.getEncoding("Windows-1251").getBytes(text);
        else return super.toBytes(indent);
    }


}
