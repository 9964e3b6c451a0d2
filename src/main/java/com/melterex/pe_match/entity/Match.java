/*
 * Holds one match, either parsed by Gson from the server's answer or rebuilt from a row of the
 * favourites table. The eleven-argument constructor calls the nine-argument one and then adds the
 * two support counts. Database rows have no counts, so getSupport1 and getSupport2 return null for
 * them. Every field except id is a string, and that includes the scores.
 */
package com.melterex.pe_match.entity;

/**
 * 赛事：两支球队、比分、队徽、支持人数与开始时间（MM-dd HH:mm）
 */
public class Match {
	/**
	 * This id goes into server paths such as talk?id= and wordlive?id=, and it is the id column of
	 * the favourites table.
	 */
	private int id;
	private String teamOne;
	private String teamTwo;
	private String scoreOne;
	private String scoreTwo;
	private String img1;
	private String img2;
	private String support1;
	private String support2;
	private String startTime;
	private String endTime;

	public Match(int id, String teamOne, String teamTwo, String scoreOne, String scoreTwo, String img1, String img2,
			String support1, String support2, String startTime, String endTime) {
		// Delegating first sets the nine shared fields; the two counts are added after that.
		this(id, teamOne, teamTwo, scoreOne, scoreTwo, img1, img2, startTime, endTime);
		this.support1 = support1;
		this.support2 = support2;
	}

	/**
	 * 收藏的赛事（数据库里没有支持人数）
	 */
	public Match(int id, String teamOne, String teamTwo, String scoreOne, String scoreTwo, String img1, String img2,
			String startTime, String endTime) {
		this.id = id;
		this.teamOne = teamOne;
		this.teamTwo = teamTwo;
		this.scoreOne = scoreOne;
		this.scoreTwo = scoreTwo;
		this.img1 = img1;
		this.img2 = img2;
		this.startTime = startTime;
		this.endTime = endTime;
	}

	public int getId() {
		return id;
	}

	public String getTeamOne() {
		return teamOne;
	}

	public String getTeamTwo() {
		return teamTwo;
	}

	public String getScoreOne() {
		return scoreOne;
	}

	public String getScoreTwo() {
		return scoreTwo;
	}

	public String getImg1() {
		return img1;
	}

	public String getImg2() {
		return img2;
	}

	public String getSupport1() {
		return support1;
	}

	public String getSupport2() {
		return support2;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}
}
