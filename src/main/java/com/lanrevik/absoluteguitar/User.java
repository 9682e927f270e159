/*
 * Holds one list entry: a name, a location and a creator, plus an icon and a visibility value
 * derived from the creator.
 */
package com.lanrevik.absoluteguitar;

import android.view.View;

public class User {
    String name;
    int image;
    int visibility;
    String location;
    String createdby;
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocation() {
        return location;
    }

    public String getcreatedby() {
        return createdby;
    }

    public int getvisibility() {
        return visibility;
    }

    public int getimage() {
        return image;
    }

    public void setimage(int img) {
        image=img;
    }
    /**
     * createdby must be non-null. "Default" gives View.INVISIBLE and the system icon; any other
     * creator gives View.VISIBLE and the user icon. The match is exact, so "default" counts as a
     * user entry.
     */
    public User(String name, String location, String createdby) {
        this.name = name;
        this.createdby = createdby;
        this.location = location;
        if(createdby.equals("Default"))
        {
            visibility=View.INVISIBLE;
            image=R.drawable.icon_system;
        } else {
            visibility=View.VISIBLE;
            image=R.drawable.icon_user;
        }
    }
}
