/*
 * Callbacks for the OneImg, BigImg, moreImg and ViodeImg choices, plus submit.
 */
package com.alvalix.fingerlife.listener;

import android.view.View;

public interface ImageSelectListener {

	public void OneImg();

	public void BigImg();

	public void moreImg();

	public void ViodeImg();

	public void submit(View view);

}
