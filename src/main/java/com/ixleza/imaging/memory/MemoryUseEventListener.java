/*
 * Callback receiving MemoryUseEvent reports of pixel memory in use.
 */
package com.ixleza.imaging.memory;

import java.util.EventListener;

public interface MemoryUseEventListener extends EventListener {
	void memoryUseEventOccurred(MemoryUseEvent e);
}
