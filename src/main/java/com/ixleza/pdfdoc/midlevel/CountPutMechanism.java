/*
 * Repair step that sets the Count entry of one chosen dictionary to a number fixed when the step
 * is built; running the task again overwrites the same entry with the same value.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

class CountPutMechanism extends ReparationMechanism<PdfDocument, RepairState> {
    final PdfDictionary target;
    final long count;
    final DocumentContext owner;

   CountPutMechanism(final DocumentContext owner,
                        final PdfDictionary target,
                        final long count) {
       this.owner = owner;
       this.target = target;
       this.count = count;
   }

   @Override
   public void task(final  Problem<PdfDocument,
                                           RepairState>
                                                           adjusted,
                       final RepairState       result){
       // The long is narrowed to int, so a count beyond the int range keeps only its low 32 bits;
       // the written entry depends only on fields set at construction.
       this.target.put(countKey, new IntResource((int)count));
   }
   private static final String countKey = "Count".intern();
}
