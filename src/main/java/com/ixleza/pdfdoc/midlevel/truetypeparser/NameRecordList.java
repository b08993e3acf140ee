/*
 * A named list of name records that adds no behaviour to ArrayList.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import java.util.ArrayList;

public class NameRecordList extends ArrayList<NameRecord> {
    private static final long serialVersionUID = 1L;
}
