/*
 * Server response envelope: success flag, message and a list of ServerProp entries.
 */
package com.syrinor.bbcloud.model;

import java.util.List;

public class RequestResult {

    public boolean Success;
    public String Message;
    public List<ServerProp> Result;
}
