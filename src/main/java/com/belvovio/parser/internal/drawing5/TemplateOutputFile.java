/*
 * Produces an output file's bytes from a template: the template text and model are set first.
 * writeTo then compiles them with the engine given at construction and writes the result as ASCII
 * bytes to the stream.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.internal.io.SeekableStream;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;

class TemplateOutputFile<TModel> extends OutputFile
{
	private TemplateContext<TModel> model;
	private String template;
	private final ITemplateEngine engine;

	public TemplateOutputFile(ITemplateEngine engine)
	{
		this.engine = engine;
	}

	public final TemplateContext<TModel> getModel()
	{
		return this.model;
	}

	public final void setModel(TemplateContext<TModel> value)
	{
		model = value;
	}

	public final String getTemplate()
	{
		return this.template;
	}

	public final void setTemplate(String value)
	{
		this.template = value;
	}

	@Override
	public void writeTo(SeekableStream stream)
	{
		// Template and model start as null and are passed to compile as they are, so both should
		// be set before writeTo.
		String data = this.engine.compile(this.getTemplate(), this.getModel());
		byte[] rgData = AsciiEncoding.getInstance().getBytes(data);
		// The whole encoded buffer is written from offset 0 in one call; the stream is neither
		// flushed nor closed here.
		stream.write(rgData, 0, rgData.length);
	}
}
