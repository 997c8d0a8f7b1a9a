package app.payment2;

import java.io.File;
import java.util.HashMap;

/**
 * The order session of one open book (ReadOrderManager keeps one per book path): its id, path,
 * type and name, the order key, the last state event and the parameters the pay pages sent. It is
 * active from start until stop or release; commit marks its order as done.
 */
public class BookSession {

	private String id;
	private String path;
	private String name;
	private String key;
	private int type;
	private boolean active;
	private boolean committed;
	private int lastEvent;
	private String lastSource;
	private String lastDesc;
	private final HashMap<String, Object> params = new HashMap<String, Object>();

	public void start(String id, String bookPath, int bookType) {
		this.id = id;
		this.path = bookPath;
		this.type = bookType;
		this.name = bookPath == null ? null : new File(bookPath).getName();
		active = true;
	}

	public void sendEvent(int event, String source, String desc) {
		lastEvent = event;
		lastSource = source;
		lastDesc = desc;
	}

	public void sendParams(HashMap<String, Object> values) {
		if (values != null)
			params.putAll(values);
	}

	public void stop() {
		active = false;
	}

	public void release() {
		active = false;
	}

	public void commit() {
		committed = true;
	}


	public int getType() {
		return type;
	}

	public void setKey(String key) {
		this.key = key;
	}


	public boolean isActive() {
		return active;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}


}
