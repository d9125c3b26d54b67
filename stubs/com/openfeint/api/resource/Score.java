// Stand-in for OpenFeint: its SDK and servers can't be had here.
package com.openfeint.api.resource;

public class Score {
    /** 1-based over the whole board; the server sets it. */
    public int rank;
    public User user;
    public long score;
    public String displayText;

    public Score(User user, long score, String displayText) {
        this.user = user;
        this.score = score;
        this.displayText = displayText;
    }
}
