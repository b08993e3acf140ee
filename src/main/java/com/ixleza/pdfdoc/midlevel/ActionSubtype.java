package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The kind of an action (/S), with the class an action of that kind is read into.
 */
@AtalaInternal
public enum ActionSubtype {
    GO_TO(PdfBaseNode.class), NAMED(NamedAction.class), JAVA_SCRIPT(JavaScriptAction.class),
    RESET_FORM(ResetFormAction.class), SUBMIT_FORM(SubmitFormAction.class), THREAD(ThreadReference.class);

    private final Class<? extends Action> actionClass;

    ActionSubtype(Class<? extends Action> actionClass) {
        this.actionClass = actionClass;
    }

    /**
     * Fixed at construction; every listed constant passes a class literal, so this is never null.
     */
    final Class<? extends Action> getActionClass() {
        return actionClass;
    }
}
