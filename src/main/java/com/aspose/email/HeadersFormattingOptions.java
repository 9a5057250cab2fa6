package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.n.f;
import com.belvovio.parser.internal.c.a.e.i.t.a_2;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.i;
import com.belvovio.parser.internal.c.a.e.s.collections.specialized.b;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Provides properties to initialize header formatting options
 */
public abstract class HeadersFormattingOptions extends SaveOptions
{
	/**
	 * Reserved custom header formatting css name
	 */
	final static String configName = zbno.a(new byte[] {});

	/**
	 * Contact information fields to be rendered
	 */
	private int renderedContactFields = 256;

	/**
	 * Defines custom rules for headers rendering. May contain standard or
	 * user-defined header names as elements
	 */
	i<String> renderingHeaders = new i<String>();

	/**
	 * CSS stylesheet to be incorporated into header-formatting html code
	 */
	private String cssStyles;

	/**
	 * Object representation for css (tag name / css rules)
	 */
	final b formatTemplates;

	/**
	 * Page header format
	 */
	private String defaultPageHeaderFormat;

	/**
	 * Default format for headers
	 */
	private String defaultHeaderFormat;

	/**
	 * Header format placed before the standard headers
	 */
	private String beforeHeadersFormat;

	/**
	 * Header format placed after the standard headers
	 */
	private String afterHeadersFormat;

	private com.belvovio.parser.internal.c.a.e.s.io.e openResource(String sName, String cssFileNameOnly)
	{
		if (sName != null && !sName.isEmpty())
		{
			if (sName.toLowerCase().contains(cssFileNameOnly.toLowerCase()) && f.c(sName))
			{
				return f.lP(sName);
			}
			else if (f.c(com.belvovio.parser.internal.c.a.e.i.n.i.a(sName, cssFileNameOnly)))
			{
				return f.lP(com.belvovio.parser.internal.c.a.e.i.n.i.a(sName, cssFileNameOnly));
			}
		}

		return null;
	}

	public HeadersFormattingOptions()
	{
		formatTemplates = new b();
		initFormatTemplates();
		com.belvovio.parser.internal.c.a.e.s.io.e resource = openResource(System.getProperty(zbno.a(new byte[] {})), HeadersFormattingOptions.configName);

		if (resource == null)
		{
			resource = openResource(System.getProperty(zbno.a(new byte[] {})), configName);
		}

		if (resource == null)
		{
			// Fall back to the stylesheet embedded next to this class
			resource = a_2.boj().b(com.belvovio.parser.internal.c.a.e.i.ht.b.p(getClass()), HeadersFormattingOptions.configName);
		}

		com.belvovio.parser.internal.c.a.e.s.io.f reader = new com.belvovio.parser.internal.c.a.e.s.io.f(resource);

		try
		{
			cssStyles = reader.readToEnd();
		}
		finally
		{
			if (reader != null)
			{
				reader.dispose();
			}
		}
	}

