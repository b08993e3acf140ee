package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * Base class of the objects in a PDF document.
 */
@AtalaInternal
public abstract class PdfObject {

	/**
	 * Type code for this PdfObject.
	 * 
	 * @return Type code for this PdfObject.
	 */
	public abstract PdfObjectType getType();

	/**
	 * Constructs a PdfObject from a token using the default object resolver.
	 * 
	 * @param t
	 *            Token to make an object from.
	 * @return A PdfObject constructed from a Token. A null return value
	 *         indicates that the token is not a type that can be converted to
	 *         an object.
	 */
	public static PdfObject fromToken(Token t) {
		// Uses the shared resolver from DocumentContext, the same one a new PdfStackInterpreter
		// starts with.
		return fromToken(t, DocumentContext.getProcs());
	}

	/**
	 * Constructs a PdfObject from a token using an object resolver for
	 * references.
	 * 
	 * @param t
	 *            Token to make an object from.
	 * @param r
	 *            Object resolver for processing references
	 * @return A PdfObject constructed from a Token. A null return value
	 *         indicates that the token is not a type that can be converted to
	 *         an object.
	 */
	public static PdfObject fromToken(Token t, ObjectResolver r) {

		// Returns null for token types this switch does not handle, so callers must check the
		// result before use.
		switch (t.getTokenType()) {
		case NAME:
			// Drops the leading character of the name token, the '/', before the lookup.
			return PdfName.fromString(t.getText().substring(1));
		case NUMBER:
			// TODO: there is risk of an overflow here
			if (t.getText().indexOf('.') >= 0) {
				double d = Double.parseDouble(t.getText());
				return new IntResource(d);
			} else {
				int i = Integer.parseInt(t.getText());
				return new IntResource(i);
			}

		case STRING:
			// Both cases strip the first and last characters of the token text, its delimiters.
			return new PdfHexString(t.getText().substring(1, (t.getText().length() - 1)));
		case HEX_ARRAY:
			return new HexUtil(t.getText().substring(1, (t.getText().length() - 1)));

		case DICT_BEGIN:
		case DICT_END:
		case WORD:
		case L_ANGLE:
		case R_ANGLE:
		case L_BRACKET:
		case R_BRACKET:
		case L_BRACE:
		case R_BRACE:
			// Only the two table words become PdfBoolean, true when the text starts with 't';
			// every other token here goes to the resolver, which may give null.
			if (t.getText().equals(strings[1])
					|| t.getText().equals(strings[0]))
				return new PdfBoolean(t.getText().charAt(0) == 't');
			else
				return r.get(t.getText()); // otherwise let the resolver look up the word
		default:
			return null;
		}

	}

	/**
	 * Two entries, filled once by the static block below before any call to fromToken.
	 */
	private static final String[] strings;

	// Decodes the obfuscated strings one after another
	static {
		String s = "\010\014E\033z";
		String[] data = new String[2];
		int dataIndex = 0;

		int next = -1;
		decode: while (true) {
			char[] chars = s.toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int key;
				// Each char is XORed with a key that repeats every five positions.
				switch (j % 5) {
				case 0:
					key = 110;
					break;
				case 1:
					key = 109;
					break;
				case 2:
					key = 41;
					break;
				case 3:
					key = 104;
					break;
				default:
					key = 31;
					break;
				}
				chars[j] ^= key;
			}
			String decoded = new String(chars).intern();
			// The first pass stores entry 0 and loads the second input; the second pass stores
			// entry 1 and leaves the loop.
			switch (next) {
			default:
				data[dataIndex] = decoded;
				s = "\032\037\134\015";
				dataIndex = 1;
				next = 0;
				break;
			case 0:
				data[dataIndex] = decoded;
				break decode;
			}
		}

		strings = data;
	}

}
