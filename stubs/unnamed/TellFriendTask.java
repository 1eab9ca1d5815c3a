package unnamed;

/**
 * Stand-in for the "tell a friend" analytics event ping, the same ping as AppEventTask. The
 * analytics service is not part of this build: the task runs and reports nothing.
 */
public class TellFriendTask extends AppEventTask {

    public TellFriendTask(String event, String packageName, String placement) {
        super(event, packageName, placement);
    }
}
