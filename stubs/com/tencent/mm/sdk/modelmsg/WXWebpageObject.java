// Stand-in for the WeChat open SDK (the WeChat app is another program): the web page a message
// links to.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {
    public String webpageUrl;
}
