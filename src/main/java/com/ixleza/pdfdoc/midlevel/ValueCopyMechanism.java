/*
 * Repair step that sets the /Type entry of the problem's source dictionary to a name taken from a
 * shared holder, then mirrors that holder's value into a second holder.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.validation.Problem;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.ReparationMechanism;

import java.util.concurrent.atomic.AtomicReference;

final class ValueCopyMechanism extends ReparationMechanism<PdfDictionary, RepairContext>{
    final AtomicReference source;
    final AtomicReference target;

    ValueCopyMechanism(final AtomicReference    source,
                        final AtomicReference    target){
        this.source = source;
        this.target = target;
    }

    public void task(final  Problem<  PdfDictionary,
                                        RepairContext>  adjusted,
                        final   RepairContext   Result){
        // The source holder must contain a String, otherwise the cast throws ClassCastException
        // before either write happens.
        adjusted.getSource().put(new PdfName(key), new PdfName((String)source.get()));
        target.set(source.get());
    }
    private static final String key = "Type".intern();
}
