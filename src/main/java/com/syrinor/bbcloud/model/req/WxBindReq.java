/*
 * Binding request with a code and WxTypeId; toString gives Object's default text.
 */
package com.syrinor.bbcloud.model.req;

public class WxBindReq {

    public String code;
    public int WxTypeId;

    @Override
    public String toString() {
        return super.toString();
    }
}
