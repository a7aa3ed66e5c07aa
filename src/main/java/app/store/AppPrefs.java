/*
 * Wraps the app's private SharedPreferences file "app_pref" with typed getters and setters:
 * tooltip-dismissed flags, a tooltip switch, an ad-free flag, language and category choices,
 * strings under lang_res and update_res, and two share-dialog counters. The constructor assigns
 * the static prefs, so an AppPrefs must be built before any getter runs, and every instance reads
 * the same file. Each setter takes a fresh editor into the static editor field. The two
 * share-dialog setters write synchronously with commit; the others queue their writes with apply.
 */
package app.store;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {

    public static SharedPreferences prefs;
    public static SharedPreferences.Editor editor;

    /**
     * Reassigns the static prefs on each construction; because the file name is fixed, values
     * stored earlier remain visible.
     */
    public AppPrefs(Context context){

        prefs = context.getSharedPreferences("app_pref" , Context.MODE_PRIVATE);
    }

    /**
     * Returns 0 until setShareDialogDateCount has stored a value.
     */
    public long getShareDialogDateCount() {
        return prefs.getLong("share_dialog_date_count" , 0);
    }

    /**
     * The string getters return an empty string when nothing has been stored yet.
     */
    public String getLangRes() {
        return prefs.getString("lang_res" , "");
    }

    public String getSelectedLangId() {
        return prefs.getString("selected_lang_id" , "");
    }

    public String getSelectedCategory(){
        return prefs.getString("selected_category" , "");
    }


    public int getShareAppDialogCount() {
        return prefs.getInt("share_app_dialog_count" , 0);
    }

    public String getUpdateRes() {
        return prefs.getString("update_res" , "");
    }

    /**
     * Each isTooltip getter except isTooltipEnabled returns false until its matching dismiss
     * method stores true. False therefore means the tooltip has not been dismissed yet.
     */
    public boolean isTooltipEditBio() {
        return prefs.getBoolean("tooltip_edit_bio" , false);
    }

    public boolean isTooltipLanguage() {
        return prefs.getBoolean("tooltip_language" , false);
    }

    public boolean isTooltipMySaved() {
        return prefs.getBoolean("tooltip_my_saved" , false);
    }
    public boolean isTooltipSaveBio() {
        return prefs.getBoolean("tooltip_save_bio" , false);
    }

    /**
     * The switch for first-run tooltips; on unless turned off.
     */
    public boolean isTooltipEnabled() {
        return prefs.getBoolean("tooltip_enabled" , true);
    }

    /**
     * The ad-free flag; no purchase flow in this version sets it.
     */
    public boolean isAdFree() {
        return prefs.getBoolean("ad_free" , false);
    }

    public boolean isTooltipTab() {
        return prefs.getBoolean("tooltip_tab" , false);
    }

    public void setShareDialogDateCount(long day){
        editor = prefs.edit();
        editor.putLong("share_dialog_date_count" , day);
        // commit writes to disk on the calling thread and returns whether the write succeeded; the
        // result is not checked here.
        editor.commit();
    }

    public void setLangRes(String langRes){
        editor = prefs.edit();
        editor.putString("lang_res" , langRes);
        // apply updates the in-memory values at once and writes them to disk in the background.
        editor.apply();
    }

    public void setSelectedLangId(String langId){
        editor = prefs.edit();
        editor.putString("selected_lang_id" , langId);
        editor.apply();
    }
    public void setSelectedCategory(String catId){
        editor = prefs.edit();
        editor.putString("selected_category" , catId);
        editor.apply();
    }

    public void setShareAppDialogCount(int count){
        editor = prefs.edit();
        editor.putInt("share_app_dialog_count" , count);
        editor.commit();
    }

    public void dismissTooltipMySaved() {
        editor = prefs.edit();
        editor.putBoolean("tooltip_my_saved" , true);
        editor.apply();
    }

    public void dismissTooltipEditBio() {
        editor = prefs.edit();
        editor.putBoolean("tooltip_edit_bio" , true);
        editor.apply();
    }

    public void dismissTooltipLanguage() {
        editor = prefs.edit();
        editor.putBoolean("tooltip_language" , true);
        editor.apply();
    }

    public void dismissTooltipSaveBio() {
        editor = prefs.edit();
        editor.putBoolean("tooltip_save_bio" , true);
        editor.apply();
    }

    public void dismissTooltipTab() {
        editor = prefs.edit();
        editor.putBoolean("tooltip_tab" , true);
        editor.apply();
    }

    public void setUpdateRes(String updateRes) {
        editor = prefs.edit();
        editor.putString("update_res" , updateRes);
        editor.apply();
    }
}
