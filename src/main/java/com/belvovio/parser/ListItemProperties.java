package com.belvovio.parser;

/**
 * Represents list item properties.
 */
public final class ListItemProperties extends StructuredElementProperties {

    /**
     * Initializes a new instance of the {@link ListItemProperties} class.
     */
    public ListItemProperties() {
        // Kind code 6 marks list item elements.
        super(6);
    }

    /**
     * Key of the task state in list item style attributes.
     */
    public final static String TASK_STATE = "task_state";
}
