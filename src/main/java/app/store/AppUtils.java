/*
 * Holds app-wide helpers and a little shared static state for the app's screens: clipboard copy,
 * dp conversion, theme background lookups, a diagonal gradient, store and share intents, and
 * dialogs for sharing and updates. Several readers parse the JSON string returned by the
 * preferences helper's getUpdateRes, each on its own; on any failure they fall back to null, false
 * or a fixed default. The promo card list edit, the drawer promo and the tab settings all depend
 * on that stored JSON. launchActivity and countAdView share the static adCounter, and the toast
 * field lets each clipboard copy cancel the previous toast.
 */
package app.store;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;

import com.google.android.material.snackbar.Snackbar;
import com.killer.bios.instagram.R;
import com.zalmevio.MyApplication;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.model.BioItem;
import app.model.Record;

public class AppUtils {
    /**
     * Holds the toast last shown by copyToClipboard so the next copy can cancel it.
     */
    public static Toast toast = null;
    public static final ArrayList<BioItem> likeChanges = new ArrayList<>();
    public static boolean previewOpen = false;

    public static int firstAdPosition = 4;
    public static final BioItem nativeAdCard = new BioItem(4);

    public static int adCounter = 0;
    public static int maxAdCount = 0;

    /**
     * Each launch goes through countAdView, so adCounter counts started screens until the guard in
     * countAdView stops it.
     */
    public static void launchActivity(Context context, Intent intent) {
        context.startActivity(intent);
        countAdView(context);
    }

    /**
     * One shared card instance, so remove and contains in addPromoCard find it by identity or
     * equals across calls.
     */
    public static BioItem promoCard = new BioItem(3);


    /**
     * Removes one occurrence of the promo card, then puts it back at index 0 only when the stored
     * config marks the promo visible. Calling this again on the same list keeps the card at the
     * top, or drops it once visibility turns false.
     */
    public static void addPromoCard(ArrayList<BioItem> mList) {
        mList.remove(promoCard);
        if (isPromoVisible()) {
            if (!mList.contains(promoCard)) {
                mList.add(0, promoCard);
            }
        }
    }

    public static int dpToPx(int i, Context context) {
        // Scales by densityDpi over the 160 dpi baseline and truncates. For example, 16 dp at 480
        // dpi gives 16 × 3 = 48 px, and at 240 dpi gives 24 px.
        return (int) (((float) i) * (((float) context.getResources().getDisplayMetrics().densityDpi) / 160.0f));
    }

    public static void copyToClipboard(Context context, String text) {
        // Cancels any earlier toast so quick repeated copies replace the message instead of
        // queueing several.
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        toast = Toast.makeText(context, "Bio copied", Toast.LENGTH_SHORT);
        toast.show();
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // "KillerBio" is only the clip's label; the copied text is the given string.
        clipboardManager.setPrimaryClip(ClipData.newPlainText("KillerBio", text));
    }


