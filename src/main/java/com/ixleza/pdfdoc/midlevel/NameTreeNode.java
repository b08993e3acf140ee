package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

/**
 * A node in a name tree. There are three kinds of nodes, determined by their
 * contents:
 * 
 * <ul>
 * <li>If they have only a Kids array or only a Names array, the node is the
 * root of the tree.</li>
 * <li>If they have both Kids and Limits, the node is an intermediate node.</li>
 * <li>If they have both Names and Limits, the node is a leaf node.</li>
 * </ul>
 */
@AtalaInternal
public class NameTreeNode {

	// Root and intermediate nodes: array of kid objects
	PdfArray kids;

	// Leaf node: array of key-value object pairs
	PdfArray names;

	// Intermediate and leaf nodes: the two limiting keys of the node
	PdfArray limits;

	/**
	 * Constructs a node object from a PDF object and checks its integrity.
	 * 
	 * @param nodeObject
	 *            PDF object of this node. It must be a dictionary, otherwise an
	 *            exception is thrown.
	 */
	public NameTreeNode(PdfObject nodeObject) {
		// A null object fails too; the message then uses a fixed text in place of a class name.
		if (!(nodeObject instanceof PdfDictionary))
			throw new PdfException(strings[2] + ((nodeObject != null) ? nodeObject.getClass().getName() : strings[0]));

		PdfDictionary nodeDictionary;
		nodeDictionary = (PdfDictionary) nodeObject;

		PdfObject kidsObject;
		kidsObject = (nodeDictionary.get(strings[10]));

		if (kidsObject != null) {
			if (kidsObject.getType() != PdfObjectType.ARRAY)
				throw new PdfException(strings[4] + kidsObject.getClass().getName());
			// Kids is stored before its elements are checked, so a failed check leaves the field
			// set on the object that threw.
			setKids((PdfArray) kidsObject);
			for (int i = 0; i < this.getKids().length(); i++) {
				PdfObject kid;
				kid = this.getKids().get(i);
				// Every kid must be an indirect object definition; one inline dictionary rejects
				// the whole node.
				if (kid.getType() != PdfObjectType.OBJECT_DEF)
					throw new PdfException(strings[6] + kid.getClass().getName());
			}
		}

		PdfObject namesObject;
		namesObject = (nodeDictionary.get(strings[11]));
		if (namesObject != null) {
			if (namesObject.getType() != PdfObjectType.ARRAY)
				throw new PdfException(strings[8] + namesObject.getClass().getName());
			// Names holds key/value pairs, so its length must be even and only the even indices
			// are keys. The values are not checked.
			setNames((PdfArray) namesObject);
			// Number of objects in Names (must be an even number)
			if ((this.getNames().length() & 1) == 1)
				throw new PdfException(strings[1]);
			// Keys in Names (must be strings)
			for (int i = 0; i < this.getNames().length(); i += 2) {
				PdfObject name;
				name = this.getNames().get(i);
				// Keys may be literal or hex strings.
				if (name.getType() != PdfObjectType.STRING
						&& name.getType() != PdfObjectType.BINARY_DATA)
					throw new PdfException(strings[7]);
			}
		}

		PdfObject limitsObject;
		limitsObject = (nodeDictionary.get(strings[12]));
		// Without Limits the node is finished; a Kids or Names array on its own then makes it a
		// root.
		if (limitsObject == null)
			return; // done
		if (limitsObject.getType() != PdfObjectType.ARRAY)
			throw new PdfException(strings[9] + limitsObject.getClass().getName());
		// A Limits array must hold exactly two strings; their order against the keys is not
		// checked.
		setLimits((PdfArray) limitsObject);
		// Number of objects in Limits (must be exactly two)
		if (this.getLimits().length() != 2)
			throw new PdfException(strings[5]);
		// Limits contents (must be strings)
		for (int i = 0; i < this.getLimits().length(); i++) {
			PdfObject limit;
			limit = this.getLimits().get(i);
			if (limit.getType() != PdfObjectType.STRING
					&& limit.getType() != PdfObjectType.BINARY_DATA)
				throw new PdfException(strings[3]);
		}
	}

