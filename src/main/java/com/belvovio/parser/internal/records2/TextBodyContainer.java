/*
 * Container of record type 0xFD9 whose children are text strings told apart by the header instance
 * (0, 1 or 2) plus one options atom of type 0xFDA. The text accessors look up strings by instance,
 * updating the first match or appending a new child. equals compares the options atom's instance
 * and five flags, then the three texts. Because getOptionsAtom can create and add a child, reading
 * the options atom, including from equals, can change the child list.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class TextBodyContainer extends OfficeArtContainer
{
    /**
     * 0xFBA appears three times, followed by 0, 1 and 2, the same instance values the text
     * accessors use.
     */
    private static final int[] ALLOWED_TYPES = { 0xFDA, 0x7FFFFFFF, 0xFBA, 0x0000FFFF & 0x0, 0xFBA, 0x0000FFFF & 0x1, 0xFBA, 0x0000FFFF & 0x2 };

    /**
     * Cached result of getOptionsAtom; once set, later child changes are not looked up again.
     */
    private TextOptionsAtom optionsAtom;

    public TextBodyContainer()
    {
        getHeader().setRecordType(0xFD9);
    }

    public final String getTextByType(short type)
    {
        // Only the first string child with a matching instance counts; if none matches, the empty
        // string is returned, never null.
        for (int i = 0; i < getChildren().size(); i++) {
            if (ObjectCasts.isInstanceOf(getChildren().get_Item(i), StringRecord2.class)
                    && ((StringRecord2)getChildren().get_Item(i)).getHeader().getInstance() == type) {
                return ((StringRecord2)getChildren().get_Item(i)).getText();
            }
        }
        return StringHelper.EMPTY;
    }

    public final void setTextByType(short type, String value)
    {
        boolean flag = false;
        for (int i = 0; i < getChildren().size(); i++) {
            if (ObjectCasts.isInstanceOf(getChildren().get_Item(i), StringRecord2.class)
                    && ((StringRecord2)getChildren().get_Item(i)).getHeader().getInstance() == type) {
                ((StringRecord2)getChildren().get_Item(i)).setText(value);
                flag = true;
                break;
            }
        }
        if (!flag) {
            // No string child with this instance exists yet, so a new one is appended at the end
            // of the children.
            addChild(new StringRecord2(value, type));
        }
    }

    public final TextOptionsAtom getOptionsAtom()
    {
        if (this.optionsAtom != null) {
            return this.optionsAtom;
        }
        this.optionsAtom = (TextOptionsAtom)((TextOptionsAtom)getChildByType(0xFDA));
        // A missing atom is created and added only when layout is deferred; otherwise null is
        // cached and returned.
        if (this.optionsAtom == null && isLayoutDeferred()) {
            this.optionsAtom = new TextOptionsAtom();
            addChild(this.optionsAtom);
        }
        return this.optionsAtom;
    }

    public final String getFirstText()
    {
        return getTextByType((short)0);
    }
    public final void setFirstText(String value)
    {
        setTextByType((short)0, value);
    }
    public final String getSecondText()
    {
        return getTextByType((short)1);
    }
    public final void setSecondText(String value)
    {
        setTextByType((short)1, value);
    }
    public final String getThirdText()
    {
        return getTextByType((short)2);
    }
    public final void setThirdText(String value)
    {
        setTextByType((short)2, value);
    }

    @Override
    public boolean equals(Object obj)
    {
        TextBodyContainer tb = ObjectCasts.castTo(obj, TextBodyContainer.class);
        if (tb == null) {
            // Any object that is not a TextBodyContainer is left to the base class comparison.
            return super.equals(obj);
        }

        if (getOptionsAtom().getInstance() != tb.getOptionsAtom().getInstance()) {
            return false;
        }
        if (getOptionsAtom().isFlagA() != tb.getOptionsAtom().isFlagA()) {
            return false;
        }
        if (getOptionsAtom().isFlagE() != tb.getOptionsAtom().isFlagE()) {
            return false;
        }
        if (getOptionsAtom().isFlagB() != tb.getOptionsAtom().isFlagB()) {
            return false;
        }
        if (getOptionsAtom().isFlagC() != tb.getOptionsAtom().isFlagC()) {
            return false;
        }
        if (getOptionsAtom().isFlagD() != tb.getOptionsAtom().isFlagD()) {
            return false;
        }

        if (!StringHelper.areEqual(getThirdText(),tb.getThirdText())) {
            return false;
        }
        if (!StringHelper.areEqual(getSecondText(),tb.getSecondText())) {
            return false;
        }

        if (!StringHelper.areEqual(getFirstText(),tb.getFirstText())) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Constant, so any two containers that equals treats as equal share a hash code.
        return 23454;
    }

    @Override
    protected int[] getAllowedChildTypes()
    {
        return ALLOWED_TYPES;
    }
}