	private void initFormatTemplates()
	{
		Field[] reflectionFields = MhtTemplateName.class.getDeclaredFields();
		List<Field> relevantFields = new ArrayList<Field>();

		for (Field field : reflectionFields)
		{
			if (Modifier.isStatic(field.getModifiers()) && Modifier.isPublic(field.getModifiers()))
			{
				relevantFields.add(field);
			}
		}

		try
		{
			for (Field field : relevantFields)
			{
				if (com.belvovio.parser.internal.c.a.e.i.b.r.e(field.getName(), zbno.a(new byte[] {})))
				{
					formatTemplates.add((String) field.get(null), getDefaultPageHeaderFormat());
				}
				else if (com.belvovio.parser.internal.c.a.e.i.b.r.e(field.getName(), zbno.a(new byte[] {})))
				{
					continue;
				}
				else if (com.belvovio.parser.internal.c.a.e.i.b.r.e(field.getName(), zbno.a(new byte[] {})))
				{
					formatTemplates.add(field.getName(), zbno.a(new byte[] {}));
				}
				else
				{
					formatTemplates.add((String) field.get(null), com.belvovio.parser.internal.c.a.e.i.b.r.a(getDefaultHeaderFormat(), new Object[] { field.get(null) }));
				}
			}
		}
		catch (Exception e)
		{
			throw new IllegalAccessError(e.getMessage());
		}

		reflectionFields = MhtTemplateName.Contact.class.getDeclaredFields();
		relevantFields = new ArrayList<Field>();

		for (Field field : reflectionFields)
		{
			if (Modifier.isStatic(field.getModifiers()) && Modifier.isPublic(field.getModifiers()))
			{
				relevantFields.add(field);
			}
		}

		try
		{
			for (Field field : relevantFields)
			{
				if (false == formatTemplates.containsKey((String) field.get(null)))
					formatTemplates.add((String) field.get(null), com.belvovio.parser.internal.c.a.e.i.b.r.a(getDefaultHeaderFormat(), new Object[] { field.get(null) }));
			}
		}
		catch (Exception e)
		{
			throw new IllegalAccessError(e.getMessage());
		}

		reflectionFields = MhtTemplateName.Task.class.getDeclaredFields();
		relevantFields = new ArrayList<Field>();

		for (Field field : reflectionFields)
		{
			if (Modifier.isStatic(field.getModifiers()) && Modifier.isPublic(field.getModifiers()))
			{
				relevantFields.add(field);
			}
		}

		try
		{
			for (Field field : relevantFields)
			{
				if (false == formatTemplates.containsKey((String) field.get(null)))
					formatTemplates.add((String) field.get(null), com.belvovio.parser.internal.c.a.e.i.b.r.a(getDefaultHeaderFormat(), new Object[] { field.get(null) }));
			}
		}
		catch (Exception e)
		{
			throw new IllegalAccessError(e.getMessage());
		}
	}


	/**
	 * Gets the contact information fields to be rendered.
	 */
	public final int getRenderedContactFields()
	{
		return renderedContactFields;
	}

	/**
	 * Sets the contact information fields to be rendered.
	 */
	public final void setRenderedContactFields(int value)
	{
		renderedContactFields = value;
	}

	/**
	 * Gets the css-style to be incorporated into header-formatting html code.
	 */
	public final String getCssStyles()
	{
		return cssStyles;
	}

	/**
	 * Sets the css-style to be incorporated into header-formatting html code.
	 */
	public final void setCssStyles(String value)
	{
		cssStyles = value;
	}

	/**
	 * Gets the default page header format.
	 */
	public final String getDefaultPageHeaderFormat()
	{
		return defaultPageHeaderFormat == null ? GlobalFormattingOptions.getPageHeaderFormat() : defaultPageHeaderFormat;
	}

	/**
	 * Sets the default page header format.
	 */
	public final void setDefaultPageHeaderFormat(String value)
	{
		defaultPageHeaderFormat = value;
	}

	/**
	 * Gets the default format for headers.
	 */
	public final String getDefaultHeaderFormat()
	{
		return defaultHeaderFormat == null ? GlobalFormattingOptions.getHeaderFormat() : defaultHeaderFormat;
	}

	/**
	 * Sets the default format for headers and rebuilds the format templates.
	 */
	public final void setDefaultHeaderFormat(String value)
	{
		defaultHeaderFormat = value;
		formatTemplates.clear();
		initFormatTemplates();
	}

	/**
	 * Gets the header format required for output (before standard headers).
	 */
	public final String getBeforeHeadersFormat()
	{
		return beforeHeadersFormat == null ? GlobalFormattingOptions.getBeforeHeadersFormat() : beforeHeadersFormat;
	}

	/**
	 * Sets the header format required for output (before standard headers).
	 */
	public final void setBeforeHeadersFormat(String value)
	{
		beforeHeadersFormat = value;
	}

	/**
	 * Gets the header format required for output (after standard headers).
	 */
	public final String getAfterHeadersFormat()
	{
		return afterHeadersFormat == null ? GlobalFormattingOptions.getAfterHeadersFormat() : afterHeadersFormat;
	}

	/**
	 * Sets the header format required for output (after standard headers).
	 */
	public final void setAfterHeadersFormat(String value)
	{
		afterHeadersFormat = value;
	}

	/**
	 * @return Dictionary with Css-templates.
	 */
	public final b getFormatTemplates()
	{
		return formatTemplates;
	}

	/**
	 * Defines custom rules for headers rendering. May contain standard or
	 * user-defined header names as elements.
	 */
	public final List<String> getRenderingHeaders()
	{
		return i.toJava(getRenderingHeaderList());
	}

	i<String> getRenderingHeaderList()
	{
		return renderingHeaders;
	}
}
