package com.belvovio.parser.example;

import com.belvovio.parser.Parser;
import com.belvovio.parser.data.MetadataItem;
import com.belvovio.parser.data.TextReader;

/**
 * Opens the document named on the command line and prints its file type, its text and its metadata.
 */
public class ParserExample {

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("usage: ParserExample <document>");
            System.exit(2);
        }
        System.out.println("File type: " + Parser.getFileInfo(args[0]).getFileType());
        try (Parser parser = new Parser(args[0])) {
            System.out.println("Text:");
            TextReader reader = parser.getText();
            System.out.println(reader == null ? "(not supported)" : reader.readToEnd());
            System.out.println("Metadata:");
            Iterable<MetadataItem> metadata = parser.getMetadata();
            if (metadata != null) {
                for (MetadataItem item : metadata) {
                    System.out.println("  " + item.getName() + ": " + item.getValue());
                }
            }
        }
    }
}
