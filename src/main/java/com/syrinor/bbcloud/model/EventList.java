/*
 * Holds a list of Event entries together with a LastCheckTime string.
 */
package com.syrinor.bbcloud.model;

import java.util.List;

/**
 * @ClassName EventList
 */
public class EventList
{
    public List<Event> Events;
    public String LastCheckTime;
}
