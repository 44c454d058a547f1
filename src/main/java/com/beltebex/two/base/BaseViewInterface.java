package com.beltebex.two.base;

/**
 * Every view contract takes the presenter that drives it.
 */
public interface BaseViewInterface<T> {

    void setPresenter(T presenter);
}
