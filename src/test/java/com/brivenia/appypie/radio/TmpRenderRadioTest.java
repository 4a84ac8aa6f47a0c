package com.brivenia.appypie.radio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import com.brivenia.appypie.alarm.RecordList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TmpRenderRadioTest {
    static void shot(Activity a, String f) throws Exception {
        View v = a.getWindow().getDecorView();
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
        Bitmap b = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }
    @Test
    public void render() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), RadioActivity.class).putExtra("songArray", "http://127.0.0.1:1/x").putExtra("channelName", "Test FM").putExtra("pageName", "Radio").putExtra("enableShare", "1").putExtra("enableAutoPlay", "0").putExtra("enabledisableAlarmbtn", "1");
        shot(Robolectric.buildActivity(RadioActivity.class, i).setup().get(), "/tmp/radio-shot.png");
        shot(Robolectric.buildActivity(RecordList.class, new Intent().putExtra("channalName", "Test FM")).setup().get(), "/tmp/alarm-shot.png");
    }
}
