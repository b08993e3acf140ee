package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;

/**
 * Represents the column collection of the {@link PdfTable} class.
 */
public class PdfTableColumnCollection extends ArrayList<PdfTableColumn> {
	private static final long serialVersionUID = 1L;

	public PdfTableColumnCollection(PdfTableColumnCollection source) {
		for (PdfTableColumn newColumn : source) {
			this.add(new PdfTableColumn(newColumn));
		}
	}
	
	public PdfTableColumnCollection() {
		super();
	}

    /**
     * Adjusts column widths (if this collection has any columns
     *  with a width of zero).
     * 
     * @param maxWidth
     *          The limiting width of the table's main area, shared by
     *           any autosize columns in this collection.
     * 
     * @return A modified PdfTableColumnCollection instance, cloned
     *         from the original, in which all autosized
     *         column widths are non-zero.
     *           
     */
    @AtalaInternal
    public PdfTableColumnCollection calculateColumnWidths(double maxWidth) {
    	if (maxWidth <= 0.0)
    		throw new IllegalArgumentException(messages[0]);
        
        PdfTableColumnCollection newColumns = new PdfTableColumnCollection(this);

        double fixedColumnWidths = 0;
        int nFixedCols = 0;
        
        for (PdfTableColumn col : newColumns) {
        	if (col.getWidth() > 0) {
        		nFixedCols++;
        		fixedColumnWidths += col.getWidth();
        	}
        }

        if (fixedColumnWidths > maxWidth)
        	throw new IllegalArgumentException(messages[1]);
            
        double autosizeColWidth = (maxWidth - fixedColumnWidths) / (newColumns.size() - nFixedCols);
        
        for (int i = 0; i < newColumns.size(); i++) {
        	if (newColumns.get(i).getWidth() == 0)
            	newColumns.get(i).setWidth(autosizeColWidth);

        }
        
    	return newColumns;
    	
    }

    /**
     * Tallies the widths of all the columns in this collection.
     * 
     * @return The total width of the columns in this collection.
     */
    @AtalaInternal
    public double totalColumnWidths() {
    	double sum = 0.0;
    	
    	for (PdfTableColumn col : this)
    		sum += col.getWidth();
    	
    	return sum;
    }
    
	private static final String[] messages = { decodeMessage(""), decodeMessage("") };

	// Restores a stored message: each character is XOR-ed with a repeating five-step mask.
	private static String decodeMessage(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 5) {
				case 0:
					mask = 120;
					break;
				case 1:
					mask = 67;
					break;
				case 2:
					mask = 11;
					break;
				case 3:
					mask = 110;
					break;
				default:
					mask = 98;
					break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		return new String(chars).intern();
	}

}
