/*
 * Serializes a VbaProject into one byte stream and returns a ContentHasher hash of that stream
 * rather than the bytes. build writes, in order, the encoded project name and constants, then a
 * record for each reference, then each non-empty module source line that does not start with
 * attribute. All text goes through the project's encoding.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.support.lang.Graphics2;
import com.belvovio.parser.internal.chart.layout.support.lang.collections.ListHelper;
import com.belvovio.parser.internal.chart.layout.support.lang.io.BiffStream;
import com.belvovio.parser.internal.chart.layout.support.lang.io.BinaryWriter;
import java.util.ArrayList;
import java.util.Iterator;

class VbaProjectSerializer
{
	private VbaProject project;

	VbaProjectSerializer(VbaProject project)
	{
		this.project = project;
	}

	byte[] build() throws Exception
	{
		Encoding encoding = this.project.encoding;
		BiffStream stream = new BiffStream();
		byte[] data = encoding.getBytes(this.project.getName());
		stream.write(data, 0, data.length);
		byte[] descData = encoding.getBytes(this.project.constants);
		stream.write(descData, 0, descData.length);
		Iterator iterator = this.project.getReferences().iterator();

		while (iterator.hasNext())
		{
			VbaProjectReference reference = (VbaProjectReference) iterator.next();
			// A type 0 reference contributes a single byte, and a type 2 reference a copied
			// record. Other types write nothing.
			if (reference.getType() == 0)
			{
				stream.writeByte((byte) 123);
			}
			else if (reference.getType() == 2)
			{
				// The record is built in a scratch stream and then copied byte by byte up to its
				// first zero byte. The zero written last makes sure the scan stops inside the
				// array, while any earlier zero byte ends the copy sooner.
				BiffStream memstream = new BiffStream();
				BinaryWriter writer = new BinaryWriter(memstream);
				byte[] libData = encoding.getBytes(reference.getLibid());
				writer.writeLong((long) libData.length);
				writer.writeBytes(libData, 0, libData.length);
				if (reference.getRelativeLibid() != null)
				{
					byte[] relData = encoding.getBytes(reference.getRelativeLibid());
					writer.writeLong((long) relData.length);
					writer.writeBytes(relData, 0, relData.length);
				}

				writer.writeLong((long) this.project.versionMajor);
				writer.writeInt((int) this.project.versionMinor);
				writer.writeByte((byte) 0);
				int c = 0;
				byte[] bytes = memstream.toArray();
				memstream.close();

				// copy up to the first zero byte
				while (true)
				{
					byte b = bytes[c];
					if (b == 0)
					{
						break;
					}

					stream.writeByte(b);
					++c;
				}
			}
		}

		iterator = this.project.getModules().iterator();
		while (iterator.hasNext())
		{
			VbaModule module = (VbaModule) iterator.next();
			String codes = module.getCodes();
			ArrayList lines = new ArrayList<>();
			StringBuilder line = new StringBuilder("");

			int j;
			// Only text followed by CR or LF becomes an entry. A CRLF pair yields an empty entry,
			// which the length check below drops.
			for (j = 0; j < codes.length(); ++j)
			{
				char ch = codes.charAt(j);
				if (ch == 13 || ch == 10)
				{
					ListHelper.add(lines, Graphics2.asString(line));
					line = new StringBuilder("");
				}
				else
				{
					line.append(ch);
				}
			}

			for (j = 0; j < lines.size(); ++j)
			{
				String text = (String) lines.get(j);
				// Empty lines, and lines whose lowercase form starts with 'attribute', are left
				// out of the hashed stream.
				if (text.length() > 0 && !text.toLowerCase().startsWith("attribute"))
				{
					byte[] lineData = encoding.getBytes(text);
					stream.write(lineData, 0, lineData.length);
				}
			}
		}

		byte[] hash = ContentHasher.hash(stream.toArray(), 3);
		stream.close();
		return hash;
	}
}
