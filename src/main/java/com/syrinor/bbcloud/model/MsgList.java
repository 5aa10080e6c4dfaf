/*
 * Holds a list of ZCYXMessage entries under Events together with a LastCheckTime string.
 */
package com.syrinor.bbcloud.model;

import java.util.List;

/**
 * @ClassName MsgList
 */
public class MsgList {
    public List<ZCYXMessage> Events;
    public String LastCheckTime;
}
