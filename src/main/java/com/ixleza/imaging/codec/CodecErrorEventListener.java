/*
 * A callback that is invoked with each CodecErrorEvent a codec reports.
 */
package com.ixleza.imaging.codec;

import java.util.EventListener;

public interface CodecErrorEventListener extends EventListener {
    void codecErrorEventOccurred(CodecErrorEvent e);
}
