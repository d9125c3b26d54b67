// Stand-in for OpenFeint: its SDK and servers can't be had here.
package com.openfeint.api.resource;

public class User {
    public String name;
    public String profilePictureUrl;
    public boolean followedByLocalUser;

    public User(String name, String profilePictureUrl, boolean followedByLocalUser) {
        this.name = name;
        this.profilePictureUrl = profilePictureUrl;
        this.followedByLocalUser = followedByLocalUser;
    }
}
