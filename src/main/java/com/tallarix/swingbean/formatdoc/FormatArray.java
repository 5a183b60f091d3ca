package com.tallarix.swingbean.formatdoc;

import java.awt.Point;
import java.util.ArrayList;

/**
 * One block per run of equal format characters; flat text indexes map onto (block, column) pairs.
 */
public class FormatArray {
	private ArrayList<Block> array;
	private String formatString;
	
	private static Block buildBlock(int numPieces, Character c) {
		switch (c) {
			case '#':
				return new NumberBlock(numPieces);
			case 'L':
				return new LetterBlock(numPieces);
			case 'A':
				return new AnyBlock(numPieces);
			default:
				return new LiteralBlock(numPieces, c);
		}
	}
	
	public FormatArray(String format) {
		this.build(format);
	}
	
	private void build(String format) {
		formatString = format;
		array = new ArrayList<Block>();
		
		int counter = 0;
		// The format must not be empty, since charAt(0) throws. Runs become blocks, e.g. "##-LL"
		// gives sizes 2, 1, 2.
		Character key = format.charAt(0);
		for (int i=0; i<format.length(); i++) {
			if (!key.equals(format.charAt(i))) {
				array.add(buildBlock(counter, key));
				counter = 0;
			}
			
			key = format.charAt(i);
			counter++;
		}
		array.add(buildBlock(counter, key));
		
		this.reset();
	}
	
	public String getFormat() {
		return formatString;
	}
	
	public String toString() {
		String output = "";
		for (Block b : array) {
			output += b.toString();
		}
		
		return output;
	}
	
	public String getCleanValue() {
		return this.toString().replaceAll(Block.FILLER.toString(),"");
	}
	
	/**
	 * Sums string sizes, not capacities, because removed slots leave the text. E.g. sizes 3,1,3
	 * and index 4 give (2,0). Returns null past the block's capacity.
	 */
	private Point indexToPoint(int index) {
		Point p = new Point(-1,-1);
		
		int value = 0;
		int i = 0;
		while (value <= index && i < array.size()) {
			value += array.get(i).getStringSize();
			i++;
		}
		
		p.x = i-1;
		value -= array.get(p.x).getStringSize();
		p.y = index - value;
		
		if (p.x < 0 || p.y < 0 || p.x >= array.size() || p.y >= array.get(p.x).getCapacity()) {
			return null;
		} else {
			return p;
		}
	}
	
	/**
	 * Unlike the variable-row searches, this one also checks r itself.
	 */
	private int nextLiteralRow(int r) {
		int row = -1;
		
		for (int i=r; i<array.size(); i++) {
			if (array.get(i).isLiteral()) {
				row = i;
				break;
			}
		}
		
		return row;
	}
	
	private int nextVariableRow(int r) {
		int row = -1;
		for (int i=r+1; i<array.size(); i++) {
			if (!array.get(i).isLiteral()) {
				row = i;
				break;
			}
		}
		
		return row;
	}
	
	private int prevVariableRow(int r) {
		int row = -1;
		for (int i=0; i<r; i++) {
			if (!array.get(i).isLiteral()) {
				row = i;
			}
		}
		
		return row;
	}
	
	public int insert(int index, Character c) {
		int caretShift = 1;
		
		Point p = indexToPoint(index);
		if (p == null) {
			return 0;
		}
		int row = p.x;
		int col = p.y;
		
		Block b = array.get(row);
		
		// if not in a blank section
		if (b.isLiteral()) {
			// when in a literal block, things can get tricky. we have two distinct cases
			
			// Case 1: index is before the next valid location
			//   - then, the caretShift = 1
			if (c.equals(b.get(col))) {
				return 1;
				
			// Case 2: index is after the next valid location (will be the previous valid location)
			//   - need to retroactively increase caretShift to the position of the next valid location
			//   - also, we perform the insertion on the last valid location.
			} else {
				int prevRow = this.prevVariableRow(row);

				// if pervious valid location is already full, move onto next one
				if (prevRow == -1 || array.get(prevRow).isFull()) {
					int nextRow = this.nextVariableRow(row);

					if (nextRow == -1) {
						return 0;
					} else {
						// Moves the caret past the rest of the literal, the blocks up to nextRow and
						// onto the new character, e.g. a one-slot literal at col 0 gives 2.
						caretShift = 1 - col;
						for (int i=row; i<nextRow; i++) {
							caretShift += array.get(i).getStringSize();
						}
						row = nextRow;
						col = 0;
					}

				// otherwise, put c onto prevRow
				} else {
					caretShift = 1;
					row = prevRow;
					col = array.get(prevRow).getInputSize();
				}
			}
		}
		
		// Row is never a literal here: literal rows either returned above or were redirected to a
		// variable row.
		b = array.get(row);
		
		// try to insert, now valid location
		if (b.acceptsChar(c)) {
			b.insert(col, c);		
			
		// if not valid char, check following literal row
		} else {
			int nextRow = this.nextLiteralRow(row);
			
			// if the next literal row contains the character, then erase everything from row.
			// this implies that the character the user wants to insert was shifted over from nextRow.
			if (nextRow != -1 && c.equals(array.get(nextRow).get(0))) {
				b.trim(col);
				
			// check the previous variable row, see if you can insert there.
			} else {
				int prevRow = this.prevVariableRow(row);
				
				if (prevRow != -1 && array.get(prevRow).acceptsChar(c) && !array.get(prevRow).isFull()) {
					array.get(prevRow).append(c);
					caretShift = 1;
					
				// if all else fails, reject the insertion
				} else {
					// Zero tells the caller the character was dropped, so the position does not
					// advance.
					caretShift = 0;
				}
			}
		}
		
		return caretShift;
	} 
	
	public void remove(int index, int num) {
		int curIndex;
		// Goes from the end backwards so that each removal does not shift the indexes still to
		// visit.
		for (curIndex=index+num-1; curIndex>=index; curIndex--) {
			Point p = indexToPoint(curIndex);
			Block b = array.get(p.x);
			
			if (!b.isLiteral()) {
				remove(curIndex);
			}
		}
	}
	
	public int remove(int index) {
		int caretShift = 0;
		
		Point p = indexToPoint(index);
		if (p == null) {
			return 0;
		}
		int row = p.x;
		int col = p.y;
		
		Block b = array.get(row);
		
		// if inside a literal block, delete the previous variable row
		if (b.isLiteral()) {
			int prevRow = prevVariableRow(row);
			
			if (prevRow == -1) {
				return 0;
			} else {
				// get caretShift
				caretShift = col + 1;
				for (int i=prevRow+1; i<row; i++) {
					caretShift += array.get(i).getStringSize();
				}
				array.get(prevRow).remove();
				return caretShift;
			}
		}
		
		array.get(row).remove(col);
		
		return caretShift;
	}
	
	public boolean isEmpty() {
		for (Block b : array) {
			if (!b.isLiteral() && !b.isEmpty()) {
				return false;
			}
		}
		
		return true;
	}
	
	public void setFormat(String format) {
		if (!formatString.equals(format)) {
			// A rebuild discards everything entered so far.
			this.build(format);
		} 
	}
	
	public void reset() {
		for (Block b : array) {
			b.reset();
		}	
	}
}
