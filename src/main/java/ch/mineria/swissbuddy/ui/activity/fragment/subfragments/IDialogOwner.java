/*
 * Callback through which the dialogs return entered values to their caller.
 */
package ch.mineria.swissbuddy.ui.activity.fragment.subfragments;

import android.view.View;

public interface IDialogOwner {

	/**
	 * groupView identifies the field that opened the dialog, and the count and types of values
	 * depend on which dialog calls it.
	 */
	public void dataFilled(View groupView, Object... values); 
}
