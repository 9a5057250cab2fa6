/*
 * Keeps an ordered list of EventTrigger entries read from cond child elements and writes each one
 * back as a cond child with the p namespace, in the same order. Entries come from the reading
 * constructor or from addCondition, and getConditions returns them as an array.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class ConditionList extends OoxmlHelper {

    /**
     * Set by resetConditions in both constructors; insertion order is the output order.
     */
    private List<EventTrigger> conditions;

    private static final NameTable ATTRIBUTE_NAMES = new NameTable("cond");

    public ConditionList(final XmlReader2 reader) {
        this.resetConditions();
        this.readChildren(reader, new OoxmlHelper.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 childReader) {
                // Matches children by local name: index 0 is cond, and any other name returns
                // false, so it is not added as a condition.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 0: {
                        EventTrigger trigger = new EventTrigger(reader);
                        conditions.addItem(trigger);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public ConditionList() {
        this.resetConditions();
    }

    private void resetConditions() {
        this.conditions = new List<EventTrigger>();
    }

    @Override
    public void writeContent(String elementNamespace, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(elementNamespace, elementName, null);
        // The iterator is disposed in finally when it implements IDisposable, so it is released
        // even if writing a trigger throws.
        Iterator iterator = this.conditions.iterator();
        try {
            while (iterator.hasNext()) {
                ((EventTrigger) iterator.next()).writeContent("p", writer, "cond");
            }
        } finally {
            if (ObjectCasts.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        writer.writeEndElement();
    }

    /**
     * Creates an empty trigger, appends it and returns it so the caller can fill it in place.
     */
    public final EventTrigger addCondition() {
        EventTrigger condition = new EventTrigger();
        conditions.addItem(condition);
        return condition;
    }

    /**
     * Array form of the list in its current order.
     */
    public final EventTrigger[] getConditions() {
        return conditions.toArray(new EventTrigger[0]);
    }
}
