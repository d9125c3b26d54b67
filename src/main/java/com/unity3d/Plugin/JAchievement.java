/*
 * Wraps one achievement so the game can load, query, unlock and advance it by a local id. Loading
 * sends the local id to SocialMediaListener and sets isLoaded and loadSucceeded, so the result can
 * also be polled.
 */
package com.unity3d.Plugin;

import com.openfeint.api.resource.Achievement;
import com.unity3d.player.UnityPlayer;

public class JAchievement {
	public String localId = "";
	public String ofId = "";
	public boolean isLoaded = false;
	public boolean loadSucceeded = false;
	
	private Achievement achievement = null;
	
    public JAchievement (String lId, String oId) {
    	localId = lId;
    	ofId = oId;
     	
    	achievement = new Achievement (oId);
    }
	
    /**
     * Reads the wrapped achievement's field directly; no load is triggered here.
     */
    public boolean GetIsUnlocked () {
	 	return achievement.isUnlocked;
	}

    public float GetPercentComplete () {
		return achievement.percentComplete;
	}

    public void LoadAchievement () {
    	
		// isLoaded turns true on either outcome, so loadSucceeded is what tells success from
		// failure.
		achievement.load (new Achievement.LoadCB() {
			@Override
			public void onSuccess () {
		    	
		    	isLoaded = true;
		    	loadSucceeded = true;
		    	UnityPlayer.UnitySendMessage ("SocialMediaListener", "OnAchievementLoadSucceeded", localId);
			}
    
			@Override
			public void onFailure (String message) {
		    	
		    	isLoaded = true;
		    	loadSucceeded = false;
		    	UnityPlayer.UnitySendMessage ("SocialMediaListener", "OnAchievementLoadFailed", localId);
			}
		});
	}

    public void Unlock () {
	  
	  // Both callbacks are empty, so an unlock result is not reported to the game.
	  achievement.unlock (new Achievement.UnlockCB() {

		  @Override
		  public void onSuccess (boolean newUnlock) {
		  }

		  @Override
		  public void onFailure (String message) {
			  
		  }
		 });
	}

    public void UpdateProgression (float percentComplete) {
		// No callback is passed, so the outcome is not reported.
		achievement.updateProgression (percentComplete , null);
	}
}
