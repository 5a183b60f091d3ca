/*
 * Checks FormattedDocument, a document driven by a mask and attached to a JTextField. The tests
 * expect '#' slots to take digits, 'L' slots to take letters and other mask characters to stay as
 * literals. toString shows the whole mask with '_' in empty slots, while the field's text stops
 * after the last filled slot. type goes through replaceSelection one character at a time, as
 * keystrokes do, and key fires the field's named editor action.
 */
package com.tallarix.swingbean.formatdoc;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionEvent;

import javax.swing.JTextField;
import javax.swing.text.DefaultEditorKit;

import org.junit.jupiter.api.Test;

class FormattedDocumentTest {

    private JTextField field;
    private FormattedDocument doc;

    private void create(String format) {
        field = new JTextField();
        doc = new FormattedDocument(format, field, null);
        field.setDocument(doc);
    }

    /** Types the text at the caret, as key presses do. */
    private void type(String text) {
        for (char c : text.toCharArray()) {
            // Each call inserts at the caret, replacing any selection, so the caret left by the
            // document decides where the next character lands.
            field.replaceSelection(String.valueOf(c));
        }
    }

    private void key(String action) {
        field.getActionMap().get(action).actionPerformed(new ActionEvent(field, 0, ""));
    }

    @Test
    void typingFillsTheMaskAndRefusesWrongCharacters() {
        create("(###) ###-####");
        assertEquals("(___) ___-____", doc.toString());
        // The 'a' is refused by a digit slot, and the remaining ten digits fill the slots in
        // order, skipping the literals.
        type("555a1234567");
        assertEquals("(555) 123-4567", doc.toString());
        assertEquals("(555) 123-4567", field.getText());
        // Backspace takes the last digit away entirely, and the field text shortens instead of
        // showing '_'.
        key(DefaultEditorKit.deletePrevCharAction);
        assertEquals("(555) 123-456", field.getText());
        // Offsets 4 to 7 of "(555) 123-456" cover ") 1", so selection works on the displayed text.
        field.select(4, 7);
        assertEquals(") 1", field.getSelectedText());
        field.selectAll();
        // Replacing everything with nothing brings back the blank mask.
        field.replaceSelection("");
        assertEquals("(___) ___-____", doc.toString());
    }

    @Test
    void deleteAndBackspaceRemoveTheRightCharacter() {
        create("###-LLL");
        key(DefaultEditorKit.deleteNextCharAction); // empty field: nothing to delete
        assertEquals("___-___", doc.toString());
        type("12");
        // With "12" typed, a '3' entered at offset 3 must fill the third digit slot, and the caret
        // must move past the literal to 4.
        field.setCaretPosition(3);
        type("3");
        assertEquals("123-___", doc.toString());
        assertEquals(4, field.getCaretPosition());
        type("ab");
        key(DefaultEditorKit.deletePrevCharAction);
        assertEquals("123-a", field.getText());
        field.setCaretPosition(4); // just after the literal
        // Backspace just after the '-' must remove the '3' before it, leaving "12-a".
        key(DefaultEditorKit.deletePrevCharAction);
        assertEquals("12-a", field.getText());
        field.setCaretPosition(0);
        // Delete at offset 0 removes the first digit.
        key(DefaultEditorKit.deleteNextCharAction);
        assertEquals("2-a", field.getText());
    }

    @Test
    void caretFollowsTypingAfterPlaceholdersAndLiterals() {
        create("###-LLL");
        field.setCaretPosition(2);
        // Typing at offset 2 fills only the third slot; the slots before it stay blank.
        type("7");
        assertEquals("__7-___", doc.toString());
        assertEquals(3, field.getCaretPosition());

        create("#-- ##");
        type("1");
        field.setCaretPosition(2);
        // The caret sits among the literals "-- ", so the '3' goes into the next slot at offset 4
        // and the caret ends at 5.
        type("3");
        assertEquals("1-- 3_", doc.toString());
        assertEquals(5, field.getCaretPosition());

        create("LL-##");
        // The 'x' is refused by the digit slot after '7', so the caret stays at 4, where the later
        // '8' fills that slot.
        type("ab7x");
        assertEquals(4, field.getCaretPosition());
        type("8");
        assertEquals("ab-78", field.getText());
    }

    @Test
    void valueGivenToTheConstructorIsShown() {
        field = new JTextField();
        // The given value fills the slots in order, and the literals are placed between them.
        field.setDocument(new FormattedDocument("##/##/####", field, "25122024"));
        assertEquals("25/12/2024", field.getText());
    }

    @Test
    void setFormatReplacesTheValue() throws Exception {
        create("###-LLL");
        type("123abc");
        // Same mask, new value: the earlier "123abc" is replaced by "45" in the first two slots.
        doc.setFormat("###-LLL", "45");
        assertEquals("45_-___", doc.toString());
        // A null format keeps the current mask and still replaces the value.
        doc.setFormat(null, "9");
        assertEquals("9__-___", doc.toString());
        // A new two-letter mask filled completely shows no blanks.
        doc.setFormat("LL", "xy");
        assertEquals("xy", field.getText());
        doc.setFormat("##.##", null);
        assertEquals("__.", field.getText(0, 3)); // the new mask is shown
    }
}
