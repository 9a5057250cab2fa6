/*
 * Implements :lang(). It takes the element's own lang attribute, or the owner's culture name when
 * that attribute is absent, and matches when any range in the list equals it or is a prefix of it
 * followed by a hyphen. Case is ignored. toCss writes the ranges back separated by ", ".
 */
package com.belvovio.parser.internal.c.a.s.internal.selectors;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.s.dotnet.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.dotnet.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.StoreFactory;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Property;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;

import java.util.Iterator;

public class LanguageSelector extends NamedSelector
{
	/**
	 * Language ranges from the selector. The element matches when any one of them matches.
	 */
	private IGenericList<String> languages;
	
	public LanguageSelector(IGenericList<String> languages) 
    {
        // The name already includes the opening parenthesis, so toCss only adds the closing one.
        super("lang(");
        this.languages = languages;
    }

	@Override
	public String toCss() 
    {
        TextBuilder2 sb = new TextBuilder2();
        // An empty list prints as :lang().
        if (languages.size() != 0)
        {
        sb.append(languages.get_Item(0));
        for (int i = 1; i < languages.size(); i++)
            sb.append(", ").append(languages.get_Item(i));
        }
        return StringHelper.concat(':', getName(), sb.toString(), ')');
    }

	@Override
	public boolean matches(Property element, String attributeSelector) 
    {
        String lang;
        // Only the element's own lang attribute is read. Otherwise the owner, cast to
        // StoreFactory, supplies its culture name.
        if (element.hasAttribute("lang"))
            lang = element.getAttributeValue("lang");
        else
            lang = ((StoreFactory)element.getOwner()).getContext().getCulture().getName();
        // Without a language, no range can match.
        if (StringHelper.isNullOrEmpty(lang))
            return false;
        {
	        // The iterator is disposed in the finally block when it is IDisposable, including
	        // after an early return true.
	        Iterator<String> tempVar = (Iterator<String>)languages.iterator();
	        try
	        {
	            while(tempVar.hasNext())
	            {
	                String range = (String)tempVar.next();
	                if (matchesLang(lang, range))
	                    return true;
	            }
	
	        }
	        finally
	        {
	            if (ObjectCasts.isDisposable(tempVar, IDisposable.class))
	                ((IDisposable)tempVar).dispose();
	        }
        }
        return false;
    }

    // the range matches the whole language or its prefix followed by '-'
    private boolean matchesLang(String lang, String range)
    {
        // A range longer than the language can never match.
        if (lang.length() < range.length())
        {
        	return false;
        }
        // With equal lengths the range must equal the language, ignoring case.
        if (lang.length() == range.length())
        {
        	return StringHelper.equalsIgnoreCase(lang, range, (short) 5);
        } 
        if (!StringHelper.startsWithIgnoreCase(lang, range, (short) 5))
        {
        	return false;
        }
        // The range must end at a subtag boundary: "en" matches "en-US" because charAt(2) is '-',
        // but it does not match "eng".
        return lang.charAt(range.length()) == '-';
    }

}
