package examples;

import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.amazon.mediaplayer.AMZNMediaPlayer;
import com.amazon.mediaplayer.AMZNMediaPlayer.PlayerState;
import com.amazon.mediaplayer.AMZNMediaPlayerFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does an app's part: plays the file or URL given as -Dmedia=... through the media player library,
 * opened as ContentTypeUnknown so that the library sniffs its container, and prints each state
 * change and any error.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayerExample {

    private AMZNMediaPlayer mPlayer;
    // The states the listener reported, and how many of them waitFor has gone past.
    private final List<PlayerState> mStates = new ArrayList<>();
    private int mStatesSeen;

    @Test
    public void run() {
        String media = System.getProperty("media", "");
        String url = media.contains("://") ? media : Uri.fromFile(new File(media)).toString();
        mPlayer = AMZNMediaPlayerFactory.createMediaPlayer(
                AMZNMediaPlayerFactory.PlayerType.EXOPLAYER, RuntimeEnvironment.getApplication(), null);
        mPlayer.addStateChangeListener(new AMZNMediaPlayer.OnStateChangeListener() {
            @Override
            public void onStateChanged(PlayerState from, PlayerState to) {
                System.out.println("state: " + from + " -> " + to);
                mStates.add(to);
            }
        });
        mPlayer.addErrorListener(new AMZNMediaPlayer.OnErrorListener() {
            @Override
            public void onError(AMZNMediaPlayer.ErrorType type, Throwable cause, Bundle info) {
                System.out.println("error: " + type + " (" + cause + ")");
            }
        });
        System.out.println("opening " + url);
        mPlayer.open(url, AMZNMediaPlayer.ContentMimeType.ContentTypeUnknown, null);
        if (waitFor(PlayerState.OPENED)) {
            mPlayer.prepare();
            waitFor(PlayerState.READY);
            mPlayer.play();
            waitFor(PlayerState.PLAYING);
            mPlayer.seekTo(2000);
            waitFor(PlayerState.SEEKING);
            waitFor(PlayerState.PLAYING);
            System.out.println("position after seek: " + mPlayer.getCurrentPosition() + " ms");
            mPlayer.pause();
            waitFor(PlayerState.READY);
        }
        mPlayer.close();
        waitFor(PlayerState.IDLE);
        mPlayer.release();
        System.out.println("released; state " + mPlayer.getPlayerState());
    }

    /**
     * Runs the main looper until the listener reports the given state; false on ERROR or time-out.
     */
    private boolean waitFor(PlayerState state) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            while (mStatesSeen < mStates.size()) {
                PlayerState reported = mStates.get(mStatesSeen++);
                if (reported == state) {
                    return true;
                }
                if (reported == PlayerState.ERROR) {
                    return false;
                }
            }
            Thread.yield();
        }
        System.out.println("timed out waiting for " + state);
        return false;
    }
}