	/**
	 * Returns true if this is a root node, otherwise false.
	 */
	public boolean getIsRootNode() {
		// A node with both Kids and Names passes the constructor but none of the three tests.
		return (this.getKids() != null && this.getNames() == null && this.getLimits() == null)
				|| (this.getKids() == null && this.getNames() != null && this.getLimits() == null);
	}

	/**
	 * Returns true if this is an intermediate node, otherwise false.
	 */
	public boolean getIsIntermediateNode() {
		if (this.getKids() == null)
			return false; // no kids, can't be an intermediate
		if ((this.getNames() != null) || this.getLimits() == null)
			return false; // intermediates have limits but not names
		return true;
	}

	/**
	 * Returns true if this is a leaf node, otherwise false.
	 */
	public boolean getIsLeafNode() {
		if (this.getKids() != null)
			return false;
		if ((this.getNames() == null) || this.getLimits() == null)
			return false;
		return true;
	}

	public final PdfArray getKids() {
		return kids;
	}

	public final void setKids(PdfArray kids) {
		this.kids = kids;
	}

	public final PdfArray getNames() {
		return names;
	}

	public final void setNames(PdfArray value) {
		names = value;
	}

	public final PdfArray getLimits() {
		return limits;
	}

	public final void setLimits(PdfArray value) {
		limits = value;
	}

	private static final String[] strings;

	// Decodes the obfuscated message strings one after another
	static {
		String s = "";
		String[] data = new String[13];
		int dataIndex = 0;

		// next starts at -1, so the default branch runs first and fills entry 0. Each later case
		// stores its result one index up and loads the next input, and case 11 stores the last one
		// and leaves the loop.
		int next = -1;
		decode: while (true) {
			char[] chars = s.toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int key;
				// The key repeats every five characters. XOR with the same key undoes itself, so
				// the same loop masks and unmasks.
				switch (j % 5) {
				case 0:
					key = 87;
					break;
				case 1:
					key = 118;
					break;
				case 2:
					key = 5;
					break;
				case 3:
					key = 43;
					break;
				default:
					key = 2;
					break;
				}
				chars[j] ^= key;
			}
			String decoded = new String(chars).intern();
			switch (next) {
			default:
				data[dataIndex] = decoded;
				s = "";
				dataIndex = 1;
				next = 0;
				break;
			case 0:
				data[dataIndex] = decoded;
				s = "";
				dataIndex = 2;
				next = 1;
				break;
			case 1:
				data[dataIndex] = decoded;
				s = "";
				dataIndex = 3;
				next = 2;
				break;
			case 2:
				data[dataIndex] = decoded;
				s = "";
				dataIndex = 4;
				next = 3;
				break;
			case 3:
				data[dataIndex] = decoded;
				s = "";
				dataIndex = 5;
				next = 4;
				break;
			case 4:
				data[dataIndex] = decoded;
				s = "";
				dataIndex = 6;
				next = 5;
				break;
			case 5:
				data[dataIndex] = decoded;
				s = "";
				dataIndex = 7;
				next = 6;
				break;
			case 6:
				data[dataIndex] = decoded;
				s = "";
				dataIndex = 8;
				next = 7;
				break;
			case 7:
				data[dataIndex] = decoded;
				s = "";
				dataIndex = 9;
				next = 8;
				break;
			case 8:
				data[dataIndex] = decoded;
				s = "\034\037aX";
				dataIndex = 10;
				next = 9;
				break;
			case 9:
				data[dataIndex] = decoded;
				s = "\031\027hNq";
				dataIndex = 11;
				next = 10;
				break;
			case 10:
				data[dataIndex] = decoded;
				s = "\033\037hBv$";
				dataIndex = 12;
				next = 11;
				break;
			case 11:
				data[dataIndex] = decoded;
				break decode;
			}
		}

		strings = data;
	}
}
