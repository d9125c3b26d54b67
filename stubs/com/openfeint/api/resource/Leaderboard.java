// Stand-in for OpenFeint: its SDK and servers can't be had here. The boards live in memory and
// answers are given on the calling thread.
package com.openfeint.api.resource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Leaderboard {
    public interface GetScoresCB {
        void onSuccess(List<Score> scores);

        void onFailure(String message);
    }

    public interface GetUserScoreCB {
        void onSuccess(Score score);

        void onFailure();
    }

    private static final Map<String, List<Score>> server = new HashMap<>();

    private final String id;

    public Leaderboard(String id) {
        this.id = id;
    }

    /** Puts a board on the server, its scores in rank order. */
    public static void putScores(String id, Score... scores) {
        List<Score> board = new ArrayList<>();
        for (Score s : scores) {
            s.rank = board.size() + 1;
            board.add(s);
        }
        server.put(id, board);
    }

    public void getScores(boolean friendsOnly, GetScoresCB cb, int page, int pageSize) {
        List<Score> board = server.get(id);
        if (board == null) {
            cb.onFailure("Leaderboard " + id + " not found");
            return;
        }
        List<Score> kept = new ArrayList<>();
        for (Score s : board) {
            if (!friendsOnly || s.user.followedByLocalUser) kept.add(s);
        }
        int from = Math.min(kept.size(), Math.max(0, (page - 1) * pageSize));
        cb.onSuccess(new ArrayList<>(kept.subList(from, Math.min(kept.size(), from + pageSize))));
    }

    public void getUserScore(User user, GetUserScoreCB cb) {
        List<Score> board = server.get(id);
        if (board == null) {
            cb.onFailure();
            return;
        }
        for (Score s : board) {
            if (s.user.name.equals(user.name)) {
                cb.onSuccess(s);
                return;
            }
        }
        cb.onSuccess(null);
    }
}
