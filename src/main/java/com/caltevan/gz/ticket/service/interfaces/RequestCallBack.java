/*
 * Delivers a typed request result together with its status code and message.
 */
package com.caltevan.gz.ticket.service.interfaces;

/**
 * 请求结果模板
 *
 */
public interface RequestCallBack<T> {

    void onResult(T result,int statusCode,String message);
}
