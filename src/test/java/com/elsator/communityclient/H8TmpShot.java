package com.elsator.communityclient;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;
import com.elsator.communityclient.activity.HouseKeepOrderDetailsActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import java.io.FileOutputStream;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp-xhdpi")
public class H8TmpShot extends AppTestBase {
    @Test
    public void shot() throws Exception {
        login();
        for (String id : new String[]{"1001", "1005"}) {
            final HouseKeepOrderDetailsActivity a = Robolectric.buildActivity(HouseKeepOrderDetailsActivity.class, new Intent().putExtra("order_id", id)).setup().get();
            waitFor(() -> ((TextView) a.findViewById(R.id.tv_order_number)).getText().length() > 0);
            settle();
            View root = a.getWindow().getDecorView().getRootView();
            Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(b));
            try (FileOutputStream out = new FileOutputStream("/tmp/h8_" + id + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
        }
    }
}
