/*
 * Holds a request method name with the codes that count as success and failure, defaulting to 1
 * and 0, plus the response text stored later through setResult.
 */
package com.tordatec.order.base;

/**
 * 规定网络请求成功的标志
 *
 */
public class SuccessBean {

	private String method = "";
	private int successCode = 1;
	private int failCode = 0;
	/**
	 * Null until setResult is called.
	 */
	private String result = null;

	public SuccessBean(String method) {
		this.method = method;
	}

	public SuccessBean(String method, int success) {
		this.method = method;
		this.successCode = success;
	}

	public SuccessBean(String method, int success, int fail) {
		this.method = method;
		this.successCode = success;
		this.failCode = fail;
	}

	public String getMethod() {
		return method;
	}

	public int getSuccessCode() {
		return successCode;
	}

	public int getFailCode() {
		return failCode;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

}
