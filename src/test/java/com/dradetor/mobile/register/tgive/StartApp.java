package com.dradetor.mobile.register.tgive;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dradetor.mobile.register.common.libary.ApplicationShare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (stubs/run.sh start): the app from its launcher, on the stub server, until the main menu
 * shows; prints the screen it reached and writes a screenshot of it to target/main-menu.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainMenu menu = AppFlow.startToMenu();
        View screen = menu.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/main-menu.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Reached " + menu.getClass().getSimpleName() + ", memo loaded from the stub server: "
                + ((ApplicationShare) menu.getApplication()).getMemoList.getMemoItem().getStartupMessage());
        System.out.println("Screenshot: target/main-menu.png");
    }
}
