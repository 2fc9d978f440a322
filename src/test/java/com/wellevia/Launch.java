/*
 * Runs launch with the number from the phone system property, defaulting to +15550100. If a
 * profile dialog is showing, it types the name property, defaulting to Alice. It then opens the
 * drawer, saves a picture of the screen and prints the drawer header and each menu title.
 */
package com.wellevia;

import android.app.Dialog;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.navigation.NavigationView;
import com.wellevia.Activities.MapsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/** The README's start, not a test: the app launched as a phone's launcher does, and what the map screen shows. */
public class Launch extends AppTest {
    @Test
    public void start() throws Exception {
        MapsActivity maps = launch(System.getProperty("phone", "+15550100"));
        Dialog profile = ShadowDialog.getLatestDialog();
        // A run where no dialog is showing skips this step.
        if (profile != null && profile.isShowing()) {
            System.out.println("Profile dialog: typing the name");
            ((EditText) profile.findViewById(R.id.et_username)).setText(System.getProperty("name", "Alice"));
            profile.findViewById(R.id.btn_done).performClick();
        }
        maps.showMenu(null);
        // The target directory must already exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            draw(maps).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        View screen = maps.getWindow().getDecorView();
        System.out.println("MapsActivity, drawer header: " + text(screen, R.id.tv_userName) + " / " + text(screen, R.id.tv_userPhone));
        Menu menu = ((NavigationView) maps.findViewById(R.id.nav_view)).getMenu();
        for (int i = 0; i < menu.size(); i++) System.out.println("Menu: " + menu.getItem(i).getTitle());
        System.out.println("Screen: target/screen.png");
    }
}
