/*
 * Carries a job's id, its profession's id and its name; only the name can be read back, because
 * the two ids have setters alone.
 */
package com.ralrimex.headlines.occupation.provider;

/**
 * 职位，对应job表的一行，profession_id指向所属职业。
 */
public class OccupationJobBean {

	private long jobId;
	private long professionId;
	private String jobName;

	public void setJobId(long jobId) {
		this.jobId = jobId;
	}

	public void setProfessionId(long professionId) {
		this.professionId = professionId;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}
}
