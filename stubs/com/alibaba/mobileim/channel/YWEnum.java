// Stand-in written for this project, replacing the Alibaba IM SDK class YWEnum.
package com.alibaba.mobileim.channel;

public class YWEnum {
    public enum SendImageResolutionType {
        BIG_IMAGE
    }
}
