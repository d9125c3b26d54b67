// Stand-in for OpenFeint: its SDK and servers can't be had here.
package com.openfeint.api.resource;

/** The signed-in user. */
public class CurrentUser extends User {
    public CurrentUser(String name, String profilePictureUrl) {
        super(name, profilePictureUrl, false);
    }
}
