package com.lorvotix;

import java.util.Map;

/**
 * Interface to track user activities
 *
 */
public interface Tracker {

    /**
     * Track a custom event
     *
     * @param verb the action identifier,
     *             this is very important for analytics as this is used as the main identifier
     *             and you could run into collision issues if you do something dangerous
     */
    public void track(String verb);

    /**
     * Track a custom event with properties
     *
     * @param verb the action identifier,
     *             this is very important for analytics as this is used as the main identifier
     *             and you could run into collision issues if you do something dangerous
     * @param properties the Map with the event properties
     */
    public void track(String verb, Map<String, Object> properties);

    /**
     * Register a user as a fan
     *
     * @param fanID the user ID to register
     */
    void login(String fanID);

    /**
     * End tracking for the current fan
     */
    void logout();

    /**
     * Update the effective fan with changes
     */
    void update();


    void flush();
}
