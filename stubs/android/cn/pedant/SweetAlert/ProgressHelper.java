/*
 * Stub: stands in for the SweetAlert library's ProgressHelper (cn.pedant.SweetAlert), which no
 * registry here serves. Colours the progress bar of a SweetAlertDialog.
 */
package cn.pedant.SweetAlert;

import android.content.res.ColorStateList;
import android.widget.ProgressBar;

public class ProgressHelper {
	private final ProgressBar bar;

	ProgressHelper(ProgressBar bar) {
		this.bar = bar;
	}

	public void setBarColor(int color) {
		bar.setIndeterminateTintList(ColorStateList.valueOf(color));
	}
}
