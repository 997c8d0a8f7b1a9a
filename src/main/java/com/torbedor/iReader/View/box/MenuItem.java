package com.torbedor.iReader.View.box;

/**
 * One entry of a menu (ItemMenuDialog, WindowMenu, MenuVerticals): its title, look and the
 * action number the click handler switches on. Zero means "not set" for the colour and ids.
 */
public class MenuItem
{
    public String title;
    public int textColor;
    public int backgroundRes;
    public int leftIcon;
    public int rightIcon;
    public int action;

    public MenuItem(String title, int action)
    {
        this.title = title;
        this.action = action;
    }

    public MenuItem(String title, int leftIcon, int action)
    {
        this(title, action);
        this.leftIcon = leftIcon;
    }
}
