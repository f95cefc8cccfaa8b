/*
 * Lifecycle contract the screen boards implement: open, close, and a holding query.
 */
package com.prilevel.board;

public interface Board {
	void openBoard();
	void closeBoard();
	boolean isHoldingOn();
}
