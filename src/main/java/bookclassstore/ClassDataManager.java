package bookclassstore;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;

import java.util.ArrayList;
import java.util.List;

import app.bookshelf.ShelfClassManager;
import bookclass.ClassItem;
import shelfmodel.ShelfClass;

/**
 * The category panel's rows: the built-in "all books" first, then the categories that
 * ShelfClassManager keeps in the general config.
 */
public class ClassDataManager {

    private static ClassDataManager instance;

    public static synchronized ClassDataManager getInstance() {
        if (instance == null)
            instance = new ClassDataManager();
        return instance;
    }

    public List getClassList() {
        List<ClassItem> list = new ArrayList<ClassItem>();
        ClassItem all = new ClassItem();
        all.name = APP.getString(R.string.bookshelf_class_default_name);
        all.type = 0;
        list.add(all);
        for (ShelfClass sc : ShelfClassManager.getInstance().loadFromConfig()) {
            ClassItem item = new ClassItem();
            item.name = sc.name;
            item.type = 1;
            item.index = list.size();
            list.add(item);
        }
        return list;
    }

    /** Saves the user's categories (the built-in row is not saved). */
    public void saveClassList(List list) {
        List<ShelfClass> data = new ArrayList<ShelfClass>();
        for (Object o : list) {
            ClassItem item = (ClassItem) o;
            if (item.type == 0)
                continue;
            ShelfClass sc = new ShelfClass();
            sc.name = item.name;
            sc.type = ShelfClassManager.TYPE_NORMAL;
            data.add(sc);
        }
        ShelfClassManager.getInstance().saveToConfig(data);
    }
}
