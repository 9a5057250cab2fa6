package com.belvovio.parser.internal.c.a.ms.System;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.belvovio.parser.exceptions.System.IO.FileNotFoundException;
import com.belvovio.parser.internal.c.a.ms.System.IO.BinaryReader;
import com.belvovio.parser.internal.c.a.ms.System.IO.EndOfStreamException;
import com.belvovio.parser.internal.c.a.ms.System.IO.File;
import com.belvovio.parser.internal.c.a.ms.System.IO.FileStream;
import com.belvovio.parser.internal.c.a.ms.System.IO.MemoryStream;
import com.belvovio.parser.internal.c.a.ms.System.IO.Path;
import com.belvovio.parser.internal.c.a.ms.System.IO.SeekOrigin;
import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.ms.System.IO.StreamReader;
import com.belvovio.parser.internal.c.a.ms.System.IO.StreamWriter;
import com.belvovio.parser.internal.c.a.ms.System.Text.Encoding;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PortIoTest
{
	@Test
	void javaBridgeKeepsPositionBothWays() throws java.io.IOException
	{
		MemoryStream stream = new MemoryStream(new byte[]{10, 11, 12, 13, 14, 15});
		stream.setPosition(2);
		InputStream in = stream.toInputStream();
		// The Java view shares the stream's position: reading from 2 returns 12 and leaves the
		// position at 3.
		assertEquals(12, in.read());
		assertEquals(3, stream.getPosition());
		in.mark(0);
		assertEquals(2, in.skip(2));
		assertEquals(5, stream.getPosition());
		// mark and reset move the stream itself back, from 5 to 3.
		in.reset();
		assertEquals(3, stream.getPosition());
		// Converting the view back returns the same stream, not a wrapper.
		assertSame(stream, Stream.fromJava(in));

		// One byte before the end, so the array read gets only 1 byte and the next read reports
		// end of stream.
		stream.seek(-1, SeekOrigin.End);
		byte[] rest = new byte[4];
		assertEquals(1, in.read(rest));
		assertEquals(-1, in.read());

		// a foreign stream is taken from where it stands and can be sought over
		InputStream foreign = new ByteArrayInputStream("abcdef".getBytes(StandardCharsets.US_ASCII));
		foreign.skip(2);
		Stream copy = Stream.fromJava(foreign);
		// The source was at 2 of 6 bytes, so the copy holds the remaining 4, and position 1 in it
		// is 'd'.
		assertEquals(4, copy.getLength());
		copy.seek(1, SeekOrigin.Begin);
		assertEquals('d', copy.readByte());

		// writing through the java view goes to the stream's position; a gap past the end reads zero
		MemoryStream target = new MemoryStream();
		target.setPosition(2);
		OutputStream out = target.toOutputStream();
		out.write(new byte[]{7, 8});
		// Positions 0 and 1 were never written and read as zero.
		assertArrayEquals(new byte[]{0, 0, 7, 8}, target.toArray());
	}

	@Test
	void fileStreamReadsAndSeeksAFile(@TempDir java.nio.file.Path dir) throws java.io.IOException
	{
		java.nio.file.Path file = dir.resolve("data.bin");
		Files.write(file, new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10});
		FileStream stream = File.openRead(file.toString());
		try
		{
			assertEquals(10, stream.getLength());
			// The last four bytes, 7, 8, 9 and 10, are read little-endian as 0x0A090807.
			stream.seek(-4, SeekOrigin.End);
			BinaryReader reader = new BinaryReader(stream);
			assertEquals(0x0A090807L, reader.readUInt32());
			// No bytes are left, so this throws instead of returning -1.
			assertThrows(EndOfStreamException.class, reader::readByte);
			// The view reads from the current position, so it is rewound first to get all 10
			// bytes.
			stream.setPosition(0);
			assertEquals(10, stream.toInputStream().readAllBytes().length);
		}
		finally
		{
			stream.close();
		}
		// A missing file raises the port's FileNotFoundException, not the java.io one.
		assertThrows(FileNotFoundException.class, () -> File.openRead(dir.resolve("missing.txt").toString()));
	}

	@Test
	void streamReaderDetectsByteOrderMarks()
	{
		// FF FE marks UTF-16 little-endian and wins over the UTF-8 given; FE FF marks big-endian.
		assertEquals("h\u00e9!", readAll(new byte[]{(byte) 0xFF, (byte) 0xFE, 'h', 0, (byte) 0xE9, 0, '!', 0}, Encoding.getUTF8()));
		assertEquals("h\u00e9", readAll(new byte[]{(byte) 0xFE, (byte) 0xFF, 0, 'h', 0, (byte) 0xE9}, Encoding.getUTF8()));
		// FF FE 00 00 marks UTF-32 little-endian, so 'h' takes four bytes.
		assertEquals("h", readAll(new byte[]{(byte) 0xFF, (byte) 0xFE, 0, 0, 'h', 0, 0, 0}, Encoding.getUTF8()));
		// The UTF-8 mark wins over code page 1252, so C3 A9 decodes to one character.
		assertEquals("\u00e9", readAll(new byte[]{(byte) 0xEF, (byte) 0xBB, (byte) 0xBF, (byte) 0xC3, (byte) 0xA9}, Encoding.getEncoding(1252)));
		// without a mark the given encoding decodes; a bad UTF-8 byte reads as U+FFFD
		assertEquals("\u00e9", readAll(new byte[]{(byte) 0xE9}, Encoding.getEncoding(1252)));
		assertEquals("a\uFFFDb", readAll(new byte[]{'a', (byte) 0xFF, 'b'}, Encoding.getUTF8()));

		// CR LF, CR and LF each end a line, and the final newline adds no empty line.
		StreamReader lines = new StreamReader(new MemoryStream("one\r\ntwo\rthree\n".getBytes(StandardCharsets.US_ASCII)));
		assertEquals("one", lines.readLine());
		assertEquals("two", lines.readLine());
		assertEquals("three", lines.readLine());
		assertNull(lines.readLine());

		// a writer puts the encoding's preamble first; the reader takes it off again
		MemoryStream buffer = new MemoryStream();
		StreamWriter writer = new StreamWriter(buffer, Encoding.getUnicode());
		writer.write("\u20ac1");
		writer.flush();
		// FF FE is the UTF-16LE preamble, then the euro sign as AC 20 and '1' as 31 00.
		assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xFE, (byte) 0xAC, 0x20, '1', 0}, buffer.toArray());
		buffer.setPosition(0);
		// Rewound first. With no encoding given, the reader finds UTF-16 from the preamble.
		assertEquals("\u20ac1", new StreamReader(buffer).readToEnd());
	}

	private static String readAll(byte[] bytes, Encoding encoding)
	{
		return new StreamReader(new MemoryStream(bytes), encoding).readToEnd();
	}

	@Test
	void codePagesRoundTrip()
	{
		Encoding cyrillic = Encoding.getEncoding("windows-1251");
		assertEquals(1251, cyrillic.getCodePage());
		byte[] bytes = cyrillic.getBytes("\u041f\u0440\u0438\u0432\u0435\u0442");
		assertArrayEquals(new byte[]{(byte) 0xCF, (byte) 0xF0, (byte) 0xE8, (byte) 0xE2, (byte) 0xE5, (byte) 0xF2}, bytes);
		assertEquals("\u041f\u0440\u0438\u0432\u0435\u0442", cyrillic.getString(bytes));
		// what a code page lacks becomes "?"
		assertEquals("a?", Encoding.getASCII().getString(Encoding.getASCII().getBytes("a\u00e9")));

		// The same instance comes back, so callers may compare encodings by identity.
		assertSame(Encoding.getEncoding(65001), Encoding.fromJava(StandardCharsets.UTF_8));
		assertEquals(StandardCharsets.UTF_16BE, Encoding.toJava(Encoding.getBigEndianUnicode()));
	}

	@Test
	void pathsSplitArchiveNames()
	{
		assertEquals("OEBPS/text", Path.getDirectoryName("OEBPS/text/ch1.xhtml"));
		// A name with no directory gives an empty string, not null.
		assertEquals("", Path.getDirectoryName("content.opf"));
		// A backslash also separates folders, and a dot in a folder name is no extension.
		assertEquals(".xhtml", Path.getExtension("OEBPS\\ch1.xhtml"));
		assertEquals("", Path.getExtension("OEBPS.d/readme"));
		assertEquals("ch1", Path.getFileNameWithoutExtension("OEBPS/ch1.xhtml"));
		// The parts are joined with the platform's separator.
		assertEquals("OEBPS" + java.io.File.separatorChar + "toc.ncx", Path.combine("OEBPS", "toc.ncx"));
		assertEquals("toc.ncx", Path.combine("", "toc.ncx"));
		// A rooted second part replaces the first.
		assertEquals("/abs", Path.combine("OEBPS/", "/abs"));
	}
}
