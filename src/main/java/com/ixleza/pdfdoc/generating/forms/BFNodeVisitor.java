package com.ixleza.pdfdoc.generating.forms;

import com.ixleza.pdfdoc.midlevel.FormNode;

import java.util.Iterator;

/**
 * Used to perform a breadth-first scan over a node-tree.
 * */
public class BFNodeVisitor implements Iterable<Object>{

	private FormNode root;
	
	/**
	 * Rejecting a null start here means the iterator's queue always begins with one real node.
	 */
	public BFNodeVisitor(FormNode startNode){
		if (startNode == null)
			throw new IllegalArgumentException(messages);
		this.root = startNode;
	}
	
	/**
	 * Returns an iterator that will perform a breadth-first scan over the tree.
	 * 
	 * For information about what this means, see {@code BFNodeVisitor}
	 */
	@Override
	public Iterator<Object> iterator() {
		// Each call starts a new walk from the root, so the tree can be walked more than once and
		// walks share no state.
		return new BFNodeVisitorIterator(this);
	}

	/**
	 * Package access lets BFNodeVisitorIterator read the root without a public getter.
	 */
	static FormNode getRoot(BFNodeVisitor visitor){
		return visitor.root;
	}
    /**
     * The message used when the start node is null.
     */
    private static final String messages = unscramble("");

	// Decodes an obfuscated string constant.
	private static String unscramble(String text) {
		// XORs each character with one of five keys that repeat by position, then interns the
		// result.
		char[] chars = text.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
				case 0:
					key = 22;
					break;
				case 1:
					key = 9;
					break;
				case 2:
					key = 19;
					break;
				case 3:
					key = 80;
					break;
				default:
					key = 118;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		return new String(chars).intern();
	}


}
