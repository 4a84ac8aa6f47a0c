package com.brivenia.appypie.exoplayer;

import static org.robolectric.Shadows.shadowOf;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import com.brivenia.appypie.HomeActivity;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TmpShotTest {
  @Test public void shot() throws Exception {
    String one = "http://127.0.0.1/one.mp3", two = "http://127.0.0.1/two.mp3";
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(one), new ShadowMediaPlayer.MediaInfo(10000, 100));
    HomeActivity.Audiolist.addAll(Arrays.asList(one, two));
    Intent in = new Intent(RuntimeEnvironment.getApplication(), ExoAudioPlayerActivity.class)
      .setAction(ExoAudioPlayerActivity.ACTION_VIEW).setData(Uri.parse(one)).putExtra("videoURL", one)
      .putExtra("videoJsonData", "@@--@@One#####" + one + "#####First@@--@@Two#####" + two + "#####Second")
      .putExtra("videoenableAutoPlay", "1").putExtra("pageName", "Songs");
    ExoAudioPlayerActivity a = Robolectric.buildActivity(ExoAudioPlayerActivity.class, in).setup().get();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    View root = a.getWindow().getDecorView();
    root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    root.layout(0, 0, 1080, 1920);
    Bitmap b = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(b));
    try (FileOutputStream o = new FileOutputStream("/tmp/exoshot/shot.png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
  }
}
