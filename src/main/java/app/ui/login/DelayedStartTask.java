package app.ui.login;

/**
 * Runs 4 s after the welcome shows: unless the player touched it, closes it and logs in as a guest.
 */
public class DelayedStartTask implements Runnable {

    public final LoginHomeFragment fragment;

    public DelayedStartTask(LoginHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (!LoginHomeFragment.userIntervene) {
            fragment.goback();
            LoginHomeFragment.startTouristLogin(fragment);
        }
    }
}
