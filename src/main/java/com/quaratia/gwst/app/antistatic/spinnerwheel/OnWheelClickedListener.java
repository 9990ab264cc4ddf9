package com.quaratia.gwst.app.antistatic.spinnerwheel;

/**
 * The listener interface for receiving onWheelClicked events.
 */
public interface OnWheelClickedListener {
	
	/**
	 * Callback method to be invoked when an item in the wheel view is clicked.
	 *
	 * @param wheel
	 *            the wheel view
	 * @param itemIndex
	 *            the item index
	 */
	void onItemClicked(AbstractWheel wheel, int itemIndex);
}
