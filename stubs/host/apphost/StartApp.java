// The start command (not a test): serves the company-server stand-in on the port that the shipped data.json names,
// starts main under Robolectric as a launcher would, lets the host run, and prints what the main screen shows.
package apphost;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import companyserver.CompanyServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        CompanyServer server = new CompanyServer(18080);
        server.start();
        try {
            Activity main = new AppHost().launch(es.CyveDor.tas.main.class);
            System.out.println("== " + main.getTitle() + " ==");
            print(main.getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }

    private static void print(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) System.out.println(((TextView) v).getText());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
    }
}
