/*
 * Input block for runs of '#' that accepts only characters Character.isDigit allows.
 */
package com.tallarix.swingbean.formatdoc;

public class NumberBlock extends Block {
	public NumberBlock(int numBpBlocks) {
		super(numBpBlocks);
	}
	
	public boolean acceptsChar(Character c) {
		return Character.isDigit(c);
	}
}
