package com.belvovio.parser.internal.c.a.s.internal.imageformats;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;

/**
 *	A Name Object with a set of values
 *
 */
public class NamedValueList {
	/*
	 * Name Object associated with the set
	 */
	private final String name;
	/*
	 * List of values
	 */
	private List<String> values;
    /**
     * One shared instance serves every list built from a name alone, so changing it through one
     * object changes it for all of them.
     */
    private static final List<String> EMPTY_VALUES = new List<String>(0);

    /**
	 *	Initializes a new instance of the {@link NamedValueList} class.
	 *
	 * @param	name
	 * 				Name to set
	 */
    public NamedValueList(String name) {
        this.name = name;
        // Name-only instances do not get their own list; getValues returns the shared
        // EMPTY_VALUES.
        this.setValues(getEmptyValues());
    }

    /**
	 *
	 *Initializes a new instance of the {@link NamedValueList} class.
	 *
	 * @param	name
	 * 				Name object to set
	 * @param	values
	 * 				Values to set
	 */
    public NamedValueList(String name, String[] values) {
        this.name = name;
        this.setValues(new List<String>(ArrayHelper2.asEnumerable(values)));
    }

    /**
	 *
	 * Gets the empty values.
	 *
	 * @return {@link List <String>}
	 */
    public static List<String> getEmptyValues() {
        return EMPTY_VALUES;
    }

    /**
	 *
	 * Gets the name object.
	 *
	 * @return {@link String}
	 */
    public final String getName() {
        return name;
    }

    /**
	 *
	 * Gets the values.
	 *
	 * @return {@link List <String>}
	 */
    public final List<String> getValues() {
        return values;
    }

    /**
	 * Privately sets a value to {@link NamedValueList#values}.
	 *
	 * @param		value
	 * 					Value to set
	 */
    private void setValues(List<String> value) {
        values = value;
    }

    @Override
	public String toString() {
        // Only the name is returned; the values are not part of the text.
        return name;
    }

}
