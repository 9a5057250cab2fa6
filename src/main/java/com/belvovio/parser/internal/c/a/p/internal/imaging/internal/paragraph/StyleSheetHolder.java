/*
 * Wraps a TextFontProperties style sheet stored under the StyleSheetData key and relays its
 * changes through onChanged. Loading goes through setStyleSheet, which writes the wrapped sheet's
 * dictionary back under that key, while the autoCreate constructor only builds the sheet.
 * toDictionary rebuilds the map from the current sheet on each call.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.paragraph;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.ChangeEventArgs;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pdfencoding.PropertyDictionary;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlers.PropertyChangeHandler;
import com.belvovio.parser.internal.c.a.p.internal.collections.DictionaryMap;

public class StyleSheetHolder extends PropertyDictionary {
    public StyleSheetHolder(DictionaryMap<String, Object> dict) {
        super(dict);

        setStyleSheet(new TextFontProperties(getValue(DictionaryMap.class, "StyleSheetData")));

        registerListener();
    }

    public StyleSheetHolder(boolean autoCreate) {
        // Nothing is stored under StyleSheetData here, but toDictionary still emits it because it
        // reads the field.
        styleSheet = new TextFontProperties(autoCreate);

        registerListener();
    }

    private TextFontProperties styleSheet;

    public final TextFontProperties getStyleSheet() {
        return styleSheet;
    }

    private void setStyleSheet(TextFontProperties value) {
        this.styleSheet = value;
        setValue("StyleSheetData", value.toDictionary());
    }

    @Override
    public DictionaryMap<String, Object> toDictionary() {
        // The result is a new map with that single key, so other entries set on this object are
        // not included.
        DictionaryMap<String, Object> result = new DictionaryMap<String, Object>();
        result.addItem("StyleSheetData", styleSheet.toDictionary());
        return result;
    }

    private void registerListener() {
        styleSheet.listeners.add(new PropertyChangeHandler<StyleSheetHolder, ChangeEventArgs>(this) {
            @Override
            protected void invoke(StyleSheetHolder owner, Object sender, ChangeEventArgs e) {
                onChanged(sender, e);
            }

        });
    }
}
