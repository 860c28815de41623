/*
 * Empty marker interface that presenter contracts such as ISocialShare extend.
 */
package com.alvalix.fingerlife.presenter;

public interface BasePresenter {
}
