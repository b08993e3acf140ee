/*
 * Callback receiving a ScanlineEvent, which carries one row's number and bytes.
 */
package com.ixleza.imaging.codec;

import java.util.EventListener;

public interface ScanlineListener extends EventListener {
    void scanlineEventOccurred(ScanlineEvent e);
}
