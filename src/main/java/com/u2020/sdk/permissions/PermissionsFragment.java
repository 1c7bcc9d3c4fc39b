/*
 * Issues the runtime permission request under a fixed request code and turns the answer into
 * observer calls. Permissions added through addPermission stay pending until an answer names them.
 * For each answered permission, the pending entry is removed and the permission is reported
 * through onNext. Then onComplete receives the comma-joined names that were denied, followed by
 * exactly one call to onGranted or onDenied. isGranted and isRevoked need the fragment to be
 * attached to an activity.
 */
package com.u2020.sdk.permissions;

import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.obmenia.sdk.log.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * Headless fragment that makes the runtime permission request and hands the results to the
 * observer. Permissions requested and still waiting for an answer are kept in mPendingPermissions.
 */
public class PermissionsFragment extends Fragment {
	/**
	 * Only results carrying this code are handled; any other result is ignored after the
	 * superclass call.
	 */
	private static final int PERMISSIONS_REQUEST_CODE = 42;

	private final Set<String> mPendingPermissions = new HashSet<>();
	private PermissionsObserver mObserver;
	private boolean mLogging;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps the pending set and the observer across a configuration
		// change, so the answer still reaches the same observer.
		setRetainInstance(true);
	}

	void setOnPermissionCallback(PermissionsObserver observer) {
		mObserver = observer;
	}

	void requestPermissions(String[] permissions) {
		requestPermissions(permissions, PERMISSIONS_REQUEST_CODE);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode != PERMISSIONS_REQUEST_CODE) {
			return;
		}
		// For example, answers A granted, B denied, C denied give notGranted "B,C" and allGranted
		// false, so onDenied runs; a comma goes only before the second and later denied names.
		boolean allGranted = true;
		StringBuilder notGranted = new StringBuilder();
		for (int i = 0; i < permissions.length; i++) {
			log("onRequestPermissionsResult " + permissions[i]);
			mPendingPermissions.remove(permissions[i]);
			boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
			if (!granted) {
				allGranted = false;
				if (notGranted.length() > 0) {
					notGranted.append(",");
				}
				notGranted.append(permissions[i]);
			}
			if (mObserver != null) {
				// Each record carries the name, whether it was granted, and the rationale flag for
				// that permission read at this moment.
				mObserver.onNext(new Permission(permissions[i], granted, shouldShowRequestPermissionRationale(permissions[i])));
			}
		}
		// With no observer set, the pending set is still cleared but nothing is delivered. An
		// empty result array leaves allGranted true and notGranted empty, so onComplete gets ""
		// and onGranted runs.
		if (mObserver != null) {
			mObserver.onComplete(notGranted.toString());
			if (allGranted) {
				mObserver.onGranted();
			} else {
				mObserver.onDenied();
			}
		}
	}

	boolean isGranted(String permission) {
		// getActivity() is null while the fragment is detached, so both checks need an attached
		// fragment.
		return getActivity().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	boolean isRevoked(String permission) {
		return getActivity().getPackageManager().isPermissionRevokedByPolicy(permission, getActivity().getPackageName());
	}

	boolean containsPermission(String permission) {
		return mPendingPermissions.contains(permission);
	}

	void addPermission(String permission) {
		mPendingPermissions.add(permission);
	}

	void setLogging(boolean logging) {
		mLogging = logging;
	}

	void log(String message) {
		if (mLogging) {
			Log.i("Permissions", message);
		}
	}
}
