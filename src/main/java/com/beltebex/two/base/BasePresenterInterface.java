package com.beltebex.two.base;

/**
 * Marker for every presenter contract.
 */
public interface BasePresenterInterface {
}
