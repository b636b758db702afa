/*
 * Serializable holder for one category entry: OP_ID, caileiName, cailei_ID and the n_recommend
 * string; with no constructor, all fields start null.
 */
package com.gs.DataBean;

import java.io.Serializable;

public class CaiLieBean implements Serializable {
	private String OP_ID;
	private String caileiName;
	private String cailei_ID;
	private String n_recommend;
	
	public String getN_recommend() {
		return n_recommend;
	}

	public void setN_recommend(String n_recommend) {
		this.n_recommend = n_recommend;
	}

	public String getOP_ID() {
		return OP_ID;
	}

	public void setOP_ID(String oP_ID) {
		OP_ID = oP_ID;
	}

	public String getCaileiName() {
		return caileiName;
	}

	public void setCaileiName(String caileiName) {
		this.caileiName = caileiName;
	}

	public String getCailei_ID() {
		return cailei_ID;
	}

	public void setCailei_ID(String cailei_ID) {
		this.cailei_ID = cailei_ID;
	}

	/**
	 * Prints only caileiName and cailei_ID; OP_ID and n_recommend do not appear, so two beans can
	 * print alike while differing.
	 */
	@Override
	public String toString() {
		return "CaiLieBean [caileiName=" + caileiName + ", cailei_ID="
				+ cailei_ID + "]";
	}
	
	
	
}
