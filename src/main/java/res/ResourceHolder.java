package res;

import com.nortetec.smagazine.R;

/**
 * The reader's names for the app's resources (R), grouped as its screens name them.
 */
public class ResourceHolder {

    public static class animation {
        public static final int push_left_in = R.anim.push_left_in;
        public static final int push_left_out = R.anim.push_left_out;
        public static final int push_right_in = R.anim.push_right_in;
        public static final int push_right_out = R.anim.push_right_out;
    }

    public static class styleable {
        public static final int[] SLIDE_MENU = R.styleable.SLIDE_MENU;
    }
}
