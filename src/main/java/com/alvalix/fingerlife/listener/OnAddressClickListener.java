/*
 * Per-position address actions: delete, edit, change, and set as default.
 */
package com.alvalix.fingerlife.listener;

public interface OnAddressClickListener {
	public void onDeleteAddress(int position);
	public void onEditAddress(int position);
	public void onChangeAddress(int		position);
	public void onSetDefaultAddress(int position);
}
