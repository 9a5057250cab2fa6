/*
 * Holds paragraph settings as a property dictionary with two child objects, a ParagraphSheet and a
 * ClassAndKeyItem of adjustments, each kept under its own key. Loading wraps the existing
 * sub-dictionaries, while the no-argument constructor creates fresh children and stores their
 * dictionaries. Both paths finish by subscribing to the children, so their changes surface through
 * this object's onChanged.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.paragraph;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.Callback2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.ChangeEventArgs;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pdfencoding.PropertyDictionary;
import com.belvovio.parser.internal.c.a.p.internal.collections.DictionaryMap;

public class ParagraphSettings extends PropertyDictionary {
    public ParagraphSettings(DictionaryMap<String, Object> dict) {
        super(dict);

        // Each entry is cast to DictionaryMap, so a value of another type throws
        // ClassCastException here.
        this.paragraphSheet = new ParagraphSheet((DictionaryMap<String, Object>) dict.get_Item("ParagraphSheet"));
        this.adjustments = new ClassAndKeyItem((DictionaryMap<String, Object>) dict.get_Item("Adjustments"));
        registerListener();
    }

    public ParagraphSettings() {
        paragraphSheet = new ParagraphSheet(false);
        adjustments = new ClassAndKeyItem();

        // Writes each new child's dictionary under the same key the loading constructor reads it
        // from.
        setValue("ParagraphSheet", paragraphSheet.toDictionary());
        setValue("Adjustments", adjustments.toDictionary());

        registerListener();
    }

    private ClassAndKeyItem adjustments;

    public final ClassAndKeyItem getAdjustments() {
        return adjustments;
    }

    private void setAdjustments(ClassAndKeyItem value) {
        this.adjustments = value;
    }

    private ParagraphSheet paragraphSheet;

    public final ParagraphSheet getParagraphSheet() {
        return paragraphSheet;
    }

    private void setParagraphSheet(ParagraphSheet value) {
        this.paragraphSheet = value;
    }

    /**
     * Registers one handler per child; a change in either is passed on with its original sender.
     */
    private void registerListener() {
        paragraphSheet.listeners.add(new Callback2() {
            @Override
            public void invoke(Object sender, ChangeEventArgs e) {
                onChanged(sender, e);
            }
        });

        adjustments.listeners.add(new Callback2() {
            @Override
            public void invoke(Object sender, ChangeEventArgs e) {
                onChanged(sender, e);
            }
        });
    }
}
