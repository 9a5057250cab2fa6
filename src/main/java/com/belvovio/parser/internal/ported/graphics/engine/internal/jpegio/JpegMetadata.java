/*
 * Wraps an image options object so it can pass through the Image I/O metadata API. The reader
 * hands one out for each decoded image, and the writer takes its options back out when an image
 * carries this type. The tree operations are stubs: no tree is produced, merges and resets do
 * nothing, and the object reports itself read-only.
 */
package com.belvovio.parser.internal.ported.graphics.engine.internal.jpegio;

import com.belvovio.parser.internal.c.a.b.internal.document.ExtendedImageOptions;
import com.belvovio.parser.internal.c.a.b.internal.document.ImageOptions;

import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadata;

import org.w3c.dom.Node;

/**
 * Implementation of {@link IIOMetadata} for JPEG format.
 */
public class JpegMetadata extends IIOMetadata
{
	private final ImageOptions metadata;

	public JpegMetadata( ImageOptions options )
	{
		// Builds a new options object from the given one and keeps the extended subtype when the
		// source is one.
		metadata = options instanceof ExtendedImageOptions
				   ? new ExtendedImageOptions( options )
				   : new ImageOptions( options );
	}

	@Override
	public boolean isReadOnly()
	{
		return true;
	}

	@Override
	public Node getAsTree( String formatName )
	{
		return null;
	}

	@Override
	public void mergeTree( String formatName, Node root ) throws IIOInvalidTreeException
	{
	}

	@Override
	public void reset()
	{
	}

	/**
	 * Get wrapped metadata of image.
	 * 
	 * @return {@link ImageOptions} object with data.
	 */
	public ImageOptions getWrapped()
	{
		return metadata;
	}
}
