package com.belvovio.parser.internal.c.a.s.internal.textio;

import com.belvovio.parser.internal.c.a.s.ms.System.DateTime2;

/** 
 Store document properties.
*/
public class DocumentProperties
{
	/** 
	 Gets or sets the title.
	*/
	private String title;

	public final String getTitle()
	{
		return this.title;
	}

	public final void setTitle(String value)
	{
		this.title = value;
	}

	/** 
	 Gets or sets the subject.
	*/
	private String subject;

	public final String getSubject()
	{
		return this.subject;
	}

	public final void setSubject(String value)
	{
		this.subject = value;
	}

	/** 
	 Gets or sets the author.
	*/
	private String author;

	public final String getAuthor()
	{
		return this.author;
	}

	public final void setAuthor(String value)
	{
		this.author = value;
	}

	/** 
	 Gets or sets the keywords.
	*/
	private String keywords;

	public final String getKeywords()
	{
		return this.keywords;
	}

	public final void setKeywords(String value)
	{
		this.keywords = value;
	}

	/** 
	 Gets or sets the category.
	*/
	private String category;

	public final String getCategory()
	{
		return this.category;
	}

	public final void setCategory(String value)
	{
		this.category = value;
	}

	/** 
	 Gets or sets the comments.
	*/
	private String comments;

	public final String getComments()
	{
		return this.comments;
	}

	public final void setComments(String value)
	{
		this.comments = value;
	}

	/** 
	 Gets or sets the manager.
	*/
	private String manager;

	public final String getManager()
	{
		return this.manager;
	}

	public final void setManager(String value)
	{
		this.manager = value;
	}

	/** 
	 Gets or sets the company.
	*/
	private String company;

	public final String getCompany()
	{
		return this.company;
	}

	public final void setCompany(String value)
	{
		this.company = value;
	}

	/** 
	 Gets or sets the hyperlink base.
	*/
	private String hyperlinkBase;

	public final String getHyperlinkBase()
	{
		return this.hyperlinkBase;
	}

	public final void setHyperlinkBase(String value)
	{
		this.hyperlinkBase = value;
	}

	/** 
	 Gets or sets the template.
	*/
	private String template;

	public final String getTemplate()
	{
		return this.template;
	}

	public final void setTemplate(String value)
	{
		this.template = value;
	}

	/** 
	 Gets the date and time when the document was created.
	*/
	private DateTime2 created = DateTime2.MIN_VALUE.copy();

	/**
	 * Returns the live field, not a copy, so changes made through the returned value alter this
	 * object; an unset date stays at DateTime2.MIN_VALUE.
	 */
	public final DateTime2 getCreated()
	{
		return this.created;
	}

	/**
	 * Despite the name, the argument's value is cloned into the created field, so this acts as the
	 * setter; the caller keeps ownership of the object it passes.
	 */
	public final void copyCreatedTo(DateTime2 value)
	{
		value.cloneTo(created);
	}

	/** 
	 Gets the date and time when the document was modified.
	*/
	private DateTime2 modified = DateTime2.MIN_VALUE.copy();

	public final DateTime2 getModified()
	{
		return this.modified;
	}

	/**
	 * Same direction as copyCreatedTo: the argument is cloned into the modified field, so this
	 * sets the value rather than reading it.
	 */
	public final void copyModifiedTo(DateTime2 value)
	{
		value.cloneTo(modified);
	}

	/** 
	 Gets the date and time when the document was last printed.
	*/
	private DateTime2 lastPrinted = DateTime2.MIN_VALUE.copy();

	public final DateTime2 getLastPrinted()
	{
		return this.lastPrinted;
	}

	/**
	 * Clones the argument into lastPrinted, so this sets the value; later changes to the passed
	 * object do not reach this field.
	 */
	public final void copyLastPrintedTo(DateTime2 value)
	{
		value.cloneTo(lastPrinted);
	}
}
