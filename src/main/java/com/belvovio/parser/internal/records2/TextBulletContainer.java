/*
 * Container record of type 61442 whose lazily cached getters expose three children by record type:
 * 61448 as RefIndexAtom, 61443 as ShapeContainer and 61444 as ShapeContainer3. Each getter returns
 * its cached field or looks the child up. When the lookup yields null while isLayoutDeferred() is
 * true, the getter creates, adds and caches an empty child. Otherwise it returns null and caches
 * nothing, so the lookup repeats on the next call.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class TextBulletContainer extends OfficeArtContainer
{
    private RefIndexAtom firstRecord;
    private ShapeContainer3 secondRecord;
    private ShapeContainer thirdRecord;

    public TextBulletContainer()
    {
        super(61442);
    }

    public final RefIndexAtom getFirstRecord()
    {
        if (this.firstRecord != null)
            return this.firstRecord;

        this.firstRecord = ObjectCasts.<RefIndexAtom>castTo(getChildByType(61448), RefIndexAtom.class);
        if (this.firstRecord == null && isLayoutDeferred())
        {
            this.firstRecord = new RefIndexAtom();
            this.addChild(this.firstRecord);
        }

        return this.firstRecord;
    }

    public final ShapeContainer getSecondRecord()
    {
        // This getter caches in the thirdRecord field and getThirdRecord caches in secondRecord;
        // each field's type matches its getter's result.
        if (this.thirdRecord != null)
            return this.thirdRecord;

        this.thirdRecord = ObjectCasts.<ShapeContainer>castTo(getChildByType(61443), ShapeContainer.class);
        if (this.thirdRecord == null && isLayoutDeferred())
        {
            this.thirdRecord = new ShapeContainer();
            // Children created here and in getThirdRecord are marked auto-created; the
            // RefIndexAtom added by getFirstRecord is not.
            this.thirdRecord.setAutoCreated(true);
            this.addChild(this.thirdRecord);
        }

        return this.thirdRecord;
    }

    public final ShapeContainer3 getThirdRecord()
    {
        if (this.secondRecord != null)
            return this.secondRecord;

        this.secondRecord = ObjectCasts.<ShapeContainer3>castTo(getChildByType(61444), ShapeContainer3.class);
        if (this.secondRecord == null && isLayoutDeferred())
        {
            this.secondRecord = new ShapeContainer3();
            this.secondRecord.setAutoCreated(true);
            this.addChild(this.secondRecord);
        }

        return this.secondRecord;
    }

    /**
     * Five child record types, each followed by Integer.MAX_VALUE. The same static array is
     * returned to every caller, so changing its contents would affect all instances.
     */
    private static final int[] CHILD_TYPES =
            {
                    61448, Integer.MAX_VALUE, 61720, Integer.MAX_VALUE, 61443, Integer.MAX_VALUE,
                    61444, Integer.MAX_VALUE, 61445, Integer.MAX_VALUE
            };

    @Override
    protected int[] getAllowedChildTypes()
    {
        return CHILD_TYPES;
    }
}
