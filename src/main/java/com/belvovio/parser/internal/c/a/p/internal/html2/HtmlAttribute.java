/*
 * Maps integer attribute ids to attribute name strings through one static registry shared by all
 * instances. The static initializer fills the registry when the class loads. Each constructor call
 * then resolves its id once and keeps only the resulting name.
 */
package com.belvovio.parser.internal.c.a.p.internal.html2;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents a HTML attribute.
 */
public class HtmlAttribute
{
    /** 
     * Gets the unique name of this instance.
     */
    private String name;
    public String getName()
    {
        return this.name;
    }
    
    /**
     * Keys are attribute ids and values are names. Every read and write locks on this map.
     */
    private static final Map<Integer, String> attributeNames = new HashMap<Integer, String>();
    
    /**
     * Registers 44 ids, 0 through 43, each exactly once. Names are stored with the casing given
     * here, so lookups return "Align" but "charset". Registering an id again would replace its
     * earlier name.
     */
    static
    {
        register("Align", 0);
        register("Alt", 1);
        register("Background", 2);
        register("Bgcolor", 3);
        register("Border", 4);
        register("Bordercolor", 5);
        register("Cellpadding", 6);
        register("Cellspacing", 7);
        register("Checked", 8);
        register("Class", 9);
        register("Color", 10);
        register("Cols", 11);
        register("Colspan", 12);
        register("Disabled", 13);
        register("Height", 14);
        register("Href", 15);
        register("Id", 16);
        register("Face", 17);
        register("Language", 18);
        register("Maxlength", 19);
        register("Multiple", 20);
        register("Name", 21);
        register("Nowrap", 22);
        register("Readonly", 23);
        register("Rows", 24);
        register("Rowspan", 25);
        register("Rel", 26);
        register("Selected", 27);
        register("Size", 28);
        register("Src", 29);
        register("Style", 30);
        register("Tabindex", 31);
        register("Target", 32);
        register("Title", 33);
        register("Type", 34);
        register("Valign", 35);
        register("Value", 36);
        register("Width", 37);
        register("charset", 38);
        register("http-equiv", 39);
        register("content", 40);
        register("data", 41);
        register("dir", 42);
        
        // PDF extension.
        register("data-pdflayer", 43);
    }
    
    /**
     * Initializes a new instance of the {@link HtmlAttribute} class that has
     * a specified id.
     *
     * @param attributeID
     * The identifier of the {@link HtmlAttribute}.
     *
     */
    public HtmlAttribute(int attributeID)
    {
        // An unregistered id gives a null name without an exception. For example, 16 gives "Id"
        // and 99 gives null.
        this.name = nameOf(attributeID);
    }
    
    private static void register(String name, int attributeId)
    {
        synchronized (attributeNames)
        {
            attributeNames.put(attributeId, name);
        }
    }
    
    /**
     * Package-private lookup that returns null for any id missing from the registry.
     */
    static String nameOf(int attributeId)
    {
        synchronized (attributeNames)
        {
            return attributeNames.get(attributeId);
        }
    }
}
