/*
 * Turns a JSON array of bios from the server into BioItems appended to the caller's list. Each
 * item whose content_id is in favList is marked as a favorite, and each item starts with a like
 * count of "0". Every object needs content_id, bio_text and a tags array; otherwise a
 * JSONException stops parsing, and the items added before it stay in the list.
 */
package app.store;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.BioItem;
import app.model.Tag;

public class BioJsonParser {

    public static void parseBios(ArrayList<BioItem> arrayList, JSONArray arrayData , ArrayList<String> favList) throws JSONException {

        // Ad positions use the list's full size, including items and ad cards from earlier calls,
        // so pages appended to the same list continue the same spacing.
        for (int i = 0; i < arrayData.length(); i++) {

            JSONObject json = arrayData.getJSONObject(i);
            String smsId = json.getString("content_id");
            String message = json.getString("bio_text");

            BioItem item = new BioItem(1);
            item.setSmsId(smsId);
            item.setMessage(message);
            item.setLikeCount("0");

            JSONArray jsonArray = json.getJSONArray("tags");
            ArrayList<Tag> tagList = parseTags(jsonArray);

            // read tags
            item.tags = tagList;

            if(favList.contains(smsId))
                item.setFavorite(true);
            
            arrayList.add(item);

            // insert the native ad card at firstAdPosition, then at every fifth position after it
            if (arrayList.size() == AppUtils.firstAdPosition
                    || ( arrayList.size() > 3 && ( arrayList.size() - AppUtils.firstAdPosition ) % 5 == 0) ) {
                arrayList.add(AppUtils.nativeAdCard);
            }
        }
    }

    public static ArrayList<Tag> parseTags(JSONArray tagArray) throws JSONException {
        if(tagArray.length() == 0)
            return null;

        ArrayList<Tag> tagList = new ArrayList<Tag>();

        for (int k = 0; k < tagArray.length(); k++) {

            JSONObject jsonObject = tagArray.getJSONObject(k);
            tagList.add(new Tag(null , jsonObject.getString("tag")));
        }

        return tagList;
    }

}
