/*
 * Checks the plug-in's JLeaderboard and JAchievement against the in-memory OpenFeint classes:
 * leaderboard pages rendered as XML, the user's own score, and loading, progressing and unlocking
 * an achievement. Before each test, the server is signed in as "me" and holds three things:
 * "board" (alice, me and bob ranked 1 to 3, with only alice followed), an empty board, and the
 * achievement of1. These live in static maps, so each setup overwrites the same entries. Messages
 * to Unity are read back from the log under UnityPlayer.TAG.
 */
package com.unity3d.Plugin;

import static org.junit.Assert.*;

import com.openfeint.api.OpenFeint;
import com.openfeint.api.resource.Achievement;
import com.openfeint.api.resource.CurrentUser;
import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;
import com.openfeint.api.resource.User;
import com.unity3d.player.UnityPlayer;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

@RunWith(RobolectricTestRunner.class)
public class SocialTest {
    /**
     * Each expected score element holds the score value in time and the shown text in displayText,
     * and ends with two spaces before "/>"; the XML must match exactly.
     */
    private static final String ALICE = "<score rank=\"1\" name=\"alice\" img=\"a.png\" time=\"300\" displayText=\"300 pts\" isFriend=\"true\" isUser=\"false\"  />";
    private static final String ME = "<score rank=\"2\" name=\"me\" img=\"m.png\" time=\"200\" displayText=\"200 pts\" isFriend=\"false\" isUser=\"true\"  />";
    private static final String BOB = "<score rank=\"3\" name=\"bob\" img=\"b.png\" time=\"100\" displayText=\"100 pts\" isFriend=\"false\" isUser=\"false\"  />";

    @Before
    public void server() {
        OpenFeint.setCurrentUser(new CurrentUser("me", "m.png"));
        Leaderboard.putScores("board", new Score(new User("alice", "a.png", true), 300, "300 pts"),
                new Score(new User("me", "m.png", false), 200, "200 pts"),
                new Score(new User("bob", "b.png", false), 100, "100 pts"));
        Leaderboard.putScores("empty");
        Achievement.define("of1");
    }

