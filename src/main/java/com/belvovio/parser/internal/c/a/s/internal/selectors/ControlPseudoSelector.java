/*
 * Base for pseudo-class selectors on form controls. It decides whether an element's tag is one of
 * ten form-related tag names and compares an attribute with an expected value while ignoring case.
 */
package com.belvovio.parser.internal.c.a.s.internal.selectors;

import com.belvovio.parser.internal.c.a.s.dotnet.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Property;

abstract class ControlPseudoSelector extends NamedSelector
{
	protected static class FormControls 
    {
        public static class FormControlTags 
        {

            public static boolean isFormTag(String tag) 
            {
                // Lower-casing first makes the tag comparison case-insensitive, so INPUT and input
                // are treated alike.
                tag = StringHelper.toLowerCase(tag);
                return ("form".equals(tag)) || ("input".equals(tag)) || ("textarea".equals(tag)) || ("label".equals(tag)) ||
                    ("fieldset".equals(tag)) || ("legend".equals(tag)) || ("select".equals(tag)) || ("optgroup".equals(tag)) ||
                    ("option".equals(tag)) || ("button".equals(tag));
            }
        }

    }

	protected ControlPseudoSelector(String name) 
    {
        super(name);
    }

	protected static boolean isFormControl(Property element) 
    {
        // Only the tag name is checked; no attribute plays any part in this test.
        return FormControls.FormControlTags.isFormTag(element.getName());
    }
	
	protected static boolean matchesAttribute(Property element, String attribute, String value) 
    {
        // A missing attribute never matches, even when the expected value is empty.
        if (!element.hasAttribute(attribute))
            return false;

        String attValue = element.getAttributeValue(attribute);
        // An empty expected value matches only an attribute that is itself null or empty.
        if (StringHelper.isNullOrEmpty(value))
            return StringHelper.isNullOrEmpty(attValue);

        // The values are compared ignoring case using StringHelper mode (short) 5, so "Number"
        // matches "number".
        return StringHelper.equalsIgnoreCase(value, attValue, (short) 5);
    }

}
