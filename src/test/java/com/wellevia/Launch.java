package com.wellevia;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.wellevia.Activities.MapsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/** The README's start, not a test: launches the app as a phone's launcher does and prints what the map screen shows. */
public class Launch extends AppTest {
    @Test
    public void start() throws Exception {
        MapsActivity maps = launch(System.getProperty("phone", "+15550100"));
        Dialog profile = ShadowDialog.getLatestDialog();
        if (profile != null && profile.isShowing()) {
            System.out.println("Profile dialog shown; typing the name " + System.getProperty("name", "Alice"));
            ((EditText) profile.findViewById(R.id.et_username)).setText(System.getProperty("name", "Alice"));
            profile.findViewById(R.id.btn_done).performClick();
        }
        maps.showMenu(null);
        Bitmap screen = draw(maps);
        NavigationView nav = maps.findViewById(R.id.nav_view);
        View header = nav.getHeaderView(0);
        System.out.println(maps.getClass().getSimpleName() + " drawer header: " + ((TextView) header.findViewById(R.id.tv_userName)).getText()
                + " / " + ((TextView) header.findViewById(R.id.tv_userPhone)).getText());
        Menu menu = nav.getMenu();
        for (int i = 0; i < menu.size(); i++) System.out.println("Menu: " + menu.getItem(i).getTitle());
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/screen.png");
    }
}
