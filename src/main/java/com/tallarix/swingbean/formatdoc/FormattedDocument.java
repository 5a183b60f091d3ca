package com.tallarix.swingbean.formatdoc;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Each edit rebuilds the whole Swing text from the FormatArray and then places the caret on field.
 */
public class FormattedDocument extends PlainDocument {
	private FormatArray input;
	private JTextField field;
	
	public FormattedDocument(String format, JTextField jtf, String value) {
		super();
		
		// build the formatted document using the format string
		input = new FormatArray(format);
		
		// Must be set before insertString below, which moves field's caret.
		field = jtf;
		
		// insert the initial value
		if (value != null) {
			insertString(0, value, null);
		} 
		
		// With no input, the field shows placeholders and literals instead of staying empty.
		if (input.isEmpty()) {
			input.reset();
			updateString();
		}
	}
	
	public String getFormat() {
		return input.getFormat();
	}
	
	public String toString() {
		return input.toString();
	}
	
	public String getCleanValue() {
		return input.getCleanValue();
	}
	
	public String getText(int offset, int length) throws BadLocationException {
		// The whole field reads as its value without FILLER, as JTextField.getText() gives it;
		// a part reads as shown.
		if (offset == 0 && length == getLength()) {
			return this.getCleanValue();
		}
		return super.getText(offset, length);
	}
	
	public void insertString(int index, String str, AttributeSet a) {
		try {
			// Calls the superclass so that clearing bypasses this class's remove.
			super.remove(0, this.getLength());
		} catch (BadLocationException ex) {}
		
		int charsInserted;
		int caretShift = 0;
		for (int i=0; i<str.length(); i++) {
			// Each character goes where the previous one left the caret, so skipped literals and
			// rejected characters are accounted for.
			charsInserted = input.insert(index + caretShift, str.charAt(i));
			caretShift += charsInserted;
		}
		
		try {
			super.insertString(0, this.toString(), null);
		} catch (BadLocationException ex) {}
		
		// hardcoded -- new caret position; while the constructor runs, field still shows its old document
		if (field.getDocument() != this) {
			return;
		} else if (getLength() > index + caretShift) {
			field.setCaretPosition(index + caretShift);
		} else {
			field.setCaretPosition(getLength());
		}
	}
	
	public void remove(int index, int num) {
		try {
			super.remove(0, this.getLength());
		} catch (BadLocationException ex) {}
		
		int caretShift = 0;
		// Multi-character removals leave the caret at index; only single removals report a shift.
		if (num > 1) {
			input.remove(index, num);
		} else {
			caretShift = input.remove(index);
		}
		
		boolean reset = false;
		if (input.isEmpty()) {
			reset = true;
			input.reset();
			field.setCaretPosition(0);
		}
		
		try {
			// put the formatted text back into the document
			super.insertString(0, this.toString(), null);
		} catch (BadLocationException ex) {}
		
		// hardcoded -- new caret position
		if (!reset && index-caretShift >= 0) {
			field.setCaretPosition(index - caretShift);
		} else {
			field.setCaretPosition(0);
		}
	}
	
	public void updateString() {
		try {
			super.remove(0, this.getLength());
		} catch (BadLocationException ex) {}
		
		try {
			super.insertString(0, this.toString(), null);
		} catch (BadLocationException ex) {}
	}
	
	public void setFormat(String format, String value) {
		if (format != null) {
			input.setFormat(format);
			updateString();
		}
		if (value != null) {
			// The value replaces what was entered before.
			input.reset();
			this.insertString(0, value, null);
			if (input.isEmpty()) {
				input.reset();
				updateString();
			}
		}
	}
	
}
