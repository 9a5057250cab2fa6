/*
 * Mutable holder of an author, revision and title; copy returns a field-by-field clone,
 * independent of the source since its fields are strings and an int.
 */
package com.belvovio.parser.internal.rendering2;

final class WebPerson implements Cloneable
{
	private String author;
	private int revision;
	private String title;

	final WebPerson copy ()
	{
		return (WebPerson) this.memberwiseClone ();
	}

	final String getAuthor ()
	{
		return author;
	}

	final void setAuthor ( String value )
	{
		author = value;
	}

	final int getRevision ()
	{
		return revision;
	}

	final void setRevision ( int value )
	{
		revision = value;
	}

	final String getTitle ()
	{
		return title;
	}

	final void setTitle ( String value )
	{
		title = value;
	}


	private Object memberwiseClone ()
	{
		try
		{
			return this.clone ();
		}

		catch ( final CloneNotSupportedException e )
		{
			// Cannot occur, as the class implements Cloneable; wrapped only because clone declares
			// the checked exception.
			throw new IllegalStateException ( e );
		}
	}
}
