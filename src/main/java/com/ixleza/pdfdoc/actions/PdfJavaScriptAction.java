package com.ixleza.pdfdoc.actions;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.midlevel.Action;
import com.ixleza.pdfdoc.midlevel.JavaScriptAction;
import com.ixleza.pdfdoc.midlevel.PdfDocument2;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;

/**
 * Defines actions that can be executed by scripts in an application that is exposing
 * a JavaScript engine or a JavaScript scripting feature.
 * @see PdfJavaScriptActionList
 * @see PdfJavaScriptActionListCollection
 * @see PdfAction
 * @see PdfGoToViewAction
 */
public class PdfJavaScriptAction extends PdfAction {

    /** Gets or sets the code for this script action. */
    private String code = "";

    /** <p>
     * Initializes an empty instance of the PdfJavaScriptAction class.
     * </p>
     */
    public PdfJavaScriptAction() {
    }

    /**
     * Creates an instance of the PdfJavaScriptAction class with the given script.
     * @param code The script to execute for this action.
     * @throws IllegalArgumentException Exception raised by setCode when the code argument is null.
     */
    public PdfJavaScriptAction(String code) {
        // This goes through setCode so that a null script is rejected here as well.
        this.setCode(code);
    }

    /**
     * Gets the type of action this object represents.
     */
    @Override
    public PdfActionType getActionType() {
        return PdfActionType.JAVA_SCRIPT;
    }


    /**
     * Gets or sets the code for this script action.
     */
    public final String getCode() {
        return code;
    }

    /**
     * The code is never null, so getCode always returns a string.
     */
    public final void setCode(String value) {
        if (value == null) {
            throw new IllegalArgumentException(strings[0]);
        }
        code = value;
    }

    @Override
    @AtalaInternal
    public Action
            toMLPdfAction(
                          PdfDocument2 doc,
                          PdfDocumentWriter writer) {
        // A new node is made on each call, and doc and writer are not used.
        return new JavaScriptAction(this.getCode());
    }

    // Pulls the script body out of a PDF script action and adds it to the list.
    // If there are other actions in the chain, they will be handled as well.
    @AtalaInternal
    public static
            void
            fromMLPdfJavaScriptAction(
                                      com.ixleza.pdfdoc.midlevel.PdfDocument doc,
                                      JavaScriptAction action,
                                      PdfActionList actions) {
        // A null action adds nothing and leaves the list as it was.
        if (action == null) {
            return;
        }

        String js = readScript(action);

        // A script action with neither a /JS string nor a stream still gets an entry, with an
        // empty script.
        if (js == null) {
            js = "";
        }

        // This action is added before its /Next chain, so the list keeps document order: this
        // script first, then the actions that follow it.
        actions.add(new PdfJavaScriptAction(js));

        if (action.getNext() != null) {
            for (Object actionObj : action.getNext()) {
                // Entries of /Next that are not actions are skipped. The others go through
                // PdfAction.FromMLPdfAction into the same list.
                if (actionObj instanceof Action) {
                    PdfAction.FromMLPdfAction(doc, (Action) actionObj, actions);
                }
            }
        }
    }

    private static String readScript(JavaScriptAction action) {
        try {
            // The /JS string wins over the stream when both are present. Null means the action
            // holds no script.
            if (action.getJS() != null) {
                return action.getJS();
            } else if (action.getJSStream() != null) {
                return action.getJSStream().readToEnd();
            }

            return null;
        } catch (IOException ex) {
            // A failed stream read becomes an unchecked PdfException that carries the I/O message.
            throw new PdfException(strings[1] + ex.getMessage());
        }
    }

    private static final String[] strings;

    // Decodes the masked message strings.
    static {
        // Fills the message slots in order, index 0 then index 1. The loop ends once both are set
        // and the array is published to strings.
        String[] decoded = new String[2];
        String[] target = decoded;
        int index = 0;
        String encoded = "";
        int next = -1;
        outer: while (true) {
            int state = next;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position = 0;
            int limit = length;
            char[] buffer = chars;
            int mode;
            if (length == 1) {
                mode = 0;
            } else {
                mode = 1;
            }
            while (true) {
                if (mode == 0) {
                    char[] work = buffer;
                    int at = position;
                    while (true) {
                        char current = work[at];
                        int key;
                        switch (position % 5) {
                            case 0:
                                key = 92;
                                break;
                            case 1:
                                key = 5;
                                break;
                            case 2:
                                key = 69;
                                break;
                            case 3:
                                key = 63;
                                break;
                            default:
                                key = 116;
                                break;
                        }
                        work[at] = (char) (current ^ key);
                        position++;
                        if (limit != 0) {
                            break;
                        }
                        work = buffer;
                        at = limit;
                    }
                    mode = 1;
                    continue;
                }
                if (limit <= position) {
                    String value = new String(buffer).intern();
                    switch (state) {
                        case 0:
                            target[index] = value;
                            strings = decoded;
                            break outer;
                        default:
                            target[index] = value;
                            target = decoded;
                            index = 1;
                            encoded = "";
                            next = 0;
                            continue outer;
                    }
                }
                mode = 0;
            }
        }
    }
}
