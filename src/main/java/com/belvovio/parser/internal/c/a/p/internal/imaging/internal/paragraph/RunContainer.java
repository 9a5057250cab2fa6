/*
 * Keeps a list of ListItem runs inside a property dictionary. Loading wraps the RunArray list of
 * an existing map. The rectangle constructor instead builds one item whose box element carries
 * bounds taken from the rectangle, and stores the run list under Children. Each constructor then
 * subscribes to the run list, so list changes are forwarded through onChanged.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.paragraph;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.Callback2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.ChangeEventArgs;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.geometry.BoxBounds;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pdfencoding.AsciiString;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pdfencoding.PropertyDictionary;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.collections.DictionaryMap;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

public class RunContainer extends PropertyDictionary {
    public RunContainer(DictionaryMap<String, Object> dict) {
        super(dict);

        runs = new AsciiString<ListItem>(ListItem.class, getValue(ObjectList.class, "RunArray"));
        registerListener();
    }

    public RunContainer(Rectangle2 boxBounds) {
        mode = 0;
        runs = new AsciiString<ListItem>();

        ListItem item = new ListItem();
        BoxBounds bounds = new BoxBounds();
        // The bounds are [0, 0, width, height], so a 100 by 50 rectangle gives [0, 0, 100, 50];
        // unlike BoxElement, no empty check is made here.
        bounds.add(0.0);
        bounds.add(0.0);
        bounds.add(boxBounds.getWidth());
        bounds.add(boxBounds.getHeight());
        item.getContent().getBoxElement().setBoxBounds(bounds);
        runs.add(item);
        setValue("Children", runs.getItems());

        registerListener();
    }

    /**
     * Set to 0 by both constructors, explicitly in one and by default in the other.
     */
    private int mode;

    public final int getMode() {
        return mode;
    }

    private void setMode(int value) {
        mode = value;
    }

    private AsciiString<ListItem> runs;

    public final AsciiString<ListItem> getRuns() {
        return runs;
    }

    private void registerListener() {
        runs.listeners.add(new Callback2() {
            @Override
            public void invoke(Object sender, ChangeEventArgs e) {
                onChanged(sender, e);
            }
        });
    }
}
