/*
 * Declares one no-argument dispose() operation for implementers to provide.
 */
package com.ixleza.shared;

public interface Disposable {

	void dispose();
}
