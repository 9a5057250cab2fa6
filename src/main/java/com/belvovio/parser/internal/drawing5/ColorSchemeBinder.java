/*
 * Copies the twelve theme colours, the name and the extension list between an IColorScheme and its
 * markup ColorScheme. applyTo fills the scheme from the markup through ColorWriter.load, and
 * readFrom fills the markup from the scheme through ColorWriter.store. Both cast the scheme to the
 * concrete ColorScheme for the name and extension list, so another IColorScheme implementation
 * fails with ClassCastException once the colours are done.
 */
package com.belvovio.parser.internal.drawing5;

class ColorSchemeBinder {
    public static void applyTo(IColorScheme scheme,
                                      com.belvovio.parser.internal.c.a.s.internal.markup.ColorScheme dml) {
        // Without markup nothing is loaded, and the scheme keeps its current colours, name and
        // extension list.
        if (dml == null) {
            return;
        }

        ColorWriter.load(scheme.getAccent1(), dml.getAccent1());
        ColorWriter.load(scheme.getAccent2(), dml.getAccent2());
        ColorWriter.load(scheme.getAccent3(), dml.getAccent3());
        ColorWriter.load(scheme.getAccent4(), dml.getAccent4());
        ColorWriter.load(scheme.getAccent5(), dml.getAccent5());
        ColorWriter.load(scheme.getAccent6(), dml.getAccent6());

        ColorWriter.load(scheme.getDark1(), dml.getDark1());
        ColorWriter.load(scheme.getDark2(), dml.getDark2());

        ColorWriter.load(scheme.getFollowedHyperlink(), dml.getFollowedHyperlink());
        ColorWriter.load(scheme.getHyperlink(), dml.getHyperlink());

        ColorWriter.load(scheme.getLight1(), dml.getLight1());
        ColorWriter.load(scheme.getLight2(), dml.getLight2());

        ((ColorScheme) scheme).setName(dml.getName());
        ((ColorScheme) scheme).getState().setExtLst(dml.getExtLst());
    }

    /**
     * Writes into dml: every colour slot, then the name and extension list, are taken from the
     * scheme. Unlike applyTo, there is no null check on dml here.
     */
    public static void readFrom(IColorScheme scheme,
                         com.belvovio.parser.internal.c.a.s.internal.markup.ColorScheme dml) {
        ColorWriter.store(scheme.getAccent1(),   dml.getAccent1());
        ColorWriter.store(scheme.getAccent2(),   dml.getAccent2());
        ColorWriter.store(scheme.getAccent3(),   dml.getAccent3());
        ColorWriter.store(scheme.getAccent4(),   dml.getAccent4());
        ColorWriter.store(scheme.getAccent5(),   dml.getAccent5());
        ColorWriter.store(scheme.getAccent6(),   dml.getAccent6());
        ColorWriter.store(scheme.getDark1(),     dml.getDark1());
        ColorWriter.store(scheme.getDark2(),     dml.getDark2());
        ColorWriter.store(scheme.getFollowedHyperlink(), dml.getFollowedHyperlink());
        ColorWriter.store(scheme.getHyperlink(), dml.getHyperlink());
        ColorWriter.store(scheme.getLight1(),    dml.getLight1());
        ColorWriter.store(scheme.getLight2(),    dml.getLight2());

        dml.setName(((ColorScheme) scheme).getName());
        dml.setExtLst(((ColorScheme) scheme).getState().getExtLst());
    }
}
