package com.ixleza.imaging.memory;

import javax.swing.event.EventListenerList;

/**
 * Class that tracks memory usage of objects. The purpose is to watch
 * when the application's memory usage is going over a certain limit
 * and take some action. This uses event listeners to communicate memory
 * usage events. When the memory usage reaches the high watermark, it fires
 * the fireExceededHighWatermark and after memory usage has dropped below the
 * high watermark it fires the fireDroppedBelowHighWatermark. Changes of the
 * memory usage also fire the fireMemoryInUseChanged method. Events are fired
 * when memoryAllocated is called.
 */
public final class PixelMemoryTracker {

	public static PixelMemoryTracker getMemory() { return instance; }
	
	private PixelMemoryTracker() {
	}
	
	public final long getMemoryInUse() { return memoryInUse; }
	public final long getHighWatermark() { return highWatermark; }
	public final void setHighWatermark(long value) {
		if (value <= 0) {
			throw new IllegalArgumentException(strings[0]);
		}
		highWatermark = value;
	}	
	/**
	 * Adds track entry to the collection.
	 * @param target Target object whose memory usage is being tracked.
	 * @param size Size of the target object, in bytes.
	 */
	private void trackAllocation(Object target, long size) {
		if (entries.hasEntry(target)) {
			throw new IllegalArgumentException(strings[3]);
		}

		entries.add(target, size);
		addUsage(size);
	}
	
	public final void memoryAllocated(Object target, long size) {
		synchronized (lock) {
			trackAllocation(target, size);
			fireUsageEvents();
		}
	}

	public final void memoryFreed(Object target) {
		if (target == null) {
			throw new IllegalArgumentException(strings[2]);
		}

		synchronized (lock) {
			if (!entries.hasEntry(target)) {
				throw new IllegalArgumentException(strings[1]);
			}

			subtractUsage(entries.removeEntry(target));
		}
	}
	
	private void addUsage(long value) {
		memoryInUse += value;
		if (memoryInUse >= highWatermark && memoryInUse - value < highWatermark) {
			droppedBelowHighWatermark = false;
			exceededHighWatermark = true;
		}
		pendingDelta += value;
	}

	private void subtractUsage(long value) {
		memoryInUse -= value;
		if (memoryInUse < highWatermark && memoryInUse + value >= highWatermark) {
			exceededHighWatermark = false;
			droppedBelowHighWatermark = true;
		}
		pendingDelta -= value;
	}	
	
	private void fireUsageEvents() {
		if (exceededHighWatermark) {
			fireExceededHighWatermark(new MemoryUseEvent(this, memoryInUse, highWatermark, pendingDelta));
			exceededHighWatermark = false;
		}
		
		if (droppedBelowHighWatermark) {
			fireDroppedBelowHighWatermark(new MemoryUseEvent(this, memoryInUse, highWatermark, pendingDelta));
			droppedBelowHighWatermark = false;
		}

		if (pendingDelta != 0) {
			fireMemoryInUseChanged(new MemoryUseEvent(this, memoryInUse, highWatermark, pendingDelta));
			pendingDelta = 0;
		}
	}	
		
	protected void fireExceededHighWatermark(MemoryUseEvent e) {
		dispatchEvent(exceededListeners, e);
	}

	public final void addFireExceededHighWatermarkListener(MemoryUseEventListener l) {
		exceededListeners.add(MemoryUseEventListener.class, l);
	}

	public final void removeFireExceededHighWatermarkListener(MemoryUseEventListener l) {
		exceededListeners.remove(MemoryUseEventListener.class, l);
	}
	
	protected void fireDroppedBelowHighWatermark(MemoryUseEvent e) {
		dispatchEvent(droppedListeners, e);
	}

	public final void addDroppedBelowHighWatermarkListener(MemoryUseEventListener l) {
		droppedListeners.add(MemoryUseEventListener.class, l);
	}
	
	public final void removeDroppedBelowHighWatermarkListener(MemoryUseEventListener l) {
		droppedListeners.remove(MemoryUseEventListener.class, l);
	}
	
	protected void fireMemoryInUseChanged(MemoryUseEvent e) {
		dispatchEvent(memoryInUseListeners, e);
	}

	public final void addMemoryInUseChanged(MemoryUseEventListener l) {
		memoryInUseListeners.add(MemoryUseEventListener.class, l);
	}
	
	public final void removeMemoryInUseChanged(MemoryUseEventListener l) {
		memoryInUseListeners.remove(MemoryUseEventListener.class, l);
	}

	private void dispatchEvent(EventListenerList listenerList, MemoryUseEvent e) {
		Object[] list = listenerList.getListenerList();
		
		for (int i = list.length - 2; i >= 0; i -= 2) {
			if (list[i] == MemoryUseEventListener.class) {
				MemoryUseEventListener l = (MemoryUseEventListener)list[i + 1];
				l.memoryUseEventOccurred(e);
			}
		}
	}

	private Object lock = new Object();
	private MemoryEntryCollection entries = new MemoryEntryCollection();
	private long memoryInUse;
	private long highWatermark = 1000000000L;
	private long pendingDelta;
	private boolean exceededHighWatermark = false;
	private boolean droppedBelowHighWatermark = false;
	
	private static PixelMemoryTracker instance;

	private EventListenerList exceededListeners = new EventListenerList();
	private EventListenerList droppedListeners = new EventListenerList();
	private EventListenerList memoryInUseListeners = new EventListenerList();	

    private static final String[] strings;
    static
    {
        String[] s = new String[4];
        String[] encoded = { "", "", "", "" };

		// Decodes the message strings.
		for (int j = 0; j < encoded.length; j++)
		{
			char[] c = encoded[j].toCharArray();
			for (int i = 0; i < c.length; i++)
				c[i] ^= i % 5 == 0 ? '$' : (i % 5 == 1 ? '6' : (i % 5 == 2 ? 'V' : (i % 5 == 3 ? 'N' : '\071')));

			s[j] = (new String(c)).intern();
		}

		strings = s;
		instance = new PixelMemoryTracker();
    }
}
