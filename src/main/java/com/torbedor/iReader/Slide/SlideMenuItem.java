package com.torbedor.iReader.Slide;

/**
 * One row of the side menu: its id (its red dot's id too), its title and the page it opens.
 */
public class SlideMenuItem {
    public String id;
    public String title;
    public String url;

    public SlideMenuItem(String id, String title, String url) {
        this.id = id;
        this.title = title;
        this.url = url;
    }
}
