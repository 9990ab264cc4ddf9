/*
 * Receives the numeric WheelView and its old and new selected index each time the selection
 * changes.
 */
package com.quaratia.gwst.app.widget.wheelview;

public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}
