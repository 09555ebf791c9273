/*
 * Plain holder for one leaderboard row: rank, name, message, a URL and a score.
 */
package com.evvivan.u3d.plugins.facebook;

class ScoreRecord {
	public int rank;
	public String name;
	public String message;
	public String url;
	public int score;
}
