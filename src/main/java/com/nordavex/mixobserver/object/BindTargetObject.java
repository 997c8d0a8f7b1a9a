package com.nordavex.mixobserver.object;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 一页内的绑定关系：对象 id 绑定到目标对象（及其某个资源/状态）。
 * 目标切换到该资源时绑定对象执行 bindAction，切换到其它资源时执行 unbindAction。
 * 绑定资源为空时，目标的任何状态都算绑定成立。
 */
public class BindTargetObject {

	private HashMap<String, MixObject> mObjects = new HashMap<String, MixObject>();
	private ArrayList<String[]> mBindings = new ArrayList<String[]>();

	public void addObject(MixObject mixObject) {
		if (mixObject != null && mixObject.object != null) {
			mObjects.put(mixObject.object.id, mixObject);
		}
	}

	public MixObject getObject(String id) {
		return mObjects.get(id);
	}

	/**
	 * 登记绑定；目标当前就处于绑定资源时立即执行 bindAction。
	 */
	public void bind(String id, String target, String res) {
		if (TextUtils.isEmpty(id) || TextUtils.isEmpty(target)) {
			return;
		}
		mBindings.add(new String[] { id, target, res });
		MixObject targetObject = mObjects.get(target);
		MixObject bound = mObjects.get(id);
		if (targetObject != null && bound != null && targetObject.getVisibility() == android.view.View.VISIBLE
				&& (TextUtils.isEmpty(res) || res.equals(targetObject.getCurrentState()))) {
			bound.bindAction();
		}
	}

	/**
	 * 目标对象切换状态后调用。
	 */
	public void onTargetStateChanged(String target, String stateId) {
		for (String[] binding : mBindings) {
			if (binding[1].equals(target)) {
				MixObject bound = mObjects.get(binding[0]);
				if (bound == null) {
					continue;
				}
				if (TextUtils.isEmpty(binding[2]) || binding[2].equals(stateId)) {
					bound.bindAction();
				} else {
					bound.unbindAction();
				}
			}
		}
	}

	public void clear() {
		mBindings.clear();
		mObjects.clear();
	}
}
