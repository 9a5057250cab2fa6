package com.belvovio.parser.internal.c.a.b.internal.jpeg;

/**
 * Holds the DRI value: the number of MCUs between restart markers.
 */
public class RestartIntervalMarker {

	/**
	 * Gets or sets the restart interval.
	 */
	private int restartInterval;

	public RestartIntervalMarker()
	{
		super();
	}
	
	/**
	 * Gets the restart interval.
	 */
	public final int getRestartInterval()
	{
		return this.restartInterval;
	}

	public final void setRestartInterval(int value)
	{
		this.restartInterval = value;
	}

	/**
	 * Reads the restart interval marker
	 * 
	 * @param reader
	 *            the streams reader
	 * @return RestartIntervalMarker structure
	 */
	public static RestartIntervalMarker read(BufferedByteReader reader) {
		RestartIntervalMarker interval = new RestartIntervalMarker();
		// skip marker length
		reader.skip(2);

		int[] values = new int[1];
		reader.readUnsignedShort(values/* OUT */);
		int value = values[0];
		// An unsigned 16-bit count; 0 disables restart markers.
		interval.setRestartInterval(value & 0xFFFF);
		return interval;
	}

}
