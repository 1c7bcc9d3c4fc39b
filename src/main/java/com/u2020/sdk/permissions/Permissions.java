package com.u2020.sdk.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Permissions manager that attaches a headless PermissionsFragment to a parent activity or
 * fragment and requests runtime permissions through it.
 * <p>
 * A typical implementation will look like this:
 * <p>
 * <pre>{@code
 * Permissions mPermissions = new Permissions(this);
 * mPermissions.isGranted(Manifest.permission.CAMERA);
 * }</pre>
 */
public class Permissions {

	private static final String TAG = "Permissions";

	Lazy<PermissionsFragment> mPermissionsFragment;


	/**
	 * Constructor
	 *
	 * @param activity the parent Activity from which this manager will fire requests
	 */
	public Permissions(Activity activity) {
		// The fragment is looked up or added only on the first get(), not here.
		mPermissionsFragment = getLazySingleton(activity.getFragmentManager());

	}

	public Permissions(Fragment parentFragment) {
		// child fragment managers are only available from API 17 on
		if (isJellyBeanMR1()) {
			mPermissionsFragment = getLazySingleton(parentFragment.getChildFragmentManager());
		}

	}


	/**
	 * Public entry point. See requestImplementation for when the observer is and is not notified.
	 */
	public void ensureEach(PermissionsObserver permissionsObserver, final String... permissions) {
		requestImplementation(permissionsObserver, permissions);
	}

	/**
	 * Requests permissions on Android versions that require runtime permissions (currently Marsh
	 * Mallow
	 * and up).  It can be used for a single permission or multiple permissions.  If run on a device
	 * that doesn't support the new permission system, this returns without notifying the observer.
	 * If no permission is left to request, no dialog is shown and the observer is notified directly.
	 * <p>
	 * If a permission needs to be requested, the system permission dialog will pop up.
	 *
	 * @param permissionsObserver listens for permission results
	 * @param permissions         one or more permissions, such as Manifest.permission.CALL_PHONE
	 */
	private void requestImplementation(PermissionsObserver permissionsObserver, final String... permissions) {

		// if < Marsh Mallow, no dialogs are shown
		if (!isMarshMallow()) {
			// Below API 23 the observer receives no callback at all.
			return;
		}

		// A null or empty list also returns without any callback.
		if (permissions == null || permissions.length == 0) {
			return;
		}

		// set observer
		mPermissionsFragment.get().setOnPermissionCallback(permissionsObserver);

		List<String> permissionsToRequestList = new ArrayList<>();

		// by default all permissions are granted
		// if we find one that is not granted, this will be false
		boolean allPermissionsGranted = true;

		// Holds the non-granted permissions joined with commas, e.g.
		// "android.permission.CAMERA,android.permission.CALL_PHONE", and is passed to onComplete.
		StringBuilder mutableTags = new StringBuilder();

		// build up list of permissions to request
		for (String permission : permissions) {
			mPermissionsFragment.get().log("Requesting permission " + permission);

			if (isGranted(permission)) {

				// notify of already granted permission
				permissionsObserver.onNext(new Permission(permission, true, false));

			} else {
				if (mutableTags.length() == 0) {
					mutableTags.append(permission);
				} else {
					mutableTags.append(",");
					mutableTags.append(permission);
				}


				// this permission is not granted
				allPermissionsGranted = false;
				// A revoked permission gets a denied onNext here and is never put in the request
				// list.
				if (isRevoked(permission)) {
					mPermissionsFragment.get().log("Requesting permission isRevoked" + permission);
					// the permission has been revoked, notify the observer as denied
					permissionsObserver.onNext(new Permission(permission, false, false));

					// go to the next one
					continue;
				}

				// Skips permissions the fragment already tracks, so one is not requested twice
				// while a request is pending. Such a permission gets no onNext here.
				if (!mPermissionsFragment.get().containsPermission(permission)) {
					permissionsToRequestList.add(permission);

					mPermissionsFragment.get().addPermission(permission);
				}
			}
		}


		// if there is nothing left to request
		if (permissionsToRequestList.isEmpty()) {

			// Reached when every permission was granted, revoked or already pending. onComplete
			// comes before onGranted or onDenied; otherwise results arrive through the fragment.
			permissionsObserver.onComplete(mutableTags.toString());

			if (allPermissionsGranted) {
				permissionsObserver.onGranted();
			} else {
				permissionsObserver.onDenied();
			}

			return;
		}

		String[] permissionsToRequest = permissionsToRequestList.toArray(new String[0]);

		// make the request
		requestPermissionsFromFragment(permissionsToRequest);
	}

