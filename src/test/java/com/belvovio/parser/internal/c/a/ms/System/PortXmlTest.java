package com.belvovio.parser.internal.c.a.ms.System;

import com.belvovio.parser.internal.c.a.ms.System.IO.MemoryStream;
import com.belvovio.parser.internal.c.a.ms.System.Security.Cryptography.CryptoStream;
import com.belvovio.parser.internal.c.a.ms.System.Security.Cryptography.Rfc2898DeriveBytes;
import com.belvovio.parser.internal.c.a.ms.System.Security.Cryptography.Rijndael;
import com.belvovio.parser.internal.c.a.ms.System.Text.RegularExpressions.Match;
import com.belvovio.parser.internal.c.a.ms.System.Text.RegularExpressions.Regex;
import com.belvovio.parser.internal.c.a.ms.System.Xml.XmlDocument;
import com.belvovio.parser.internal.c.a.ms.System.Xml.XmlException;
import com.belvovio.parser.internal.c.a.ms.System.Xml.XmlReader;
import org.junit.jupiter.api.Test;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PortXmlTest {

    private static MemoryStream stream(String xml) {
        // UTF-8 bytes match the default encoding of a document without an encoding declaration.
        return new MemoryStream(xml.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void xmlReaderReportsNodesAsDotNet() {
        XmlReader reader = XmlReader.create(stream(
                "<?xml version=\"1.0\"?><r xmlns:dc=\"u\"><dc:t id=\"1\">x &amp; y</dc:t> <e/><f></f><![CDATA[c]]><!--k--></r>"));
        List<String> nodes = new ArrayList<String>();
        while (reader.read()) {
            nodes.add(reader.getNodeType() + " " + reader.getName() + " " + reader.getDepth()
                    + (reader.isEmptyElement() ? " empty" : "") + (reader.getValue().isEmpty() ? "" : " [" + reader.getValue() + "]"));
        }
        // The numbers are .NET XmlNodeType values: 17 declaration, 1 element, 3 text, 15 end
        // element, 13 whitespace, 4 CDATA and 8 comment. The text inside dc:t is at depth 2 with
        // &amp; decoded, and <e/> gives one empty element with no end node.
        assertEquals(List.of("17 xml 0 [version=\"1.0\"]", "1 r 0", "1 dc:t 1", "3  2 [x & y]", "15 dc:t 1", "13  1 [ ]",
                "1 e 1 empty", "1 f 1", "15 f 1", "4  1 [c]", "8  1 [k]", "15 r 0"), nodes);
        assertTrue(reader.getEOF());

        // isStartElement moves past whitespace to the next content node; attributes by qualified name
        reader = XmlReader.create(stream("<r xmlns:dc=\"u\">\n <dc:t id=\"1\"/></r>"));
        reader.read();
        reader.read();
        // The second read stops on the whitespace between the two start tags.
        assertEquals(13, reader.getNodeType());
        assertTrue(reader.isStartElement("dc:t"));
        assertEquals("t", reader.getLocalName());
        assertEquals("dc", reader.getPrefix());
        assertEquals("1", reader.getAttribute("id"));
        // An absent attribute gives null, not an empty string.
        assertNull(reader.getAttribute("missing"));

        reader = XmlReader.create(stream("<r><b>QUJD</b><n/></r>"));
        reader.read();
        reader.read();
        // Reading the content also moves past the end tag onto the next element.
        assertEquals("QUJD", reader.readElementContentAsString());
        assertEquals("n", reader.getName());
    }

    @Test
    void xmlReaderKeepsDtdsAndExternalEntitiesOff() {
        // the default settings refuse a DTD (a malformed document and a DTD given to a resolver are
        // checked through Parser: XmlParserTest, WordParserTest's XHTML detection)
        String xhtml = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" "
                + "\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\"><html/>";
        // The failure comes on the first read, not on create.
        assertThrows(XmlException.class, () -> XmlReader.create(stream(xhtml)).read());
    }

    @Test
    void xmlDocumentWritesOuterXmlAsDotNet() {
        // the licence signature is checked over this text: whitespace-only text dropped,
        // <a/> written "<a />", <a></a> kept, escaping as .NET's writer does
        XmlDocument document = new XmlDocument();
        document.load(stream("<License>\n  <Data>\n    <Products>\n      <Product>P&amp;1</Product>\n    </Products>\n"
                + "    <E k='a\"b'/>\n    <F></F>\n  </Data>\n  <Signature>c2ln</Signature>\n</License>"));
        // A single-quoted attribute is written in double quotes with its inner quote escaped, and
        // there is a space before "/>".
        assertEquals("<Data><Products><Product>P&amp;1</Product></Products><E k=\"a&quot;b\" /><F></F></Data>",
                document.getDocumentElement().getFirstChild().getOuterXml());
        assertEquals("P&1", document.getDocumentElement().getElementsByTagName("Product").get_ItemOf(0).getInnerText());
        // The whitespace between Data and Signature is not a sibling node.
        assertEquals("Signature", document.getDocumentElement().getFirstChild().getNextSibling().getLocalName());
    }

    @Test
    void regexReadsDotNetPatterns() {
        // named groups are numbered after the unnamed ones, so $1 is the unnamed group here
        assertEquals("y-x", new Regex("(?<a>x)(y)").replace("xy", "$1-${a}"));
        // A backslash before one of these punctuation marks is removed, so "\*" becomes "*".
        assertEquals("a*b#", new Regex("\\\\(?<esc>[\\\\`\\*_\\{\\}\\[\\]\\(\\)\\#\\+\\-\\.\\!]{1})").replace("a\\*b\\#", "$1"));
        // a brace that starts no quantifier is a literal; \w takes any letter
        assertTrue(Regex.isMatch("{name}", "^{name}$"));
        // ü and ß count as word characters.
        assertTrue(Regex.isMatch("Grüße", "^\\w+$"));
        // the callers' options are Pattern flags: 66 ignores case
        List<Integer> found = new ArrayList<Integer>();
        // 66 is Pattern.CASE_INSENSITIVE (2) plus UNICODE_CASE (64). nextMatch continues after the
        // previous match.
        for (Match m = Regex.match("Foo foo FOO", "foo", 66); m.getSuccess(); m = m.nextMatch()) {
            found.add(m.getIndex());
        }
        assertEquals(List.of(0, 4, 8), found);
    }

    @Test
    void licenceDecryptionChainMatchesPbkdf2AndAes() throws java.lang.Exception {
        // PBKDF2-HMAC-SHA1, 1000 iterations; successive getBytes calls continue one sequence
        Rfc2898DeriveBytes derive = new Rfc2898DeriveBytes("password", "saltsalt".getBytes(StandardCharsets.US_ASCII));
        byte[] key = derive.getBytes(32);
        // Asking for 32 and then 16 bytes gives the same result as asking for 48 and splitting
        // them.
        byte[] iv = derive.getBytes(16);
        assertEquals("e9febff54bfce668fde301acc85563cc9dc71ef6f8d7aaef067365be0e5e6522"
                + "ef61bae1b00bc13bcd05473ccc0d45fb", HexFormat.of().formatHex(key) + HexFormat.of().formatHex(iv));

        byte[] plain = "a text longer than one block".getBytes(StandardCharsets.UTF_8);
        // The JDK cipher produces the reference ciphertext. The 28 plaintext bytes pad to 32, two
        // blocks.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(plain);

        Rijndael rijndael = Rijndael.create();
        rijndael.setKey(key);
        rijndael.setIV(iv);
        MemoryStream output = new MemoryStream();
        // Mode 1 writes: the bytes written in are decrypted into output.
        CryptoStream crypto = new CryptoStream(output, rijndael.createDecryptor(), 1);
        crypto.write(encrypted, 0, encrypted.length);
        // Before close, the decryptor holds back the final block, because padding can only be
        // removed once the last block is known.
        assertFalse(output.toArray().length == plain.length);
        // Closing decrypts the held block and strips the padding, so the output then equals the
        // plaintext.
        crypto.close();
        assertArrayEquals(plain, output.toArray());
    }
}
