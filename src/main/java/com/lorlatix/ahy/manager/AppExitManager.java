package com.lorlatix.ahy.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps every open activity, so the whole app can be closed at once.
 */
public class AppExitManager {
	private static AppExitManager instance = new AppExitManager();
	/**
	 * A plain LinkedList, so register, unregister and exitApp must all run on one thread.
	 */
	private final List<Activity> activities = new LinkedList<Activity>();

	private AppExitManager() {
	}

	public static AppExitManager getInstance() {
		return instance;
	}

	/**
	 * Nothing stops a duplicate: an activity registered twice stays listed once after a single
	 * unregister.
	 */
	public void register(Activity activity) {
		activities.add(activity);
	}

	public void unregister(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * Finishes a copy of the list, since a finishing activity unregisters itself.
	 */
	public void exitApp() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		// Empties the list even for activities that have not unregistered yet, so it is empty
		// after every call.
		activities.clear();
	}
}
