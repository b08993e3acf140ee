package org.jpedal.objects.acroforms;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jpedal.objects.PdfPageData;
import org.jpedal.objects.layers.PdfLayerList;
import org.jpedal.objects.raw.FormObject;

/**
 * Stand-in for JPedal's GUIData (org.jpedal.objects.acroforms): the page, display and form state that a
 * form renderer places its widgets from, and the calls a renderer answers.
 */
public abstract class BaseFormRenderer {

    protected PdfPageData pageData;
    protected PdfLayerList layers;
    protected Map<String, FormObject> rawFormData;
    protected List<FormObject>[] formsByPage;
    protected int[] pageYOffsets, xGaps, yGaps;
    protected int displayMode, startPage, endPage, rotation, displayRotation, formType, indent;
    protected int panelWidth, panelHeight, offsetX, offsetY;
    protected float scaling = 1, dpi = 72;
    protected boolean changed;

    protected abstract void clearPanel();

    public abstract void setContainer(Object pane);

    public abstract void drawField(FormObject formObject, Object region);

    public abstract void refreshAll(float scaling, int rotation, int formType);

    protected abstract void positionField(FormObject formObject, Object region);

    /** the pages (numbered from 1) of the document shown; all of them are on display */
    @SuppressWarnings("unchecked")
    public void setPageData(final PdfPageData pageData, final int pageCount) {
        this.pageData = pageData;
        pageYOffsets = new int[pageCount + 1];
        for (int page = 1; page <= pageCount; page++) {
            pageYOffsets[page] = pageData.getMediaBoxHeight(page) - pageData.getCropBoxHeight(page) - pageData.getCropBoxY(page);
        }
        formsByPage = new List[pageCount + 1];
        startPage = 1;
        endPage = pageCount + 1;
    }

    /** the rotation, indent and display mode the pages are shown with */
    public void setPageValues(final int rotation, final int indent, final int displayMode) {
        displayRotation = rotation;
        this.indent = indent;
        this.displayMode = displayMode;
    }

    public void setLayerData(final PdfLayerList layers) {
        this.layers = layers;
    }

    /** keeps a form, by its name, among the forms of its page */
    public void storeRawData(final FormObject formObject) {
        if (rawFormData == null) {
            rawFormData = new HashMap<>();
        }
        rawFormData.put(formObject.getTextStreamValue(36), formObject);
        final int page = formObject.getPageNumber();
        if (formsByPage[page] == null) {
            formsByPage[page] = new ArrayList<>();
        }
        formsByPage[page].add(formObject);
    }
}
