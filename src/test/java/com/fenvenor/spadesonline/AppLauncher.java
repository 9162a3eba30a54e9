package com.fenvenor.spadesonline;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvenor.spadesonline.ui.home.ACHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app in its host here, Robolectric, as Android would from the launcher entry: the
 * stand-in server, then App and ACHome. It prints what the sign-in screen shows and saves a
 * screenshot, signs in as a guest as a person would, and does the same for the main menu.
 * Run: mvn -B -ntp test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 * Screenshots: target/launcher/sign-in.png, target/launcher/home.png
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws IOException {
        StandIn.start();
        ActivityController<ACHome> controller = Robolectric.buildActivity(ACHome.class).setup();
        ACHome home = controller.get();
        View guest = home.findViewById(R.id.btnGuest);
        StandIn.waitFor("the sign-in buttons", 15000, () -> guest.isShown());
        show(home, "sign-in");

        guest.performClick();
        StandIn.waitFor("the main menu", 15000,
                () -> home.getSupportFragmentManager().findFragmentByTag("HomeFragment") != null);
        StandIn.idleFor(2000);
        show(home, "home");
    }

    private static void show(ACHome activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        System.out.println("=== " + name + " ===");
        print(root);
        File dir = new File("target/launcher");
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getPath());
    }

    private static void print(View view) {
        if (!view.isShown())
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
