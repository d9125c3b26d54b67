// Stand-in for OpenFeint: its SDK and servers can't be had here. The server lives in memory and
// starts signed out; only the README's example and the tests set it up.
package com.openfeint.api;

import com.openfeint.api.resource.CurrentUser;

public class OpenFeint {
    private static CurrentUser currentUser;

    /** Signs the user in, or out with null. */
    public static void setCurrentUser(CurrentUser user) {
        currentUser = user;
    }

    public static CurrentUser getCurrentUser() {
        return currentUser;
    }

    public static boolean isUserLoggedIn() {
        return currentUser != null;
    }
}
