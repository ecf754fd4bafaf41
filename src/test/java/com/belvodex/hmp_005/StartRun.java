/*
 * Runs the app's start path once as a test and saves the home screen as an image. It starts the
 * ServerStandIn server, and StartTest.home signs in and builds the home activity. The decor view
 * is then drawn into an ARGB_8888 bitmap at the configured 360x640dp xhdpi size, and the bitmap is
 * written as a PNG to target/home-menu.png. Native graphics mode makes draw produce real pixels.
 */
package com.belvodex.hmp_005;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.ServerStandIn;

/** The start command (README): server stand-in, launcher, sign-in as zhangsan, home menu saved as target/home-menu.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartRun {

    @Test
    public void signInAndShowTheHomeMenu() throws Exception {
        ServerStandIn.start();
        Activity home = StartTest.home("zhangsan", "123456");
        View v = home.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        File png = new File("target/home-menu.png");
        // Creates the target directory when it does not exist yet.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("home menu: " + png.getAbsolutePath());
        ServerStandIn.stop();
    }
}
