// Stand-in for OpenFeint: its SDK and servers can't be had here. The achievements live in memory
// and answers are given on the calling thread.
package com.openfeint.api.resource;

import com.openfeint.api.OpenFeint;

import java.util.HashMap;
import java.util.Map;

public class Achievement {
    public interface LoadCB {
        void onSuccess();

        void onFailure(String message);
    }

    public interface UnlockCB {
        void onSuccess(boolean newUnlock);

        void onFailure(String message);
    }

    public interface UpdateProgressionCB {
        void onSuccess(boolean complete);

        void onFailure(String message);
    }

    private static final Map<String, Achievement> server = new HashMap<>();

    public final String id;
    public boolean isUnlocked;
    public float percentComplete;

    public Achievement(String id) {
        this.id = id;
    }

    /** Puts a locked achievement at 0 percent on the server. */
    public static void define(String id) {
        server.put(id, new Achievement(id));
    }

    public void load(LoadCB cb) {
        Achievement held = server.get(id);
        if (held == null) {
            cb.onFailure("Achievement " + id + " not found");
            return;
        }
        isUnlocked = held.isUnlocked;
        percentComplete = held.percentComplete;
        cb.onSuccess();
    }

    public void unlock(UnlockCB cb) {
        Achievement held = server.get(id);
        if (!OpenFeint.isUserLoggedIn() || held == null) {
            cb.onFailure(held == null ? "Achievement " + id + " not found" : "Not signed in");
            return;
        }
        boolean wasUnlocked = held.isUnlocked;
        held.isUnlocked = true;
        held.percentComplete = 100;
        cb.onSuccess(!wasUnlocked);
    }

    public void updateProgression(float percent, UpdateProgressionCB cb) {
        Achievement held = server.get(id);
        if (held == null) {
            if (cb != null) cb.onFailure("Achievement " + id + " not found");
            return;
        }
        held.percentComplete = percent;
        held.isUnlocked |= percent >= 100;
        if (cb != null) cb.onSuccess(held.isUnlocked);
    }
}
