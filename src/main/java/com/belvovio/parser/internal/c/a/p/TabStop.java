/*
 * Holds an immutable tab stop made of an integer position and a float offset, both set only by the
 * constructor. The nested TabAlignment lists the alignment values 0 to 3. Each value is registered
 * with EnumBase under the names Left, Center, Right and Decimal.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.core.engine.pdf.internal.ms.System.EnumBase;

class TabStop {
    static final class TabAlignment extends EnumBase {
		private TabAlignment() { }
		
		public static final int LEFT = 0;
		public static final int CENTER = 1;
		public static final int RIGHT = 2;
		public static final int DECIMAL = 3;
		
		static {
			register(new EnumRegistration(TabAlignment.class, Integer.class) {{
				addMember("Left", LEFT);
				addMember("Center", CENTER);
				addMember("Right", RIGHT);
				addMember("Decimal", DECIMAL);
			}});
		}
	}
    private final int position;
    int getPosition()
    {
        return position;
    }

    private final float offset;
    float getOffset()
    {
        return offset;
    }

    TabStop(int position, float offset)
    {
        this.position = position;
        this.offset = offset;
    }
}
