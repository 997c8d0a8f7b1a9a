package com.torbedor.iReader.guide;

/**
 * The drawing screens' guide: they keep one while their first-use guide (the layout's guide_layout,
 * shown once, see GUIDE_IDEA_GRAFFITI_SHOW_MENU) may be on screen.
 */
public class GuideHelper {
}
