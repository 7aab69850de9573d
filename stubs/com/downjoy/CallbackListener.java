// Stand-in for the Downjoy channel SDK, which can't be had here.
package com.downjoy;

public interface CallbackListener<T> {

    void callback(int code, T data);
}
