/* The start command's entry (see README): starts the API stand-in, then the launcher activity under
 * Robolectric, and prints what each screen it reaches shows. -Dchoice=Boy|Girl|Both picks a choice
 * on the welcome screen and goes on to the home screen. */
package bios.server;

import static bios.server.Host.next;
import static bios.server.Host.print;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.killer.bios.instagram.R;
import com.zalmevio.MainActivity;
import com.zalmevio.MyApplication;
import com.zalmevio.SplashScreenActivity;
import com.zalmevio.WelCome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        BiosApiServer server = BiosApiServer.fromEnvironment().start();
        try {
            Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
            print(splash);
            Host.waitFor(() -> !MyApplication.getInstance().getHelper().getUpdateRes().isEmpty());
            Host.idleFor(Duration.ofSeconds(3));
            WelCome welcome = next(splash);
            print(welcome);
            String choice = System.getProperty("choice", "");
            if (choice.isEmpty()) return;
            for (int id : new int[]{R.id.layoutBtnBioBoyWC, R.id.layoutBtnBioGirlWC, R.id.layoutBtnBioBothWC}) {
                TextView button = welcome.findViewById(id);
                if (button.getText().toString().equalsIgnoreCase(choice)) button.performClick();
            }
            Host.idleFor(Duration.ofSeconds(1));
            MainActivity main = next(welcome);
            RecyclerView list = main.findViewById(R.id.recyclerViewBios);
            Host.waitFor(() -> main.pager.getCurrentItem() == 1 && list != null && list.getAdapter().getItemCount() > 0);
            print(main);
        } finally {
            server.stop();
        }
    }
}
