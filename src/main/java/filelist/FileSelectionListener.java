package filelist;

/** A local list's group label was tapped: the screen opens its fast-access grid. */
public interface FileSelectionListener {
	void showFastAccessMenu();
}
