/*
 * Wraps a dictionary whose "StyleSheet" entry is held as a StyleSheetHolder, and serializes back
 * by rebuilding a dictionary from that holder. Both constructors register a listener on the
 * holder, so its property changes are re-raised through this instance's onPropertyChanged.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.paragraph;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.eventargs.ChangeEventArgs;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.events.PropertyChangeHandler;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pdfencoding.PropertyDictionary;
import com.belvovio.parser.internal.c.a.p.internal.collections.DictionaryMap;

/**
 * Stores style sheet properties
 */
public class TextStyleSheetProperties extends PropertyDictionary
{
    private final StyleSheetHolder styleSheet;

    /**
     * Gets the style sheet properties
     */
    public final StyleSheetHolder getStyleSheet()
    {
        return styleSheet;
    }

    public TextStyleSheetProperties(DictionaryMap<String, Object> dictionary)
    {
        super(dictionary);
        // The holder is built from the nested "StyleSheet" dictionary read out of the wrapped one.
        styleSheet = new StyleSheetHolder((DictionaryMap<String, Object>)getValue(DictionaryMap.class, "StyleSheet"));
        // Must run after the holder is assigned, because the handler is added to that holder's
        // listeners.
        registerHandler();
    }

    /**
     * Initializes a new instance of the {@link TextStyleSheetProperties} class
     */
    public TextStyleSheetProperties()
    {
        styleSheet = new StyleSheetHolder(false);
        registerHandler();
    }

    /**
     * Casts to dictionary
     *
     * @return The reference dictionary
     */
    @Override
    public DictionaryMap<String, Object> toDictionary()
    {
        // A fresh dictionary holding only the StyleSheet entry, so no other keys of the wrapped
        // dictionary are written out.
        DictionaryMap<String, Object> dictionary = new DictionaryMap<String, Object>();

        dictionary.addItem("StyleSheet", styleSheet.toDictionary());

        return dictionary;
    }

    // Forwards property changes of the style sheet to this instance
    private void registerHandler()
    {

        styleSheet.listeners.add(new PropertyChangeHandler<TextStyleSheetProperties, ChangeEventArgs>(this) {
            @Override
            protected void onPropertyChanged(TextStyleSheetProperties container, Object object, ChangeEventArgs args) {
                // The outer instance is named explicitly because the handler's own
                // onPropertyChanged shadows the outer method name.
                TextStyleSheetProperties.this.onPropertyChanged(object, args);
            }
        });
    }
}
