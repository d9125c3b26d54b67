/*
 * Loads one leaderboard's scores and the current user's own score, and turns them into XML text
 * for the game. UpdateLeaderboard and UpdateUserScore start asynchronous requests whose callbacks
 * fill allScores, err, userScore and the flag fields, then notify SocialMediaListener. The game
 * then reads the results through GetScoresXML and GetUserScore. With no user logged in, the user
 * score counts as already loaded and absent.
 */
package com.unity3d.Plugin;

import android.text.TextUtils;

import com.openfeint.api.OpenFeint;
import com.openfeint.api.resource.CurrentUser;
import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;
import com.unity3d.player.UnityPlayer;

import java.util.List;

public class JLeaderboard {
	/**
	 * Null until the first successful load; replaced by each successful result.
	 */
	public List<Score> allScores = null;
	public boolean isUpdated = false;
	public int page = 0;
	/**
	 * Page size sent with every score request.
	 */
	public int pageSize = 25;
	public boolean friendsOnly = false;
	public boolean userPage = false;
	public boolean localScores = false;
	/**
	 * Message from a failed score load, written into the errCode attribute.
	 */
	public String err = "";
	public String boardId;
	
	public boolean isUserScoreLoaded = false;
	public boolean hasUserScore = false;
	public Score userScore = null;
	
	public Leaderboard board = null;

	public JLeaderboard (String boardId) {

		board = new Leaderboard(boardId);
		this.boardId = boardId;
		
		//Set these to true if user is not logged in right now.
		if (! OpenFeint.isUserLoggedIn()) {
	    	isUserScoreLoaded = true;
	    	hasUserScore = false;
		}
	}
	
	/**
	 * Produces one self-closing score element whose time attribute carries the numeric score. Text
	 * fields are HTML-encoded, and String.valueOf turns a null into the text null. isUser is
	 * emitted only when a current user exists, and it compares display names.
	 */
	public static String SerializeScore(Score s) {
		String v = "<score ";
		v = v + "rank=\"" + Integer.toString(s.rank) + "\" ";
		v = v + "name=\"" + TextUtils.htmlEncode(String.valueOf(s.user.name)) + "\" ";
		v = v + "img=\"" + TextUtils.htmlEncode(String.valueOf(s.user.profilePictureUrl)) + "\" ";
		v = v + "time=\"" + Long.toString(s.score) + "\" ";
		v = v + "displayText=\"" + TextUtils.htmlEncode(String.valueOf(s.displayText)) + "\" ";
		v = v + "isFriend=\"" + Boolean.toString(s.user.followedByLocalUser) + "\" ";
		
		if (OpenFeint.getCurrentUser() != null) {
			v = v + "isUser=\"" + Boolean.toString(s.user.name.equals(OpenFeint.getCurrentUser().name)) + "\" ";
		}
			
		v = v + " />";
	
		return v;
	}
	
	/**
	 * Requires allScores to be non-null, which holds only after a successful load; an empty list
	 * gives a board element with no scores.
	 */
	public String GetScoresXML() {
		
		// Check to see if this user is on this page
		boolean hasUser = false;
		CurrentUser cu = OpenFeint.getCurrentUser();
		
		// hasUser is true when any score on this page has the current user's name; it stays false
		// with no current user.
		if (cu != null) {
			for (int u = 0; u < allScores.size(); u++) {
				Score s = allScores.get(u);
				if (s.user.name.equals(cu.name)) {
					hasUser = true;
					break;
				}
			}
		}
		
		
		// Example: page 2 with the user present, friends off and no error opens with page "2",
		// hasUser "true", friendsOnly "false" and an empty errCode.
		String s = "<board " +
					"page=\"" + Integer.toString(page) + "\" " +
					"hasUser=\"" + Boolean.toString(hasUser) + "\" " +
					"friendsOnly=\"" + Boolean.toString(friendsOnly) + "\" " +
					"errCode=\"" + TextUtils.htmlEncode(String.valueOf(err)) + "\" >"; 
		
		// Add all the scores
		for(int i = 0; i < allScores.size(); i++) {
			Score score = allScores.get(i);
			
			s = s + SerializeScore(score);
		}
		
		// Add closing tag
		s = s + "</board>";
		
		return s;
	}

	public String GetUserScore() {
		String s = "";
	
		// Returns an empty string until a user score has been loaded.
		if (userScore != null) {
			s = SerializeScore(userScore);
		}
		
		return s;
	}
	
	public void UpdateLeaderboard() {
		// Defaults to the first page of all players' scores.
		UpdateLeaderboard(1, false);
	}

	public void UpdateLeaderboard(int pageNumber, boolean friendsOnly) {
		UpdateLeaderboard(pageNumber, friendsOnly, false);
	}
	
	public void UpdateLeaderboard(int pageNumber, boolean friendsOnly, boolean userPage) {
		// isUpdated is cleared here and set again only on success, so it can be polled to tell
		// when fresh scores have arrived.
		isUpdated = false;
		this.page = pageNumber;
		this.friendsOnly = friendsOnly;
		this.userPage = userPage;

		
		// If we're looking for a specific users page, then don't get friends only
		if (userPage) {
			// userPage is only recorded; its one effect on the request is turning friendsOnly off.
			this.friendsOnly = false;
		}
		
		if (allScores != null) {
			// The old list is emptied in place right away, so a caller still holding it sees no
			// scores while the request runs.
			allScores.clear();
		}

		Leaderboard.GetScoresCB callback = new Leaderboard.GetScoresCB() {
			@Override
			public void onFailure (String message) {
				// On failure allScores stays cleared and isUpdated stays false; both outcomes send
				// the same message, so the listener must check isUpdated to tell them apart.
				err = message;
				UnityPlayer.UnitySendMessage ("SocialMediaListener", "OnLeaderboardLoaded", "");
			}

			@Override
			public void onSuccess (List<Score> scores) {
				allScores = scores;
				isUpdated = true;
				UnityPlayer.UnitySendMessage ("SocialMediaListener", "OnLeaderboardLoaded", "");
			}
		};

		
		board.getScores(this.friendsOnly, callback, this.page, pageSize);
	}

	/**
	 * Each path sends OnLeaderboardUserLoaded with the board id, so the listener can tell which
	 * board finished.
	 */
	public void UpdateUserScore() {

		//If no user, there is no user score to load.
		if (! OpenFeint.isUserLoggedIn ()) {
	    	isUserScoreLoaded = true;
	    	hasUserScore = false;
			UnityPlayer.UnitySendMessage ("SocialMediaListener", "OnLeaderboardUserLoaded", boardId);
		} else {
			board.getUserScore (OpenFeint.getCurrentUser(), new Leaderboard.GetUserScoreCB() {
						public void onFailure() {
						        
							hasUserScore = false;
							isUserScoreLoaded = true;
							UnityPlayer.UnitySendMessage ("SocialMediaListener", "OnLeaderboardUserLoaded", boardId);
						}
						
						@Override
						public void onSuccess(Score score) {
							isUserScoreLoaded = true;

							// A null score still counts as loaded but leaves hasUserScore and
							// userScore as they were.
							if (score != null) {
								hasUserScore = true;
								userScore = score;
							}
								
							UnityPlayer.UnitySendMessage ("SocialMediaListener", "OnLeaderboardUserLoaded", boardId);
						}
					});
		}
	}
}