	/**
	 * Delegates responsibility for requesting permissions to the PermissionFragment.
	 */
	private void requestPermissionsFromFragment(String[] permissions) {

		if (isMarshMallow() && mPermissionsFragment != null) {
			mPermissionsFragment.get().log(
					"requestPermissionsFromFragment " + TextUtils.join(", ", permissions));
			mPermissionsFragment.get().requestPermissions(permissions);
		}
	}

	/**
	 * Lazy initializer for PermissionsFragment, makes sure the fragment is initialized only once
	 */
	private Lazy<PermissionsFragment> getLazySingleton(final FragmentManager fragmentManager) {
		return new Lazy<PermissionsFragment>() {
			private PermissionsFragment permissionsFragment;

			@Override
			public synchronized PermissionsFragment get() {
				// synchronized so that concurrent first calls create and add only one fragment.
				// Logging is switched on once, at creation.
				if (permissionsFragment == null) {
					permissionsFragment = getPermissionsFragment(fragmentManager);
					permissionsFragment.setLogging(true);
				}
				return permissionsFragment;
			}
		};
	}

	/**
	 * Retrieve existing PermissionsFragment from the FragmentManager, or add a new one
	 */
	private PermissionsFragment getPermissionsFragment(FragmentManager fragmentManager) {
		// Reusing the fragment found by tag keeps one instance per FragmentManager, including one
		// the manager restored after recreation.
		PermissionsFragment permissionsFragment = (PermissionsFragment) fragmentManager.findFragmentByTag(
				TAG);
		boolean isNewInstance = permissionsFragment == null;
		if (isNewInstance) {
			permissionsFragment = new PermissionsFragment();

			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction()
					.add(permissionsFragment,
							TAG);

			// The fragment must be attached before it is returned and used, so the commit runs
			// synchronously: commitNow from API 24, otherwise commit then
			// executePendingTransactions. AllowingStateLoss lets this run after state is saved.
			if (isNougat()) {
				fragmentTransaction.commitNowAllowingStateLoss();
			} else {
				fragmentTransaction.commitAllowingStateLoss();
				fragmentManager.executePendingTransactions();
			}
		}
		return permissionsFragment;
	}

	/**
	 * Gets granted status. While the method is public, it's primarily for this library's
	 * internal use.
	 *
	 * @param permission one of the constants from android.Manifest.permission
	 * @return true if the user has already granted or if this device doesn't
	 * support runtime permissions.
	 */
	public boolean isGranted(String permission) {
		// Below API 23 every permission counts as granted.
		return !isMarshMallow() || mPermissionsFragment.get().isGranted(permission);
	}

	/**
	 * Gets revoked status. While the method is public, it's primarily for this library's internal
	 * use.
	 *
	 * @param permission one of the constants from android.Manifest.permission
	 * @return true if the user revoked this permission before.  If this is true, then calling
	 * {@link #requestImplementation} will not show a dialog.
	 */
	public boolean isRevoked(String permission) {
		// Below API 23 nothing counts as revoked.
		return isMarshMallow() && mPermissionsFragment.get().isRevoked(permission);
	}

	/**
	 * Used to determine whether Marsh Mallow permissions are used.
	 *
	 * @return true if should prompt for runtime permissions, false otherwise
	 */
	@SuppressWarnings("WeakerAccess")
	boolean isMarshMallow() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	private boolean isNougat() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
	}

	private boolean isJellyBeanMR1() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
	}

	/**
	 * Use instead of Guava Supplier Lazy initialization
	 *
	 * @param <V> type of the lazily created value
	 */
	@FunctionalInterface
	public interface Lazy<V> {
		V get();
	}
}
