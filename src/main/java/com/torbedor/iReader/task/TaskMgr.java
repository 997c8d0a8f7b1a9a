package com.torbedor.iReader.task;

import com.torbedor.iReader.DB.SPHelper;

/**
 * The reader's feature tasks: each feature the user tries (a font chosen, a page-turn effect
 * changed ...) is recorded once by its id, in SPHelper.
 */
public class TaskMgr {
    private static TaskMgr instance;

    public static synchronized TaskMgr getInstance() {
        if (instance == null)
            instance = new TaskMgr();
        return instance;
    }

    public void addFeatureTask(int id) {
        SPHelper.getInstance().setBoolean("featureTask" + id, true);
    }
}
