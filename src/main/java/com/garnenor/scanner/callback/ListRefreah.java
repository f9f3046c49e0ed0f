package com.garnenor.scanner.callback;

/**
 * Callback receiving a boxed Integer position, which callers may pass as null.
 */
public interface ListRefreah {

	void onRefresh(Integer position);
}
