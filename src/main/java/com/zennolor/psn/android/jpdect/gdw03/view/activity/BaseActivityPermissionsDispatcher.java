/*
 * Runs the base activity's runtime permission checks and routes the results, one permission group
 * at a time. Each WithPermissionCheck method calls the target's action directly when every
 * permission in its group is held. Otherwise it either hands the activity a request object for a
 * rationale, or asks the system directly using that group's request code. The activity must
 * forward its permission result callback to onRequestPermissionsResult, which maps the code back
 * to a group and calls the granted, denied or never-ask-again handler. Request objects hold the
 * activity only weakly, and the only mutable static is the pending request for the 33 rationale
 * group.
 */
package com.zennolor.psn.android.jpdect.gdw03.view.activity;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class BaseActivityPermissionsDispatcher {
  /**
   * The codes 0 to 8 are distinct, so onRequestPermissionsResult can tell which permission array a
   * result belongs to.
   */
  private static final int REQUEST_NEEDPERMISSIONTORUNAPP = 0;

  private static final int REQUEST_NEEDPERMISSIONTORUNAPP29 = 1;

  private static final int REQUEST_NEEDPERMISSIONTORUNAPP30 = 2;

  private static final int REQUEST_NEEDPERMISSIONTORUNAPP33 = 3;

  private static final int REQUEST_NEEDPERMISSIONTORUNAPPBACKGROUNDLOCATION = 4;

  private static final int REQUEST_NEEDPERMISSIONTORUNAPPFOREGROUNDLOCATION = 5;

  private static final int REQUEST_ONPERMISSIONNEVERASKAGAIN33 = 6;

  private static final int REQUEST_SHOWDENIED33 = 7;

  private static final int REQUEST_SHOWRATIONALEFORPERMISSION33 = 8;

  /**
   * Each array is checked as a whole, so hasSelfPermissions succeeds only when every entry in it
   * is granted.
   */
  private static final String[] PERMISSION_NEEDPERMISSIONTORUNAPP = new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_PHONE_STATE", "android.permission.RECORD_AUDIO", "android.permission.BLUETOOTH", "android.permission.BLUETOOTH_ADMIN", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA", "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS"};

  /**
   * This is the base set plus ACCESS_BACKGROUND_LOCATION.
   */
  private static final String[] PERMISSION_NEEDPERMISSIONTORUNAPP29 = new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_BACKGROUND_LOCATION", "android.permission.READ_PHONE_STATE", "android.permission.RECORD_AUDIO", "android.permission.BLUETOOTH", "android.permission.BLUETOOTH_ADMIN", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA", "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS"};

  /**
   * Compared with the base set, this drops location and the two Bluetooth permissions.
   */
  private static final String[] PERMISSION_NEEDPERMISSIONTORUNAPP30 = new String[]{"android.permission.READ_PHONE_STATE", "android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA", "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS"};

  /**
   * Compared with the 30 set, this drops external storage and adds POST_NOTIFICATIONS.
   */
  private static final String[] PERMISSION_NEEDPERMISSIONTORUNAPP33 = new String[]{"android.permission.READ_PHONE_STATE", "android.permission.RECORD_AUDIO", "android.permission.CAMERA", "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS", "android.permission.POST_NOTIFICATIONS"};

  private static final String[] PERMISSION_NEEDPERMISSIONTORUNAPPBACKGROUNDLOCATION = new String[]{"android.permission.ACCESS_BACKGROUND_LOCATION"};

  private static final String[] PERMISSION_NEEDPERMISSIONTORUNAPPFOREGROUNDLOCATION = new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

  /**
   * This array and the two below repeat the contents of the 33 set.
   */
  private static final String[] PERMISSION_ONPERMISSIONNEVERASKAGAIN33 = new String[]{"android.permission.READ_PHONE_STATE", "android.permission.RECORD_AUDIO", "android.permission.CAMERA", "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS", "android.permission.POST_NOTIFICATIONS"};

  private static final String[] PERMISSION_SHOWDENIED33 = new String[]{"android.permission.READ_PHONE_STATE", "android.permission.RECORD_AUDIO", "android.permission.CAMERA", "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS", "android.permission.POST_NOTIFICATIONS"};

  private static final String[] PERMISSION_SHOWRATIONALEFORPERMISSION33 = new String[]{"android.permission.READ_PHONE_STATE", "android.permission.RECORD_AUDIO", "android.permission.CAMERA", "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS", "android.permission.POST_NOTIFICATIONS"};

  /**
   * Set while the 33 rationale request is waiting for the system, and consumed and cleared once
   * its result arrives.
   */
  private static GrantableRequest PENDING_SHOWRATIONALEFORPERMISSION33;

  /**
   * Has no instances; all access is through static methods.
   */
  private BaseActivityPermissionsDispatcher() {
  }

  /**
   * The foreground group holds both fine and coarse location. A rationale is offered only when the
   * library reports one should be shown; otherwise the system is asked at once.
   */
  static void needPermissionToRunAppForegroundLocationWithPermissionCheck(BaseActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_NEEDPERMISSIONTORUNAPPFOREGROUNDLOCATION)) {
      target.needPermissionToRunAppForegroundLocation();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDPERMISSIONTORUNAPPFOREGROUNDLOCATION)) {
        target.showRationaleForPermissionForegroundLocation(new BaseActivityNeedPermissionToRunAppForegroundLocationPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_NEEDPERMISSIONTORUNAPPFOREGROUNDLOCATION, REQUEST_NEEDPERMISSIONTORUNAPPFOREGROUNDLOCATION);
      }
    }
  }

  /**
   * Background location goes through the same three-way choice, with its own rationale, code and
   * handlers.
   */
  static void needPermissionToRunAppBackgroundLocationWithPermissionCheck(BaseActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_NEEDPERMISSIONTORUNAPPBACKGROUNDLOCATION)) {
      target.needPermissionToRunAppBackgroundLocation();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDPERMISSIONTORUNAPPBACKGROUNDLOCATION)) {
        target.showRationaleForPermissionBackgroundLocation(new BaseActivityNeedPermissionToRunAppBackgroundLocationPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_NEEDPERMISSIONTORUNAPPBACKGROUNDLOCATION, REQUEST_NEEDPERMISSIONTORUNAPPBACKGROUNDLOCATION);
      }
    }
  }

  /**
   * The 33 group skips the rationale step, so missing permissions go straight to the system
   * request.
   */
  static void needPermissionToRunApp33WithPermissionCheck(BaseActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_NEEDPERMISSIONTORUNAPP33)) {
      target.needPermissionToRunApp33();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_NEEDPERMISSIONTORUNAPP33, REQUEST_NEEDPERMISSIONTORUNAPP33);
    }
  }

  /**
   * The 30 group follows the same pattern of held, rationale, or direct request.
   */
  static void needPermissionToRunApp30WithPermissionCheck(BaseActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_NEEDPERMISSIONTORUNAPP30)) {
      target.needPermissionToRunApp30();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDPERMISSIONTORUNAPP30)) {
        target.showRationaleForPermission30(new BaseActivityNeedPermissionToRunApp30PermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_NEEDPERMISSIONTORUNAPP30, REQUEST_NEEDPERMISSIONTORUNAPP30);
      }
    }
  }

  /**
   * The 29 group adds background location to what is checked.
   */
  static void needPermissionToRunApp29WithPermissionCheck(BaseActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_NEEDPERMISSIONTORUNAPP29)) {
      target.needPermissionToRunApp29();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDPERMISSIONTORUNAPP29)) {
        target.showRationaleForPermission29(new BaseActivityNeedPermissionToRunApp29PermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_NEEDPERMISSIONTORUNAPP29, REQUEST_NEEDPERMISSIONTORUNAPP29);
      }
    }
  }

  /**
   * The base group, checked with the same three-way choice.
   */
  static void needPermissionToRunAppWithPermissionCheck(BaseActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_NEEDPERMISSIONTORUNAPP)) {
      target.needPermissionToRunApp();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDPERMISSIONTORUNAPP)) {
        target.showRationaleForPermission(new BaseActivityNeedPermissionToRunAppPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_NEEDPERMISSIONTORUNAPP, REQUEST_NEEDPERMISSIONTORUNAPP);
      }
    }
  }

  /**
   * If everything is already held, the rationale is shown at once. Otherwise the wrapped request
   * is parked and the system is asked, and the rationale only appears after
   * onRequestPermissionsResult grants it.
   */
  static void showRationaleForPermission33WithPermissionCheck(BaseActivity target, PermissionRequest request) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWRATIONALEFORPERMISSION33)) {
      target.showRationaleForPermission33(request);
    } else {
      PENDING_SHOWRATIONALEFORPERMISSION33 = new BaseActivityShowRationaleForPermission33PermissionRequest(target, request);
      ActivityCompat.requestPermissions(target, PERMISSION_SHOWRATIONALEFORPERMISSION33, REQUEST_SHOWRATIONALEFORPERMISSION33);
    }
  }

  /**
   * The denied handler runs only once the whole 33 set is granted; a refusal here produces no
   * callback.
   */
  static void showDenied33WithPermissionCheck(BaseActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWDENIED33)) {
      target.showDenied33();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_SHOWDENIED33, REQUEST_SHOWDENIED33);
    }
  }

  /**
   * Same as above: the never-ask-again handler runs only after a successful grant.
   */
  static void onPermissionNeverAskAgain33WithPermissionCheck(BaseActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_ONPERMISSIONNEVERASKAGAIN33)) {
      target.onPermissionNeverAskAgain33();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_ONPERMISSIONNEVERASKAGAIN33, REQUEST_ONPERMISSIONNEVERASKAGAIN33);
    }
  }

  /**
   * Codes not listed here fall through to default and are ignored.
   */
  static void onRequestPermissionsResult(BaseActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_NEEDPERMISSIONTORUNAPP:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.needPermissionToRunApp();
      } else {
        // After a denial, if no rationale is expected, this is treated as never ask again. If a
        // rationale is still expected, it counts as an ordinary denial.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDPERMISSIONTORUNAPP)) {
          target.onPermissionNeverAskAgain();
        } else {
          target.showDenied();
        }
      }
      break;
      case REQUEST_NEEDPERMISSIONTORUNAPP29:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.needPermissionToRunApp29();
      } else {
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDPERMISSIONTORUNAPP29)) {
          target.onPermissionNeverAskAgain29();
        } else {
          target.showDenied29();
        }
      }
      break;
      case REQUEST_NEEDPERMISSIONTORUNAPP30:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.needPermissionToRunApp30();
      } else {
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDPERMISSIONTORUNAPP30)) {
          target.onPermissionNeverAskAgain30();
        } else {
          target.showDenied30();
        }
      }
      break;
      // For the 33 group only success is handled; a denial triggers no handler.
      case REQUEST_NEEDPERMISSIONTORUNAPP33:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.needPermissionToRunApp33();
      }
      break;
      case REQUEST_NEEDPERMISSIONTORUNAPPBACKGROUNDLOCATION:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.needPermissionToRunAppBackgroundLocation();
      } else {
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDPERMISSIONTORUNAPPBACKGROUNDLOCATION)) {
          target.onPermissionNeverAskAgainBackgroundLocation();
        } else {
          target.showDeniedBackgroundLocation();
        }
      }
      break;
      case REQUEST_NEEDPERMISSIONTORUNAPPFOREGROUNDLOCATION:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.needPermissionToRunAppForegroundLocation();
      } else {
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDPERMISSIONTORUNAPPFOREGROUNDLOCATION)) {
          target.onPermissionNeverAskAgainForegroundLocation();
        } else {
          target.showDeniedForegroundLocation();
        }
      }
      break;
      case REQUEST_ONPERMISSIONNEVERASKAGAIN33:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.onPermissionNeverAskAgain33();
      }
      break;
      case REQUEST_SHOWDENIED33:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.showDenied33();
      }
      break;
      // The wrapped request is granted only if every permission was granted and a pending request
      // exists.
      case REQUEST_SHOWRATIONALEFORPERMISSION33:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        if (PENDING_SHOWRATIONALEFORPERMISSION33 != null) {
          PENDING_SHOWRATIONALEFORPERMISSION33.grant();
        }
      }
      // Cleared on both success and failure, so a later result cannot grant a stale request.
      PENDING_SHOWRATIONALEFORPERMISSION33 = null;
      break;
      default:
      break;
    }
  }

  /**
   * Given to the foreground-location rationale UI. proceed repeats the system request with the
   * same code, so the answer comes back through onRequestPermissionsResult, and cancel goes to the
   * denied handler. If the activity has been collected, both calls do nothing.
   */
  private static final class BaseActivityNeedPermissionToRunAppForegroundLocationPermissionRequest implements PermissionRequest {
    private final WeakReference<BaseActivity> weakTarget;

    private BaseActivityNeedPermissionToRunAppForegroundLocationPermissionRequest(BaseActivity target) {
      this.weakTarget = new WeakReference<BaseActivity>(target);
    }

    @Override
    public void proceed() {
      BaseActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_NEEDPERMISSIONTORUNAPPFOREGROUNDLOCATION, REQUEST_NEEDPERMISSIONTORUNAPPFOREGROUNDLOCATION);
    }

    @Override
    public void cancel() {
      BaseActivity target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForegroundLocation();
    }
  }

  /**
   * The same proceed and cancel pattern, for background location.
   */
  private static final class BaseActivityNeedPermissionToRunAppBackgroundLocationPermissionRequest implements PermissionRequest {
    private final WeakReference<BaseActivity> weakTarget;

    private BaseActivityNeedPermissionToRunAppBackgroundLocationPermissionRequest(BaseActivity target) {
      this.weakTarget = new WeakReference<BaseActivity>(target);
    }

    @Override
    public void proceed() {
      BaseActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_NEEDPERMISSIONTORUNAPPBACKGROUNDLOCATION, REQUEST_NEEDPERMISSIONTORUNAPPBACKGROUNDLOCATION);
    }

    @Override
    public void cancel() {
      BaseActivity target = weakTarget.get();
      if (target == null) return;
      target.showDeniedBackgroundLocation();
    }
  }

  /**
   * The same pattern for the 30 group, with cancel leading to showDenied30.
   */
  private static final class BaseActivityNeedPermissionToRunApp30PermissionRequest implements PermissionRequest {
    private final WeakReference<BaseActivity> weakTarget;

    private BaseActivityNeedPermissionToRunApp30PermissionRequest(BaseActivity target) {
      this.weakTarget = new WeakReference<BaseActivity>(target);
    }

    @Override
    public void proceed() {
      BaseActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_NEEDPERMISSIONTORUNAPP30, REQUEST_NEEDPERMISSIONTORUNAPP30);
    }

    @Override
    public void cancel() {
      BaseActivity target = weakTarget.get();
      if (target == null) return;
      target.showDenied30();
    }
  }

  /**
   * The same pattern for the 29 group, with cancel leading to showDenied29.
   */
  private static final class BaseActivityNeedPermissionToRunApp29PermissionRequest implements PermissionRequest {
    private final WeakReference<BaseActivity> weakTarget;

    private BaseActivityNeedPermissionToRunApp29PermissionRequest(BaseActivity target) {
      this.weakTarget = new WeakReference<BaseActivity>(target);
    }

    @Override
    public void proceed() {
      BaseActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_NEEDPERMISSIONTORUNAPP29, REQUEST_NEEDPERMISSIONTORUNAPP29);
    }

    @Override
    public void cancel() {
      BaseActivity target = weakTarget.get();
      if (target == null) return;
      target.showDenied29();
    }
  }

  /**
   * The same pattern for the base group, with cancel leading to showDenied.
   */
  private static final class BaseActivityNeedPermissionToRunAppPermissionRequest implements PermissionRequest {
    private final WeakReference<BaseActivity> weakTarget;

    private BaseActivityNeedPermissionToRunAppPermissionRequest(BaseActivity target) {
      this.weakTarget = new WeakReference<BaseActivity>(target);
    }

    @Override
    public void proceed() {
      BaseActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_NEEDPERMISSIONTORUNAPP, REQUEST_NEEDPERMISSIONTORUNAPP);
    }

    @Override
    public void cancel() {
      BaseActivity target = weakTarget.get();
      if (target == null) return;
      target.showDenied();
    }
  }

  /**
   * Wraps the caller's request while the 33 permissions are being requested, and keeps it strongly
   * so grant can pass it on.
   */
  private static final class BaseActivityShowRationaleForPermission33PermissionRequest implements GrantableRequest {
    private final WeakReference<BaseActivity> weakTarget;

    private final PermissionRequest request;

    private BaseActivityShowRationaleForPermission33PermissionRequest(BaseActivity target,
        PermissionRequest request) {
      this.weakTarget = new WeakReference<BaseActivity>(target);
      this.request = request;
    }

    @Override
    public void proceed() {
      BaseActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_SHOWRATIONALEFORPERMISSION33, REQUEST_SHOWRATIONALEFORPERMISSION33);
    }

    /**
     * Called from onRequestPermissionsResult after all permissions are granted, and passes the
     * wrapped request into showRationaleForPermission33.
     */
    @Override
    public void grant() {
      BaseActivity target = weakTarget.get();
      if (target == null) return;
      target.showRationaleForPermission33(request);
    }

    /**
     * Empty, so cancelling this request produces no callback.
     */
    @Override
    public void cancel() {
    }
  }
}
