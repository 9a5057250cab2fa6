/*
 * Fetches one item, either by name or by index, and copies the first fetch result into a
 * caller-supplied Stream. The constructors take a connection or a client, together with either a
 * name or an index. Whichever of the two is not given keeps its default: a null name or index
 * zero. execute picks the fetch form based on the name. Its finally block disposes the output when
 * asked to, even if the fetch or the copy throws.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.io.Stream;

class StreamFetchTask extends CommandBase
{
	private String itemName;

	private int itemIndex;

	private final Stream output;

	/**
	 * When true, this task takes ownership of the output and disposes it at the end of execute.
	 */
	private final boolean disposeOutput;

	public StreamFetchTask(IConnection connection, Stream output, boolean disposeOutput, String itemName)
	{
		super(StringDecoder.decode(new byte[]{}), connection);
		this.itemName = itemName;
		this.output = output;
		this.disposeOutput = disposeOutput;
	}

	public StreamFetchTask(EmailClient client, Stream output, boolean disposeOutput, String itemName)
	{
		super(StringDecoder.decode(new byte[]{}), client);
		this.itemName = itemName;
		this.output = output;
		this.disposeOutput = disposeOutput;
	}

	public StreamFetchTask(IConnection connection, Stream output, boolean disposeOutput, int itemIndex)
	{
		super(StringDecoder.decode(new byte[]{}), connection);
		this.itemIndex = itemIndex;
		this.output = output;
		this.disposeOutput = disposeOutput;
	}

	public StreamFetchTask(EmailClient client, Stream output, boolean disposeOutput, int itemIndex)
	{
		super(StringDecoder.decode(new byte[]{}), client);
		this.itemIndex = itemIndex;
		this.output = output;
		this.disposeOutput = disposeOutput;
	}

	@Override
	void execute()
	{
		try
		{
			String name = this.itemName;
			if(name == null)
			{
				// A null name is treated like an empty one, so the trim call below never receives
				// null.
				name = "";
			}
			// Without a name the item is fetched by its index.
			if("".equals(StringHelper.trim(name)))
			{
				// A name made only of whitespace also selects this branch; for example, a name of
				// two spaces fetches by itemIndex.
				final FetchCommand fetchCommand = new FetchCommand(this, true, new int[] {this.itemIndex});
				fetchCommand.run();
				// When the fetch returns no results, nothing is written to the output.
				if(fetchCommand.getResults().length > 0)
				{
					StreamUtils.copyStream(fetchCommand.getResults()[0], this.output);
				}
			}
			else
			{
				final FetchCommand fetchCommand = new FetchCommand(this, 1, new String[] {this.itemName});
				fetchCommand.run();
				if(fetchCommand.getResults().length > 0)
				{
					StreamUtils.copyStream(fetchCommand.getResults()[0], this.output);
				}
			}
		}
		finally
		{
			// When disposeOutput is false the caller still owns the stream and must dispose it.
			if(this.disposeOutput && this.output != null)
			{
				this.output.dispose();
			}
		}
	}
}
