// Stand-in for the WeChat open SDK's mini-program content of a shared message.
package com.tencent.mm.opensdk.modelmsg;

public class WXMiniProgramObject implements WXMediaMessage.IMediaObject {

    /** Page that older WeChat versions open instead. */
    public String webpageUrl;
    /** The mini program's original id. */
    public String userName;
    public String path;
}
