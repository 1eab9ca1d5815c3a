package jsn.photokeyboard.myphotokeyboard;
import static org.robolectric.Shadows.shadowOf;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import jsn.photokeyboard.R;
@RunWith(RobolectricTestRunner.class)
public class HfScratchTest {
    void dump(View v, String ind) {
        System.out.println(ind + v.getClass().getSimpleName() + " " + v.getLeft()+","+v.getTop()+" "+v.getWidth() + "x" + v.getHeight() + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText()+"' "+Integer.toHexString(((android.widget.TextView) v).getCurrentTextColor()) : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }
    @Test public void t() {
        FontSetActivity a = Robolectric.setupActivity(FontSetActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        dump(a.findViewById(R.id.tabHost), "");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        dump(a.findViewById(R.id.tabHost), "");
    }
}
