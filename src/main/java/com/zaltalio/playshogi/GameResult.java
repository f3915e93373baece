/*
 * Keeps running win and loss counts overall, against the CPU and in multiplayer, plus the best
 * rating seen. gameOver updates these counts, and the other methods read them to give rounded win
 * percentages and high-score checks.
 */
package com.zaltalio.playshogi;

import com.zaltalio.playshogi.data.GameInfo;

public class GameResult {
	public int totalGame;
	public int totalGameWin;
	public int totalGameLose;
	
	public int totalCPU;
	public int totalCPUWin;
	public int totalCPULose;
	
	public int totalMulti;
	public int totalMultiWin;
	public int totalMultiLose;
	
	public int highestRating;

	private static final String TAG = "GameResult";
	private static final boolean D = false;

	public static final int RESULT_WIN = 0;
	public static final int RESULT_LOSE = 1;
	public static final int RESULT_DRAW = 2;

	// result: 50000 = win, 10000 = loss; stageNo: 0 = CPU, 999 = multiplayer
	public void gameOver(int stageNo, int result,float newRating,int gameType){

		// Every call counts a game, but only a win or a loss reaches the tallies, so a draw adds
		// to totalGame alone. Stages other than 0 and 999 count toward the overall tallies but
		// toward neither breakdown.
		totalGame++;
		if(result == GameInfo.GAMERESULT_WIN){
			totalGameWin++;
			
			switch(stageNo){
				case 0:
					totalCPU++;
					totalCPUWin++;
					break;
				case 999:
					totalMulti++;
					totalMultiWin++;
					break;
				default:
			}
			
		}else if(result == GameInfo.GAMERESULT_LOSE){
			totalGameLose++;
			
			switch(stageNo){
			case 0:
				totalCPU++;
				totalCPULose++;
				break;
			case 999:
				totalMulti++;
				totalMultiLose++;
				break;
			default:
			}
		}
		// The rating is truncated before the comparison, so 1523.9 is stored as 1523.
		if(highestRating < (int) newRating){
			highestRating = (int) newRating;
		}

	}

	/**
	 * Draws are left out of the ratio: 3 wins and 1 loss give 0.75, which rounds to 75.
	 */
	public int totalPercentage(){
		int score = 0;
		if (totalGameWin == 0) return score;
		if (totalGameWin+totalGameLose == 0) return score;
		float val = (float)totalGameWin/(float)(totalGameWin+totalGameLose);
		score = Math.round(100f * val);
		return score;
	}
	
	public int cpuPercentage(){
		int score = 0;
		if (totalCPUWin == 0) return score;
		if (totalCPUWin+totalCPULose == 0) return score;
		float val = (float)totalCPUWin/(float)(totalCPUWin+totalCPULose);
		score = Math.round(100f * val);
		return score;
	}
	
	public int multiPercentage(){
		int score = 0;
		if (totalMultiWin == 0) return score;
		if (totalMultiWin+totalMultiLose == 0) return score;
		float val = (float)totalMultiWin/(float)(totalMultiWin+totalMultiLose);
		score = Math.round(100f * val);
		return score;
	}
	
	/**
	 * The test is strictly greater, so equalling the best rating is not a new high.
	 */
	public boolean isRatingHighScore(int rate){
		return (rate > highestRating);
	}

}
