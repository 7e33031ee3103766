/*
 * Receives the integer answer of a media's init, register or roleLogin call.
 */
package com.gartavia.toufang;

public interface FilterCallBack {

    void filterResult(int result);
}
