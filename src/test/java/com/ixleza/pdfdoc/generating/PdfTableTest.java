/*
 * Tests a table filled from rows that mix maps and beans and are read by column key. The table is
 * continued onto new pages by copying it until no rows remain, and PDFBox checks the order of the
 * text and the right alignment of the numbers. A second test checks that a row with no value for a
 * column is refused when the table is filled, while a null value counts as present.
 */
package com.ixleza.pdfdoc.generating;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontManager;
import com.ixleza.pdfdoc.generating.shapes.PdfTable;
import com.ixleza.pdfdoc.generating.shapes.PdfTableBorderStyle;
import com.ixleza.pdfdoc.generating.shapes.PdfTableColumn;
import com.ixleza.pdfdoc.generating.shapes.PdfTextAlignment;
import com.ixleza.pdfdoc.geometry.PdfBounds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;

class PdfTableTest {

    /**
     * Rows that are not maps are this bean, and its getName and getQty give the 'name' and 'qty'
     * column values.
     */
    public static class Item {
        private final String name;
        private final int qty;

        Item(String name, int qty) {
            this.name = name;
            this.qty = qty;
        }

        public String getName() {
            return name;
        }

        public int getQty() {
            return qty;
        }
    }

    private static PdfTable table(List<Object> rows) {
        // The table is 200 wide from x 20, so its right edge is at 220.
        PdfTable table = new PdfTable(new PdfBounds(20, 20, 200, 120), "Helvetica", 10);
        table.getColumns().add(new PdfTableColumn("name", "Name", 100, PdfTextAlignment.LEFT, 2, 2));
        // Although its width is given as 0, the qty column still ends at the table's right edge.
        // The right-aligned numbers end at 220 - 4 = 216, which matches the last padding value.
        table.getColumns().add(new PdfTableColumn("qty", "Qty", 0, PdfTextAlignment.RIGHT, 2, 4));
        table.setBorderStyle(PdfTableBorderStyle.GRID);
        table.addRows(rows);
        return table;
    }

    @Test
    void rowsFromMapsAndBeansContinueOnTheNextPages() throws IOException {
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            // Even rows are maps and odd rows are beans, so both kinds appear in one table.
            if (i % 2 == 0) {
                HashMap<String, Object> row = new HashMap<>();
                row.put("name", "item " + i);
                row.put("qty", i * 10);
                rows.add(row);
            } else {
                rows.add(new Item("item " + i, i * 10));
            }
        }
        PdfGeneratedDocument doc = new PdfGeneratedDocument();
        PdfFontManager fonts = doc.getResources().getFonts();
        PdfTable table = table(rows);
        // Fill lays out the rows that fit, using the document's fonts. getHasMoreRows then tells
        // whether any rows are left for another page.
        table.fill(fonts);
        PdfGeneratedDocumentTest.addPage(doc).getDrawingList().add(table);
        while (table.getHasMoreRows()) {
            // Each copy goes on with the rows the table before it could not fit, and it is filled
            // and given its own page.
            table = new PdfTable(table);
            table.fill(fonts);
            PdfGeneratedDocumentTest.addPage(doc).getDrawingList().add(table);
        }

        try (PDDocument pdf = Loader.loadPDF(PdfGeneratedDocumentTest.save(doc))) {
            // a header and nine rows fit the height of each table
            assertEquals(3, pdf.getNumberOfPages());
            StringBuilder all = new StringBuilder();
            // Nine rows fit a page, so the twenty rows take 9, 9 and 2. Each page repeats the
            // header, which is cut off before the pages' rows are joined and compared, in order,
            // with all twenty.
            for (int p = 1; p <= 3; p++) {
                PDFTextStripper stripper = new PDFTextStripper();
                stripper.setStartPage(p);
                stripper.setEndPage(p);
                String text = stripper.getText(pdf);
                assertTrue(text.startsWith("Name Qty\n"), text);
                all.append(text.substring("Name Qty\n".length()));
            }
            StringBuilder expected = new StringBuilder();
            for (int i = 0; i < 20; i++) {
                expected.append("item ").append(i).append(' ').append(i * 10).append('\n');
            }
            assertEquals(expected.toString(), all.toString());
            // the quantities end at the right edge less the padding
            Map<String, Float> ends = PdfGeneratedDocumentTest.lineEnds(pdf);
            // The widest value, '190', and the header 'Qty' both end at 216.
            assertEquals(216, ends.get("190"), 0.5);
            assertEquals(216, ends.get("Qty"), 0.5);
        }
    }

    @Test
    void aRowMissingAColumnIsRefused() {
        HashMap<String, Object> row = new HashMap<>();
        row.put("name", "only a name");
        PdfTable table = table(List.of(row));
        // A map without a 'qty' entry and a bean with neither property are both refused by fill,
        // not by addRows.
        assertThrows(IllegalArgumentException.class, () -> table.fill(new PdfFontManager()));
        PdfTable beans = table(List.of(new Object()));
        assertThrows(IllegalArgumentException.class, () -> beans.fill(new PdfFontManager()));
        // an empty value is no missing one
        PdfTable empty = table(List.of(new Item(null, 3)));
        // A null name from the bean is accepted, and the single row fits, so no rows are left.
        empty.fill(new PdfGeneratedDocument().getResources().getFonts());
        assertFalse(empty.getHasMoreRows());
    }
}
