/*
 * Writes the parent field of a set of radio buttons: a /Btn field whose /Kids array lists the
 * references of the buttons given to addKid. It is named from the given name plus this object's
 * number. addKid also calls setGroup on each button, and only buttons added before writeTo appear
 * in /Kids.
 */
package com.belvovio.parser.internal.c.a.p.internal.forms;

import com.belvovio.parser.internal.c.a.p.internal.epub.buildParagraphIcon;
import com.belvovio.parser.internal.c.a.p.internal.epub.PdfResourceBase;
import com.belvovio.parser.internal.c.a.p.internal.epub.RenderContext2;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;

import java.util.Iterator;

public class RadioButtonGroup extends PdfResourceBase {
    private final String name;
    private final GenericList<String> kids = new GenericList<String>();

    public RadioButtonGroup(RenderContext2 context, String name) {
        super(context);
        this.name = StringHelper.format("{0}_{1}", new Object[]{name, this.getObjectNumber()});
    }

    public String getName() {
        return this.name;
    }

    public int getKidCount() {
        return this.kids.size();
    }

    public void addKid(RadioButton radioButtonImp) {
        // Only the reference string is kept, so kids are listed in the order added; adding the
        // same button twice lists it twice.
        kids.addItem(radioButtonImp.getReference());
        radioButtonImp.setGroup(this);
    }

    @Override
    public void writeTo(buildParagraphIcon writer) {
        writer.setEncryption(getEncryption());
        writer.beginObject(this);
        writer.beginDictionary();

        writer.writeEntry("/FT", "/Btn");
        // 0x8000 | 0x4000 is 49152; in PDF field flags these are the radio and no-toggle-to-off
        // bits.
        writer.writeIntEntry("/Ff", 0x00008000 | 0x00004000);
        writer.writeTextEntry("/T", this.name);
        writer.writeEntry("/Kids", writeKids());
        writer.endDictionary();
        writer.endObject();
    }

    private String writeKids() {
        TextBuilder2 builder = new TextBuilder2();
        builder.append("[ ");
        Iterator enumerator = this.kids.iterator();
        try {
            while (enumerator.hasNext())
                builder.append((String) enumerator.next()).append(" ");
        } finally {
            // The iterator is disposed only if it implements Disposable.
            if (TypeHelper.isInstance(enumerator, Disposable.class))
                ((Disposable) enumerator).dispose();
        }
        // Each reference is followed by a space, so two kids a and b give "[ a b  ]" and no kids
        // give "[  ]".
        builder.append(" ]");
        return builder.toString();
    }
}
