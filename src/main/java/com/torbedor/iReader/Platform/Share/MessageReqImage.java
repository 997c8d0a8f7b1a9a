package com.torbedor.iReader.Platform.Share;

/**
 * A share of an image: its title, the text for Weibo and for WeChat, the page it is shared from
 * (pos), the kind of share and the local image file.
 */
public class MessageReqImage {
    public final String title;
    public final String content;
    public final String summary;
    public final String pos;
    public final String type;
    public final String imagePath;

    public MessageReqImage(String title, String content, String summary, String pos, String type, String imagePath) {
        this.title = title;
        this.content = content;
        this.summary = summary;
        this.pos = pos;
        this.type = type;
        this.imagePath = imagePath;
    }
}
