/*
 * Publishes an unread count for one launcher package by inserting a row into that launcher's
 * content provider, with the tag "package/class" and the count as values.
 */
package unnamed;

import android.content.ContentValues;
import android.net.Uri;

import java.util.Arrays;
import java.util.List;

public class TeslaBadgeNotifier extends BadgeNotifier {
    @Override
    public List<String> getTargetPackages() {
        // Exactly one launcher package is targeted.
        return Arrays.asList("com.teslacoilsw.launcher");
    }

    @Override
    protected void updateUnreadCount(int unreadCount) throws BadgeException {
        try {
            ContentValues values = new ContentValues();
            values.put("tag", getPackageName() + "/" + getClassName());
            values.put("count", unreadCount);
            context.getContentResolver().insert(
                    Uri.parse("content://com.teslacoilsw.notifier/unread_count"),
                    values);
        } catch (IllegalArgumentException ex) {
        } catch (Exception ex) {
            // An IllegalArgumentException, which the resolver throws for an unknown provider URI,
            // is ignored above; any other failure is rethrown as BadgeException with the same
            // message.
            throw new BadgeException(ex.getMessage());
        }
    }

    protected TeslaBadgeNotifier() {
        super(null);
    }
}
