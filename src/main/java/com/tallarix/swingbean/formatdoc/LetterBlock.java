/*
 * Input block for runs of 'L' that accepts only characters Character.isLetter allows.
 */
package com.tallarix.swingbean.formatdoc;

public class LetterBlock extends Block {
	public LetterBlock(int numBpBlocks) {
		super(numBpBlocks);
	}
	
	public boolean acceptsChar(Character c) {
		return Character.isLetter(c);
	}
}
