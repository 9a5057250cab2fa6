/*
 * Wraps a CurrentUserAtom as child 0 of a ColorPalette2 container. setUser clears every child
 * before adding the new one, and getUser casts child 0 back.
 */
package com.belvovio.parser.internal.records2;

public class CurrentUserAtom2 extends ColorPalette2 {
    private static final int[] childTypes = new int[] { 4086, Integer.MAX_VALUE };

    public final CurrentUserAtom getUser() { return (CurrentUserAtom)getChildren().get_Item(0); }

    public final void setUser(CurrentUserAtom value) {
        getChildren().clear();
        getChildren().addItem(value);
    }

    public CurrentUserAtom2(CurrentUserAtom user) { getChildren().addItem(user); }

    CurrentUserAtom2() {
    }

    @Override
    protected int[] getAllowedChildTypes() { return childTypes; }
}
