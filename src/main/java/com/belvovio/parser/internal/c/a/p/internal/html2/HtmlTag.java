package com.belvovio.parser.internal.c.a.p.internal.html2;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents a HTML tag.
 */
public class HtmlTag
{
    /** 
     * Gets the unique id of this instance.
     */
    private final int id;
    public int getId()
    {
        return this.id;
    }
    
    /** 
     * Gets the unique name of this instance.
     */
    private final String name;
    public String getName()
    {
        return this.name;
    }
    
    /**
     * Ids 0 to 26 map to tag names; HtmlWriter passes these ids as plain numbers.
     */
    private static final Map<Integer, String> tagNames = new HashMap<Integer, String>();
    
    static
    {
        register("Body", 1);
        register("I", 2);
        register("Font", 3);
        register("Head", 4);
        register("Html", 5);
        register("P", 6);
        register("B", 7);
        register("Br", 8);
        register("Link", 9);
        register("Img", 10);
        register("Span", 11);
        register("Script", 12);
        register("Style", 13);
        register("Title", 14);
        register("Table", 15);
        register("Sub", 16);
        register("Sup", 17);
        register("Td", 18);
        register("Tr", 19);
        register("Ul", 20);
        register("Li", 21);
        register("Ol", 22);
        register("Div", 23);
        register("Meta", 24);
        register("Embed", 25);
        register("Object", 26);
        // "A" is registered last but takes id 0, so the order of the ids does not follow
        // registration order.
        register("A", 0);
    }
    
    /**
     * Initializes a new instance of the {@link HtmlTag} class
     * with the specified tag id.
     *
     * @param tagID
     * The identifier of the {@link HtmlTag}.
     *
     */
    public HtmlTag(int tagID)
    {
        this.id = tagID;
        // Only the id is kept when it is unknown; the name then becomes null.
        this.name = nameOf(tagID);
    }
    
    private static void register(String name, int id)
    {
        synchronized (tagNames)
        {
            tagNames.put(id, name);
        }
    }
    
    static String nameOf(int id)
    {
        synchronized (tagNames)
        {
            return tagNames.get(id);
        }
    }
}
