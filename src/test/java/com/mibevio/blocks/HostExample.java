/*
 * Runs the example as a test: it builds BlocksActivity and makes the ad and store calls a game
 * script would make. It then fills the in-memory OpenFeint classes with a signed-in player, a
 * two-score board and one achievement, and calls the plug-in's leaderboard and achievement
 * classes. It asserts nothing; what it prints is the result.
 */
package com.mibevio.blocks;

import com.openfeint.api.OpenFeint;
import com.openfeint.api.resource.Achievement;
import com.openfeint.api.resource.CurrentUser;
import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;
import com.openfeint.api.resource.User;
import com.unity3d.Plugin.JAchievement;
import com.unity3d.Plugin.JLeaderboard;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's example: Android starts BlocksActivity, then this plays the game's Unity scripts.
 * Run it with mvn -B test -Dtest=HostExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    @Test
    public void run() {
        BlocksActivity activity = Robolectric.buildActivity(BlocksActivity.class).setup().get();

        activity.setListenerName("AdListener");
        activity.setTesting(true);
        activity.setAnchorTop(true);
        activity.showAd();
        activity.requestAd();
        activity.incrementAppStartCount(false);
        activity.openAppStore(true);
        // getNextStartedActivity returns the intent that openAppStore started, and its data is the
        // store URI.
        System.out.println("store page: " + Shadows.shadowOf(activity).getNextStartedActivity().getData());

        OpenFeint.setCurrentUser(new CurrentUser("player", "player.png"));
        // putScores ranks scores in the order given, so friend is rank 1 and player is rank 2.
        Leaderboard.putScores("highscores", new Score(new User("friend", "friend.png", true), 900, "0:09"),
                new Score(new User("player", "player.png", false), 700, "0:07"));
        Achievement.define("first_crate");

        JLeaderboard board = new JLeaderboard("highscores");
        board.UpdateLeaderboard(1, false);
        board.UpdateUserScore();
        JAchievement achievement = new JAchievement("firstCrate", "first_crate");
        achievement.Unlock();
        achievement.LoadAchievement();
        // Idling one second lets AdView's 500 ms answer to requestAd fire before the logged
        // messages are printed.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);

        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            System.out.println("UnitySendMessage " + item.msg);
        }
        System.out.println("GetScoresXML: " + board.GetScoresXML());
        System.out.println("GetUserScore: " + board.GetUserScore());
        System.out.println("achievement unlocked: " + achievement.GetIsUnlocked());
    }
}
