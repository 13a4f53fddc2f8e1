package com.dorsaria.ledflashlight;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Super.Bright.LEDFlashlight.R;
import com.tormerio.testing.LocalServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.AdSource;

/**
 * Starts the app under Robolectric, the host, as the launcher does on a 720 x 1280 phone at 320
 * dpi, with an ad in the stand-in ad source for the configured banner; prints every view on the
 * screen and saves the screen as target/screen.png. Not one of the
 * tests: README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FlashlightRun {

    @Test
    public void start() throws Exception {
        // The ad networks are stand-ins: the run puts the ad that the configured banner shows.
        File icon = new File("target/run-icon.png");
        try (FileOutputStream out = new FileOutputStream(icon)) {
            Bitmap.createBitmap(new int[]{Color.rgb(255, 193, 7)}, 1, 1, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AdSource.put("facebook", new AdSource.Ad("Super Bright Torch", "The brightest light", "Body", "Install",
                Uri.fromFile(icon.getAbsoluteFile()).toString(), null));
        View screen = AppStartTest.launch().get().getWindow().getDecorView();
        LocalServer.idleUntil(() -> ((ViewGroup) screen.findViewById(R.id.banner_slot)).getChildCount() > 0);
        LocalServer.settle();
        print(screen, "");
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved: target/screen.png");
    }

    private static void print(View view, String indent) {
        String id = view.getId() == View.NO_ID ? "" : " id=" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " text=\"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text
                + " at " + view.getLeft() + "," + view.getTop() + " " + view.getWidth() + "x" + view.getHeight());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
