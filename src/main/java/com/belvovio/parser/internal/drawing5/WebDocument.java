package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentException;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

import java.util.Iterator;

/**
 * WebDocument is main class for exporting presentation into web formats.
 * 
 */
public class WebDocument
{
	/**
	 * Constructor of WebDocument class.
	 * 
	 * @param options must have a template engine and an output saver
	 */
	public WebDocument(WebDocumentOptions options)
	{
		// Both the template engine and the output saver are checked here, so Input, Output and
		// save() can use them without null checks.
		if (options == null)
		{
			throw new ArgumentNullException("options");
		}

		if (options.getTemplateEngine() == null)
		{
			throw new ArgumentException("TemplateEngine should not be null", "options");
		}

		if (options.getOutputSaver() == null)
		{
			throw new ArgumentException("OutputSaver should not be null", "options");
		}

		this.options = options;

		this.input = new Input(this.options.getTemplateEngine());
		// global is set at its declaration, which runs before this body. Output therefore gets the
		// same Storage instance that getGlobal returns.
		this.output = new Output(this.options.getTemplateEngine(), this.global);
	}

	private final WebDocumentOptions options;
	private final Input input;
	private final Output output;
	private final Storage global = new Storage();

	/**
	 * Saves exported presentation into output defined in options.
	 * 
	 */
	public final void save()
	{
		Iterator iterator = this.getOutput().getOutputFiles().iterator();
		try
		{
			while (iterator.hasNext())
			{
				KeyValuePair fileLink = (KeyValuePair)iterator.next();
				this.options.getOutputSaver().save((String)fileLink.getKey(), (IOutputFile)fileLink.getValue());
			}
		}
		finally
		{
			// The iterator is disposed even if a saver throws partway through. Files saved before
			// the failure are not undone.
			if (ObjectCasts.isOfType(iterator, IDisposable.class))
			{
				((IDisposable)iterator).dispose();
			}
		}
	}

	/**
	 * Gets the interface for templates and slides input.
	 * 
	 */
	public final Input getInput()
	{
		return this.input;
	}

	/**
	 * Gets the interface for data output.
	 * 
	 */
	public final Output getOutput()
	{
		return this.output;
	}

	/**
	 * Gets the global data storage.
	 * 
	 */
	public final Storage getGlobal()
	{
		return this.global;
	}
}
