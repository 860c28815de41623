/*
 * A serializable value object holding a category id, name and sort number passed in the
 * constructor. It also holds a total size and a selection flag that are set only through setters.
 * Two beans are equal when their id and name match.
 */
package com.alvalix.fingerlife.ui.integral;

import java.io.Serializable;

public class IntegralGoodsRetrievalBean implements Serializable{

	private static final long serialVersionUID = -6905823958741962357L;
	private String pid;
	private String passortName;
	/**
	 * totalSize has no constructor argument and stays 0 until setTotalSize is called.
	 */
	private int psort,totalSize;
	/**
	 * Starts false; callers toggle it with setSelected.
	 */
	private boolean isSelected;
	public IntegralGoodsRetrievalBean(String pid,String passortName,int psort){
		this.pid=pid;
		this.passortName=passortName;
		this.psort=psort;
	}
	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public String getPassortName() {
		return passortName;
	}
	public void setPassortName(String passortName) {
		this.passortName = passortName;
	}
	public int getPsort() {
		return psort;
	}
	public void setPsort(int psort) {
		this.psort = psort;
	}
	@Override
    public boolean equals(Object o) {
        // Only pid and passortName are compared; psort, totalSize and isSelected are ignored, and
        // this bean's pid and passortName must be non-null.
        if(o instanceof IntegralGoodsRetrievalBean){
        	IntegralGoodsRetrievalBean bn=(IntegralGoodsRetrievalBean)o;
            if(pid.equals(bn.getPid())&&passortName.equals(bn.getPassortName())){
                return true;
            }
        }
        return false;
    }
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public int getTotalSize() {
		return totalSize;
	}
	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}
}
