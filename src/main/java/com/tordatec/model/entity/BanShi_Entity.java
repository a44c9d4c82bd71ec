/*
 * Four String fields with getters and setters. All of them start null, and values are stored and
 * returned as given, with no checks or conversion.
 */
package com.tordatec.model.entity;

public class BanShi_Entity {
	private String banjian_bianhao;
	private String shouli_shixiang;
	private String shenqingren;
	/**
	 * state is free text; this class enforces no set of allowed values.
	 */
	private String state;
	public String getBanjian_bianhao() {
		return banjian_bianhao;
	}
	public void setBanjian_bianhao(String banjian_bianhao) {
		this.banjian_bianhao = banjian_bianhao;
	}
	public String getShouli_shixiang() {
		return shouli_shixiang;
	}
	public void setShouli_shixiang(String shouli_shixiang) {
		this.shouli_shixiang = shouli_shixiang;
	}
	public String getShenqingren() {
		return shenqingren;
	}
	public void setShenqingren(String shenqingren) {
		this.shenqingren = shenqingren;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	
}
