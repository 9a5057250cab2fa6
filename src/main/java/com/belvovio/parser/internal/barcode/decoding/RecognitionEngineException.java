/*
 * Exception thrown by the recognition engine, a BarCodeRecognitionException subtype carrying
 * either a caller's message or, with no arguments, a fixed generic one.
 */
package com.belvovio.parser.internal.barcode.decoding;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.BarCodeRecognitionException;

// Exception thrown by the recognition engine.
public class RecognitionEngineException extends BarCodeRecognitionException {
	public RecognitionEngineException(String message) {
		super(message);
	}
	
	public RecognitionEngineException() {
		super("Unknown exception from recognition engine.");
	}
}
