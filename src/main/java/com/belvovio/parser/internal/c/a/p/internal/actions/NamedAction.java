package com.belvovio.parser.internal.c.a.p.internal.actions;

import com.belvovio.parser.internal.c.a.p.internal.epub.PdfWriter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

/**
 * A named action to perform when this action is activated.
 */
public class NamedAction extends Action2 {
    private final String name;

    /**
     * Initializes a new instance of the {@link NamedAction} class.
     *
     * @param name the action name.
     */
    public NamedAction(String name) {
        // The name is written after a leading '/' as a PDF name, so it should not already begin
        // with '/'.
        this.name = name;
    }

    /**
     * Gets the next page action.
     *
     * @return the next page action.
     */
    public static NamedAction nextPage() {
        return new NamedAction("NextPage");
    }

    /**
     * Gets the previous page action.
     *
     * @return the previous page action.
     */
    public static NamedAction prevPage() {
        return new NamedAction("PrevPage");
    }

    /**
     * Gets the first page action.
     *
     * @return the first page action.
     */
    public static NamedAction firstPage() {
        return new NamedAction("FirstPage");
    }

    /**
     * Gets the last page action.
     *
     * @return the last page action.
     */
    public static NamedAction lastPage() {
        return new NamedAction("LastPage");
    }

    /**
     * Gets the go back action.
     *
     * @return the go back action.
     */
    public static NamedAction goBack() {
        return new NamedAction("GoBack");
    }

    /* (non-Javadoc)
     * @see Action2#writeTo(PdfWriter)
     */
    public void writeTo(PdfWriter writer) {
        // Emits an /A dictionary with /S /Named; the factory methods supply names such as NextPage
        // or GoBack that a viewer runs as built-in navigation.
        writer.writeKey("/A");
        writer.beginDictionary();
        writer.writeEntry("/Type", "/Action");
        writer.writeEntry("/S", "/Named");
        writer.writeEntry("/N", StringHelper.concat(new String[]{"/", this.name}));
        writer.endDictionary();
    }
}
