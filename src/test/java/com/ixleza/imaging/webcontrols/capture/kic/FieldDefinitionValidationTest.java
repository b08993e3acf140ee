/*
 * Validates form field values by their type name: values of type Date, DateTime, Integer, Number,
 * Float and Currency must parse, and an empty value fails when required is "TRUE" but not when it
 * is "false". The index-field and batch-field validators each take a map of fields and a locale.
 * Each validator checks every entry and throws one IllegalArgumentException that names all the
 * failing fields. Each field can also check itself through Validate, and the paired tests run the
 * same cases on both field classes.
 */
package com.ixleza.imaging.webcontrols.capture.kic;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class FieldDefinitionValidationTest {

    // name, type, value, required; the names of the bad ones start with "bad"
    private static final String[][] FIELDS = {
        {"date", "Date", "1/2/20", null}, {"badDate", "Date", "13/45/20", null},
        {"stamp", "DateTime", "1/2/20 10:30 AM", null}, {"badStamp", "DateTime", "noon", null},
        {"number", "Integer", "12", null}, {"badNumber", "Number", "x1", null},
        {"float", "Float", "1.5", null}, {"badFloat", "Float", "one", null},
        {"money", "Currency", "$1.50", null}, {"badMoney", "Currency", "1.50", null},
        {"optional", "Float", "", "false"}, {"badRequired", "Float", "", "TRUE"},
    };

    /**
     * The message must equal this exactly: the failing names in map order, joined by commas
     * without spaces, so validation goes on past the first failure.
     */
    private static final String BAD = "badDate,badStamp,badNumber,badFloat,badMoney,badRequired";

    @Test
    void indexFieldsAreCheckedByType() {
        // LinkedHashMap keeps the FIELDS order, which the expected message depends on.
        LinkedHashMap<String, IndexFieldDefinition> fields = new LinkedHashMap<>();
        for (String[] f : FIELDS) {
            IndexFieldDefinition def = new IndexFieldDefinition();
            def.name = f[0];
            def.fieldTypeName = f[1];
            def.fieldValue = f[2];
            def.required = f[3];
            fields.put(f[0], def);
        }
        // Under Locale.US "1/2/20" parses as a short date but "13/45/20" does not, and "$1.50" is
        // a currency amount while a bare "1.50" is not.
        assertEquals(BAD, assertThrows(IllegalArgumentException.class,
                () -> IndexFieldDefinitionValidation.validateIndexFields(fields, Locale.US)).getMessage());

        // without a locale, the default one is used for currencies too
        fields.clear();
        IndexFieldDefinition money = new IndexFieldDefinition();
        money.fieldTypeName = "Currency";
        // Because the value is formatted in the JVM's default locale, this case passes wherever
        // the test runs.
        money.fieldValue = NumberFormat.getCurrencyInstance().format(1.5);
        fields.put("money", money);
        assertDoesNotThrow(() -> IndexFieldDefinitionValidation.validateIndexFields(fields, null));
    }

    @Test
    void batchFieldsAreCheckedByType() {
        LinkedHashMap<String, BatchTypeBatchField> fields = new LinkedHashMap<>();
        for (String[] f : FIELDS) {
            BatchTypeBatchField field = new BatchTypeBatchField();
            field.name = f[0];
            field.fieldTypeName = f[1];
            field.value = f[2];
            field.required = f[3];
            fields.put(f[0], field);
        }
        assertEquals(BAD, assertThrows(IllegalArgumentException.class,
                () -> BatchFieldDefinitionValidation.validateBatchFields(fields, Locale.US)).getMessage());

        fields.clear();
        BatchTypeBatchField money = new BatchTypeBatchField();
        money.fieldTypeName = "Currency";
        money.value = NumberFormat.getCurrencyInstance().format(1.5);
        fields.put("money", money);
        assertDoesNotThrow(() -> BatchFieldDefinitionValidation.validateBatchFields(fields, null));
    }

    @Test
    void eachIndexFieldChecksItself() {
        IndexFieldDefinition def = new IndexFieldDefinition();
        def.fieldTypeName = "Float";
        def.fieldValue = "";
        def.required = "TRUE";
        // An empty Float value fails when required is "TRUE".
        assertThrows(IllegalArgumentException.class, def::Validate);
        def.required = null;
        def.fieldTypeName = "Date";
        def.fieldValue = "31/02/xx";
        // "31/02/xx" does not parse as a date.
        assertThrows(IllegalArgumentException.class, def::Validate);
        // Validate takes no locale, and a short date written in the default locale passes.
        def.fieldValue = DateFormat.getDateInstance(DateFormat.SHORT).format(new Date());
        assertDoesNotThrow(def::Validate);
    }

    @Test
    void eachBatchFieldChecksItself() {
        // These are the same cases as for IndexFieldDefinition, this time on the value field.
        BatchTypeBatchField field = new BatchTypeBatchField();
        field.fieldTypeName = "Float";
        field.value = "";
        field.required = "TRUE";
        assertThrows(IllegalArgumentException.class, field::Validate);
        field.required = null;
        field.fieldTypeName = "Date";
        field.value = "31/02/xx";
        assertThrows(IllegalArgumentException.class, field::Validate);
        field.value = DateFormat.getDateInstance(DateFormat.SHORT).format(new Date());
        assertDoesNotThrow(field::Validate);
    }
}
