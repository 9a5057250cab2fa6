/*
 * Container with header type 1044 whose allowed child type is 1045. addAtom appends a reset
 * ParagraphSpacingRecord with version and instance zero, and the getter fetches that child by type
 * 1045.
 */
package com.belvovio.parser.internal.records2;

public class NormalViewSetInfo9Container extends ColorPalette2 {
    private static final int[] childTypes = new int[] { 1045, Integer.MAX_VALUE };

    /*package*/NormalViewSetInfo9Container() {
        super();
        getHeader().setType(1044);
    }

    /*package*/final void addAtom() {
        ParagraphSpacingRecord atom = new ParagraphSpacingRecord();
        atom.reset();
        atom.getHeader().setVersion((byte)0);
        atom.getHeader().setRecordInstance((short)0);
        getChildren().addItem(atom);
    }

    public final ParagraphSpacingRecord getNormalViewSetInfo9Atom() {
        return (ParagraphSpacingRecord)getChildByType(1045);
    }

    @Override
    protected int[] getAllowedChildTypes() { return childTypes; }
}