    private static List<String> messages() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) out.add(item.msg);
        return out;
    }

    @Test
    public void leaderboardPagesReadAsXml() throws Exception {
        JLeaderboard lb = new JLeaderboard("board");
        // Page 1 with the default page size holds all three scores, and hasUser is true because
        // "me" is on it.
        lb.UpdateLeaderboard(1, false, false);
        assertTrue(lb.isUpdated);
        assertEquals(List.of("SocialMediaListener.OnLeaderboardLoaded()"), messages());
        assertEquals("<board page=\"1\" hasUser=\"true\" friendsOnly=\"false\" errCode=\"\" >" + ALICE + ME + BOB + "</board>",
                lb.GetScoresXML());

        lb.pageSize = 2;
        // With pageSize 2, page 2 starts at (2 - 1) * 2 = 2 and ends at min(3, 4) = 3, so only bob
        // remains; hasUser is false because "me" is on page 1.
        lb.UpdateLeaderboard(2, false);
        assertEquals("<board page=\"2\" hasUser=\"false\" friendsOnly=\"false\" errCode=\"\" >" + BOB + "</board>", lb.GetScoresXML());
        // Friends only keeps alice, the one followed user.
        lb.UpdateLeaderboard(1, true);
        assertEquals("<board page=\"1\" hasUser=\"false\" friendsOnly=\"true\" errCode=\"\" >" + ALICE + "</board>", lb.GetScoresXML());
        // With the third argument true, friendsOnly is expected to read false, and ME, who is not
        // a friend, is on the page.
        lb.UpdateLeaderboard(1, true, true);
        assertFalse(lb.friendsOnly);
        assertTrue(lb.GetScoresXML().contains(ME));

        // When signed out, no score element carries an isUser attribute.
        OpenFeint.setCurrentUser(null);
        lb.UpdateLeaderboard();
        assertFalse(lb.GetScoresXML().contains("isUser"));
        // The board is replaced by one score whose name holds quotes and attribute text, whose img
        // holds angle brackets and whose displayText holds an ampersand. A DOM parser must read
        // these back unchanged, and isFriend must stay false, so the test expects GetScoresXML to
        // escape attribute values.
        Leaderboard.putScores("board", new Score(new User("a\" isFriend=\"true", "<x>", false), 1, "1 & <2>"));
        lb.UpdateLeaderboard();
        Element score = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(lb.GetScoresXML()))).getElementsByTagName("score").item(0);
        assertEquals("a\" isFriend=\"true", score.getAttribute("name"));
        assertEquals("<x>", score.getAttribute("img"));
        assertEquals("1 & <2>", score.getAttribute("displayText"));
        assertEquals("false", score.getAttribute("isFriend"));
    }

    @Test
    public void missingBoardSetsErr() {
        JLeaderboard lb = new JLeaderboard("nowhere");
        // An unknown board leaves isUpdated false and err holding the server's failure text, yet
        // OnLeaderboardLoaded is still sent.
        lb.UpdateLeaderboard(1, false);
        assertFalse(lb.isUpdated);
        assertEquals("Leaderboard nowhere not found", lb.err);
        assertEquals(List.of("SocialMediaListener.OnLeaderboardLoaded()"), messages());
    }

    @Test
    public void userScoreLoadsOrReadsNone() {
        JLeaderboard lb = new JLeaderboard("board");
        lb.UpdateUserScore();
        assertTrue(lb.hasUserScore);
        assertEquals(ME, lb.GetUserScore());

        JLeaderboard empty = new JLeaderboard("empty");
        empty.UpdateUserScore();
        assertFalse(empty.hasUserScore);
        assertEquals("", empty.GetUserScore());

        // When signed out there is no score and GetUserScore gives "", but OnLeaderboardUserLoaded
        // is still sent with the board id, as it is for the empty board.
        OpenFeint.setCurrentUser(null);
        JLeaderboard signedOut = new JLeaderboard("board");
        signedOut.UpdateUserScore();
        assertFalse(signedOut.hasUserScore);
        assertEquals("", signedOut.GetUserScore());
        assertEquals(List.of("SocialMediaListener.OnLeaderboardUserLoaded(board)",
                "SocialMediaListener.OnLeaderboardUserLoaded(empty)",
                "SocialMediaListener.OnLeaderboardUserLoaded(board)"), messages());
    }

    @Test
    public void achievementLoadsOrFails() {
        JAchievement a = new JAchievement("local1", "of1");
        a.LoadAchievement();
        assertTrue(a.loadSucceeded);
        assertFalse(a.GetIsUnlocked());
        assertEquals(0f, a.GetPercentComplete(), 0f);
        JAchievement unknown = new JAchievement("local2", "nowhere");
        unknown.LoadAchievement();
        // isLoaded is true even when the load fails, and both messages name the local id given
        // first, not the OpenFeint id.
        assertTrue(unknown.isLoaded);
        assertFalse(unknown.loadSucceeded);
        assertEquals(List.of("SocialMediaListener.OnAchievementLoadSucceeded(local1)",
                "SocialMediaListener.OnAchievementLoadFailed(local2)"), messages());
    }

    @Test
    public void progressionThenUnlockReadOnNextLoad() {
        JAchievement a = new JAchievement("local1", "of1");
        // UpdateProgression writes 40 to the in-memory server, but the object shows it only after
        // LoadAchievement. Unlock then sets 100 and marks it unlocked, which succeeds because
        // setup signed in "me".
        a.UpdateProgression(40);
        a.LoadAchievement();
        assertEquals(40f, a.GetPercentComplete(), 0f);
        assertFalse(a.GetIsUnlocked());
        a.Unlock();
        a.LoadAchievement();
        assertTrue(a.GetIsUnlocked());
        assertEquals(100f, a.GetPercentComplete(), 0f);
    }
}
