/*
 * Position callbacks for opening a collection item or cancelling its collection.
 */
package com.alvalix.fingerlife.listener;

public interface OnCollectionItemClickListener {
	public void onItemClick(int position);
	
	public void onCancleCollect(int position);
}
