/*
 * Repair step that loads a document. When the task runs, it opens the stored path with the stored
 * password and repair options, reading from the first element of the shared input array, and puts
 * the opened document into the first slot of the shared results array. Both arrays are holders
 * shared with the caller, who sizes them before the task runs and reads results[0] afterwards.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfErrors;
import com.ixleza.pdfdoc.repair.RepairOptions;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.stream.ImageInputStream;

final class DocumentLoadMechanism extends ReparationMechanism<PdfDocument,
                                                                RepairState>
{
    /**
     * One-slot output shared with the caller; only index 0 is written.
     */
    final PdfDocument[] results;
    final String path;
    final String password;
    final RepairOptions repairOptions;
    /**
     * Only the first stream is read, so an empty array makes the task throw
     * ArrayIndexOutOfBoundsException.
     */
    final ImageInputStream[] inputs;

    DocumentLoadMechanism(final PdfDocument[]      results,
                             final String                  path,
                             final String                  password,
                             final RepairOptions   repairOptions,
                             final ImageInputStream        inputs[]){
        this.results = results;
        this.path = path;
        this.password = password;
        this.repairOptions = repairOptions;
        this.inputs = inputs;
    }

    @Override
    public void task(final  Problem<PdfDocument,
                                            RepairState>
                                                            targeted,
                        final   RepairState       Result){
        final AtomicReference   condition = new AtomicReference<>();
        try{
            results[0] = PdfDocument.open(this.path,
                                        this.password,
                                        this.repairOptions,
                                        inputs[0],
                                        condition);
        }
        catch (IOException exception)
        {
            // An IOException is only logged, and results[0] then keeps whatever it held before, so
            // the caller tells success from failure by inspecting it.
            PdfErrors.exception(logTag, exception);
        }
    }
    private static final String logTag = "".intern();
}
