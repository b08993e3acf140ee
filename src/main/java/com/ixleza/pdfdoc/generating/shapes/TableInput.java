package com.ixleza.pdfdoc.generating.shapes;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The rows of a table, handed out in order; a table that starts gets again the row the table before it could
 * not hold.
 */
public class TableInput implements Serializable {
    private static final long serialVersionUID = 1L;

    private final ArrayList<Object> rows = new ArrayList<Object>();
    private int current = -1;

    public void addRows(Iterable<?> source) {
        for (Object row : source) {
            rows.add(row);
        }
    }

    /**
     * The next row, or, at the start of a table, the last row handed out if there is one.
     */
    public Object getNextRow(boolean startOfTable) {
        // At a table start after rows were handed out, current stays put, so the row the previous
        // table could not hold is returned again. Example: current 2, getNextRow(true) gives row
        // 2.
        if (!startOfTable || current < 0) {
            current++;
        }
        // Past the last row, ArrayList.get throws IndexOutOfBoundsException, so check
        // getHasMoreRows first.
        return rows.get(current);
    }

    /** Whether rows follow the last one handed out. */
    public boolean getHasMoreRows() {
        // Example: with 5 rows and current 3, row 4 still follows, so this is true.
        return current + 1 < rows.size();
    }
}
