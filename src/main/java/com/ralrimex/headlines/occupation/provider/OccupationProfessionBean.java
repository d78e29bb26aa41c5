/*
 * Plain holder of a profession's id and name, with a getter and a setter for each; its id is the
 * value OccupationJobBean.setProfessionId takes.
 */
package com.ralrimex.headlines.occupation.provider;

/**
 * 职业，对应profession表的一行。
 */
public class OccupationProfessionBean {

	private long professionId;
	private String professionName;

	public long getProfessionId() {
		return professionId;
	}

	public void setProfessionId(long professionId) {
		this.professionId = professionId;
	}

	public String getProfessionName() {
		return professionName;
	}

	public void setProfessionName(String professionName) {
		this.professionName = professionName;
	}
}
