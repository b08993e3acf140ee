/*
 * Exports a PDF checkbox widget to a map of named values for a web viewer and imports edited
 * values back into the same widget. WidgetFormFieldHashtable builds the map from a form, resources
 * and a widget, with keys given by its constants and nested maps for text, border and events. The
 * import runs through a group: a map holding the group's full name and a children list of field
 * tables goes to ImportInto with the form, the target field and the resources. The widget's
 * properties then show each edit.
 */
package com.ixleza.imaging.webcontrols.formfields;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.imaging.webcontrols.JSON.JsonObject;
import com.ixleza.pdfdoc.actions.PdfGoToViewAction;
import com.ixleza.pdfdoc.actions.PdfJavaScriptAction;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.annotations.BaseWidgetAnnotation;
import com.ixleza.pdfdoc.generating.annotations.BorderStyle;
import com.ixleza.pdfdoc.generating.annotations.BorderStyleKind;
import com.ixleza.pdfdoc.generating.annotations.CheckboxWidgetAnnotation;
import com.ixleza.pdfdoc.generating.color.AbstractPdfColor;
import com.ixleza.pdfdoc.generating.color.PdfCmykColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.forms.GenericFormField;
import com.ixleza.pdfdoc.generating.forms.PdfForm;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.geometry.PdfBounds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class FormFieldHashtableTest {

    // nothing in the tree makes the bases concrete: a field and a group of fields for this test
    static class Field extends WidgetFormFieldHashtable {
        Field(PdfForm form, GlobalResources resources, BaseWidgetAnnotation widget) {
            super(form, resources, widget);
        }

        Field(HashMap<String, Object> hash) {
            super(hash);
        }
    }

    static class Group extends FormFieldHashtable {
        Group(HashMap<String, Object> hash) {
            super(hash);
            // After the base constructor, the group also copies every entry of the given map into
            // itself.
            putAll(hash);
        }
    }

    @Test
    void aWidgetBecomesNamedValuesForTheViewerAndTheViewersEditsComeBack() throws IOException {
        PdfGeneratedDocument doc = new PdfGeneratedDocument();
        PdfGeneratedPage page = new PdfGeneratedPage(new PdfBounds(0, 0, 200, 300));
        GenericFormField group = new GenericFormField();
        group.setFieldName("group");
        // On the 300-high page these bounds export as top 300 − (250 + 10) = 40, with left 20,
        // width 30 and height 10 unchanged and rotation 0.
        CheckboxWidgetAnnotation widget = new CheckboxWidgetAnnotation(doc.getResources(), new PdfBounds(20, 250, 30, 10),
                null, null, null);
        group.getChildFields().add(widget);
        // The widget is linked both ways to its group, which has a name while the widget has none.
        widget.setParentField(group);
        page.getAnnotations().add(widget);
        widget.setIsFieldRequired(true);
        // The main colour is CMYK, while the background and border colours are RGB.
        widget.setColor(PdfColorFactory.fromCmyk(0.1, 0.2, 0.3, 0.4));
        widget.setBackgroundColor(PdfColorFactory.fromRgb(1, 0, 0));
        widget.setBorderColor(PdfColorFactory.fromRgb(0, 0, 1));
        widget.setBorderStyle(new BorderStyle());
        widget.setDefaultTextAppearance(new PdfTextAppearance("Helvetica", 9));
        widget.setHidden(true);
        // Of the two value-change actions, only the JavaScript one is exported.
        widget.getAdditionalActions().getOnFieldValueChanging().add(new PdfGoToViewAction(null));
        widget.getAdditionalActions().getOnFieldValueChanging().add(new PdfJavaScriptAction("var s = 'a b';\n s += 1;"));

        Field out = new Field(doc.getForm(), doc.getResources(), widget);
        // an unnamed widget is named by its place under its parent
        assertEquals("group.#0", out.get(FormFieldHashtable.FieldFullNameField));
        assertEquals(true, out.get(FormFieldHashtable.RequiredField));
        assertEquals(false, out.get(FormFieldHashtable.ReadonlyField));
        // from the top left of the page
        assertArrayEquals(new Object[] {20.0, 40.0, 30.0, 10.0, 0}, new Object[] {out.get(WidgetFormFieldHashtable.LeftField),
            out.get(WidgetFormFieldHashtable.TopField), out.get(WidgetFormFieldHashtable.WidthField), out.get(WidgetFormFieldHashtable.HeightField), out.get(WidgetFormFieldHashtable.RotationField)});
        // The expected hex matches 255·(1 − c)·(1 − k) per channel, rounded: red 255·0.9·0.6 =
        // 137.7 → 0x8a, green 122.4 → 0x7a and blue 107.1 → 0x6b.
        assertEquals("#8a7a6b", out.get(WidgetFormFieldHashtable.ColorField));
        assertEquals("0.1,0.2,0.3,0.4", out.get(WidgetFormFieldHashtable.CmykColorField));
        assertEquals("#ff0000", out.get(WidgetFormFieldHashtable.BackgroundColorField));
        // The background was set as RGB, so it has no CMYK entry.
        assertNull(out.get(WidgetFormFieldHashtable.CmykBackgroundColorField));
        assertEquals("Helvetica", ((Map<?, ?>) out.get(WidgetFormFieldHashtable.TextField)).get("font"));
        assertEquals("#0000ff", ((Map<?, ?>) out.get(WidgetFormFieldHashtable.BorderField)).get("color"));
        assertEquals(true, out.get(WidgetFormFieldHashtable.HiddenField));
        // only the JavaScript actions, without the white space outside strings
        assertEquals(List.of("vars='a b';s+=1;"), ((Map<?, ?>) out.get(WidgetFormFieldHashtable.EventsField)).get(WidgetFormFieldHashtable.OnValueChangeField));

        // the viewer's edits, as JSON
        HashMap<String, Object> json = new HashMap<>(out);
        // The edits go into copies, so the exported table is left as it was, and nested maps are
        // passed as JsonObject.
        HashMap<String, Object> text = new HashMap<>((Map<String, Object>) out.get(WidgetFormFieldHashtable.TextField));
        text.put("font", "Courier");
        text.put("size", 14);
        json.put(WidgetFormFieldHashtable.TextField, new JsonObject(text));
        HashMap<String, Object> border = new HashMap<>((Map<String, Object>) out.get(WidgetFormFieldHashtable.BorderField));
        border.put("style", "DASHED");
        json.put(WidgetFormFieldHashtable.BorderField, new JsonObject(border));
        // The colour comes back as a CMYK string, and Required comes back as the string "false"
        // rather than a boolean.
        json.put(WidgetFormFieldHashtable.CmykColorField, "0,0,0,1");
        json.put(WidgetFormFieldHashtable.HiddenField, false);
        json.put(FormFieldHashtable.RequiredField, "false");
        HashMap<String, Object> groupJson = new HashMap<>();
        groupJson.put(FormFieldHashtable.FieldFullNameField, "group");
        // The group's children list holds one Field built from the edited map.
        groupJson.put(FormFieldHashtable.ChildrenField, new ArrayList<Object>(List.of(new Field(json))));
        // ImportInto applies the group table to the group form field and its child widget, using
        // the document's form and resources.
        new Group(groupJson).ImportInto(doc.getForm(), group, doc.getResources());

        assertEquals("group", group.getFieldName());
        // the made name is not kept
        assertNull(widget.getFieldName());
        assertFalse(widget.getIsFieldRequired());
        // a CMYK colour stays CMYK
        assertTrue(widget.getColor() instanceof PdfCmykColor);
        // The black CMYK edit gives channels 0, 0, 0, 1, and the background keeps its RGB channels
        // 1, 0, 0.
        assertArrayEquals(new double[] {0, 0, 0, 1}, ((AbstractPdfColor) widget.getColor()).getChannels());
        assertArrayEquals(new double[] {1, 0, 0}, ((AbstractPdfColor) widget.getBackgroundColor()).getChannels());
        // "DASHED" names the matching BorderStyleKind constant.
        assertEquals(BorderStyleKind.DASHED, widget.getBorderStyle().getStyleKind());
        assertEquals("Courier", widget.getDefaultTextAppearance().getFontName());
        assertEquals(14, widget.getDefaultTextAppearance().getFontSize());
        // Importing a new font name adds that font to the document's font resources.
        assertTrue(doc.getResources().getFonts().contains("Courier"));
        assertFalse(widget.getHidden());
    }
}
