/*
 * Holds one animation-set element, built from markup or by hand. It has a behavior from its cBhvr
 * child and an optional target from its to child. Both are written back with the behavior first
 * and the target after it when present.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class AnimationSet extends OoxmlHelper {
    public AnimationSet() {
        // The no-argument form starts with an empty Behavior so writeTo can emit cBhvr without a
        // null check.
        this.behavior = new Behavior();
    }

    public AnimationSet(XmlReader2 reader) {
        this.readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 element) {
                // Child names are looked up in attributeNames, and a repeated cBhvr or to replaces
                // the earlier one. Returning false reports any other child as not handled here.
                switch (attributeNames.indexOf(reader.it())) {
                    case 0: // cBhvr
                        behavior = new Behavior(reader);
                        break;
                    case 1: // to
                        target = new ChartValue(reader);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    @Override
    public void writeTo(String ns, TransitionalUriWriter writer, String name) {
        writer.writeStart(ns, name, null);

        this.behavior.writeTo("p", writer, "cBhvr");

        if (this.target != null)
            this.target.writeTo("p", writer, "to");

        writer.writeEnd();
    }

    /**
     * Throws when a target already exists, so a hand-built set gets at most one to child; use
     * getTarget to reach an existing one.
     */
    public final ChartValue createTarget() {
        if (this.target != null)
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <to> element can be added.");

        this.target = new ChartValue();
        return this.target;
    }

    public final Behavior getBehavior() {
        return this.behavior;
    }

    public final ChartValue getTarget() {
        return this.target;
    }

    private Behavior behavior;
    private ChartValue target;

    private static final NameTable attributeNames = new NameTable("cBhvr", "to");
}
