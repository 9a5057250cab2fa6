/*
 * A math object of type 6 that keeps its brackets, separator, visibility and spacing in the
 * inherited attribute store under fixed numeric keys.
 */
package com.belvovio.parser.internal.rendering2;

final class DelimiterObject extends MathObject {

    @Override
    final int getMathObjectType() {
        return 6;
    }

    final char getOpenBracket() {
        return (Character)this.getAttribute(15180);
    }

    final void setOpenBracket(char value) {
        // The third argument is false only when the value equals '(', just as the other setters
        // compare against ')', '│', false and 0.
        this.setAttribute(15180, value, value != '(');
    }

    final char getCloseBracket() {
        return (Character)this.getAttribute(15190);
    }

    final void setCloseBracket(char value) {
        this.setAttribute(15190, value, value != ')');
    }

    final char getSeparator() {
        return (Character)this.getAttribute(15200);
    }

    final void setSeparator(char value) {
        this.setAttribute(15200, value, value != '│');
    }

    final boolean isVisible() {
        // With no attribute stored directly, the delimiter counts as visible; otherwise the
        // resolved value decides.
        return this.getDirectAttribute(15210) == null || (Boolean)this.getAttribute(15210);
    }

    final void setVisible(boolean value) {
        this.setAttribute(15210, value, !value);
    }

    final void setSpacing(int value) {
        this.setAttribute(15220, value, value != 0);
    }

}
