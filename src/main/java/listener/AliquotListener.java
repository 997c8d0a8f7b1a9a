package listener;

/**
 * A tab of a tab bar (View.box.AliquotLinearLayout_EX) was tapped: its index.
 */
public interface AliquotListener {
    void onTabClick(int index);
}
