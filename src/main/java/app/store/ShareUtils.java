package app.store;

import android.content.Context;
import android.content.Intent;

/**
 * Sends a text to whichever app the user picks from the chooser.
 */
public class ShareUtils {

    public static void share(Context context, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, title));
    }
}