    public static AdRequest buildAdRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("9F39F5E12F96D1CD6CEB3399AA47812A");
        return builder.build();
    }

    public static int getSelectableBackgroundId(Context context) {
        int id;
        id = R.attr.selectableItemBackground;
        // Resolves the theme attribute to the drawable resource it points at, or 0 if the theme
        // doesn't define it.
        TypedArray attribute = context.obtainStyledAttributes(new int[]{id});
        id = attribute.getResourceId(0, 0);
        // A TypedArray must be recycled after use; the id is read first because the array can't be
        // used afterwards.
        attribute.recycle();
        return id;
    }


    public static int getSelectableBorderlessId(Context context) {
        int id;
        // The borderless ripple attribute is used only on API 21 and up; older versions fall back
        // to the bounded selectable background.
        if (Build.VERSION.SDK_INT >= 21) {
            id = R.attr.selectableItemBackgroundBorderless;
        } else {
            id = R.attr.selectableItemBackground;
        }
        TypedArray attribute = context.obtainStyledAttributes(new int[]{id});
        id = attribute.getResourceId(0, 0);
        attribute.recycle();
        return id;
    }

    public static Drawable createGradientBackground(Context context) {
        int bg_one = R.color.bg_one_change;
        int bg_two = R.color.bg_two_change;
        int firstColor = ContextCompat.getColor(context, bg_one);
        int secondColor = ContextCompat.getColor(context, bg_two);

        // The colors are listed second then first, so the top-left starts with bg_two_change and
        // the bottom-right ends with bg_one_change.
        final int[] colors = new int[]{secondColor, firstColor};

        // The factory builds the shader each time the drawable is resized, so the gradient always
        // spans the current width and height.
        ShapeDrawable.ShaderFactory shaderFactory = new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                // Stops must rise, so the second color sits at 0.5 and the first at 1.0. The colors
                // are placed in reverse order along the diagonal from the top-left to the
                // bottom-right.
                float firstStop = 1.0f;
                float secondStop = 0.5f;
                float ex[] = {secondStop, firstStop};
                return new LinearGradient(0f, 0f,
                        width, height,
                        colors, ex,
                        Shader.TileMode.REPEAT);
            }
        };
        // A PaintDrawable with a plain RectShape fills its whole bounds with the shader's
        // gradient.
        PaintDrawable paintDrawable = new PaintDrawable();
        paintDrawable.setShape(new RectShape());
        paintDrawable.setShaderFactory(shaderFactory);
        return paintDrawable;
    }

    /**
     * Returns null when the stored config cannot be parsed or any key is missing.
     */
    public static Record getPromoBanner() {

        try {
            // The update response is read from preferences on each call, so the result follows
            // whatever JSON was stored last.
            AppPrefs helper = MyApplication.getInstance().getHelper();
            String json = helper.getUpdateRes();

            JSONObject obj = new JSONObject(json);
            obj = obj.getJSONObject("promo_banner");
            Record record = new Record();
            record.iconUrl = obj.getString("appIcon");
            record.title = obj.getString("title");
            record.description = obj.getString("desc");
            record.storeLink = obj.getString("storeLink");
            record.color = obj.getString("colorRight");
            // Only colorRight is read into color; a missing key throws JSONException and the
            // method returns null.
            return record;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Record getDrawerPromo() {

        try {
            AppPrefs helper = MyApplication.getInstance().getHelper();
            String json = helper.getUpdateRes();

            JSONObject obj = new JSONObject(json);
            obj = obj.getJSONObject("drawer_promo");
            // A missing visible key throws and ends in null, the same as visible being false.
            boolean visible = obj.getBoolean("visible");
            if (visible) {
                Record record = new Record();
                record.title = obj.getString("title");
                record.iconUrl = obj.getString("appIcon");
                record.storeLink = obj.getString("storeLink");
                record.description = obj.getString("desc");
                return record;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getHomeTabType() {

        try {
            AppPrefs helper = MyApplication.getInstance().getHelper();
            String json = helper.getUpdateRes();

            JSONObject obj = new JSONObject(json);
            obj = obj.getJSONObject("filter");
            // On a parse failure or a missing key, the fallback below returns "latest".
            return obj.getString("home_tab_type");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "latest";
    }

    public static int getPopularTabDay() {
        try {
            AppPrefs helper = MyApplication.getInstance().getHelper();
            String json = helper.getUpdateRes();
            JSONObject obj = new JSONObject(json);
            obj = obj.getJSONObject("filter");
            // getInt also accepts a numeric string; a missing or non-numeric value falls back to
            // 7.
            return obj.getInt("popular_tab_day");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 7;
    }

    public static int getTrendingTabDay() {
        try {
            AppPrefs helper = MyApplication.getInstance().getHelper();
            String json = helper.getUpdateRes();
            JSONObject obj = new JSONObject(json);
            obj = obj.getJSONObject("filter");
            // On failure the fallback is 1 day.
            return obj.getInt("trending_tab_day");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }


    public static boolean isAppInstalledAndEnabled(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // A package that is installed but disabled gives false here; a package that isn't
            // found lands in the catch and also gives false.
            return packageManager.getApplicationInfo(packageName, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isNetworkAvailable(Context context) {
        // A null context gives false instead of throwing.
        if (context == null) {
            return false;
        }
        try {
            boolean isConnected;
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // The network is counted as available only when an active network exists and reports
            // connected; any exception, such as a missing service, also gives false.
            if (connectivityManager.getActiveNetworkInfo() == null || !connectivityManager.getActiveNetworkInfo().isConnected()) {
                isConnected = false;
            } else {
                isConnected = true;
            }
            return isConnected;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isPromoVisible() {

        try {
            AppPrefs helper = MyApplication.getInstance().getHelper();
            String json = helper.getUpdateRes();

            // Reads only the visible flag, so a banner can be reported visible even when
            // getPromoBanner returns null because another key is missing.
            return new JSONObject(json).getJSONObject("promo_banner").getBoolean("visible");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    public static void rateApp(Context context) {
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        int flag;
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // API 21 and up use NEW_DOCUMENT to open the store in its own document task. Older
        // versions use NEW_TASK with CLEAR_TASK instead. NO_HISTORY keeps the store screen off the
        // back stack in both cases.
        if (Build.VERSION.SDK_INT >= 21) {
            flag = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
        } else {
            flag = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        }
        goToMarket.addFlags(flag);
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            StringBuilder sb = new StringBuilder();
            Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(sb.append("http://play.google.com/store/apps/details?id=").append(context.getPackageName()).toString()));
            context.startActivity(intent1);
        }
    }

    public static void openUrl(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Any exception, including a malformed URL or no matching app, ends in a toast instead
            // of a crash.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            showToast(context, "Not any app found to handle this operation");
        }
    }

    /**
     * Same flow as rateApp, but for any package name, such as the one from the update dialog or a
     * promo link.
     */
    public static void openPlayStore(Context context, String packageName) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        int flag;
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        if (Build.VERSION.SDK_INT >= 21) {
            flag = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
        } else {
            flag = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        }
        goToMarket.addFlags(flag);
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="
                            + packageName)));
        }
    }

    /**
     * Sends a like or an unlike for the bio with this id.
     */
    public static void sendLikeChange(String bioId, boolean isLike) {
        if (isLike) {
            BioApi.likeBio(bioId);
        } else {
            BioApi.unlikeBio(bioId);
        }
    }

    public static void shareApp(Context context, boolean isWhatsApp) {

        try {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            if (isWhatsApp) {
                // Setting the package limits the share to com.whatsapp; otherwise the chooser
                // lists every app that accepts text/plain.
                sharingIntent.setPackage("com.whatsapp");
            }
            sharingIntent.setType("text/plain");
            String shareBody = "\nHey, Check this Killer app to get latest bios for instagram. :\n\n"
                    + MyApplication.shareUrl + " \n\n";
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Killer Bios");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            context.startActivity(Intent.createChooser(sharingIntent, "choose one"));

        } catch (Exception ignored) {
        }
    }

    public static void showNoInternetSnackbar(Activity activity) {


        // Anchors the snackbar to the activity's root content view, so it works in any activity
        // without a specific layout id.
        Snackbar.make(activity.findViewById(android.R.id.content),
                "No Internet connection...",
                Snackbar.LENGTH_LONG)

                .show();
    }

    public static void countAdView(Context context) {
        // Once maxAdCount reaches 5, views are no longer counted.
        if (maxAdCount >= 5) {
            return;
        }
        adCounter++;
        DebugLog.log("myAds", "Counter : " + adCounter);
    }

    public static void showShareDialog(Activity activity) {

        final AlertDialog.Builder builder;

        builder = new AlertDialog.Builder(activity, R.style.CustomDialog);


        View inflate = LayoutInflater.from(activity).inflate(R.layout.share_app_dialog, null);
        builder.setView(inflate);


        final AlertDialog dialog = builder.create();
        // The window background is made transparent so only the inflated layout's own background
        // and shape show.
        dialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);


        inflate.findViewById(R.id.txtBntShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses before sharing so the dialog isn't left open behind the chooser.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                shareApp(activity, true);
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog1, int keyCode, KeyEvent event) {
                // Returning false still lets the default handling run.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (dialog.isShowing())) dialog.dismiss();
                return false;
            }

        });
        dialog.show();

    }

    public static void showShareReminder(Activity context) {

        // do not run if whatsapp not installed
        if (!isAppInstalledAndEnabled(context, "com.whatsapp")) {
            return;
        }
        AppPrefs helper = MyApplication.getInstance().getHelper();

        // return if dialog count reaches to 2
        if (helper.getShareAppDialogCount() >= 2)
            return;

        // A stored 0 means no start date has been recorded yet, so the current time is saved as
        // the start of a new three-day wait.
        Long shareDialogDate = helper.getShareDialogDateCount();

        if (shareDialogDate == 0) {
            shareDialogDate = System.currentTimeMillis();
            helper.setShareDialogDateCount(shareDialogDate);
        }
        // check if three days have passed since the stored share date
        long elapsedTime = 3 * 24 * 60 * 60 * 1000;

        // After the wait, the date is cleared so the next call starts a fresh three-day wait, and
        // the count goes up. The dialog is therefore shown at most twice, each time at least three
        // days after the start date was recorded.
        if (System.currentTimeMillis() >= shareDialogDate + elapsedTime) {
            // reset share date
            helper.setShareDialogDateCount(0L);
            // increase count
            helper.setShareAppDialogCount(helper.getShareAppDialogCount() + 1);

            showShareDialog(context);
        }

    }

    /**
     * Plays the key-click sound effect, as a tap on a control does.
     */
    public static void playTapFeedback(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showUpdateDialog(final Activity activity, String json) throws JSONException {
        // Any missing update_dialog key or wrong value type throws JSONException to the caller
        // instead of being caught here.
        JSONObject obj = new JSONObject(json);

        int storeVersionCode = obj.getJSONObject("update_dialog").getInt("store_version_code");
        String updateType = obj.getJSONObject("update_dialog").getString("type");
        String packageName = obj.getJSONObject("update_dialog").getString("package");
        String message = obj.getJSONObject("update_dialog").getString("message");

        // An empty package name means the update points at this app's own store listing.
        if (TextUtils.isEmpty(packageName)) {
            packageName = activity.getPackageName();
        }
        final String targetPackage = packageName;
        // No dialog appears unless store_version_code is greater than 15.
        if (15 < storeVersionCode) {
            DebugLog.log("myDialog", "in condition");
            // Types are compared ignoring case. "none" and any value other than "force" or
            // "normal" end without showing a dialog.
            if (updateType.equalsIgnoreCase("none"))
                return;
            final boolean isForceUpdate;
            if (updateType.equalsIgnoreCase("force")) {
                isForceUpdate = true;
            } else if (updateType.equalsIgnoreCase("normal")) {
                isForceUpdate = false;
            } else {
                return;
            }
            DebugLog.log("myDialog", "create dialog");
            if (TextUtils.isEmpty(message)) {
                message = "New version of app available on play store please update for more interesting features.!";
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // A forced update can't be dismissed with back or an outside tap, and it gets no
            // Cancel button below.
            builder.setCancelable(!isForceUpdate);
            builder.setTitle("Update");
            builder.setMessage(message);
            builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AppUtils.openPlayStore(activity, targetPackage);
                    // finishAffinity closes this activity and the ones below it in the task, so
                    // the user leaves the app after going to the store.
                    activity.finishAffinity();
                }
            });
            if (!isForceUpdate) {
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
            }
            builder.show();
        }

    }

}
