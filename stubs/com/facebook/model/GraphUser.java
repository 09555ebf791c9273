// Stand-in for the Facebook SDK 3.x (a sign-in service; the served SDK lacks members the plug-in calls).
package com.facebook.model;

public interface GraphUser extends GraphObject {
    String getId();

    String getName();

    String getFirstName();

    String getMiddleName();

    String getLastName();

    String getUsername();

    String getBirthday();

    String getLink();

    GraphLocation getLocation();
}
