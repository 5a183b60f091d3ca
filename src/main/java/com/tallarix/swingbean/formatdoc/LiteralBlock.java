/*
 * Fixed block whose slots all hold the format character from construction, so FormatArray treats
 * it as separator text.
 */
package com.tallarix.swingbean.formatdoc;

public class LiteralBlock extends Block {
	public LiteralBlock(int numBpBlocks, Character c) {
		super(numBpBlocks);
		
		// set special text here;
		for (int i=0; i<arr.length; i++) {
			arr[i] = new BlockPiece(c);
		}
	}
	
	public void reset() {
		// Keeping the pieces means toString still shows the separators after a reset.
		return; // do not reset LiteralBlocks.
	}
	
	public boolean isLiteral() {
		return true;
	}
	
	public boolean acceptsChar(Character c) {
		return true;
	}
}
