package filelist;

/** The file types chosen in the options menu, as suffixes ("" for none). */
public interface FileTypeListener {
	void onFileTypesChosen(String[] types);
}
